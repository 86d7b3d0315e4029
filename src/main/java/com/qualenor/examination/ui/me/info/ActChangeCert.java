/*
 * Lets the user edit their list of qualification certificates and then saves that list with the
 * rest of the profile. Each certificate row holds a top category, a second-level category and a
 * province. init starts two requests: one fetches the certificate catalogue into certsList without
 * opening anything, and the other loads the user and turns the server's cert entries into rows
 * appended to list. Rows are added through AddCertsDialog, get a province from ActChoosePlace
 * (result code 10001, row index kept in position) and get a level from ChooseEducationDialog.
 * setView redraws every row after each change. ok checks that each row has a level and a province,
 * and then submit posts the profile together with the cert pairs.
 */
package com.qualenor.examination.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.CertsBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.TempleBean;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.examination.common.AddCertsDialog;
import com.qualenor.examination.common.ChooseEducationDialog;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.ToastUtil;

/**
 * description：修改资格证
 */
public class ActChangeCert extends BaseActivity {

    private final String TAG = ActChangeCert.class.getSimpleName();
    @BindView(R.id.certificate_parent)
    LinearLayout certificateParent;
    /**
     * Starts null. init puts a placeholder here, and getData replaces it with the server copy,
     * whose other profile fields submit sends back unchanged.
     */
    private UserBean bean;
    /**
     * Flat catalogue from User.GetAllCert holding top categories and their children, linked
     * through father_id. The add dialog and the level picker both read it.
     */
    private List<CertsBean> certsList = new ArrayList<>();//证书分类列表
    /**
     * Rows shown on screen and sent on submit. Each row holds id/name of the top category,
     * cid/cname of the level and pid/pname of the province.
     */
    private List<UserBean.CertBean> list = new ArrayList<>();
    /**
     * Index of the row whose province picker is open. onActivityResult writes the chosen province
     * into list at this index.
     */
    int position = 0;//那一条被点击就记录下那一条

    @Override
    protected int getViewLayout() {
        return R.layout.act_change_cert;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("修改专业");
        // The field has no initializer, so on a fresh screen this creates a placeholder. Its cert1
        // list becomes list, and rows loaded later are appended to that same list object.
        if (bean == null) {
            bean = new UserBean();
        }
        if (bean.cert1 == null) {
            bean.cert1 = new ArrayList<>();
        }
        list = bean.cert1;
        // The catalogue is fetched quietly at start, so addCertificate and the level picker
        // usually find it ready.
        getSerts(false);
        getData();
    }

