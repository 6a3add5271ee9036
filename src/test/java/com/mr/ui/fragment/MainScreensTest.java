/*
 * Starts the splash screen, then clicks each bottom tab of MainActivity. For each tab it checks
 * that the fragment kept under that tab's tag is the current one and is visible.
 */
package com.mr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(AppTestRunner.class)
public class MainScreensTest {

	@Test
	public void splashAndEachTabOfTheMainScreenShow() throws Exception {
		SplashActivity splash = TestSession.start();
		assertTrue(splash.getWindow().getDecorView().isShown());

		TestSession.loggedIn("13800000001", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.bottom_icon_home, R.id.bottom_icon_list, R.id.bottom_icon_balance, R.id.bottom_icon_my};
		// Tags match tabs by index: the balance tab's tag is manager and the my tab's tag is set.
		String[] tags = {"home", "list", "manager", "set"};
		for (int i = 0; i < tabs.length; i++) {
			TestSession.click(main.findViewById(tabs[i]));
			// Idling the main looper runs the fragment transaction the click queued, before the
			// fragment is looked up by its tag.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = main.fragmentManager.findFragmentByTag(tags[i]);
			assertEquals(tags[i], MainActivity.currentTag);
			assertTrue(tags[i], fragment.isVisible());
			assertEquals(View.VISIBLE, fragment.getView().getVisibility());
		}
	}
}
