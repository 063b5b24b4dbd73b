/*
 * Shows trade records as rows of name, add time and amount, taken straight from each item map,
 * with no click handling.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.Map;

public class TradeRecordAdapter extends MapListAdapter<TradeRecordAdapter.ViewHolder> {

    public TradeRecordAdapter(BaseAty aty) {
        super(aty, R.layout.item_trade_record);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, Map<String, String> item) {
        holder.tv_name.setText(item.get("name"));
        holder.tv_time.setText(item.get("addTime"));
        // The amount is prefixed with the yuan sign and a space, so "25" shows "¥ 25". A missing
        // value shows as "¥ null" through Java string concatenation.
        holder.tv_money.setText("¥ " + item.get("money"));
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_money)
        private TextView tv_money;
    }

}
