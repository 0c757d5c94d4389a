/*
 * Server stand-in (stubs/server): the API methods and pages of the money screens.
 */
package com.jalvavio.standin;

class MoneyMethods {

	static void register(final StandInServer s) {
	}
}
