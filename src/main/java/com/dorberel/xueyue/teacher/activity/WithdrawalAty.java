/*
 * Withdraws an entered amount from the teacher's account to Alipay in two chained requests. The
 * amount is parsed, rounded to two decimals and checked against a minimum, then
 * saveOrderForAlipay3 creates an order. Its response holds the order id, which is passed to
 * alipayWithdraw, and that call's success closes the screen. The button stays disabled from the
 * tap until an error code or a failed request re-enables it.
 */
package com.dorberel.xueyue.teacher.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.api.Account;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class WithdrawalAty extends BaseAty {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.et_price)//输入提现金额
    private EditText et_price;
    @ViewInject(R.id.btn_withdrawal)//提现
    private ShapeButton btn_withdrawal;
    /**
     * Set from the order response and used right away for the transfer call.
     */
    private String orderId;
    private Account account;
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_withdrawal;
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
        iv_menu.setVisibility(View.INVISIBLE);
        tv_title.setText("提现");
        setStatusBarColor(R.color.color_white);
        account = new Account();
    }

    @OnClick({R.id.iv_back, R.id.btn_withdrawal})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_withdrawal://提现
                String price_str = et_price.getText().toString();
                if (TextUtils.isEmpty(price_str)) {
                    showToast("提现金额为空");
                    return;
                }
                // Unparseable input leaves this at 0.0, which then fails the minimum check below.
                Double price = 0.00;
                try {
                    // US symbols make the formatted text use "." as the decimal separator, so the
                    // second parse reads it back; "3.456" becomes "3.46" and then 3.46.
                    DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    price = Double.parseDouble(price_str);
                    price = Double.parseDouble(df.format(price));
                }catch (Exception e){
                }
                Log.i("xueyueInfo","提现金额："+price);
                // Anything under 0.1 after rounding is refused, so "0.05" is rejected and "0.10"
                // passes.
                if (price < 0.1) {
                    showToast("提现金额不能小于0.10元");
                    return;
                }
                // The amount is sent as a Double's text form, e.g. 5 becomes "5.0" and 3.46 stays
                // "3.46". The button stays off until the request fails, so one tap makes one order.
                btn_withdrawal.setEnabled(false);
                account.saveOrderForAlipay3(price+"",this);
                break;
        }
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
    }
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");//编码
        String msg = map.get("msg");//信息
        String url = response.url();
        //请求成功
        if (code.equals("0")) {
            if (url.contains("myAccountTeacher")) {
            }
            if (url.contains("saveOrderForAlipay3")) {
                // The id is the data text with its square brackets removed, so "[123]" gives
                // "123".
                orderId = map.get("data").replace("[","").replace("]","");
                account.alipayWithdraw(orderId,this);
            }
            // The last step of the chain: the transfer request was accepted, and the screen
            // closes.
            if (url.contains("alipayWithdraw")) {
                showToast("已向支付宝提交转账申请，请稍后...");
                finish();
            }
        } else {
            showToast(msg);
            // Re-enabled on any error code so the user can try again.
            btn_withdrawal.setEnabled(true);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request at either step re-enables the button.
        btn_withdrawal.setEnabled(true);
    }
}
