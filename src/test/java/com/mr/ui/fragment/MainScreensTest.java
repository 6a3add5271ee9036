package com.mr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.SplashActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(AppTestRunner.class)
public class MainScreensTest {

	@Test
	public void splashAndEachTabOfTheMainScreenShow() {
		BackendServer.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.getWindow().getDecorView().isShown());

		TestSession.loggedIn("13800000001", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.bottom_icon_home, R.id.bottom_icon_list, R.id.bottom_icon_balance, R.id.bottom_icon_my};
		String[] tags = {"home", "list", "manager", "set"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = main.fragmentManager.findFragmentByTag(tags[i]);
			assertEquals(tags[i], MainActivity.currentTag);
			assertTrue(tags[i], fragment.isVisible());
			assertEquals(View.VISIBLE, fragment.getView().getVisibility());
		}
	}
}
