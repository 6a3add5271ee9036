/*
 * Subclasses CaptureActivity without adding or overriding anything, so it behaves exactly like it.
 */
package com.mr.ui.activity.scan;

public class HomeCaptureActivity extends CaptureActivity{
	
}
