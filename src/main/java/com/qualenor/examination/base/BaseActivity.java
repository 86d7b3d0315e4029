/*
 * Supplies a shared base for screens: onCreate secures the window, registers the activity with
 * ContextHandler, starts push tracking, sets the layout from getViewLayout, tints the status bar
 * and then runs the subclass init. Setting the content view binds views, finds the layout's
 * toolbar and wires a default back action. The _set helpers then edit the toolbar's children by
 * id, and each does nothing when no toolbar was found. A lazily created LoadingDialog backs show
 * and dismiss, setStatue and setHaveData swap a content view with a no-data panel, check gates
 * actions on login, and onResume and onPause report page visits.
 */
package com.qualenor.examination.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.common.LoadingDialog;
import com.qualenor.examination.common.LoginDialog;
import com.qualenor.examination.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;

import sing.ButterKnife;

/**
 * Activity 基类
 */

public abstract class BaseActivity extends AppCompatActivity {


    protected static final String TAG = "BaseActivity";
    /**
     * Set by setContentView from the layout's R.id.toolbar; stays null when the layout has none or
     * no layout is set, which turns every toolbar helper into a no-op.
     */
    protected Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        ContextHandler.addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int id = getViewLayout();
        // A layout id of 0 skips setContentView here, so toolbar stays null unless the subclass
        // sets content itself.
        if (id != 0) {
            setContentView(id);
        }
        Utils.setStatus(this, Color.parseColor("#3A4154"), true);//状态栏颜色设置
        // show() and getDialog() create the dialog on demand, so init may use them; a dialog made
        // there is kept.
        init(savedInstanceState);
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
    }

    /**
     * 获得视图 id
     *
     * @return
     */
    protected abstract int getViewLayout();

    /**
     * Every layout set through this override, including the one from onCreate, is bound and has
     * its toolbar looked up, so a second call replaces toolbar and resets the back button to the
     * default action.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Passing null installs the default back action; a subclass can call _setBack with its own
        // listener afterwards to replace it.
        _setBack(null);
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 设置返回按钮
     */
    public void _setBack(final View.OnClickListener listener) {
        // Does nothing without a toolbar or without an iv_back inside it; a null listener makes
        // the back icon call ContextHandler.finish, the same path onBackPressed takes.
        if (toolbar != null) {
            ImageView iv_back = toolbar.findViewById(R.id.iv_back);
            if (iv_back == null) return;
            if (listener != null) {
                iv_back.setOnClickListener(listener);
            } else {
                iv_back.setOnClickListener(v -> ContextHandler.finish());
            }
        }
    }


    /**
     * 设置返回按钮是否显示
     */
    public void _setHintBack(int statue) {
        if (toolbar != null) {
            ImageView iv_back = (ImageView) toolbar.findViewById(R.id.iv_back);
            iv_back.setVisibility(statue);
        }
    }

    /**
     * 设置后退TextView 状态
     *
     * @param isShow
     */
    public void _setTvBackStatu(int isShow) {
        if (toolbar != null) {
            TextView tv_back = (TextView) toolbar.findViewById(R.id.tv_back);
            tv_back.setVisibility(isShow);
        }
    }

    /**
     * 设置 后退TextView 监听事件
     *
     * @param listener
     */
    public void _setHintTvListener(View.OnClickListener listener) {
        if (toolbar != null) {
            TextView tv_back = (TextView) toolbar.findViewById(R.id.tv_back);
            tv_back.setOnClickListener(listener);
        }
    }


    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key and the toolbar back icon both go
        // through ContextHandler.finish.
        ContextHandler.finish();
    }

    /**
     * 设置标题1
     *
     * @param title 设置标题
     */
    public void _setTitle(String title) {
        // Unlike the int overload, this one also forces the title visible, so it undoes an earlier
        // _setTitleIcon(View.GONE).
        if (toolbar != null) {
            TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    /**
     * 设置标题2
     *
     * @param title 设置标题
     */
    public void _setTitle(int title) {
        // Takes a string resource id and leaves the title's visibility as it is.
        if (toolbar != null) {
            TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            tv_title.setText(title);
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
     * 设置右边按钮文字
     *
     * @param titles
     */
    public void _setRight(String titles) {
        if (toolbar != null) {
            TextView tv_right = (TextView) toolbar.findViewById(R.id.tv_right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(titles);
        }
    }

    /**
     * 设置右边按钮事件
     *
     * @param listener
     */
    public void _setRight(View.OnClickListener listener) {
        if (toolbar != null) {
            TextView tv_right = (TextView) toolbar.findViewById(R.id.tv_right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * 标题是否显示
     *
     * @param isShow
     */
    public void _setTitleIcon(int isShow) {
        // setCompoundDrawables uses the bounds exactly as given, so View.GONE gets zero bounds and
        // the arrow takes no space, while any other value sizes the arrow to its minimum width and
        // height.
        if (toolbar != null) {
            TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            tv_title.setVisibility(isShow);
            Drawable drawable = getResources().getDrawable(R.mipmap.library_icon_arrow_down);
            if (isShow == View.GONE) {
                drawable.setBounds(0, 0, 0, 0);
            } else {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tv_title.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 获得设置的 RightTextView上内容
     */
    public String _getRight() {
        // Returns the trimmed right-hand text and also makes that view visible; without a toolbar
        // it returns an empty string.
        if (toolbar != null) {
            TextView tv_right = (TextView) toolbar.findViewById(R.id.tv_right);
            tv_right.setVisibility(View.VISIBLE);
            return tv_right.getText().toString().trim();
        }
        return "";
    }

    /**
     * 隐藏右边按钮
     */
    public void _setHintRight() {
        if (toolbar != null) {
            TextView tv_right = (TextView) toolbar.findViewById(R.id.tv_right);
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图片按钮
     */
    public void _setRight(int id, View.OnClickListener listener) {
        // Works on iv_right, a separate view from the tv_right used by the String overloads, so
        // setting one leaves the other's visibility unchanged.
        if (toolbar != null) {
            ImageView iv_right = (ImageView) toolbar.findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(id);
            iv_right.setOnClickListener(listener);
        }
    }


    //--------------------------------------system---------------------------------------
    private LoadingDialog dialog;

    /**
     * Creates the dialog on first use, so callers get the same instance that show and dismiss use.
     */
    public LoadingDialog getDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        return dialog;
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        // Calls dismiss only while the dialog is showing, so repeated calls or calls before any
        // show do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化file
     *
     * @param file
     * @param path
     * @return
     */
    public File initFile(File file, String path) {
        // The result is built from path alone: an existing file there is deleted and createNewFile
        // makes an empty one; an IOException is only printed and the File is still returned.
        File file1 = new File(path);
        try {
            if (file1.exists()) {
                file1.delete();
            }
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file1;
    }

    /**
     * Set by setStatue and read by setHaveData; while null, setHaveData skips it.
     */
    private LinearLayout noData;
    private View view;

    /**
     * 默认view控件 和无数据控件
     *
     * @param noData
     * @param view
     */
    public void setStatue(LinearLayout noData, View view) {
        // Both arguments are dereferenced, so neither may be null; the screen starts in the
        // no-data state until setHaveData(true) is called.
        this.noData = noData;
        this.view = view;
        this.noData.setVisibility(View.VISIBLE);
        this.view.setVisibility(View.GONE);
    }

    public boolean setHaveData(boolean hasData) {
        return setHaveData(hasData, "暂无数据");
    }

    /**
     * 设置有数据
     *
     * @param hasData 是否有数据
     */
    public boolean setHaveData(boolean hasData, String info) {
        // Example: setHaveData(false) shows noData, writes 暂无数据 into its tv_hint and hides view,
        // then returns false so the caller can use the result in a condition.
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
                TextView tv_hint = (TextView) noData.findViewById(R.id.tv_hint);
                tv_hint.setText(info);
            }
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return hasData;
    }

    public boolean check() {
        // isLogin is asked with null; when it reports no login a LoginDialog is shown and false is
        // returned so the caller stops the action.
        if (!MyApplication.getInstance().isLogin(null)) {
            new LoginDialog(this).show();
            return false;
        }
        return true;
    }

    //-----------------------------------标题中间按钮-----------------------------------
    public void _setTitleListener(View.OnClickListener listener) {
        if (toolbar != null) {
            TextView tv_title = toolbar.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(listener);
        }
    }


    //-----------------------------------------------友盟页面统计-----------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent sees when the page enters
        // and leaves the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