    private void getSerts(boolean isShow) {
        /*获取证书专业分类*/
        RequestUtils requestUtils = new RequestUtils(isShow ? this : null, null);
        requestUtils.tag(TAG).url("https://203.0.113.10/?service=User.GetAllCert")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        List<CertsBean> beans = JSON.parseArray(res.get("certs").toString(), CertsBean.class);
                        certsList.clear();
                        certsList.addAll(beans);
                        if (isShow) {
                            showDialog(certsList);
                        }
                    }
                });
    }

    private void getData() {
        /*获取用户信息*/
        String user_id = MyApplication.getInstance().getUserId_2();
        String token = MyApplication.getInstance().getToken();
        RequestUtils requestUtils = new RequestUtils(this, null);
        requestUtils.tag(TAG)
                .url("https://203.0.113.10/?service=User.GetUser")
                .parms(new ParmsBean("uid", user_id))
                .parms(new ParmsBean("token", token))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // Replaces the placeholder bean. list still points at the placeholder's
                        // cert1, so setUI fills that list and not the new bean's list.
                        bean = JSON.parseObject(res.getString("userinfo"), UserBean.class);
                        setUI();
                    }

                    @Override
                    public void onError(VolleyError err) {
                        super.onError(err);
                        // Any load failure closes the screen, so editing never starts without the
                        // loaded profile.
                        ContextHandler.finish();
                    }
                });
    }

    private void setUI() {
        // Turns each server entry into one row: pid/pname carry over, and its family entries are
        // split by level. Level 1 gives id/name and every other level gives cid/cname; with
        // several non-level-1 entries, the last one wins. Example: family [{level 1, id 3}, {level
        // 2, id 7}] yields id 3, cid 7. Rows are appended to what list already holds.
        if (bean == null) {
            return;
        }
        if (bean.cert != null) {
            for (int i = 0; i < bean.cert.size(); i++) {
                UserBean.CertSBean certSBean = bean.cert.get(i);
                UserBean.CertBean certBean = new UserBean.CertBean();
                certBean.pid = certSBean.pid;
                certBean.pname = certSBean.pname;
                for (int j = 0; j < certSBean.family.size(); j++) {
                    if (certSBean.family.get(j).level == 1) {
                        certBean.id = certSBean.family.get(j).id;
                        certBean.name = certSBean.family.get(j).name;
                    } else {
                        certBean.cid = certSBean.family.get(j).id;
                        certBean.cname = certSBean.family.get(j).name;
                    }
                }
                // TODO: 检查是是不是按照顺序来的
                list.add(certBean);
            }
            // Runs only when the server sent a cert list, so an absent list leaves the rows area
            // untouched.
            setView();
        }
    }

    @OnClick(R.id.tv_add_certificate)
    public void addCertificate() {
        // An empty catalogue means the start-up fetch has not arrived or has failed. The catalogue
        // is fetched again with isShow set, so the dialog opens on success.
        if (certsList == null || certsList.size() < 1) {
            getSerts(true);
            return;
        }
        showDialog(certsList);
    }

    /**
     * 展示对话框
     *
     * @param beans
     */
    private void showDialog(List<CertsBean> beans) {
        // Picks from AddCertsDialog become rows carrying only id and name, leaving level and
        // province empty until chosen. Duplicates are judged by name against the rows present
        // before the dialog returned, because names is built once; two picks with the same new
        // name are therefore both added.
        LogUtil.e(beans.toString());
        new AddCertsDialog(this, beans, tempBeans -> {
            int repeat = 0;
            // With no rows yet, every pick is added without a name check. Example for the other
            // branch: rows A and B plus picks B and C give repeat 1, append C, and show the toast
            // about one removed duplicate.
            if (list.size() == 0) {
                for (int i = 0; i < tempBeans.size(); i++) {
                    UserBean.CertBean certB = new UserBean.CertBean();
                    certB.id = tempBeans.get(i).id;
                    certB.name = tempBeans.get(i).name;
                    list.add(certB);
                }
            } else {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    names.add(list.get(i).name);
                }
                for (int i = 0; i < tempBeans.size(); i++) {
                    if (names.contains(tempBeans.get(i).name)) {
                        ++repeat;
                    } else {
                        UserBean.CertBean certB = new UserBean.CertBean();
                        certB.id = tempBeans.get(i).id;
                        certB.name = tempBeans.get(i).name;
                        list.add(certB);
                    }
                }
            }
            if (repeat > 0) {
                ToastUtil.showShort("已为你去除" + repeat + "个重复的资格证");
            }
            setView();
        }).show();
    }

    //设置证书试图
    private void setView() {
        // Rebuilds every row from list on each call, so the indices captured below always match
        // list positions after a removal or an edit.
        certificateParent.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.row_certificate, null);
            TextView tv_name = itemView.findViewById(R.id.tv_name);//设置证书名称

            TextView tv_reduce = itemView.findViewById(R.id.tv_reduce);
            TextView tv_province = itemView.findViewById(R.id.tv_province);
            TextView tv_level = itemView.findViewById(R.id.tv_level);

            LinearLayout ll_province = itemView.findViewById(R.id.ll_province);
            LinearLayout ll_level = itemView.findViewById(R.id.ll_level);
            tv_name.setText(list.get(i).name);
            // finalI fixes this row's index for the click handlers. It stays valid only because
            // every change to list is followed by a full setView.
            int finalI = i;
            //删除一个专业
            tv_reduce.setOnClickListener(v -> {
                // Removing a row shifts the later rows down; the rebuild gives them fresh indices.
                list.remove(finalI);
                setView();
            });

            //选择省份
            ll_province.setOnClickListener(v -> {
                position = finalI;
                // ActChoosePlace is started without the self-exam flag, so it lists every
                // province. The pick comes back to onActivityResult under code 10001.
                ContextHandler.toActivity(ActChoosePlace.class, 10001);
            });
            tv_province.setText(list.get(i).pname);

            //选择等级
            ll_level.setOnClickListener(v -> {
                // Level options are children of this row's top category, meaning catalogue entries
                // whose father_id equals the row's id. For example, a row with id 3 lists entries
                // with father_id 3. Without a loaded catalogue, only a toast is shown.
                if (certsList != null && certsList.size() >= 1) {
                    List<TempleBean> templeBeans = new ArrayList<>();
                    UserBean.CertBean certBean = list.get(finalI);
                    for (int j = 0; j < certsList.size(); j++) {
                        CertsBean certsBean = certsList.get(j);
                        if (certBean.id == certsBean.father_id) {//判断是否是当前父级的子分类
                            templeBeans.add(new TempleBean(certsBean.id + "", certsBean.name));
                        }
                    }
                    new ChooseEducationDialog(this, templeBeans, templeBean -> {//展示选择二级分类
                        // TempleBean ids are strings, so the chosen id is parsed back into the int
                        // cid.
                        list.get(finalI).cid = Integer.parseInt(templeBean.id);
                        list.get(finalI).cname = templeBean.name;
                        setView();
                    }).show();
                } else {
                    ToastUtil.showShort("数据丢失");
                    // TODO: 补充重新请求数据的方法
                }
            });
            tv_level.setText(list.get(i).cname);
            certificateParent.addView(itemView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the province picker reports here. Cancelling it leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    if (data != null) {
                        // The picked province arrives as a serialized TempleBean under
                        // intent_value_a, and position says which row opened the picker.
                        TempleBean provinceBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        list.get(position).pid = Integer.parseInt(provinceBean.id);
                        list.get(position).pname = provinceBean.name;
                        setView();
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.tv_ok)
    public void ok() {
        if (bean == null) {
            bean = new UserBean();
        }
        // Every row needs both a level name and a province name. An empty list skips the check and
        // submits with no cert parameter.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UserBean.CertBean certBean = list.get(i);
                if (TextUtils.isEmpty(certBean.cname) || TextUtils.isEmpty(certBean.pname)) {
                    ToastUtil.showShort("请完善资格证信息");
                    return;
                }
            }
        }
        submit();
    }

    private void submit() {
        if (bean == null) {
            return;
        }
        String user_id = MyApplication.getInstance().getUserId_2();
        String token = MyApplication.getInstance().getToken();
        RequestUtils requestUtils = new RequestUtils(this, null);
        requestUtils.tag(TAG);
        requestUtils.url("https://203.0.113.10/?service=User.EditUser");
        requestUtils.parms(new ParmsBean("uid", user_id));
        requestUtils.parms(new ParmsBean("token", token));
        // Profile fields are resent as loaded, so this screen changes only the certificates.
        requestUtils.parms(new ParmsBean("avatar", bean.avatar));
        requestUtils.parms(new ParmsBean("nickname", bean.nickname));
        requestUtils.parms(new ParmsBean("gender", bean.gender));
        requestUtils.parms(new ParmsBean("age", bean.age));
        requestUtils.parms(new ParmsBean("pid", bean.pid));
        requestUtils.parms(new ParmsBean("schoolid", bean.schoolid));
        requestUtils.parms(new ParmsBean("mid", bean.mid));
        // Each row is reduced to a {pid, cid} pair. The top-category id and the names are not
        // sent.
        if (list != null && list.size() > 0) {
            JSONArray cert = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("pid", list.get(i).pid);
                    obj.put("cid", list.get(i).cid);
                    cert.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestUtils.parms(new ParmsBean("cert", cert));
        }
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                ToastUtil.showShort("修改成功");
                // On success, the edited rows become the bean's cert1 and the bean is stored in
                // MyApplication. RESULT_OK tells the caller the profile changed.
                bean.cert1 = list;
                MyApplication.getInstance().setUserBean(bean);
                setResult(RESULT_OK);
                ContextHandler.finish();
            }
        });
    }
}
