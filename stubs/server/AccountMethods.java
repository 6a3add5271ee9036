/*
 * Part of the backend stand-in: the methods of the log-in, registration, passwords, security centre and account management.
 */
package server;

class AccountMethods {

	static void register(BackendServer server) {
	}
}
