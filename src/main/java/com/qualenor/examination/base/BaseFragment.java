/*
 * Gives fragments the same scaffolding as the activity base: onCreateView inflates the layout from
 * getViewLayout, binds views, finds the toolbar, runs the subclass init and then makes sure a
 * LoadingDialog exists. The _set helpers change children of that toolbar by id, including a badge,
 * search field and cart icon, and each does nothing when the layout has no toolbar. mActivity is
 * filled in on attach, setStatue and setHaveData switch between a content view and a no-data
 * panel, and check shows a login dialog when the user is not logged in.
 */
package com.qualenor.examination.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.common.LoadingDialog;
import com.qualenor.examination.common.LoginDialog;

import sing.ButterKnife;

public abstract class BaseFragment extends Fragment {

    private final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Filled by whichever onAttach overload runs; the cast in the Context overload requires the
     * host to be an Activity.
     */
    protected Activity mActivity;
    protected Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Deprecated in API 23
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        // Both overloads store the host, so mActivity is set whichever one the framework calls.
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int id = getViewLayout();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(id, container, false);
        ButterKnife.bind(this, view);

        // When view is null, init still runs with null, but toolbar stays null and no dialog is
        // created here.
        if (view != null) {
            toolbar = view.findViewById(R.id.toolbar);
            init(view);
            // The dialog is tied to the host activity, so it is created only after the fragment is
            // attached. One that init made through show() is kept.
            if (dialog == null) {
                dialog = new LoadingDialog(getActivity());
            }
        } else {
            init(null);
        }
        return view;
    }


    /**
     * 初始化
     *
     * @param view view
     */
    protected abstract void init(View view);

    /**
     * 获得视图 id
     *
     * @return
     */
    protected abstract int getViewLayout();


    /**
     * 设置返回按钮(有监听)
     */
    public void _setBack(final View.OnClickListener listener) {
        // Unlike the activity version, no default action is installed: a null listener leaves
        // iv_back's current click handling unchanged.
        if (toolbar != null) {
            ImageView iv_back = toolbar.findViewById(R.id.iv_back);
            if (listener != null) {
                iv_back.setOnClickListener(listener);
            }
        }
    }


    /**
     * 设置左上角图片
     *
     * @param id 图片资源
     */
    public void _setBack(int id, View.OnClickListener onClickListener) {
        // Always swaps the icon; the click listener is replaced only when one is given.
        if (toolbar != null) {
            ImageView iv_back = toolbar.findViewById(R.id.iv_back);
            iv_back.setImageResource(id);
            if (onClickListener != null) {
                iv_back.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 设置左上角返回图标
     *
     * @param id      返回图标资源
     * @param padding 是否需要边距
     * @param listner
     */
    public void _setBack(int id, boolean padding, View.OnClickListener listner) {
        if (toolbar != null) {
            ImageView iv_back = (ImageView) toolbar.findViewById(R.id.iv_back);
            iv_back.setImageResource(id);
            if (listner != null) {
                iv_back.setOnClickListener(listner);
            }
            // When padding is true, the dp_10_x dimension in pixels is applied to all four sides;
            // false leaves the existing padding.
            if (padding) {
                int padding_10 = getResources().getDimensionPixelSize(R.dimen.dp_10_x);
                iv_back.setPadding(padding_10, padding_10, padding_10, padding_10);
            }
        }
    }

    /**
     * 设置右上角角标
     *
     * @param status
     */
    public void _setCircle(String status) {
        // Shows the given text on the tv_circle badge; _setHindCircle hides it again.
        if (toolbar != null) {
            TextView tv_circle = (TextView) toolbar.findViewById(R.id.tv_circle);
            tv_circle.setText(status);
            tv_circle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右上角角标
     */
    public void _setHindCircle() {
        if (toolbar != null) {
            TextView tv_circle = (TextView) toolbar.findViewById(R.id.tv_circle);
            tv_circle.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏子页面返回图标
     */
    public void _setHindBack() {
        if (toolbar != null) {
            ImageView iv_back = toolbar.findViewById(R.id.iv_back);
            iv_back.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param title 设置标题
     */
    public void _setTitle(String title) {
        // Also forces the title visible, undoing an earlier _setTitleIcon(View.GONE).
        if (toolbar != null) {
            TextView tv_title = toolbar.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    /**
     * 是否显示 标题右边箭头
     *
     * @param status
     */
    public void _setTitleIcon(int status) {
        // GONE gives the arrow zero bounds so it takes no space; any other value sizes it to its
        // minimum width and height, as setCompoundDrawables needs explicit bounds.
        if (toolbar != null) {
            TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            tv_title.setVisibility(status);
            Drawable drawable = getResources().getDrawable(R.mipmap.library_icon_arrow_down);
            if (status == View.GONE) {
                drawable.setBounds(0, 0, 0, 0);
            } else {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tv_title.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 中间添加点击事件
     *
     * @param listener
     */
    public void _setTitleListener(View.OnClickListener listener) {
        if (toolbar != null) {
            TextView tv_title = toolbar.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(listener);
        }
    }


    /**
     * 设置搜索
     *
     * @param listener
     */
    public void _setSearch(TextView.OnEditorActionListener listener) {
        // Shows et_search and routes its keyboard editor actions, such as the search key, to
        // listener.
        if (toolbar != null) {
            EditText et_search = toolbar.findViewById(R.id.et_search);
            et_search.setVisibility(View.VISIBLE);
            et_search.setOnEditorActionListener(listener);
        }
    }

    /**
     * 设置右边按钮文字和事件
     *
     * @param titles
     * @param listener
     */
    public void _setRight(String titles, View.OnClickListener listener) {
        if (toolbar != null) {
            TextView tv_right = (TextView) toolbar.findViewById(R.id.tv_right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(titles);
            tv_right.setOnClickListener(listener);
        }
    }


    /**
     * 设置右侧按钮
     *
     * @param resource 所需存在资源图片
     * @param listener 事件
     */
    public void _setRight(int resource, View.OnClickListener listener) {
        // Uses iv_right, separate from the tv_right set by the String overload, so the two can be
        // set independently.
        if (toolbar != null) {
            ImageView iv_right = (ImageView) toolbar.findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(resource);
            iv_right.setOnClickListener(listener);
        }
    }

    /**
     * 设置购物车按钮(购物车)
     */
    public void _setCart(int id, View.OnClickListener listener) {
        // Same pattern on the separate iv_cart view: shown, given the image and the click
        // listener.
        if (toolbar != null) {
            ImageView iv_cart = (ImageView) toolbar.findViewById(R.id.iv_cart);
            iv_cart.setVisibility(View.VISIBLE);
            iv_cart.setImageResource(id);
            iv_cart.setOnClickListener(listener);
        }
    }

    /**
     * Created in onCreateView after init, or earlier by show; getActivity supplies its context, so
     * the fragment must be attached first.
     */
    private LoadingDialog dialog;

    /**
     * 显示对话框
     */
    public void show() {
        // The dialog is created on demand, so show() also works in and after init.
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity());
        }
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        // Dismisses only a dialog that is showing; before any dialog exists it does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //-----------------------登陆拦截

    /**
     * 登录拦截
     *
     * @return
     */
    public boolean check() {
        // When not logged in, shows a LoginDialog on the host activity and returns false so the
        // caller stops.
        if (!MyApplication.getInstance().isLogin(null)) {
            new LoginDialog(getActivity()).show();
            return false;
        }
        return true;
    }

    //-----------------------------单独控制页面消失-----------------------------
    private LinearLayout noData;
    /**
     * noData and view are set by setStatue and read by setHaveData, which skips whichever is still
     * null.
     */
    private View view;

    /**
     * 默认view控件 和无数据控件
     *
     * @param noData
     * @param view
     */
    public void setStatue(LinearLayout noData, View view) {
        // Both arguments are dereferenced, so neither may be null; the page starts showing noData
        // until setHaveData(true).
        this.noData = noData;
        this.view = view;
        this.noData.setVisibility(View.VISIBLE);
        this.view.setVisibility(View.GONE);
    }

    /**
     * 设置有数据
     *
     * @param hasData
     */
    public boolean setHaveData(boolean hasData) {
        // Uses 暂无数据 as the default hint text for the no-data panel.
        return setHaveData(hasData, "暂无数据");
    }

    /**
     * 设置有数据
     *
     * @param hasData 是否有数据
     */
    public boolean setHaveData(boolean hasData, String info) {
        // Example: setHaveData(true) hides noData, shows view and returns true; with false, noData
        // is shown, info goes into its tv_hint and view is hidden.
        if (hasData) {
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);
                TextView tv_hint = noData.findViewById(R.id.tv_hint);
                tv_hint.setText(info);
            }
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return hasData;
    }

}
