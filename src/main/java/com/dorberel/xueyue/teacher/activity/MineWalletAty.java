/*
 * Wallet screen that fetches the teacher's account summary and shows the balance, the pending and
 * withdrawn amounts, the stored real name and the Alipay account. The fetch runs from
 * onHttpRequest behind a loading dialog, and again on every resume after the first, so coming back
 * from another screen shows fresh figures. The account line drives two things: a link to set the
 * account appears when none is on record, and withdrawal is refused while the line shows no
 * account. A reply to the account-change request triggers another fetch.
 */
package com.dorberel.xueyue.teacher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.Account;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.DialogUtils;

import java.util.Map;

/**
 * 我的钱包
 */
public class MineWalletAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    @ViewInject(R.id.tv_wait)
    private TextView tv_wait;

    @ViewInject(R.id.tv_withdrawals)
    private TextView tv_withdrawals;

    @ViewInject(R.id.tv_number)
    private TextView tv_number;

    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;

    @ViewInject(R.id.tv_teacher)
    private TextView tv_teacher;

    private Account account;

    /**
     * False until the first onResume has run; it keeps that first resume from fetching.
     */
    private boolean isOnResume;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_wallet;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        iv_menu.setVisibility(View.INVISIBLE);
        tv_title.setText("我的钱包");
        setStatusBarColor(R.color.color_white);
        account = new Account();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped; later resumes refetch, for example after returning from
        // WithdrawalAty.
        if (isOnResume)
            account.myAccountTeacher(this);
        isOnResume = true;
    }

    @OnClick({R.id.iv_back, R.id.tv_setting, R.id.tv_record, R.id.btn_withdrawal})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_setting: //设置支付宝账号信息
                DialogUtils.showModiAlipayAccountDialog(this, getUserInfo().get("id"), null);
                break;
            case R.id.tv_record: //交易记录
                startActivity(TradeRecordAty.class, null);
                break;
            case R.id.btn_withdrawal: //我要提现
                String num = tv_number.getText().toString().trim();
                // The account text is the gate: empty text or either placeholder blocks
                // withdrawal, and "暂无支付宝账号" is the placeholder onHttpSucceed writes when no
                // account is on record.
                if (num.equals("") || num.equals("暂无账号") || num.equals("暂无支付宝账号")) {
                    showToast("您还未设置支付宝账号，无法提现！");
                    return;
                } else {
                    startActivity(WithdrawalAty.class, null);
                }
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        account.myAccountTeacher(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String url = response.url();
        if (url.contains("/xy/userApp/myAccountTeacher")) {
            // Amounts are shown exactly as the server returns them, prefixed with the currency
            // sign, with no formatting.
            tv_total.setText("¥ " + map.get("myBalance"));
            tv_wait.setText("¥ " + map.get("moneyWait"));
            tv_withdrawals.setText("已累计提现：¥ " + map.get("moneyWithdrawals"));
            tv_teacher.setText(getUserInfo().get("realName"));
            String allNum = map.get("alipayAccount");
            // Blank text or the literal text "null" counts as no account, which shows the setting
            // link and the placeholder.
            if (allNum.trim().equals("") || allNum.trim().equals("null")) {
                tv_setting.setVisibility(View.VISIBLE);
                tv_number.setText("暂无支付宝账号");
            } else {
                tv_setting.setVisibility(View.INVISIBLE);
                tv_number.setText("支付宝账号：" + allNum);
            }
        }else if (url.contains("/xy/userApp/modiAlipayAccount")){
            showToast("读取数据发生错误");
            account.myAccountTeacher(this);
        }
    }

}
