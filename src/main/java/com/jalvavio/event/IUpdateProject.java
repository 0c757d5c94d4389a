/*
 * Callback that delivers a project's updated id, title and info.
 */
package com.jalvavio.event;

public interface IUpdateProject {
	/**
	 * 更新项目信息
	 */
	void updateProject(String id,String title,String info);
}
