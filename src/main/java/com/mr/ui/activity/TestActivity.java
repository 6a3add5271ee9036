/*
 * Test screen that pairs four input fields with four buttons. Each field gets an AmountTextWatcher
 * built from its own button, the shared next button and one shared map of per-field strings, plus
 * a ButtonFocusListener on that same button. The fourth field is a DalreLiaEdit, which
 * DalreLiaHelper sets up before any listener is attached. setupViews uses the views that initView
 * looks up, so initView must already have run or the listener calls throw a NullPointerException.
 */
package com.mr.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.pwdControls.DalreLiaHelper;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends CommonBaseActivity {
	private Button btn1, btn2, btn3, btn4, next;
	private EditText edt1, edt2, edt3;
	private DalreLiaEdit edt4;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_test);
		btn1 = (Button) findView(R.id.btn1);
		btn2 = (Button) findView(R.id.btn2);
		btn3 = (Button) findView(R.id.btn3);
		btn4 = (Button) findView(R.id.btn4);
		next = (Button) findView(R.id.next);
		edt1 = (EditText) findView(R.id.edt1);
		edt2 = (EditText) findView(R.id.edt2);
		edt3 = (EditText) findView(R.id.edt3);
		// This cast, together with the later use of edt4 as a Map<EditText, String> key, only
		// compiles if DalreLiaEdit is an EditText subclass.
		edt4 = (DalreLiaEdit) findView(R.id.edt4);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setupViews() {
		// Sets up the fourth field with the arguments 16 and false before its watcher and focus
		// listener are attached.
		DalreLiaHelper.init(edt4, 16, false);
		
		// Maps each input to a string threshold read by AmountTextWatcher; the password field gets
		// "8", the others "2".
		Map<EditText, String> map = new HashMap<EditText, String>();
		map.put(edt1, "2");
		map.put(edt2, "2");
		map.put(edt3, "2");
		map.put(edt4, "8");
		
		// All four watchers get the same map instance and the same next button, so each one can
		// reach every field's entry.
		edt1.addTextChangedListener(new AmountTextWatcher(btn1, next, map));
		edt2.addTextChangedListener(new AmountTextWatcher(btn2, next, map));
		edt3.addTextChangedListener(new AmountTextWatcher(btn3, next, map));
		edt4.addTextChangedListener(new AmountTextWatcher(btn4, next, map));
		
		// Each field's focus listener is given the same button that its text watcher uses.
		edt1.setOnFocusChangeListener(new ButtonFocusListener(btn1));
		edt2.setOnFocusChangeListener(new ButtonFocusListener(btn2));
		edt3.setOnFocusChangeListener(new ButtonFocusListener(btn3));
		edt4.setOnFocusChangeListener(new ButtonFocusListener(btn4));
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

}
