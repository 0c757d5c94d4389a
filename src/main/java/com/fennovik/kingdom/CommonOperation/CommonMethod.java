/*
 * Runs one API call. It splits "apiName,version", builds a DefaultKingDomClient in JSON format
 * with the given token, loads the parameters into it, executes it and returns the response
 * lowercased. One overload takes parameters as a map; the other takes a name=value string whose
 * values may hold JSON objects or arrays. Any exception, including a malformed apinameAndVersion,
 * becomes the return value as its message, and both the response and the request are printed to
 * standard output.
 */
package com.fennovik.kingdom.CommonOperation;

import com.fennovik.kingdom.api.sdk.DefaultKingDomClient;
import com.fennovik.kingdom.api.sdk.KOAuthToken;

import java.util.Map;

public class CommonMethod{
	public static void commonOutput(Object o){
		System.out.println(o);
	}
	
	protected static String commonMethod(Map param,String apinameAndVersion, KOAuthToken token){
		String responseSets = null;
		try {
			String format = "json";//固定为json 
			// Exactly two parts are needed: "getUser,1.0" gives apiName getUser and version 1.0,
			// while "getUser" or "a,b,c" throws and the message is returned.
			String[] apinameAndVersionArr = apinameAndVersion.split(",");
			//判断是否传递api名称及版本号参数
			if(apinameAndVersionArr.length != 2) {
				throw new Exception("apinameAndVersion must format like apiName,version");
			}
			String apiName = apinameAndVersionArr[0];
			String version = apinameAndVersionArr[1];
			DefaultKingDomClient client = new DefaultKingDomClient(format,token,apiName,version);
			client.setAppJsonParams(param);
			// The whole response is lowercased, so keys and values in it lose their case.
			responseSets = client.buildUrlAndExecute().toLowerCase();//把得到的信息转换成小写字符串
			commonOutput("请求结果集："+responseSets);
			commonOutput("请求包："+client.getRequestCode());
		} catch (Exception e) {
			responseSets = e.getMessage();
		}
		return responseSets;
	}
	
	protected static String commonMethod(String funcParamsJson,String apinameAndVersion, KOAuthToken token){
		String responseSets = null;
		try {
			String format = "json";//固定为json 
			String[] apinameAndVersionArr = apinameAndVersion.split(",");
			//判断是否传递api名称及版本号参数
			if(apinameAndVersionArr.length != 2) {
				throw new Exception("apinameAndVersion must format like apiName,version");
			}
			String apiName = apinameAndVersionArr[0];
			String version = apinameAndVersionArr[1];
			DefaultKingDomClient client = new DefaultKingDomClient(format,token,apiName,version);
			// Input containing braces or brackets cannot be split on every comma, so it is scanned
			// segment by segment; other non-blank input is split on commas.
			if(funcParamsJson.indexOf("{") != -1 || funcParamsJson.indexOf("[") != -1){
				// Each segment runs up to the next comma or, when a bracket opens before it, up to the
				// first closing bracket of that kind. For "p=1,a={x:1},b=[2]", the passes set p to 1,
				// a to {x:1} and b to [2].
				while(true){
					int closeIndex;
					int brace=funcParamsJson.indexOf("{"), bracket=funcParamsJson.indexOf("["), comma=funcParamsJson.indexOf(",");
					// open is the earlier of the first { and the first [, or -1 when neither
					// occurs.
					int open=(bracket==-1 || (brace!=-1 && brace<bracket)) ? brace : bracket;
					if(open==-1 || (comma!=-1 && comma<open)){
						// A plain segment ends just before the next comma, or at the end of the
						// text when no comma remains.
						closeIndex=(comma==-1 ? funcParamsJson.length() : comma)-1;
					}else if(open==brace){
					    closeIndex=funcParamsJson.indexOf("}",open);
					}else{
						closeIndex=funcParamsJson.indexOf("]",open); 
					}
					
				    // pair[1] is the text between the first and second =, so "a={x:1}" gives name
				    // a and value {x:1}.
				    String pair[]=funcParamsJson.substring(0, closeIndex+1).split("=");
				    if(pair.length>0){
				    	// A segment without = sets its name with an empty value.
				    	if(pair.length < 2){
				    		client.setAppJsonParams(pair[0],"");
				    	}else{
				    		client.setAppJsonParams(pair[0],pair[1]);
				    	}
				    }
				    // A segment reaching the end of the text ends the loop; otherwise the rest
				    // after the separator is scanned next.
				    if(funcParamsJson.length() > closeIndex+1){
				    	// Skips the segment plus exactly one separator character.
				    	funcParamsJson=funcParamsJson.substring(closeIndex+2);
				    }else{
				    	break;
				    }
					if(funcParamsJson.length() == 0){
						break;
					}
				}
			}else if(funcParamsJson != null && funcParamsJson.trim().length() != 0){
				// Plain input such as "p=1,q=2" sets p to 1 and q to 2.
				String pairs[] = funcParamsJson.split(",");
				for(int i = 0;pairs != null && i < pairs.length; i++){
				    String pair[] = pairs[i].split("=");
				    if(pair.length>0){
				    	if(pair.length<2){
				    		client.setAppJsonParams(pair[0],"");
				    	}else{
				    		client.setAppJsonParams(pair[0],pair[1]);
				    	}
				    }
				}
			}
			responseSets = client.buildUrlAndExecute().toLowerCase();//把得到的信息转换成小写字符串
			commonOutput("请求结果集："+responseSets);
			commonOutput("请求包："+client.getRequestCode());
		} catch (Exception e) {
			responseSets = e.getMessage();
		}
		return responseSets;
	}
	
}
