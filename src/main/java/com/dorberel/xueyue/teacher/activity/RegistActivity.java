/*
 * Registers a teacher account from a form of phone number, password, name, sex, birth date, type,
 * school, department or major, and start year, plus an optional head image. The checked type radio
 * swaps the labels and hints of the last three fields between staff wording and student wording.
 * Tapping the head image asks for camera and storage permissions, then opens the image selector,
 * and the chosen file is uploaded at once. The upload response stores the returned image url in
 * headImg, which the later register call sends. Both requests report back to onHttpSucceed, which
 * tells them apart by URL and closes the screen once registration succeeds.
 */
package com.dorberel.xueyue.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.date.DateSelector;
import com.android.date.OnDateSelectListener;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.User;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RegistActivity extends BaseAty {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_head)//头像
    private ImageView iv_head;
    @ViewInject(R.id.et_account)//登录账号/手机号
    private EditText et_account;
    @ViewInject(R.id.et_pwd)//登录密码
    private EditText et_pwd;
    @ViewInject(R.id.et_name)//名字
    private EditText et_name;
    @ViewInject(R.id.rg_sex)//性别
    private RadioGroup rg_sex;
    @ViewInject(R.id.et_birth)//出身年月日
    private EditText et_birth;
    @ViewInject(R.id.rg_type)//类型
    private RadioGroup rg_type;

    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.et_school)//学校
    private EditText et_school;

    @ViewInject(R.id.tv_major)
    private TextView tv_major;
    @ViewInject(R.id.et_major)//专业
    private EditText et_major;

    @ViewInject(R.id.tv_year)
    private TextView tv_year;
    @ViewInject(R.id.et_year)//上学年份
    private EditText et_year;


    /**
     * One User instance serves both the head image upload and the registration, and each call
     * passes this activity as the receiver of its response.
     */
    private User user;
    private File headFile;
    /**
     * Stays null until an upload response arrives, and is sent as it stands, so registering before
     * the upload finishes sends no image.
     */
    private String headImg = null;
    @Override
    protected int setContentLayoutById() {
        return R.layout.activity_regist;
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.colorTitleBar);

        tv_title.setText("老师注册");
        user = new User();


        //类型
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The comparison is against the checked button's visible text; any other choice,
                // or no choice (null), gets the student wording.
                String type = getRadioValue(group);
                if("专职教师".equals(type)) {
                    tv_school.setText("任职学校");
                    et_school.setHint("您当前任职的学校");

                    tv_major.setText("所在院系");
                    et_major.setHint("您在学校就职的院系/部门");

                    tv_year.setText("任教年份");
                    et_year.setHint("您从哪一年开始任教工作");
                }else {
                    tv_school.setText("所在学校");
                    et_school.setHint("您当前就读的大学");

                    tv_major.setText("所学专业");
                    et_major.setHint("您就读哪个专业");

                    tv_year.setText("入学年份");
                    et_year.setHint("您的入学年份");
                }
            }
        });
    }

    @OnClick({R.id.btn_regist, R.id.iv_back, R.id.iv_head, R.id.et_birth})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_head://上传头像
                // Once the permissions are granted, onRequestPermissionsSucceed opens the image
                // selector.
                checkRunTimePermissions(new String[]{"android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.et_birth://出生年月日
                // The picker opens on the date already entered, split on "-", so "1990-05-12"
                // gives 1990, 5, 12; empty text or the literal "null" falls back to today.
                String birth = et_birth.getText().toString();
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so one is added to match the 1-based month read
                // from the text.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DATE);
                if (!TextUtils.isEmpty(birth)&&!birth.equals("null")) {
                    year = Integer.parseInt(birth.split("-")[0]);
                    month = Integer.parseInt(birth.split("-")[1]);
                    day = Integer.parseInt(birth.split("-")[2]);
                }
                new DateSelector.Builder(this)
                        .listener(new OnDateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                et_birth.setText(date);
                            }
                        })
                        .year(year).month(month).day(day).build().show();
                break;
            case R.id.btn_regist://注册
                String account = et_account.getText().toString().trim();//登录账号/手机号
                if (account.equals("")) {
                    showToast("手机号码不能为空！");
                    return;
                }

                // The only phone number check is the length: exactly 11 characters after trimming,
                // so a 10-character entry is rejected.
                if (account.length()!=11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                String pwd = et_pwd.getText().toString().trim();//登录密码
                if (pwd.equals("")) {
                    showToast("登录密码不能为空！");
                    return;
                }
                // Trimming happens first, so spaces at either end do not count toward the six
                // characters.
                if (pwd.length() < 6) {
                    showToast("密码不能小于6位");
                    return;
                }
                String name = et_name.getText().toString().trim();//姓名
                if (name.equals("")) {
                    showToast("您的姓名不能为空！");
                    return;
                }
                String sex = getRadioValue(rg_sex);//性别
                // The button text "男" becomes "0"; any other choice, including no choice, becomes
                // "1".
                sex = (sex != null && sex.equals("男")) ? "0" : "1";
                String birthDate = et_birth.getText().toString().trim();//出生年月日
                if (birthDate.equals("")) {
                    showToast("你的出生日期不能为空！");
                    return;
                }
                // Taken without a check, so this is the checked button's text or null when none is
                // checked.
                String type = getRadioValue(rg_type);//用户类型
                String school = et_school.getText().toString().trim();//学校
                if (school.equals("")) {
                    // The message uses the current label, so its wording follows the chosen type.
                    showToast(tv_school.getText() + "不能为空！");
                    return;
                }
                String major = et_major.getText().toString().trim();//专业
                if (major.equals("")) {
                    showToast(tv_major.getText() + "不能为空！");
                    return;
                }
                String year1 = et_year.getText().toString().trim();//上学年份
                if (year1.equals("")) {
                    showToast(tv_year.getText() + "不能为空！");
                    return;
                }
                // The response comes back to onHttpSucceed, which finishes the screen when the
                // code is "0".
                user.teacherRegister(account,pwd,name,sex,birthDate,type,school,major,year1,headImg,this);
                break;
        }
    }
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // The request code and the granted list are not inspected; any successful permission
        // callback opens the selector.
        showImageSelector(new ImageSelector.Builder(this));
    }
    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked image is shown and uploaded right away; picking again uploads again, and the
        // later upload response overwrites headImg.
        headFile = IOUtils.decodeUri(this, uri);
        ImageLoader.show(this,headFile.getAbsolutePath(),iv_head);
        user.uploadHeadImg(headFile,this);
    }
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Responses are routed by URL substring; code "0" means success, and any other code shows
        // the server's msg.
        Map<String, String> dataMap = JsonParser.parseJSONObject(response.body());
        String code = dataMap.get("code");//编码
        String msg = dataMap.get("msg");//信息
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("/xy/userApp/uploadHeadImg")) {
                // The upload's data is a JSON array, and the url of its first element is kept.
                List<Map<String, String>> list = JsonParser.parseJSONArray(dataMap.get("data"));
                headImg=list.get(0).get("url");
            }
            if (url.contains("/xy/userApp/teacherRegister")) {
                showToast("注册成功");
                finish();
            }
        }else {
            showToast(msg);
        }
    }
    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, findViewById then finds no view,
     * and null is returned.
     */
    private String getRadioValue(RadioGroup radioGroup) {
        RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        if (rb != null) {
            return rb.getText().toString();
        }
        return null;
    }
}
