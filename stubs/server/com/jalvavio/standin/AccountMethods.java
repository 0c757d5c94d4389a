/*
 * Server stand-in (stubs/server): the API methods and pages of the account screens.
 */
package com.jalvavio.standin;

class AccountMethods {

	static void register(final StandInServer s) {
	}
}
