/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem adds the page at a
 * position to the container and returns that view itself as the page key, which is why
 * isViewFromObject can compare by identity, and destroyItem removes the same view again. A null
 * list counts as zero pages.
 */
package com.mr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {
    private List<? extends View> pages;

    /**
     * 构造函数
     *
     * @param pages 页面View集合
     */
    public IntroPagerAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    //获取当前窗体界面数
    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // A page view can have only one parent, so it must already be detached from any other
        // container before this call.
        container.addView(view);
        return view;
    }
}
