/*
 * Base activity for the app. onCreate sets the subclass layout, injects its views and registers
 * the activity with ActivityManager; onPostCreate then calls onPrepare and onHttpRequest. As HTTP
 * listener it closes one shared loading dialog on every response. It also offers fragment
 * switching, login and user-info storage in DataStorage, runtime permission checks and image
 * selection results, passed to subclasses through overridable callbacks.
 */
package com.dorberel.xueyue.teacher.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面基类：布局、注入、加载框、权限、图片选择和本地用户信息
 */
public abstract class BaseAty extends Activity implements OnHttpListener {

    /**
     * Request code used both when asking for permissions and when reporting that all were already
     * granted.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * Created lazily on first show and then reused, so repeated loading calls never stack dialogs.
     */
    private ProgressDialog loadingDialog;

    protected abstract int setContentLayoutById();

    /**
     * Subclasses that call addFragment override this to return the container view id the fragments
     * are added to.
     */
    protected int setFragmentContainerViewById() {
        return 0;
    }

    protected void onPrepare() {
    }

    public void onHttpRequest() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayoutById());
        // Injection scans the decor view, so it must follow setContentView or the annotated views
        // would not be found.
        ViewUtils.inject(this, getWindow().getDecorView());
        ActivityManager.getInstance().add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类的onCreate已结束，首次onResume之前
        onPrepare();
        onHttpRequest();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed first so it is not left showing on a window that is going away.
        dismissLoadingDialog();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 每个Fragment只添加一次，之后隐藏其他的并显示它
     */
    public void addFragment(Class<? extends Fragment> cls, Bundle bundle) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        // Every other fragment is hidden so only the chosen one stays visible. Switching from tab
        // A to tab B hides A and then either shows the existing B or adds B under its class name
        // as tag.
        for (Fragment f : fm.getFragments()) {
            if (f != fragment) ft.hide(f);
        }
        if (fragment == null) {
            ft.add(setFragmentContainerViewById(), Fragment.instantiate(this, cls.getName(), bundle), cls.getName());
        } else {
            ft.show(fragment);
        }
        // The transaction runs at once, so a second addFragment right after this one can already
        // find the fragment by its tag.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        dismissLoadingDialog();
    }

    public void showLoadingDialog(LoadingMode mode) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        // A show call while the dialog is already visible is skipped, so overlapping requests
        // share the one dialog.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setStatusBarColor(int colorResId) {
        getWindow().setStatusBarColor(getResources().getColor(colorResId));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setLogin(boolean login) {
        DataStorage.getInstance(this).setBoolean("isLogin", login);
    }

    public boolean isLogin() {
        return DataStorage.getInstance(this).getBoolean("isLogin");
    }

    /**
     * 每一项按自己的键保存
     */
    public void setUserInfo(Map<String, String> map) {
        // Keys are stored flat, so the "id" saved here is what getUserInfo and TeacherApplication
        // read back.
        DataStorage storage = DataStorage.getInstance(this);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            storage.setString(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Returns every String-valued entry the storage holds, not only those set through
        // setUserInfo. Booleans such as the login flag are left out.
        for (Map.Entry<String, ?> entry : DataStorage.getInstance(this).getAll().entrySet()) {
            if (entry.getValue() instanceof String) map.put(entry.getKey(), (String) entry.getValue());
        }
        return map;
    }

    /**
     * 全部权限都已授予后回调onRequestPermissionsSucceed
     */
    public void checkRunTimePermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_REQUEST);
                return;
            }
        }
        // Everything is already granted. The zero-filled results array reads as all granted
        // because PERMISSION_GRANTED is 0.
        onRequestPermissionsSucceed(PERMISSION_REQUEST, permissions, new int[permissions.length]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            // A single denial returns without a callback, so onRequestPermissionsSucceed is
            // reached from here only when every permission was granted.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        onRequestPermissionsSucceed(requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void showImageSelector(ImageSelector.Builder builder) {
        builder.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image-selector result that carries a URI reaches onImageSelectSucceed;
        // cancelled or empty results are dropped.
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onImageSelectSucceed(data.getData());
        }
    }

    public void onImageSelectSucceed(Uri uri) {
    }
}
