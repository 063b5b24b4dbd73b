/*
 * Teacher login screen. It first runs an app update check through XUpdate. When that check ends in
 * its failure callback, which includes the no-new-version case, the screen fills in any saved
 * credentials and may log in on its own. A manual login is checked on the device and sent through
 * Login, and the reply arrives in onHttpSucceed. Only a user whose roleAppId is "1" is accepted:
 * the user record is saved with setUserInfo and MainActivity opens. The login_account and
 * login_pwd fields and the login flag written on success are what initLoginInfo reads on the next
 * launch.
 */
package com.dorberel.xueyue.teacher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.view.ShapeButton;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.XUtil;
import com.dorberel.xueyue.teacher.activity.RegistActivity;
import com.dorberel.xueyue.teacher.api.Login;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.app.TeacherApplication;
import com.dorberel.xueyue.teacher.autoUpdate.ApkInstallUtil;
import com.dorberel.xueyue.teacher.autoUpdate.CustomUpdateDownloader;
import com.dorberel.xueyue.teacher.autoUpdate.OKHttpUpdateHttpProcessor;
import com.dorberel.xueyue.teacher.autoUpdate.XUpdateServiceParser;
import com.dorberel.xueyue.teacher.utils.NoticeUtils;

import java.io.File;
import java.util.Map;

