/*
 * A plain View subclass whose two constructors only forward to View, adding no drawing or
 * behaviour of its own.
 */
package com.mr.ui.view.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

	public StatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public StatusBarView(Context context) {
		super(context);

	}

}
