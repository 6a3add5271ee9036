/*
 * Part of the backend stand-in: the methods of the card package: member and point cards and their services.
 */
package server;

class CardMethods {

	static void register(BackendServer server) {
	}
}
