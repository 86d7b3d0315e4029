/*
 * Gives all three ViewPager.OnPageChangeListener callbacks empty bodies, so a subclass of this
 * abstract class overrides only the events it needs.
 */
package com.qualenor.examination.listener;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 页面切换监听，按需重写
 */
public abstract class OnMyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
