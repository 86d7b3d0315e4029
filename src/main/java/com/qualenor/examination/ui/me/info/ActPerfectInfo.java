/*
 * Edits the signed-in user's profile: avatar, nickname, gender, age, an
 * education-province-school-major chain, and a list of certificates that each have a province and
 * a level. init prepares the photo files and the upload helper, then loads the certificate
 * catalogue and the stored user from the server; setUI copies that user into the views and the
 * certificate rows. The province, school and major pickers run as child activities, and their
 * results come back through onActivityResult, where choosing an earlier link clears the later
 * ones. The right-hand title button runs ok, which validates the form and then either compresses
 * and uploads a new local avatar, whose upload callback calls submit, or calls submit directly to
 * post the edit and close.
 */
package com.qualenor.examination.ui.me.info;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.qualenor.examination.common.ChooseImageDialog;
import com.qualenor.examination.common.Constant;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.examination.util.Utils;
import com.qualenor.examination.util.qiniu.QiNiuUtil;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.PermissionUtil;
import sing.util.ToastUtil;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActPerfectInfo extends BaseActivity {
    private final String TAG = ActPerfectInfo.class.getSimpleName();
    /**
     * Request codes that onActivityResult dispatches on; the certificate-row province picker uses
     * the separate literal 10001, so a new code must not collide with it.
     */
    private final int CHOOSE_PROVINCE = 1001;//选择报考省份
    private final int CHOOSE_SCHOOL = 1002;//选择学校
    private final int CHOOSE_MAJOR = 1003;//选择专业
    private final int TAKE_PHOTO_CODE = 1004;//头像拍照
    private final int SELECT_PHOTO_CODE = 1005;//头像相册选择
    private final int CUT_PICTURE_CODE = 1006;
    /**
     * Fixed paths reused on every launch: the camera writes the full photo to filePath, the crop
     * activity writes its square result to cropPath, and compress later reads cropPath.
     */
    private String filePath = Constant.TAKE_PHOTO_PATH;
    private String cropPath = Constant.CUT_PHOTO_PATH;
    private File file, cropFile;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rb_nan)
    RadioButton rbNan;
    @BindView(R.id.rb_nv)
    RadioButton rbNv;
    @BindView(R.id.et_age)
    EditText etAge;
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_exam_school)
    TextView tvExamSchool;
    @BindView(R.id.tv_major)
    TextView tvMajor;
    /**
     * Current picks in the chain, each an id and a name; setUI seeds them from the loaded user and
     * ok copies them back into bean before submitting.
     */
    TempleBean eduBean, provinceBean, schoolBean, majorBean;
    private UserBean bean;
    private QiNiuUtil qiNiuUtil;

    /**
     * Full certificate catalogue from the server; a row's level choices are the entries whose
     * father_id equals that row's certificate id.
     */
    private List<CertsBean> certsList = new ArrayList<>();
    /**
     * Certificates being edited, one per row view in certificateParent; submit sends each entry's
     * pid and cid.
     */
    private List<UserBean.CertBean> list = new ArrayList<>();
    @BindView(R.id.tv_self_exam)
    TextView tvSelfExam;
    @BindView(R.id.tv_graduate_exam)
    TextView tvGraduateExam;
    @BindView(R.id.tv_certificate)
    TextView tvCertificate;
    @BindView(R.id.ll_self_exam)
    LinearLayout llSelfExam;
    @BindView(R.id.ll_graduate_exam)
    LinearLayout llGraduateExam;
    @BindView(R.id.ll_certificate)
    LinearLayout llCertificate;
    @BindView(R.id.certificate_parent)
    LinearLayout certificateParent;
    /**
     * Index of the certificate row whose province picker was opened, read back when request 10001
     * returns.
     */
    int position;

    /**
     * Sets the title and submit button, then recreates empty photo and crop files so a previous
     * image is not picked up. It builds the upload helper and, if bean is unset, a blank user with
     * an empty cert1 list; list keeps pointing at that list even after getData replaces bean, so
     * rows built in setUI go into it and submit stores it back as cert1. The self-exam tab is
     * shown first, the catalogue is fetched silently and the profile request is started.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("编辑资料");
        _setRight("提交", v -> ok());
        file = new File(filePath);
        cropFile = new File(cropPath);
        // Deleting and then creating leaves an empty file for the camera and crop intents to write
        // into; an IOException is only logged.
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the avatar upload: the returned avatar value replaces the local crop path in
        // bean, so submit posts the uploaded one.
        qiNiuUtil = new QiNiuUtil(this, (avatar, key) -> {
            this.bean.avatar = avatar;
            submit();
        });
        if (bean == null) {
            bean = new UserBean();
        }
        if (bean.cert1 == null) {
            bean.cert1 = new ArrayList<>();
        }
        list = bean.cert1;
        setStatue(0);
        getSerts(false);
        getData();
    }

    /**
     * Fetches the whole certificate catalogue and replaces certsList with it. With is_show false
     * no progress context is passed and nothing opens, which fits the load from init; with true,
     * the selection dialog opens as soon as the data arrives.
     */
    private void getSerts(boolean is_show) {
        RequestUtils utils = new RequestUtils(is_show ? this : null, null);
        utils.tag(TAG);
        utils.url("https://203.0.113.10/?service=User.GetAllCert");
        utils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The certs field is turned back into text and parsed into CertsBean objects;
                // clearing first keeps repeated loads from doubling the catalogue.
                List<CertsBean> list = JSON.parseArray(response.get("certs").toString(), CertsBean.class);
                certsList.clear();
                certsList.addAll(list);
                if (is_show)
                    showDialog(certsList);
            }
        });
    }

    /**
     * Loads the stored profile with the app-wide uid and token, replaces bean with the parsed
     * userinfo and fills the form; on a request error the activity is finished.
     */
    private void getData() {
        String uid = MyApplication.getInstance().getUserId_2();
        String token = MyApplication.getInstance().getToken();
        RequestUtils utils = new RequestUtils(this, null);
        utils.tag(TAG);
        utils.url("https://203.0.113.10/?service=User.GetUser");
        utils.parms(new ParmsBean("uid", uid));
        utils.parms(new ParmsBean("token", token));
        utils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                bean = JSON.parseObject(response.getString("userinfo"), UserBean.class);
                setUI();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ContextHandler.finish();
            }
        });
    }


    /**
     * Copies bean into the form. Each chain link becomes a TempleBean of id and name, so the
     * prerequisite checks and ok treat loaded and newly picked values alike. Gender "0" checks the
     * female button and "1" the male one; any other value leaves both buttons as they are.
     */
    private void setUI() {
        if (bean == null) {
            return;
        }
        eduBean = new TempleBean(bean.eid, bean.ename);
        provinceBean = new TempleBean(bean.pid, bean.pname);
        schoolBean = new TempleBean(bean.schoolid, bean.schoolname);
        majorBean = new TempleBean(bean.mid, bean.mname);
        GlideUtil.loadHead(bean.avatar, ivHead);
        etName.setText(bean.nickname);
        etAge.setText(bean.age);
        if ("0".equals(bean.gender)) {//gender=0（女）或gender=1（男）
            rbNan.setChecked(false);
            rbNv.setChecked(true);
        } else if ("1".equals(bean.gender)) {
            rbNan.setChecked(true);
            rbNv.setChecked(false);
        }
        tvEducation.setText(eduBean.name);
        tvProvince.setText(provinceBean.name);
        tvExamSchool.setText(schoolBean.name);
        tvMajor.setText(majorBean.name);
        // Each server certificate has a province plus a family of nodes: the level-1 node gives
        // the certificate id and name, any other level gives the level id and name, and a later
        // node of the same kind overwrites an earlier one. For example, family [level 1 id 5,
        // level 2 id 9] yields id 5 and cid 9.
        if (bean.cert != null) {
            for (int i = 0; i < bean.cert.size(); i++) {
                UserBean.CertSBean certSBean = bean.cert.get(i);
                UserBean.CertBean cert = new UserBean.CertBean();
                cert.pid = certSBean.pid;
                cert.pname = certSBean.pname;
                for (int ii = 0; ii < certSBean.family.size(); ii++) {
                    if (certSBean.family.get(ii).level == 1) {
                        cert.id = certSBean.family.get(ii).id;
                        cert.name = certSBean.family.get(ii).name;
                    } else {
                        cert.cid = certSBean.family.get(ii).id;
                        cert.cname = certSBean.family.get(ii).name;
                    }
                }
                list.add(cert);
            }
            // Row views are rebuilt only when the server sent a cert list.
            setView();
        }
    }

    /**
     * If the catalogue has not loaded yet, it is fetched with is_show true so the dialog opens on
     * arrival; otherwise the dialog opens at once.
     */
    @OnClick(R.id.ll_certificate)
    public void addCertificate() {
        if (certsList == null || certsList.size() < 1) {
            getSerts(true);
        } else {
            showDialog(certsList);
        }
    }

    /**
     * Opens the multi-select certificate dialog and merges the chosen entries into list. New
     * entries get only id and name, so province and level stay empty until set in their row, and
     * ok blocks submission until they are.
     */
    private void showDialog(List<CertsBean> list) {
        LogUtil.e(list.toString());
        AddCertsDialog dialog = new AddCertsDialog(this, list, list1 -> {
            int repeat = 0;
            // With no existing rows every choice is added as is; otherwise a choice whose name
            // already appears in list is skipped and counted. For example, rows [A, B] and choices
            // [B, C] add C and report one duplicate.
            if (this.list.size() == 0) {
                for (int i = 0; i < list1.size(); i++) {
                    UserBean.CertBean certBean = new UserBean.CertBean();
                    certBean.id = list1.get(i).id;
                    certBean.name = list1.get(i).name;
                    this.list.add(certBean);
                }
            } else {
                List<String> names = new ArrayList<>();
                for (int k = 0; k < this.list.size(); k++) {
                    names.add(this.list.get(k).name);
                }
                for (int j = 0; j < list1.size(); j++) {
                    if (names.contains(list1.get(j).name)) {
                        repeat++;
                    } else {
                        UserBean.CertBean certBean = new UserBean.CertBean();
                        certBean.id = list1.get(j).id;
                        certBean.name = list1.get(j).name;
                        this.list.add(certBean);
                    }
                }
            }
            if (repeat > 0) {
                ToastUtil.showShort("已为你去除" + repeat + "个重复的资格证");
            }
            // Rows are rebuilt after every merge so certificateParent matches list.
            setView();
        });
        dialog.show();
    }

    /**
     * Rebuilds one row view per entry in list, showing its name, province and level. Each row
     * captures its own index: the minus button removes that entry and redraws, the province area
     * stores the index in position and opens the place picker with request 10001, and the level
     * area offers the catalogue children of that certificate.
     */
    private void setView() {
        certificateParent.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.row_certificate, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(list.get(i).name);
            int index = i;
            view.findViewById(R.id.tv_reduce).setOnClickListener(v -> {
                Iterator<UserBean.CertBean> iterator = this.list.iterator();
                while (iterator.hasNext()) {
                    // Compares by reference with the entry at the captured index, so only that
                    // object is removed even if another row holds equal values.
                    if (iterator.next() == this.list.get(index)) {
                        iterator.remove();
                        setView();
                        break;
                    }
                }
            });
            view.findViewById(R.id.ll_province).setOnClickListener(v -> {
                position = index;
                ContextHandler.toActivity(ActChoosePlace.class, 10001);
            });
            ((TextView) view.findViewById(R.id.tv_province)).setText(list.get(i).pname);
            view.findViewById(R.id.ll_level).setOnClickListener(v -> {
                // Level choices come from certsList, so without a loaded catalogue the picker
                // cannot be filled and a toast is shown instead.
                if (certsList == null || certsList.size() < 1) {
                    ToastUtil.showShort("数据丢失");
                    return;
                }
                List<TempleBean> data = new ArrayList<>();
                UserBean.CertBean cert = this.list.get(index);
                for (int k = 0; k < certsList.size(); k++) {
                    CertsBean bean = certsList.get(k);
                    // A catalogue entry counts as a level of this certificate when its father_id
                    // equals the row's id; its numeric id becomes the string id of the choice.
                    if (cert.id == bean.father_id) {
                        data.add(new TempleBean(bean.id + "", bean.name));
                    }
                }
                new ChooseEducationDialog(ActPerfectInfo.this, data, temple1 -> {
                    // The chosen id is parsed back to an int for cid, so every choice must carry a
                    // numeric id string.
                    this.list.get(index).cid = Integer.parseInt(temple1.id);
                    this.list.get(index).cname = temple1.name;
                    setView();
                }).show();
            });
            ((TextView) view.findViewById(R.id.tv_level)).setText(list.get(i).cname);
            certificateParent.addView(view);
        }
    }

    @OnClick(R.id.tv_self_exam)
    public void selfExam() {
        setStatue(0);
    }

    @OnClick(R.id.tv_graduate_exam)
    public void graduateExam() {
        setStatue(1);
    }

    @OnClick(R.id.tv_certificate)
    public void certificate() {
        setStatue(2);
    }


    /**
     * Hides all three sections and clears all three tabs, then shows the section and selects the
     * tab for 0, 1 or 2; any other value leaves everything hidden.
     */
    private void setStatue(int statue) {
        llSelfExam.setVisibility(View.GONE);
        llGraduateExam.setVisibility(View.GONE);
        llCertificate.setVisibility(View.GONE);
        tvSelfExam.setSelected(false);
        tvGraduateExam.setSelected(false);
        tvCertificate.setSelected(false);
        if (statue == 0) {
            llSelfExam.setVisibility(View.VISIBLE);
            tvSelfExam.setSelected(true);
        } else if (statue == 1) {
            llGraduateExam.setVisibility(View.VISIBLE);
            tvGraduateExam.setSelected(true);
        } else if (statue == 2) {
            llCertificate.setVisibility(View.VISIBLE);
            tvCertificate.setSelected(true);
        }
    }

    /**
     * Fetches the education list on every click, with no progress context, and shows a picker; the
     * pick replaces eduBean and its label but leaves province, school and major as they were.
     */
    @OnClick(R.id.ll_education)
    public void chooseEdu() {
        RequestUtils utils = new RequestUtils(null, null);
        utils.tag(TAG);
        utils.url("https://203.0.113.10/?service=User.GetEducation");
        utils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject message) {
                List<TempleBean> list = JSON.parseArray(message.getString("education"), TempleBean.class);
                new ChooseEducationDialog(ActPerfectInfo.this, list, temple -> {
                    eduBean = temple;
                    LogUtil.e(eduBean.toString());
                    tvEducation.setText(temple.name);
                }).show();
            }
        });
    }

    /**
     * Needs an education level in both eduBean and its label; the place picker gets a boolean
     * extra here, while the certificate-row call sends no bundle.
     */
    @OnClick(R.id.ll_province)
    public void chooseProvince() {
        if (eduBean == null || TextUtils.isEmpty(Utils.getString(tvEducation))) {
            ToastUtil.showShort("请先选择报考学历");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_value_a", true);
        ContextHandler.toActivity(ActChoosePlace.class, CHOOSE_PROVINCE, bundle);
    }

    /**
     * Needs education and province, and passes the province id to the school picker.
     */
    @OnClick(R.id.ll_exam_school)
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
        bundle.putString("intent_value_a", provinceBean.id);
        ContextHandler.toActivity(ActExamSchool.class, CHOOSE_SCHOOL, bundle);
    }

    /**
     * Needs the whole chain up to the school and passes the education id and the school id to the
     * major picker.
     */
    @OnClick(R.id.ll_major)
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
        bundle.putString("intent_value_a", eduBean.id);
        bundle.putString("intent_value_b", schoolBean.id);
        ContextHandler.toActivity(ActMajor.class, CHOOSE_MAJOR, bundle);
    }


    /**
     * Only RESULT_OK results are handled; picker results arrive as a serialized TempleBean under
     * intent_value_a.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    if (data != null) {
                        TempleBean bean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        // Updates the certificate row recorded in position before the picker
                        // opened; the id string is parsed into the int pid.
                        list.get(position).pid = Integer.parseInt(bean.id);
                        list.get(position).pname = bean.name;
                        setView();
                    }
                    break;
                // A new province invalidates the school and major, so both fields and labels are
                // cleared, and ok will ask for them again.
                case CHOOSE_PROVINCE:
                    if (data != null) {
                        provinceBean = (TempleBean) data.getExtras().getSerializable("intent_value_a");
                        tvProvince.setText(provinceBean.name);
                        schoolBean = null;
                        tvExamSchool.setText("");
                        majorBean = null;
                        tvMajor.setText("");
                    }
                    break;
                // A new school clears only the major.
                case CHOOSE_SCHOOL:
                    if (data != null) {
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
                // The camera wrote into file, so the data intent is not read; API 24 and above
                // need a FileProvider content URI, older versions use a plain file URI, and the
                // image then goes to cropping.
                case TAKE_PHOTO_CODE:
                    Uri uri1;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri1 = FileProvider.getUriForFile(this, "com.qualenor.examination.fileprovider", file);
                    } else {
                        uri1 = Uri.fromFile(file);
                    }
                    startPhotoZoom(uri1);
                    break;
                // The gallery returns the picked image URI in data, which is then cropped.
                case SELECT_PHOTO_CODE:
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                // The cropped image now sits at cropPath; a local path in bean.avatar is what
                // later makes ok compress and upload it.
                case CUT_PICTURE_CODE:
                    GlideUtil.loadHead(cropPath, ivHead);
                    bean.avatar = cropPath;
                    break;
            }
        }
    }

    /**
     * Choice 0 opens the gallery picker; choice 1 opens the camera only when the permission check
     * returns 1, the status this code treats as granted.
     */
    @OnClick(R.id.iv_head)
    public void setHead() {
        ChooseImageDialog dialog = new ChooseImageDialog(this, which -> {
            if (which == 0) {
                Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
                intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentToPickPic, SELECT_PHOTO_CODE);
            } else if (which == 1) {
                int status = PermissionUtil.getInstance().checkSinglePermission(Manifest.permission.CAMERA);
                if (status == 1)
                    takePhoto();
            }

        });
        dialog.show();
    }

    /**
     * Re-checks the camera permission whatever the request code, taking the photo if the check
     * returns 1 and showing a toast otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int status = PermissionUtil.getInstance().checkSinglePermission(Manifest.permission.CAMERA);
        if (status == 1)
            takePhoto();
        else ToastUtil.showShort("我们需要您的相机权限");
    }

    /**
     * Asks the camera app to write the full image into file, using a FileProvider content URI on
     * API 24 and above, where plain file URIs cannot be shared with other apps.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(ContextHandler.currentActivity(), "com.qualenor.examination.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    /**
     * Starts the crop activity for the given image with a 1:1 crop scaled to 800 by 800 pixels,
     * saved as JPEG into cropFile instead of being returned as bitmap data.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置7.0中共享文件
        if (Build.VERSION.SDK_INT >= 24)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800); // 输出图片大小
        intent.putExtra("outputY", 800);
        //return-data 为 true 时，会直接返回bitmap数据，但是大图裁剪时会出现问题，推荐采用输出URI的方式
        intent.putExtra("return-data", false);
        // The crop output is given as a plain file URI to cropFile on every API level.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CUT_PICTURE_CODE);
    }

    /**
     * Collects the form into bean and validates it before sending. Gender becomes "1" for male,
     * "0" for female and empty if neither is checked. When an education id is present, province,
     * school and major must each be chosen, and the first one missing stops submission with a
     * toast; without an education id the chain is not required.
     */
    public void ok() {
        if (bean == null) {
            bean = new UserBean();
        }
        bean.nickname = Utils.getString(etName);
        bean.gender = rbNan.isChecked() ? "1" : rbNv.isChecked() ? "0" : "";
        bean.age = Utils.getString(etAge);
        if (eduBean != null) {
            bean.eid = eduBean.id;
            bean.ename = eduBean.name;
        }
        if (!TextUtils.isEmpty(bean.eid)) {
            if (provinceBean == null) {
                ToastUtil.showShort("请选择报考省份");
                return;
            }
            bean.pid = provinceBean.id;
            bean.pname = provinceBean.name;
            if (schoolBean == null) {
                ToastUtil.showShort("请选择报考院校");
                return;
            }
            bean.schoolid = schoolBean.id;
            bean.schoolname = schoolBean.name;
            if (majorBean == null) {
                ToastUtil.showShort("请选择报考专业");
                return;
            }
            bean.mid = majorBean.id;
            bean.mname = majorBean.name;
        }

        // Every certificate row needs both a level name and a province name; one incomplete row
        // blocks the whole submission.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).cname) || TextUtils.isEmpty(list.get(i).pname)) {
                    ToastUtil.showShort("请完善资格证信息");
                    return;
                }
            }
        }
        // A non-empty avatar that does not start with http is a local crop path, so it goes
        // through compression and upload, whose callback submits; otherwise the avatar is
        // submitted as it is.
        if (!TextUtils.isEmpty(bean.avatar) && !bean.avatar.startsWith("http")) {
            compress();
        } else {
            submit();
        }
    }

    /**
     * Compresses the cropped image into the image directory with an ignoreBy threshold of 100,
     * then asks for an upload token with the compressed file path and the app's current avatar
     * value.
     */
    private void compress() {
        Luban.with(this).load(cropPath).ignoreBy(100).setTargetDir(Constant.IMAGE_FILE_PATH).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                LogUtil.e("压缩后的头像地址：" + file.getPath());
                qiNiuUtil.getUploadToken(file.getPath(), MyApplication.getInstance().getUserBean().avatar);
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the uncompressed crop file is passed on instead, so the
                // upload is still attempted.
                qiNiuUtil.getUploadToken(cropPath, MyApplication.getInstance().getUserBean().avatar);
            }
        }).launch();
    }

    /**
     * Posts the edited profile with uid and token, sending the chain ids as they stand, and adds
     * the certificates as a JSON array of pid and cid pairs only when list is non-empty. On
     * success bean takes list as cert1 and becomes the app's current user, and the screen returns
     * RESULT_OK and closes.
     */
    private void submit() {
        if (bean == null) return;
        String uid = MyApplication.getInstance().getUserId_2();
        String token = MyApplication.getInstance().getToken();
        RequestUtils utils = new RequestUtils(this, null);
        utils.tag(TAG);
        utils.url("https://203.0.113.10/?service=User.EditUser");
        utils.parms(new ParmsBean("uid", uid));
        utils.parms(new ParmsBean("token", token));
        utils.parms(new ParmsBean("avatar", bean.avatar));
        utils.parms(new ParmsBean("nickname", bean.nickname));
        utils.parms(new ParmsBean("gender", bean.gender));
        utils.parms(new ParmsBean("age", bean.age));
        utils.parms(new ParmsBean("eid", bean.eid));
        utils.parms(new ParmsBean("pid", bean.pid));
        utils.parms(new ParmsBean("schoolid", bean.schoolid));
        utils.parms(new ParmsBean("mid", bean.mid));
        if (list != null && list.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("pid", list.get(i).pid);
                    object.put("cid", list.get(i).cid);
                    array.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            utils.parms(new ParmsBean("cert", array));
        }
        utils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject message) {
                ToastUtil.showShort("修改成功");
                bean.cert1 = list;
                MyApplication.getInstance().setUserBean(bean);
                ActPerfectInfo.this.setResult(RESULT_OK);
                ContextHandler.finish();
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_perfect_info;
    }

}
