/*
 * Hosts the three main pages in a ViewPager that is driven only from the tab TextViews. Each tab
 * click, and exam(), goes through select(), which recolors the tabs and jumps the pager. The
 * fragments array and the tabs array in select() share index order, so 0, 1 and 2 mean home,
 * library and me in both.
 */
package com.qualenor.examination.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.ui.home.FragHome;
import com.qualenor.examination.ui.library.FragLibraryTemp;
import com.qualenor.examination.ui.me.FragMe;
import com.qualenor.examination.widget.NoScrollViewPager;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

/**
 * 主页：首页、题库、我的 三个标签
 */
public class MainActivity extends BaseActivity {

    /** 题库页：0 自考，1 资格证 */
    public static int library_page;

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_library)
    TextView tabLibrary;
    @BindView(R.id.tab_me)
    TextView tabMe;

    /**
     * Created once with the activity; the adapter hands out these same instances rather than new
     * ones.
     */
    private final Fragment[] fragments = {new FragHome(), new FragLibraryTemp(), new FragMe()};

    @Override
    protected int getViewLayout() {
        return R.layout.act_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        viewPager.setNoScroll(true);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        select(0);
    }

    @OnClick(R.id.tab_home)
    public void home() {
        select(0);
    }

    @OnClick(R.id.tab_library)
    public void library() {
        select(1);
    }

    @OnClick(R.id.tab_me)
    public void me() {
        select(2);
    }

    /**
     * 切换到题库（考试从题库开始）
     */
    public void exam() {
        select(1);
    }

    private void select(int page) {
        TextView[] tabs = {tabHome, tabLibrary, tabMe};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
            // For example, select(1) marks only tabLibrary as selected and red, and turns the
            // other two black.
            tabs[i].setTextColor(getResources().getColor(i == page ? R.color.main_color_red : R.color.text_color_black));
        }
        // false jumps straight to the page without the slide animation.
        viewPager.setCurrentItem(page, false);
    }
}
