package com.mr.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.ChkVersion;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

@RunWith(AppTestRunner.class)
public class HttpUtilsTest {

	private JSONObject answer;
	private boolean onMainThread;

	@Test
	public void chkVersionReachesTheBackendAndComesBackOnTheMainThread() throws Exception {
		BackendServer server = BackendServer.get();
		TestSession.newProcess();
		server.state.latestVersion = "2.0";
		server.state.minVersion = "1.0";
		Map<String, String> common = new HashMap<>();
		common.put("plat", "0");
		common.put("channel", "0");
		common.put("opSys", "0");
		common.put("characterSet", "02");
		common.put("clientVer", "1.5");
		MR_ApplicationController.initData(RuntimeEnvironment.getApplication(), common);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChkVersion chkVersion = new ChkVersion();
		chkVersion.request.version = "1.5";
		chkVersion.request.appTyp = "Android";

		HttpUtils.request(activity, "ChkVersion", new IRequestListener() {
			@Override
			public void onResponse(String serviceType, JSONObject response, String url) {
				onMainThread = Looper.myLooper() == Looper.getMainLooper();
				assertEquals("ChkVersion", serviceType);
				answer = response;
			}

			@Override
			public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
				throw new AssertionError(error);
			}
		}, chkVersion.request.toMap(), Config.getPayUrl() + "ChkVersion" + Config.getConfigWebUrlSuffix(), "HttpUtilsTest");
		for (long end = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertNotNull(answer);
		assertTrue(onMainThread);
		assertEquals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode());
		chkVersion.response.parseResponseParams(answer);
		assertEquals("1", chkVersion.response.updateFlg);
		BackendServer.Call call = server.state.last("ChkVersion");
		assertEquals("1.5", call.get("version"));
		assertEquals("02", call.get("characterSet"));
	}
}
