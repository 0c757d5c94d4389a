/*
 * Server stand-in (stubs/server): the API methods and pages of the project screens.
 */
package com.jalvavio.standin;

class ProjectMethods {

	static void register(final StandInServer s) {
	}
}
