package com.mr.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.SplashActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.BackendServer;

/**
 * The start: runs the app under Robolectric, its host here, against the backend stand-in.
 * Robolectric creates the application from the manifest; the launcher SplashActivity is started
 * with the phone-state permission granted, and each screen the program itself opens is followed
 * and printed with its title and visible texts. It clicks nothing.
 */
public class AppStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(AppTestRunner.class)
	public static class Run {

		@Test
		public void start() throws Exception {
			BackendServer.get();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 6000;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					show(screen);
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					screen = Robolectric.buildActivity(type, next).setup().get();
					quiet = System.currentTimeMillis();
				}
			}
			show(screen);
		}
	}

	/** Prints the screen's title and every text a user sees on it. */
	static void show(Activity screen) {
		TextView title = screen.findViewById(R.id.title_content);
		System.out.println("== " + screen.getClass().getSimpleName() + ": "
				+ (title != null && title.getText().length() > 0 ? title.getText() : screen.getTitle()));
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText()
					: (view instanceof EditText ? text.getHint() : null);
			if (shown != null && shown.toString().trim().length() > 0) {
				System.out.println("   " + shown.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
