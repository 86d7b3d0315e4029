/*
 * Lets the user change their education level, exam province, exam school and major, and then saves
 * them with the rest of the profile. getData loads the user, and setUI seeds the four selections
 * from it. The choices form a chain: each picker requires the ones before it, and a new pick
 * clears every later one, so the chosen major always sits under the school, province and education
 * above it. Education comes from a dialog, while province, school and major come back from other
 * screens through onActivityResult. ok copies all four into the bean before submit posts it.
 */
package com.qualenor.examination.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.TempleBean;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.examination.common.ChooseEducationDialog;
import com.qualenor.examination.util.Utils;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.ToastUtil;

/**
 * description：修改专业
 */
public class ActChangeMajor extends BaseActivity {

    private final String TAG = ActChangeMajor.class.getSimpleName();

    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_exam_school)
    TextView tvExamSchool;
    @BindView(R.id.tv_major)
    TextView tvMajor;

    // 学历、省份、学校、专业
    TempleBean eduBean, provinceBean, schoolBean, majorBean;

    /**
     * Request codes that route each picker's result in onActivityResult.
     */
    private final int CHOOSE_PROVINCE = 1001;
    private final int CHOOSE_SCHOOL = 1002;
    private final int CHOOSE_MAJOR = 1003;
    /**
     * Null until init. getData replaces it with the server copy, and submit sends that copy's
     * untouched fields back.
     */
    private UserBean bean; //用户信息


    @Override
    protected int getViewLayout() {
        return R.layout.act_change_major;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("修改专业");
        if (bean == null) {
            bean = new UserBean();
        }
        if (bean.cert1 == null) {
            bean.cert1 = new ArrayList<>();
        }
        getData();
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
                        // Replaces any placeholder with the server profile, which setUI then
                        // shows.
                        bean = JSON.parseObject(res.getString("userinfo"), UserBean.class);
                        setUI();
                    }

                    @Override
                    public void onError(VolleyError err) {
                        super.onError(err);
                        // A failed load closes the screen rather than letting the user edit an
                        // empty profile.
                        ContextHandler.finish();
                    }
                });
    }

    private void setUI() {
        if (bean == null) {
            return;
        }
        // Seeding from the loaded profile lets ok succeed without any new pick. A stored empty
        // name still fails the pickers' text checks, which forces the earlier step to be redone.
        eduBean = new TempleBean(bean.eid, bean.ename);
        provinceBean = new TempleBean(bean.pid, bean.pname);
        schoolBean = new TempleBean(bean.schoolid, bean.schoolname);
        majorBean = new TempleBean(bean.mid, bean.mname);
        tvEducation.setText(eduBean.name);
        tvProvince.setText(provinceBean.name);
        tvExamSchool.setText(schoolBean.name);
        tvMajor.setText(majorBean.name);
    }

    /*选择学历*/
    @OnClick(R.id.tv_choose_education)
    public void chooseEdu() {
        // The education list is fetched on every click with no activity passed to RequestUtils,
        // and the dialog opens once the list arrives.
        RequestUtils requestUtils = new RequestUtils(null, null);
        requestUtils.tag(TAG).url("https://203.0.113.10/?service=User.GetEducation").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                List<TempleBean> beans = JSON.parseArray(res.getString("education"), TempleBean.class);
                new ChooseEducationDialog(ActChangeMajor.this, beans, templeBean -> {
                    eduBean = templeBean;
                    LogUtil.e(eduBean.toString());
                    tvEducation.setText(templeBean.name);
                    // A new education clears province, school and major, since each later choice
                    // depends on it.
                    provinceBean = null;
                    tvProvince.setText("");

                    schoolBean = null;
                    tvExamSchool.setText("");

                    majorBean = null;
                    tvMajor.setText("");
                }).show();
            }
        });
    }

    /*选择省份*/
    @OnClick(R.id.tv_choose_province)
    public void chooseProvince() {
        // The check needs both a selection and visible text, so a seeded selection with an empty
        // name still blocks this step.
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        Bundle bundle = new Bundle();
        // true tells ActChoosePlace to list only provinces marked isshow == 1.
        bundle.putBoolean("intent_value_a", true);
        ContextHandler.toActivity(ActChoosePlace.class, CHOOSE_PROVINCE, bundle);
    }

    /*选择考试院校*/
    @OnClick(R.id.tv_choose_exam_school)
    public void examSchool() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        if (provinceBean == null || TextUtils.isEmpty(Utils.getString(tvProvince))) {
            ToastUtil.showShort("请先选择报考省份");
            return;
        }
        Bundle bundle = new Bundle();
        // The school screen receives the chosen province id.
        bundle.putString("intent_value_a", provinceBean.id);
        ContextHandler.toActivity(ActExamSchool.class, CHOOSE_SCHOOL, bundle);
    }

    /*选择专业*/
    @OnClick(R.id.tv_choose_major)
    public void chooseMajor() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        if (provinceBean == null || TextUtils.isEmpty(Utils.getString(tvProvince))) {
            ToastUtil.showShort("请先选择报考省份");
            return;
        }
        if (schoolBean == null || TextUtils.isEmpty(Utils.getString(tvExamSchool))) {
            ToastUtil.showShort("请先选择报考院校");
            return;
        }
        Bundle bundle = new Bundle();
        // The major screen receives the education id and the school id, not the province.
        bundle.putString("intent_value_a", eduBean.id);
        bundle.putString("intent_value_b", schoolBean.id);
        ContextHandler.toActivity(ActMajor.class, CHOOSE_MAJOR, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PROVINCE:
                    if (data != null) {
                        // A new province clears school and major, because both were chosen under
                        // the old one.
                        provinceBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        tvProvince.setText(provinceBean.name);
                        schoolBean = null;
                        tvExamSchool.setText("");
                        majorBean = null;
                        tvMajor.setText("");
                    }
                    break;
                case CHOOSE_SCHOOL:
                    if (data != null) {
                        // A new school clears only the major, leaving education and province as
                        // they are.
                        schoolBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        tvExamSchool.setText(schoolBean.name);
                        majorBean = null;
                        tvMajor.setText("");
                    }
                    break;
                case CHOOSE_MAJOR:
                    if (data != null) {
                        majorBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        tvMajor.setText(majorBean.name);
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
        // Copies the picks into the bean in chain order and stops at the first missing one with
        // its toast, so a partial choice is never submitted.
        if (eduBean != null) {
            bean.eid = eduBean.id;
            bean.ename = eduBean.name;
        } else {
            ToastUtil.showShort("请选择报考学历");
            return;
        }
        if (provinceBean != null) {
            bean.pid = provinceBean.id;
            bean.pname = provinceBean.name;
        } else {
            ToastUtil.showShort("请选择报考省份");
            return;
        }
        if (schoolBean != null) {
            bean.schoolid = schoolBean.id;
            bean.schoolname = schoolBean.name;
        } else {
            ToastUtil.showShort("请选择报考院校");
            return;
        }
        if (majorBean != null) {
            bean.mid = majorBean.id;
            bean.mname = majorBean.name;
        } else {
            ToastUtil.showShort("请选择报考专业");
            return;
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
        requestUtils.parms(new ParmsBean("avatar", bean.avatar));
        requestUtils.parms(new ParmsBean("nickname", bean.nickname));
        requestUtils.parms(new ParmsBean("gender", bean.gender));
        requestUtils.parms(new ParmsBean("age", bean.age));
        // Unlike the other profile fields, eid, pid, schoolid and mid carry the new picks. The
        // rest are sent as loaded.
        requestUtils.parms(new ParmsBean("eid", bean.eid));
        requestUtils.parms(new ParmsBean("pid", bean.pid));
        requestUtils.parms(new ParmsBean("schoolid", bean.schoolid));
        requestUtils.parms(new ParmsBean("mid", bean.mid));
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                ToastUtil.showShort("修改成功");
                // The stored user is replaced by the edited bean, and RESULT_OK tells the caller
                // the profile changed.
                MyApplication.getInstance().setUserBean(bean);
                setResult(RESULT_OK);
                ContextHandler.finish();
            }
        });
    }
}
