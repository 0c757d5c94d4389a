/*
 * Server stand-in (stubs/server): the API methods and pages of the bond, transfer and my-business screens.
 */
package com.jalvavio.standin;

class BondMethods {

	static void register(final StandInServer s) {
	}
}
