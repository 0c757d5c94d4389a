package com.jalvavio.library.util;

import java.io.IOException;

/**
 * This is a project interface, not java.io.Serializable. Implementors write themselves to Output
 * and restore themselves from Input.
 */
public interface  Serializable {
	 /** 
	  * 序列化 
	  *  
	  * @param output 数据输出流 
	  * @throws java.io.IOException 抛出异常 
	  */ 
	 void serialize(Output output) throws IOException ; 
	  
	 /** 
	  * 反序列化 
	  *  
	  * @param input 数据输入流 
	  * @throws java.io.IOException 抛出异常 
	  */ 
	 void deserialize(Input input) throws IOException;
}
