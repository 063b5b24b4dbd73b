/*
 * Password change form that checks the old, new and confirmed password fields, sends the change
 * through User and acts on the reply. The checks run in a fixed order, and the first failure shows
 * a toast and stops, so each tap reports only one problem. On code "0" the stored password is
 * replaced if one was stored, and the screen closes; any other code only shows the server's
 * message.
 */
package com.dorberel.xueyue.teacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.SoftKeyboard;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.User;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPwdAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_old)
    private EditText et_old;

    @ViewInject(R.id.et_new)
    private EditText et_new;

    @ViewInject(R.id.et_confirm)
    private EditText et_confirm;

    @ViewInject(R.id.btn_submit)
    private ShapeButton btn_submit;

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_pwd;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setTranslucent(this, null);
        StatusBar.setFontColor(this,true);
        iv_menu.setVisibility(View.INVISIBLE);
        tv_title.setText("修改密码");
    }

    @OnClick({R.id.iv_back,R.id.btn_submit})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Created on the first submit and reused for later taps.
                if (user == null){
                    user = new User();
                }
                // Fields are not trimmed, so leading or trailing spaces count as part of the
                // password and toward its length.
                String oldPwd = et_old.getText().toString();
                if (TextUtils.isEmpty(oldPwd)){
                    showToast("旧密码为空");
                    return;
                }
                String newPwd = et_new.getText().toString();
                if (TextUtils.isEmpty(newPwd)){
                    showToast("新密码为空");
                    return;
                }
                String confirmPwd = et_confirm.getText().toString();
                if (TextUtils.isEmpty(confirmPwd)){
                    showToast("确认密码为空");
                    return;
                }
                if (!newPwd.equals(confirmPwd)){
                    showToast("两次密码不一致");
                    return;
                }
                // Length is checked on the confirmation, which equals the new password by now; the
                // accepted range is 6 to 20 inclusive, so "abc12" (5) is refused and a
                // 20-character password passes.
                if (confirmPwd.length() < 6){
                    showToast("密码小于6位");
                    return;
                }
                if (confirmPwd.length() > 20){
                    showToast("密码大于20位");
                    return;
                }
                // The loading dialog opens before the request and the keyboard is hidden after it
                // is sent; the fields keep their text, which the success branch reads back.
                showLoadingDialog(LoadingMode.DIALOG);
                user.modifyUserAppPwd(oldPwd,newPwd,confirmPwd,this);
                SoftKeyboard.hide(this,et_confirm);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if (code.equals("0")){
            // The stored password is updated only when login kept one (记住密码).
            if (!TextUtils.isEmpty(DataStorage.getInstance(this).getString("user_pwd")))
                DataStorage.getInstance(this).setString("user_pwd", et_confirm.getText().toString());
            showToast(msg);
            finish();
        }else {
            showToast(msg);
        }
    }
}
