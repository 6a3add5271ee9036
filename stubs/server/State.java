/*
 * Part of the backend stand-in: everything the backend knows, kept in memory.
 */
package server;

import java.util.ArrayList;
import java.util.List;

public class State {

	/** Every call answered, in order. */
	public final List<BackendServer.Call> log = new ArrayList<>();

	/** The newest app version, and the oldest one that may still be used without updating. */
	public String latestVersion = "1.0";
	public String minVersion = "1.0";
	public String updateInfo = "";

	/** The last call of a method, or null. */
	public synchronized BackendServer.Call last(String method) {
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).method.equals(method)) {
				return log.get(i);
			}
		}
		return null;
	}
}
