/*
 * Builds a test screen with four input fields, each paired with its own button, plus a shared next
 * button. The next button opens an explicit activity in another package and shows the string that
 * activity returns. On Lollipop and later, the title bar is stretched under a transparent status
 * bar once the first layout pass gives its height. initData finds every view, and initViews and
 * initExtras then use those fields, so they depend on initData having run first. All four text
 * watchers share one map from field to string and the same next button.
 */
package com.mr.ui.activity.textactivity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends CommonBaseActivity {
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private EditText edt1;
    private EditText edt2;
    private EditText edt3;
    private DalreLiaEdit edt4;
    /**
     * Measured height of the title view in pixels; it stays 0 until the global layout callback
     * runs.
     */
    private int titleHeight = 0;


    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置沉浸模式

            final RelativeLayout title = (RelativeLayout) this.findView(R.id.rll_title);
            //计算获取title的真实高度
            title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the height and padding are applied
                    // once. Otherwise each later layout pass would measure the already enlarged
                    // title and add the status bar height again.
                    title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    titleHeight = title.getHeight();

                    // The status bar height is read from the platform's dimen resource; when the
                    // lookup returns 0, the -1 default is kept.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = -1;//状态栏-方法1
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    //设置容器的高度，再设置
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    LogUtils.log(titleHeight+"");
                    // Example: a 144 px title with a 72 px status bar gets height 216 and top
                    // padding 72, so its content keeps 144 px below the status bar.
                    layoutParams.height = titleHeight + statusBarHeight;

                    title.setPadding(0, statusBarHeight, 0, 0);
                    // The new params are LinearLayout params, which assumes the title sits
                    // directly inside a LinearLayout.
                    title.setLayoutParams(layoutParams);
                }
            });
            showBorder();
            findView(R.id.title_right).setVisibility(View.VISIBLE);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
            // setStatusBarColor only takes effect with that combination. The layout flags let
            // content draw behind the status bar, which the title padding above makes room for.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        btn1 = (Button) this.findView(R.id.btn1);
        btn2 = (Button) this.findView(R.id.btn2);
        btn3 = (Button) this.findView(R.id.btn3);
        btn4 = (Button) this.findView(R.id.btn4);
        next = (Button) this.findView(R.id.next);
        edt1 = (EditText) this.findView(R.id.edt1);
        edt2 = (EditText) this.findView(R.id.edt2);
        edt3 = (EditText) this.findView(R.id.edt3);
        edt4 = (DalreLiaEdit) this.findView(R.id.edt4);

    }

    @Override
    protected void initViews() {
        DalreLiaHelper.init(edt4, 16, false);

        // One map is built after initData has assigned the fields and is handed to every watcher,
        // so each watcher sees all four fields and their strings, not just its own.
        Map<EditText, String> ets = new HashMap<>();
        ets.put(edt1, "2");
        ets.put(edt2, "2");
        ets.put(edt3, "2");
        ets.put(edt4, "8");

        // Each field's watcher gets its own button plus the shared next button.
        edt1.addTextChangedListener(new AmountTextWatcher(btn1, next, ets));
        edt2.addTextChangedListener(new AmountTextWatcher(btn2, next, ets));
        edt3.addTextChangedListener(new AmountTextWatcher(btn3, next, ets));
        edt4.addTextChangedListener(new AmountTextWatcher(btn4, next, ets));


        edt1.setOnFocusChangeListener(new ButtonFocusListener(btn1));
        edt2.setOnFocusChangeListener(new ButtonFocusListener(btn2));
        edt3.setOnFocusChangeListener(new ButtonFocusListener(btn3));
        edt4.setOnFocusChangeListener(new ButtonFocusListener(btn4));

    }


    //添加事件监听
    @Override
    protected void initListeners() {
        initBackButton();
        // Logs the push SDK state, registration id and action constant using the base class
        // context; nothing is stored.
        LogUtils.log( JPushInterface.isPushStopped(context) + "");
        LogUtils.log(JPushInterface.getRegistrationID(context) + "");
        LogUtils.log( JPushInterface.ACTION_MESSAGE_RECEIVED + "");
    }

    /**
     * Declared here but assigned in initData and used by initViews and initExtras.
     */
    private Button next;

    @Override
    protected void initExtras() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Explicit component in another application; if it is not installed,
                    // startActivityForResult throws ActivityNotFoundException, which is caught
                    // below and reported with a toast.
                    ComponentName componentName = new ComponentName("com.lqr.wechat", "com.lqr.wechat.ui.activity.AboutActivity");

                    Intent intent = new Intent();

                    intent.setComponent(componentName);
                    // Request code 12 is the one onActivityResult matches.
                    startActivityForResult(intent,12);
                }catch (ActivityNotFoundException e){
                    ToastUtils.show(context, "不能跳转指定界面");
                    e.printStackTrace();
                }
            }
        });
        findView(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    protected void handleMessage2(Message msg) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12 is handled, and the base class onActivityResult is not called here.
        switch (requestCode){
            case 12 :
                if (null != data) {
                    String result = data.getStringExtra("key");
                    // Nothing is logged or shown when the intent has no "key" extra or it is
                    // empty.
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.log("data:" + result+ "resultCode:" + resultCode);
                        ToastUtils.show(context,  "data:" + result+ "resultCode:" + resultCode);
                    }
                }
                break;

                default:

                    break;
        }
    }
}
