/*
 * Full-screen intro pager that a subclass fills in through configure. onCreate prepares the
 * window; buildLayout then creates an IntroConfig, lets the subclass populate it, and builds a
 * ViewPager with a row of page-indicator dots in code; setupPager attaches the pages and marks the
 * first dot. The dots and the pager are kept in step both ways: a swipe reaches onPageSelected,
 * and tapping a dot moves the pager and redraws the dots. Each dot carries its page index as its
 * tag.
 */
package com.mr.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mr.app.application.ApplicationController;
import com.mr.ui.intro.IntroConfig;
import com.mr.ui.adapter.IntroPagerAdapter;
import com.mr.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonIntroActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    protected final String className = getClass().getSimpleName();

    protected Context context = null; // 上下文

    protected ApplicationController app; // Application控制器

    /**
     * Filled by the subclass in configure; the pages, dot images, dot padding and bottom margin
     * all come from here.
     */
    private IntroConfig introConfig;

    private ViewPager viewPager;

    /**
     * One dot per page in page order, so index i matches page i.
     */
    private List<ImageView> dots;

    /**
     * Description:初始化界面配置参数
     * 
     * @param config
     */
    protected abstract void configure(IntroConfig config);

    /**
     * Description:初始化Window并创建引导界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initWindow();// 初始化Window,首先必要的
        // The layout must be built first because setupPager uses the viewPager, dots and
        // introConfig created there.
        this.setupUi();
    }

    /**
     * Description:初始化Window，注意有些activity通过代码来设置页面内容的就需要重写此方法
     */
    private void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘

        // The application object must be an ApplicationController, or this cast fails.
        this.app = (ApplicationController) this.getApplication(); // Application控制器
        this.context = this; // 上下文
        SessionManager.getInstance().addActivity(this);
    }

    // 加载引导界面
    private void setupUi() {
        this.buildLayout();
        this.setupPager();
    }

    // 初始化引导界面
    private void setupPager() {
        IntroPagerAdapter adapter = new IntroPagerAdapter(introConfig.pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Reads dot 0 without a check, so configure must supply at least one page.
        dots.get(0).setImageResource(introConfig.selectedImageRes);
    }

    // 创建引导界面
    private void buildLayout() {
        introConfig = new IntroConfig();
        // The subclass hook runs before any view is built, so its values decide the page count and
        // the dot count.
        this.configure(introConfig);// 配置

        RelativeLayout rlt = new RelativeLayout(this);
        rlt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rlt.addView(viewPager, params);

        LinearLayout radio = new LinearLayout(this); // 将点点加入到ViewGroup中
        RelativeLayout.LayoutParams paramsRadio = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRadio.bottomMargin = introConfig.bottomMargin;
        // Pins the dot row to the bottom centre, raised by bottomMargin.
        paramsRadio.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramsRadio.addRule(RelativeLayout.CENTER_HORIZONTAL);

        radio.setLayoutParams(paramsRadio);

        radio.setOrientation(LinearLayout.HORIZONTAL);
        // 创建小圆点
        int pagesize = introConfig.pages.size();
        final int PADDING = introConfig.dotPadding;
        dots = new ArrayList<ImageView>();

        for (int i = 0; i < pagesize; i++) {
            ImageView iv = new ImageView(this);
            android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setPadding(PADDING, PADDING, PADDING, PADDING);
            iv.setClickable(true);
            iv.setOnClickListener(this);
            iv.setImageResource(introConfig.unselectedImageRes);
            // onClick reads this index tag back to find the target page.
            iv.setTag(i);
            dots.add(iv);
            radio.addView(iv, params2);

        }
        rlt.addView(radio);

        // Content is set from the views built in code rather than from a layout resource.
        this.setContentView(rlt);
    }

    private void updateDots(int page) {
        int len = dots.size();
        // A page outside the range leaves the dots unchanged.
        if (page >= 0 && page < len) {
            for (int i = 0; i < len; i++) {
                dots.get(i).setImageResource(introConfig.unselectedImageRes);
            }
            // Clears every dot, then marks one; with three pages and page 1, dots 0 and 2 show the
            // unselected image and dot 1 the selected one.
            dots.get(page).setImageResource(introConfig.selectedImageRes);
        }
    }

    private void goToPage(int page) {
        // Indices outside the page list are ignored.
        if (page >= 0 && page < introConfig.pages.size()) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            int tag = (Integer) v.getTag();
            goToPage(tag);
            // Dots are also updated directly, so the indicator is correct even when the pager is
            // already on that page and reports no page change.
            updateDots(tag);
        }
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step when the user swipes.
        updateDots(position);
    }
}
