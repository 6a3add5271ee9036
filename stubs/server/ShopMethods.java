/*
 * Part of the backend stand-in: the methods of the prepaid-card purchase: catalogue, orders, invoices, addresses and sale outlets.
 */
package server;

class ShopMethods {

	static void register(BackendServer server) {
	}
}
