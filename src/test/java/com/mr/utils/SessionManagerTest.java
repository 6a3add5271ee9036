/*
 * Checks that SessionManager.clear finishes every activity still registered through addActivity
 * and leaves alone one taken off with removeActivity. It also checks that the manager keeps
 * working for activities registered after an earlier clear. The activities are real Robolectric
 * activities, so isFinishing reports whether finish was called on them.
 */
package com.mr.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mr.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SessionManagerTest {

	@Test
	public void clearFinishesTheOpenScreensOnly() {
		SessionManager session = SessionManager.getInstance();
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
		session.addActivity(first);
		session.addActivity(second);
		session.addActivity(closed);
		// This one is taken off before clear, so clear must not reach it, and its isFinishing
		// stays false.
		session.removeActivity(closed);

		session.clear();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		assertFalse(closed.isFinishing());

		// A screen opened after a logout is closed by the next one.
		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		session.addActivity(later);
		session.clear();
		assertTrue(later.isFinishing());
	}
}
