/*
 * Part of the backend stand-in: the methods of the life bills and mobile top-up.
 */
package server;

class LifeMethods {

	static void register(BackendServer server) {
	}
}
