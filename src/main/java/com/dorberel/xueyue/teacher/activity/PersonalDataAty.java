/*
 * Shows and edits a teacher's profile. onPrepare asks User.getMyDetail for the current record, and
 * onHttpSucceed fills each field from the reply and keeps extendid for later. Tapping a field
 * opens an edit, radio or date dialog for that TextView and reveals the save button. Saving reads
 * every field back, checks the required ones, converts sex and 有/无 text to codes, and sends it all
 * with modifyTeacherDetail. A head image picked after the camera and storage permissions are
 * granted is uploaded at once, and its returned URL, like a picked birthday, is also written into
 * the locally stored user info map.
 */
package com.dorberel.xueyue.teacher.activity;

import android.Manifest;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.date.DateSelector;
import com.android.date.OnDateSelectListener;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.User;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.DialogUtils;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 */
public class PersonalDataAty extends BaseAty {
    /**
     * Save button; hidden in onPrepare and shown again only when the user opens one of the field
     * editors.
     */
    @ViewInject(R.id.tv_save) private TextView tv_save;
    @ViewInject(R.id.tv_nickname) private TextView tv_nickname;
    @ViewInject(R.id.iv_head) private ImageView iv_head;
    @ViewInject(R.id.tv_name) private TextView tv_name;
    @ViewInject(R.id.tv_sex) private TextView tv_sex;
    @ViewInject(R.id.tv_tel) private TextView tv_tel;
    @ViewInject(R.id.tv_birthday) private TextView tv_birthday;
    @ViewInject(R.id.tv_address) private TextView tv_address;
    @ViewInject(R.id.tv_status) private TextView tv_status;
    @ViewInject(R.id.tv_type) private TextView tv_type;
    @ViewInject(R.id.tv_school) private TextView tv_school;
    @ViewInject(R.id.tv_tyear) private TextView tv_tyear;
    @ViewInject(R.id.tv_major) private TextView tv_major;
    @ViewInject(R.id.tv_putonghua) private TextView tv_putonghua;
    @ViewInject(R.id.tv_certification) private TextView tv_certification;
    @ViewInject(R.id.tv_offline) private TextView tv_offline;
    @ViewInject(R.id.tv_online) private TextView tv_online;
    @ViewInject(R.id.tv_speciality) private TextView tv_speciality;

    /**
     * Row labels whose wording depends on the teacher type; their current text also titles the
     * school, year and major editors and the empty-field toasts.
     */
    @ViewInject(R.id.lb_school) private TextView lb_school;
    @ViewInject(R.id.lb_tyear) private TextView lb_tyear;
    @ViewInject(R.id.lb_major) private TextView lb_major;

    /**
     * Id of the teacher's extended record, taken from the getMyDetail reply and sent back with
     * modifyTeacherDetail; it is null until that reply has arrived.
     */
    private String extendid;
    /**
     * File decoded from the picked image; it is displayed and uploaded in onImageSelectSucceed.
     */
    private File headFile;
    /**
     * API helper created in onPrepare; each request passes this activity, and the replies are told
     * apart by URL in onHttpSucceed.
     */
    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_personal_data;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setTranslucent(this, null);
        tv_save.setVisibility(View.GONE);

        user = new User();
        // Starts loading the current profile; the fields are filled only when the reply reaches
        // onHttpSucceed.
        user.getMyDetail(this);

        // Relabels the school, major and year rows whenever the type text changes, whether it is
        // set from the loaded profile or by the user, so the labels and the dialogs titled by them
        // match the type.
        tv_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact text 专职教师 gets the first label set; any other value, empty
                // included, gets the second.
                if (tv_type.getText().toString().equals("专职教师")){
                    lb_school.setText("任职学校");
                    lb_major.setText("所在院系");
                    lb_tyear.setText("任教年份");
                }else {
                    lb_school.setText("所在学校");
                    lb_major.setText("所学专业");
                    lb_tyear.setText("入学年份");
                }
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.iv_head, R.id.tv_nickname, R.id.tv_name, R.id.tv_sex, R.id.tv_tel, R.id.tv_birthday,
            R.id.tv_address, R.id.tv_putonghua, R.id.tv_certification, R.id.tv_offline, R.id.tv_online,
            R.id.tv_speciality, R.id.tv_save, R.id.tv_type, R.id.tv_school, R.id.tv_major, R.id.tv_tyear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: // 返回
                finish();
                break;
            case R.id.iv_head: // 获取头像
                // Only asks for access here; the image picker is opened from
                // onRequestPermissionsSucceed.
                checkRunTimePermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.tv_nickname: // 昵称
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("昵称", 0, this, tv_nickname);
                break;
            case R.id.tv_name: // 姓名
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("姓名", 0, this, tv_name);
                break;
            case R.id.tv_sex: // 性别
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showRadioDialog(this, tv_sex, R.layout.dialog_sex, null);
                break;
            case R.id.tv_tel: // 电话号码
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("电话", 1, this, tv_tel);
                break;
            case R.id.tv_birthday: // 生日
                tv_save.setVisibility(View.VISIBLE);

