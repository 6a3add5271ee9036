/*
 * Part of the backend stand-in: the methods of the receipt and payment codes, scan to pay, web orders and logins, the pay step and the bills.
 */
package server;

class PayMethods {

	static void register(BackendServer server) {
	}
}
