/*
 * Part of the backend stand-in: the methods of the app's start.
 */
package server;

class AppMethods {

	static void register(BackendServer server) {
		State state = server.state;
		server.register("ChkVersion", call -> {
			String version = call.get("version");
			if (compare(version, state.minVersion) < 0) {
				call.put("updateFlg", "2");
			} else if (compare(version, state.latestVersion) < 0) {
				call.put("updateFlg", "1");
			} else {
				call.put("updateFlg", "0");
			}
			call.put("downloadUrl", "https://portal.samplepay.example/mca/app/okpay-" + state.latestVersion + ".apk");
			call.put("updateInfo", state.updateInfo);
		});
	}

	/** Compares two versions such as 1.2.10 part by part, as numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
