/*
 * Callbacks reporting a chosen locality or industry as an id and name.
 */
package com.jalvavio.event;

public interface ILocalIndustryUpdate {
	void updateLocal(String id,String name);
	void updateIndustry(String id,String name);
}
