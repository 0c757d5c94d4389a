/*
 * Server stand-in (stubs/server): the API methods and pages of the home screens.
 */
package com.jalvavio.standin;

class HomeMethods {

	static void register(final StandInServer s) {
	}
}