                // The picker starts on the shown birthday, or on today when none is shown or the
                // server sent the text null.
                String birthStr = tv_birthday.getText().toString();
                int tYear = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH runs from 0 to 11, so 1 is added to match the month part of a
                // stored date.
                int tMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int tDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                if (!TextUtils.isEmpty(birthStr) && !birthStr.equals("null")) {
                    // Expects year-month-day joined by dashes; for example 1990-05-20 gives 1990,
                    // 5 and 20.
                    tYear = Integer.parseInt(birthStr.split("-")[0]);
                    tMonth = Integer.parseInt(birthStr.split("-")[1]);
                    tDay = Integer.parseInt(birthStr.split("-")[2]);
                }
                new DateSelector.Builder(this)
                        .listener(new OnDateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                tv_birthday.setText(date);
                                // The picked date is also stored in the local user info at once,
                                // before the profile is saved to the server.
                                setUserInfo("birthday", date);
                            }
                        })
                        .year(tYear).month(tMonth).day(tDay)
                        .build()
                        .show();
                break;
            case R.id.tv_address: // 地址
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("常住地址", 0, this, tv_address);
                break;
            case R.id.tv_type: // 教师类型
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showRadioDialog(this, tv_type, R.layout.dialog_teacher_type, null);
                break;
            case R.id.tv_school: // 所在学校
                tv_save.setVisibility(View.VISIBLE);
                // The current label text titles the dialog, so it follows the teacher type, e.g.
                // 任职学校 for a 专职教师.
                DialogUtils.showEditDialog(lb_school.getText().toString(), 0, this, tv_school);
                break;
            case R.id.tv_tyear: // 入学年份
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog(lb_tyear.getText().toString(), 1, this, tv_tyear);
                break;
            case R.id.tv_major: // 专业
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog(lb_major.getText().toString(), 0, this, tv_major);
                break;
            case R.id.tv_putonghua: // 普通话水平
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("您获取的普通话等级", 0, this, tv_putonghua);
                break;
            case R.id.tv_certification: // 教师资格证
                tv_save.setVisibility(View.VISIBLE);
                // The chosen text is passed through getYouwuBoolean when saving.
                DialogUtils.showRadioDialog(this, tv_certification, R.layout.dialog_youwu, "教师资格证");
                break;
            case R.id.tv_offline: // 线下教学经验
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showRadioDialog(this, tv_offline, R.layout.dialog_youwu, "线下教学经验");
                break;
            case R.id.tv_online: // 线上经验
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showRadioDialog(this, tv_online, R.layout.dialog_youwu, "线上教学经验");
                break;
            case R.id.tv_speciality: // 擅长学科
                tv_save.setVisibility(View.VISIBLE);
                DialogUtils.showEditDialog("您擅长的学科", 0, this, tv_speciality);
                break;
            case R.id.tv_save: // 保存
                // 用户信息
                String nickName = tv_nickname.getText().toString();
                // The phone number is sent as the userName argument.
                String userName = tv_tel.getText().toString();
                String realName = tv_name.getText().toString();
                String sex = tv_sex.getText().toString();
                String addr = tv_address.getText().toString();
                String birthday = tv_birthday.getText().toString();
                String teacherType = tv_type.getText().toString();
                String organization = tv_school.getText().toString();
                String dept = tv_major.getText().toString();
                String work_year = tv_tyear.getText().toString();
                String putonghuaLevel = tv_putonghua.getText().toString();
                String isTeacherCertification = tv_certification.getText().toString();
                String isOfflineTeaching = tv_offline.getText().toString();
                String isOnlineTeaching = tv_online.getText().toString();
                String speciality = tv_speciality.getText().toString();

                // Checks run in this order and stop at the first empty field with a toast; the
                // putonghua level, the three 有/无 fields and the speciality are not required.
                if (TextUtils.isEmpty(nickName)) {
                    showToast("昵称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(realName)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    showToast("请选择您的性别");
                    return;
                }else if (sex.equals("男")) {
                    sex = "0";
                }else if (sex.equals("女")) {
                    sex = "1";
                }
                if (TextUtils.isEmpty(userName)) {
                    showToast("电话不能为空");
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    showToast("生日不能为空");
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    showToast("地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(teacherType)) {
                    showToast("请选择您的教师类型");
                    return;
                }
                if (TextUtils.isEmpty(organization)) {
                    // The toast uses the current label, e.g. 任职学校不能为空 for a 专职教师.
                    showToast(lb_school.getText() + "不能为空");
                    return;
                }
                if (TextUtils.isEmpty(dept)) {
                    showToast(lb_major.getText() + "不能为空");
                    return;
                }
                if (TextUtils.isEmpty(work_year)) {
                    showToast(lb_tyear.getText() + "不能为空");
                    return;
                }
                // 把中文有无变成1、0
                isTeacherCertification = getYouwuBoolean(isTeacherCertification);
                isOfflineTeaching = getYouwuBoolean(isOfflineTeaching);
                isOnlineTeaching = getYouwuBoolean(isOnlineTeaching);

                // The user id comes from the locally stored user info map.
                String uid = getUserInfo().get("id");
                // A loading dialog is shown while modifyTeacherDetail runs; its reply is handled
                // in onHttpSucceed.
                showLoadingDialog(LoadingMode.DIALOG);
                user.modifyTeacherDetail(uid, extendid, userName, realName, nickName, sex, addr, birthday, teacherType, organization, dept, work_year, putonghuaLevel,
                        isTeacherCertification, isOfflineTeaching, isOnlineTeaching, speciality, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        // Runs once the requested permissions are granted; the picked image arrives in
        // onImageSelectSucceed.
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        showImageSelector(new ImageSelector.Builder(this));
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // Turns the content Uri into a File so it can be shown by path and uploaded.
        headFile = IOUtils.decodeUri(this, uri);
        ImageLoader.show(this, headFile.getAbsolutePath(), iv_head);

        // 上传图片
        user.uploadHeadImg(headFile, this);
    }

    @Override // 网络访问完成
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Each reply is read as a JSON object with code, msg and data; code 0 means success, and
        // anything else shows msg as a toast.
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // All three requests share this callback, so the request URL decides which branch handles
        // the reply.
        String url = response.url();

        if (code.equals("0")) {
            if (url.contains("/xy/userApp/uploadHeadImg")) { // 上传头像成功
                // The upload reply's data is an array; only the url of its first entry is kept, as
                // the stored headImg.
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                Map<String, String> subMap = list.get(0);
                String headImg = subMap.get("url");
                setUserInfo("headImg", headImg);

            } else if (url.contains("/xy/userApp/modifyTeacherDetail")) {
                showToast("保存成功");
                // Closes the screen after a successful save.
                finish();

            } else if (url.contains("/xy/userApp/getMyDetail")) {
                Map<String, String> data = JsonParser.parseJSONObject(map.get("data"));
                // The loaded avatar is drawn round, while a newly picked one is shown with
                // ImageLoader.show.
                ImageLoader.showRound(this, ImageLoader.getMyPicUrl(data.get("headImg")), iv_head);
                tv_nickname.setText(getNonNullString(data.get("nickName")));
                tv_name.setText(getNonNullString(data.get("realName")));
                String userSex = getNonNullString(data.get("sex"));
                // "0" shows 男 and "1" shows 女. Any other value, including empty, leaves it unset.
                if (userSex.equals("0")) {
                    tv_sex.setText("男");
                }else if (userSex.equals("1")) {
                    tv_sex.setText("女");
                }
                tv_tel.setText(getNonNullString(data.get("userName")));
                tv_birthday.setText(getNonNullString(data.get("birthday")));
                tv_address.setText(getNonNullString(data.get("addr")));

                // Status text: 0 gives 待审批, -1 gives 禁用, and anything else, empty included, gives
                // 正常.
                String status = getNonNullString(data.get("status"));
                if (status.equals("0")) {
                    status = "待审批";
                } else if (status.equals("-1")) {
                    status = "禁用";
                } else {
                    status = "正常";
                }
                tv_status.setText(status);
                // Setting the type fires the watcher added in onPrepare, so the labels switch
                // before the school, major and year values are shown.
                tv_type.setText(getNonNullString(data.get("teacherType")));
                tv_school.setText(getNonNullString(data.get("organization")));
                tv_major.setText(getNonNullString(data.get("dept")));
                tv_tyear.setText(getNonNullString(data.get("tyear")));
                tv_putonghua.setText(getNonNullString(data.get("putonghuaLevel")));
                // The three experience flags arrive as true or false text and are shown as 有 or 无;
                // getYouwuBoolean turns them back into 1 or 0 on save.
                tv_certification.setText(getNonNullBoolean(data.get("teacherCertification")));
                tv_offline.setText(getNonNullBoolean(data.get("offlineTeaching")));
                tv_online.setText(getNonNullBoolean(data.get("onlineTeaching")));
                tv_speciality.setText(getNonNullString(data.get("speciality")));

                extendid = getNonNullString(data.get("extendid"));

            }

        } else {
            showToast(msg);
        }
    }

    /**
     * Changes one key in the locally stored user info by reading the whole map, updating it and
     * writing it back through the map overload.
     */
    public void setUserInfo(String key, String value) {
        Map<String, String> map = getUserInfo();
        map.put(key, value);
        setUserInfo(map);
    }

    /**
     * 把null和"null"变成空字符串""
     */
    private String getNonNullString(String text) {
        // For example, both null and the text null give an empty string, while 1990-05-20 is
        // returned as it is.
        return (text == null || text.equals("null")) ? "" : text;
    }

    /**
     * 把bool值变成有无，空变成空""
     */
    private String getNonNullBoolean(String text) {
        // Only the exact text true gives 有; any other non-null text, such as false, gives 无.
        return (text == null || text.equals("null")) ? "" : text.equals("true") ? "有" : "无";
    }


    /**
     * 把有无变成1、0
     */
    private String getYouwuBoolean(String text) {
        // Any other text, such as an empty string, is returned unchanged.
        if (text.equals("有")) {
            text = "1";
        } else if (text.equals("无")) {
            text = "0";
        }
        return text;
    }
}
