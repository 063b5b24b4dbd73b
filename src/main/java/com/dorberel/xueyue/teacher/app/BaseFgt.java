/*
 * Base fragment that inflates and injects its layout, then calls onPrepare and onHttpRequest once
 * the view exists. It forwards toasts, the loading dialog, status bar colour, permissions, user
 * info, login and activity starts to the hosting BaseAty.
 */
package com.dorberel.xueyue.teacher.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;

import java.util.Map;

/**
 * Fragment基类，公共操作交给所在的BaseAty
 */
public abstract class BaseFgt extends Fragment implements OnHttpListener {

    protected abstract int setContentLayoutById();

    protected void onPrepare() {
    }

    public void onHttpRequest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setContentLayoutById(), container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepare();
        onHttpRequest();
    }

    private BaseAty aty() {
        // The cast requires the host activity to be a BaseAty. The result is null while the
        // fragment is detached.
        return (BaseAty) getActivity();
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Responses can arrive after the fragment has left its activity, so the dialog is only
        // closed when a host still exists.
        if (aty() != null) aty().dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        if (aty() != null) aty().dismissLoadingDialog();
    }

    public void showToast(String msg) {
        // Unlike the response callbacks, these forwarding methods expect the fragment to be
        // attached.
        aty().showToast(msg);
    }

    public void showLoadingDialog(LoadingMode mode) {
        aty().showLoadingDialog(mode);
    }

    public void setStatusBarColor(int colorResId) {
        aty().setStatusBarColor(colorResId);
    }

    public void checkRunTimePermissions(String[] permissions) {
        aty().checkRunTimePermissions(permissions);
    }

    public Map<String, String> getUserInfo() {
        return aty().getUserInfo();
    }

    public void setLogin(boolean login) {
        aty().setLogin(login);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        aty().startActivity(cls, bundle);
    }
}
