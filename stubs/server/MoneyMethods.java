/*
 * Part of the backend stand-in: the methods of the cash account, bank cards, recharge, transfer and withdrawal.
 */
package server;

class MoneyMethods {

	static void register(BackendServer server) {
	}
}
