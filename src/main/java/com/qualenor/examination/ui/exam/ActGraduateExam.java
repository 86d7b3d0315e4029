/*
 * Shows a graduate-exam choice screen. A main list offers two degree kinds, and tapping either one
 * opens a right-side drawer whose header holds two more lists. The drawer is locked closed, so it
 * opens only from that tap and closes from a drawer item or the back key. In the second drawer
 * list, position 1 starts ActGraduateExamMultiple; position 0 only closes the drawer. Both drawer
 * lists and the drawer itself are sized to the screen height minus the status bar and a toolbar
 * dimension.
 */
package com.qualenor.examination.ui.exam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.util.Utils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.ButterKnife;
import sing.butterknife.BindView;
import sing.util.ScreenUtil;
import sing.util.ToastUtil;

public class ActGraduateExam extends AppCompatActivity {

    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Looked up from the navigation view's first header rather than bound, because they live
     * inside that header layout.
     */
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;

    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_graduate_exam);
        ContextHandler.addActivity(this);
        // Binding must run before init, which uses the bound drawer, navigation and list views.
        ButterKnife.bind(this);
        init();
    }

    protected void init() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            ContextHandler.finish();
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("考研");
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("更改资料");
        tvRight.setOnClickListener(v -> {
            ToastUtil.showShort("更改资料");
        });
        // Locking closed stops edge swipes from opening the drawer; openDrawer calls from code
        // still work.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        recyclerView1 = (RecyclerView) navView.getHeaderView(0).findViewById(R.id.recycler_view1);
        recyclerView2 = (RecyclerView) navView.getHeaderView(0).findViewById(R.id.recycler_view2);
        list.add("专业型硕士研究生");
        list.add("学术型硕士研究生");
        adapter = new MyAdapter(this, list, R.layout.row_base_a);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        list1.add("单证");
        list1.add("双证");
        adapter1 = new MyAdapter1(this, list1, R.layout.row_empty_textview);
        recyclerView1.setAdapter(adapter1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));

        list2.add("英语");
        list2.add("综合");
        adapter2 = new MyAdapter2(this, list2, R.layout.row_empty_textview);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));

        // For example, a 1920 px screen with a 60 px status bar and a 135 px dimension gives 1725
        // px.
        int height = (int) (ScreenUtil.getScreenHeight(this) - Utils.getStatusBarHeight(this) - getResources().getDimension(R.dimen.dp_45_x));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView1.getLayoutParams();
        layoutParams.height = height;
        recyclerView1.setLayoutParams(layoutParams);
        // Both lists receive the same LayoutParams object, so a later change to it through one
        // list also affects the other.
        recyclerView2.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = navView.getLayoutParams();
        layoutParams1.height = height;
        navView.setLayoutParams(layoutParams1);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only a second back press runs the default back
        // handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Main list adapter: either row opens the end drawer after a 300 ms delay; the row's text is
     * not used.
     */
    class MyAdapter extends BaseAdapter<String> {
        public MyAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String data, int position) {
            holder.setText(R.id.tv, data).setOnItemClickListener(view -> {
                recyclerView2.postDelayed(() -> {
                    drawerLayout.openDrawer(GravityCompat.END);
                }, 300);
            });
        }
    }

    /**
     * Rows show their text, but the click handler is empty.
     */
    class MyAdapter1 extends BaseAdapter<String> {
        public MyAdapter1(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String data, int position) {
            holder.setText(R.id.tv, data).setOnItemClickListener(view -> {

            });
        }
    }

    class MyAdapter2 extends BaseAdapter<String> {
        public MyAdapter2(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        protected void bindData(BaseViewHolder holder, String data, int position) {
            // A colour of 00000000 has zero alpha, so row backgrounds are fully transparent.
            holder.getView(R.id.tv).setBackgroundColor(Color.parseColor("#00000000"));
            holder.setText(R.id.tv, data).setOnItemClickListener(view -> {
                drawerLayout.closeDrawer(GravityCompat.END);
                // Position is the bind-time index captured by the lambda; with this fixed two-item
                // list only the second row, "综合", opens the next screen.
                if (position == 1) {
                    ContextHandler.toActivity(ActGraduateExamMultiple.class);
                }
            });
        }
    }

}
