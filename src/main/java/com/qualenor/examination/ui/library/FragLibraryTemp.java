/*
 * Shows the certificate question library as a list of subjects for one chosen certificate, with
 * two tabs. The tab in use is kept in the static MainActivity.library_page. request() fetches the
 * certificate list on resume, on pull-to-refresh, on a tab switch, after a return from
 * ActChangeCert and on "type1"/"type2" broadcasts. Its callback fills certList, and doCert() uses
 * choose1 or choose2 to pick one certificate and copies its subjects into list, which MyAdapter
 * shows. Tapping a row opens practice, or first asks for payment if the certificate is priced and
 * unpaid.
 */
package com.qualenor.examination.ui.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.common.MaterialDialog;
import com.qualenor.examination.common.PopLibraryCert;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.home.ActCommonWeb;
import com.qualenor.examination.ui.me.info.ActChangeCert;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.examination.util.Utils;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

public class FragLibraryTemp extends BaseFragment {
    private final String TAG = FragLibraryTemp.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyAdapter adapter;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;
    /**
     * Score from the latest response. It is passed on to the order screen when the user agrees to
     * pay.
     */
    private int score = 0;

    MyBroadcastReceiver mBroadcastReceiver;
    @BindView(R.id.ll_self)
    LinearLayout llSelf;
    @BindView(R.id.ll_cert)
    LinearLayout llCert;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_cert)
    TextView tvCert;
    @BindView(R.id.iv_advert)
    ImageView ivAdvert;
    @BindView(R.id.v_self)
    View vSelf;
    @BindView(R.id.v_cert)
    View vCert;

    /**
     * Replaced wholesale on each successful response. choose1 and choose2 are indexes into this
     * list.
     */
    List<MyCertBean> certList = new ArrayList<>();
    /**
     * Each tab keeps its own picked index (choose1 for tab 0, choose2 for tab 1), so switching
     * tabs restores that tab's earlier pick.
     */
    private int choose1 = 0;
    private int choose2 = 0;

    @Override
    protected int getViewLayout() {
        return R.layout.frag_library_temp;
    }

    @Override
    protected void init(View view) {

        // The toolbar grows by the status bar height and gets the same top padding, so its content
        // starts below the status bar. For example, 56 plus 24 gives a height of 80 with 24 of
        // padding.
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += Utils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, Utils.getStatusBarHeight(getActivity()), 0, 0);

        setStatue(noData, recyclerView);
        _setHindBack();
        _setTitle("资格证");
        _setTitleIcon(View.VISIBLE);

        // Request code 1000 is matched in onActivityResult to reload once the user changes major.
        _setRight("修改专业", v -> {
            startActivityForResult(new Intent(FragLibraryTemp.this.getActivity(), ActChangeCert.class), 1000);
        });

        GlideUtil.loadImage(getActivity(), R.mipmap.library_banner_certificate, ivAdvert);

        // The tab highlight is restored from the static library_page, so the fragment reopens on
        // the last tab.
        if (MainActivity.library_page == 0) {
            tvSelf.setSelected(true);
            vSelf.setVisibility(View.VISIBLE);
            tvCert.setSelected(false);
            vCert.setVisibility(View.GONE);
        } else {
            tvSelf.setSelected(false);
            vSelf.setVisibility(View.GONE);
            tvCert.setSelected(true);
            vCert.setVisibility(View.VISIBLE);
        }

        // The click lambda ignores position and the index argument and passes only the row item
        // on.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_library, (position, item, x) -> onItemClick(item));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // Registered on the host activity, so onDestroy must unregister it to avoid a leaked
        // receiver.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("type1");
        intentFilter.addAction("type2");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return resets the current tab's pick to the first certificate. The
        // other tab keeps its index.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (MainActivity.library_page == 0) {
                choose1 = 0;
            } else {
                choose2 = 0;
            }
            request();
        }

    }

    private void onItemClick(Object o) {
        // A linear search matches the subject's cert_id against certId. The loop does not stop
        // early, so the last match wins if ids repeat.
        MyCertBean.SubjectsBean subjectsBean = (MyCertBean.SubjectsBean) o;
        MyCertBean item = null;
        for (int i = 0, l = certList.size(); i < l; i++) {
            if (subjectsBean.cert_id == certList.get(i).certId) {
                item = certList.get(i);
            }
        }

        // The must_pay flag is written as false before either path below is taken.
        SharedPreferencesUtil.put("must_pay", false);

        // Practice opens directly when no certificate matched, when packing is 0 or when paystatus
        // is nonzero.
        if (item == null || item.packing == 0 || item.paystatus != 0) {
            Bundle bundle = new Bundle();
            // Bundle for ActSelfExamExample. Value c is fixed at 3, and e carries the subject's d,
            // the same count the adapter shows as progress.
            bundle.putInt("intent_value_a", subjectsBean.id);
            bundle.putString("intent_value_b", subjectsBean.name);
            bundle.putInt("intent_value_c", 3);
            bundle.putInt("intent_value_e", subjectsBean.d);
            ContextHandler.toActivity(ActSelfExamExample.class, bundle);
            return;
        }

        // Paid package not yet bought: ask the user to pay first
        MyCertBean finalItem = item;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity(), getChildFragmentManager());
        builder.setTitle("提示")
                .setMsg("该套题需要先支付")
                .setOnButtonClickListener((dialog, i) -> {
                    // Only button index 1 opens the order. Any other index does nothing here.
                    if (i == 1) {
                        Bundle bundle = new Bundle();
                        // packing is sent as a double and score is widened to a long. The order
                        // screen is opened with request code 1000.
                        bundle.putDouble("intent_value_a", finalItem.packing);
                        bundle.putLong("intent_value_b", score);
                        bundle.putInt("intent_value_c", finalItem.certId);
                        bundle.putString("intent_value_d", subjectsBean.name);
                        bundle.putInt("intent_value_f", 3);

                        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
                    }
                })
                .create().show();
    }

    @OnClick(R.id.ll_self)
    public void self() {
        // Returning early when this tab is already shown avoids a repeat request.
        if (MainActivity.library_page == 0) return;
        MainActivity.library_page = 0;

        tvSelf.setSelected(true);
        vSelf.setVisibility(View.VISIBLE);
        tvCert.setSelected(false);
        vCert.setVisibility(View.GONE);
        request();
    }

    @OnClick(R.id.ll_cert)
    public void cert() {
        if (MainActivity.library_page == 1) return;
        MainActivity.library_page = 1;

        tvSelf.setSelected(false);
        vSelf.setVisibility(View.GONE);
        tvCert.setSelected(true);
        vCert.setVisibility(View.VISIBLE);
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the progress figures after the user comes back from
        // practice.
        request();
    }

    private void request() {
        // When not logged in, no request is made and the list keeps whatever it last held.
        if (!MyApplication.getInstance().isLogin(null)) return;
        String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils requestUtils = new RequestUtils(getActivity(), refreshLayout);
        requestUtils.tag(TAG);
        requestUtils.parms(new ParmsBean("token", token));
        // fid is 1 on tab 0 and 5 on tab 1, so each tab asks for its own certificate group.
        requestUtils.parms(new ParmsBean("fid", MainActivity.library_page == 0 ? 1 : 5));
        requestUtils.url("https://203.0.113.1/?service=Home.getMyCertNew");
        // Only success is handled here. Any other outcome is left to RequestUtils, which is also
        // given refreshLayout.
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // list is cleared before parsing, and doCert() refills it from the chosen
                // certificate.
                list.clear();
                score = response.getInteger("score");

                // The "cert" array is parsed into beans. score above is read with getInteger and
                // unboxed into an int.
                List<MyCertBean> result = JSON.parseArray(response.get("cert").toString(), MyCertBean.class);
                certList.clear();
                certList.addAll(result);
                doCert();
                adapter.notifyDataSetChanged();
            }
        });

    }

    private List<Object> list = new ArrayList<>();

    private void doCert() {
        // certList starts as an empty list, so the real test is emptiness. An empty list shows the
        // no-data state and returns before the title listener is set.
        if (certList != null && certList.size() >= 1) {
            if (MainActivity.library_page == 0) {
                _setTitle(certList.get(choose1).cert);
                list.addAll(certList.get(choose1).subjects);
            } else {
                _setTitle(certList.get(choose2).cert);
                list.addAll(certList.get(choose2).subjects);
            }
        } else {
            setHaveData(false);
            return;
        }
        // Tapping the title opens PopLibraryCert over the toolbar. A choice stores its position
        // for the current tab and rebuilds list from that bean without a new request.
        _setTitleListener(v -> {
            new PopLibraryCert(certList, FragLibraryTemp.this.getActivity(), FragLibraryTemp.this.toolbar,
                    (position, item, index) -> {
                        if (MainActivity.library_page == 0) {
                            choose1 = position;
                        } else {
                            choose2 = position;
                        }
                        MyCertBean bean = (MyCertBean) item;
                        _setTitle(bean.cert);
                        list.clear();
                        list.addAll(bean.subjects);
                        // setHaveData's boolean result decides whether the adapter is told to
                        // redraw.
                        if (setHaveData(list.size() > 0)) {
                            adapter.notifyDataSetChanged();
                        }
                    });
        });

        // notifyDataSetChanged runs here only if list has items, and request() calls it again
        // after doCert() returns.
        if (setHaveData(list.size() > 0)) {
            adapter.notifyDataSetChanged();
        }

    }

    class MyAdapter extends BaseAdapter<Object> {
        private OnItemClickListener listener;

        public MyAdapter(Context context, List<Object> data, int itemLayoutId, OnItemClickListener listener) {
            super(context, data, itemLayoutId);
            this.listener = listener;
        }

        @Override
        protected void bindData(BaseViewHolder holder, Object item, int position) {
            if (item instanceof MyCertBean.SubjectsBean) {
                MyCertBean.SubjectsBean bean = (MyCertBean.SubjectsBean) item;
                String progress;
                // When d is 0, the text is set directly, with no division. Otherwise the text is d
                // divided by c times 100 with no decimals: d=1, c=3 gives 33.33, shown as 33%.
                if (bean.d == 0) {
                    progress = "已学习0%";
                } else {
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(0);
                    progress = "已学习" + numberFormat.format((float) bean.d / (float) bean.c * 100f) + "%";
                }
                // The number view in the shared row layout is hidden for this list.
                holder.getView(R.id.tv_num).setVisibility(View.GONE);
                holder.setText(R.id.tv_name, bean.name).setText(R.id.tv_progress, progress)
                        .setOnChildClickListener(R.id.tv_look, v -> listener.OnClock(position, item, 1));

                TextView textView = (TextView) holder.getView(R.id.tv_look);
                // Any progress (d > 0) switches the button to "continue" and its selected style.
                // Otherwise it reads "start".
                if (bean.d > 0) {
                    textView.setText("继续看题");
                    textView.setSelected(true);
                } else {
                    textView.setText("开始看题");
                    textView.setSelected(false);
                }
            }
        }
    }

    @OnClick(R.id.iv_advert)
    public void advert() {
        // Opens the consultation web page in ActCommonWeb, with a title and a URL.
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", "咨询");
        bundle.putString("intent_value_b", "http://www.exam-help.example/keju/ask.html");
        ContextHandler.toActivity(ActCommonWeb.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matters because unregistering a receiver that was never registered would
        // throw.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "type1" selects tab 0 and "type2" selects tab 1. Each goes through self() or cert(),
            // which do nothing if that tab is already shown.
            if ("type1".equals(action)) {
                self();
            } else if ("type2".equals(action)) {
                cert();
            }
        }
    }
}