public class LoginActivity extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_account)
    private EditText et_account;

    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @ViewInject(R.id.cb_pwd)
    private CheckBox cb_pwd;

    @ViewInject(R.id.btn_login)
    private ShapeButton btn_login;

    private Login login;

    /**
     * The handler is created on the main thread, so what 0 means is that the update check has
     * finished and the saved login can be loaded. The failure listener sends it, and the same
     * handler is also passed to CustomUpdateDownloader. sendEmptyMessage only queues the message,
     * so initLoginInfo runs after onPrepare returns, when login is already assigned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                initLoginInfo();
            }
        }
    };

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_login;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.colorTitleBar);
        tv_title.setText("老师登录");
        XUtil.init(this);
        // 检查版本更新，结束后再加载上次的登录信息
        checkUpdate();
        // This assignment comes after checkUpdate, and that order works because initLoginInfo, the
        // only reader here besides the click handler, is reached through the queued handler
        // message.
        login = new Login();
    }

    /**
     * The login checks run in a fixed order and stop at the first failure. For example, account
     * "abc" with password "123456" passes both empty checks and then fails the length-4 rule.
     */
    @OnClick({R.id.iv_back, R.id.btn_login, R.id.iv_clear, R.id.tv_login_reister, 2131165523})
    private void onClcik(View v){
        switch (v.getId()){
            case R.id.btn_login:
                // 校验账号和密码后发起登录
                String account = et_account.getText().toString();
                if(TextUtils.isEmpty(account)){
                    showToast("用户名为空");
                    return;
                }
                String pwd = et_pwd.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    showToast("密码为空");
                    return;
                }
                if(account.length()<4){
                    showToast("用户名小于4位");
                    return;
                }
                if(pwd.length()<6){
                    showToast("密码小于6位");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                login.login(account,pwd,this);
                break;
            case R.id.iv_clear:

                // Only the password field is cleared; the account text stays.
                et_pwd.setText("");
                break;
            case R.id.tv_login_reister:
                startActivity(RegistActivity.class,null);

                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The body is a JSON object whose "code", "msg" and "data" fields are read as strings; "0"
        // means success.
        Map<String,String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if (code.equals("0")){
            // "data" is a JSON array, and only its first element is used as the user record.
            Map<String,String> userMap = JsonParser.parseJSONArray(map.get("data")).get(0);
            // 只允许老师角色登录
            if (userMap.get("roleAppId").equals("1")) {
                // This login flag is what isLogin checks in initLoginInfo to decide on an
                // automatic login next time.
                setLogin(true);
                String account = et_account.getText().toString();
                String pwd = et_pwd.getText().toString();
                userMap.put("user_account", account);
                // The password is kept only when 记住密码 is checked.
                userMap.put("user_pwd", cb_pwd.isChecked() ? pwd : "");
                // An empty login_account makes initLoginInfo skip the prefill. A saved account
                // with an empty login_pwd fills only the account field, so an unchecked box means
                // no automatic login.
                if (cb_pwd.isChecked()){ // 记住密码
                    userMap.put("login_account",et_account.getText().toString());
                    userMap.put("login_pwd",et_pwd.getText().toString());
                }else {
                    userMap.put("login_account","");
                    userMap.put("login_pwd","");
                }
                setUserInfo(userMap);

                // The stored OnlineCount is reset to "0" on each successful login.
                DataStorage.getInstance(LoginActivity.this).setString("OnlineCount","0");

                startActivity(MainActivity.class, null);
                ((TeacherApplication) getApplication()).setTeacherId(Integer.parseInt(userMap.get("id")));
                finish();
            } else {
                showToast("用户名或密码错误");
            }
        }else {
            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // Any transport failure gets the same generic toast, and the loading dialog is closed
        // here.
        showToast("服务器连接失败,请稍候重试！");
        dismissLoadingDialog();
        Log.e("xueyueInfo","老师登录http请求失败了！！！！");
    }

    private void initLoginInfo(){
        // 填入保存的账号密码，已登录过则自动登录
        Map<String,String> userInfo = getUserInfo();
        // getUserInfo returning null means no record has been saved, and the code goes straight to
        // the permission check.
        if (userInfo!=null){
            String account = userInfo.get("login_account");
            String pwd =  userInfo.get("login_pwd");
            if (!TextUtils.isEmpty(account)){
                et_account.setText(account);
                if (!TextUtils.isEmpty(pwd)){
                    et_pwd.setText(pwd);
                    cb_pwd.setChecked(true);
                    // An automatic login needs a saved account, a saved password and the login
                    // flag, and it follows the same onHttpSucceed path as a manual one.
                    if (isLogin()){
                        showLoadingDialog(LoadingMode.DIALOG);
                        login.login(et_account.getText().toString() , et_pwd.getText().toString(), this);
                    }
                }
            }
        }
        // The vibrate permission check and the notification-permission log run whether or not
        // saved credentials exist.
        checkRunTimePermissions(new String[]{"android.permission.VIBRATE"});
        Log.i("xueyueInfo","当前是否有通知权限："+ NoticeUtils.havePermission(this));
    }

    public void checkUpdate(){
        // The global setup allows checks only on Wi-Fi and uses POST, not GET. It sends the
        // installed versionCode and the package name as appKey, and caches downloaded APKs under
        // the app's private files directory.
        XUpdate.get().debug(true).isWifiOnly(true).isGet(false).isAutoMode(false)
                .setApkCacheDir(getFilesDir().getAbsolutePath()).param("versionCode", UpdateUtils.getVersionCode(this))
                .param("appKey", getPackageName()).setOnUpdateFailureListener(new OnUpdateFailureListener() {
            @Override
            public void onFailure(UpdateError error) {
                // 2004 is logged as no new version, and any other code is logged with its details.
                // Either way the login screen continues.
                if (error.getCode() == 2004) {
                    Log.i("XUpdate", "没有新的版本！！！");
                }else{
                    Log.i("XUpdate", "出现故障了：" + error.getCode()+","+error.toString());
                }
                // 发送消息给Login页面，初始化上一次的登录信息
                handler.sendEmptyMessage(0);
            }
        }).supportSilentInstall(true).setIUpdateHttpService(new OKHttpUpdateHttpProcessor()).
                setOnInstallListener(new OnInstallListener() {
            @Override
            public boolean onInstallApk(@NonNull Context context, @NonNull File apkFile, @NonNull DownloadEntity downloadEntity) {
                // 安装前校验下载文件的MD5
                if (downloadEntity.isApkFileValid(apkFile)) {
                    return ApkInstallUtil.installApk(context, apkFile,getPackageName());
                } else {
                    showToast("下载文件MD5校验不通过！放弃本次升级！");
                    // Error 5000 is reported through XUpdate, and returning false stops the
                    // install of a file whose MD5 does not match.
                    _XUpdate.onUpdateError(5000, "apk文件MD5校验不通过！");
                    return false;
                }
            }
            @Override
            public void onInstallApkSuccess() {
                Log.i("XUpdate", "安装程序完成！");
            }

        }).init(this.getApplication());

        // The check itself uses the URL and response parser from XUpdateServiceParser, with manual
        // (non-auto) mode and a downloader that holds this activity's handler.
        XUpdate.newBuild(this).updateUrl(XUpdateServiceParser.getVersionCheckUrl())
                .updateParser(new XUpdateServiceParser())
                .updateDownLoader(new CustomUpdateDownloader(handler)).isAutoMode(false).update();
    }
}
