/*
 * Lists chat contacts. For each contact map it shows the name and round head image, then reads the
 * last message and unread count for the logged-in user and that contact from the local SqlLite
 * store. Tapping a row opens MineMessageDetailAty with the contact's id, name and head image.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.MineMessageDetailAty;
import com.dorberel.xueyue.teacher.api.SqlLite;
import com.dorberel.xueyue.teacher.app.BaseFgt;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

import java.util.Map;

public class MessContactAdapter extends MapListAdapter<MessContactAdapter.ViewHolder> {
    private BaseFgt baseFgt;

    private SqlLite lte;

    public MessContactAdapter(BaseFgt baseFgt) {
        super(baseFgt.getContext(), R.layout.item_mess_contact);
        this.baseFgt = baseFgt;
        // One store handle serves every bind. It uses the context field, which the base
        // constructor has already set by this point.
        this.lte = new SqlLite(context);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, final Map<String, String> item) {
        // The user id is read from the stored user info on each bind, so both queries use
        // whichever account is stored at that moment.
        String myId = baseFgt.getUserInfo().get("id");
        String contactId = item.get("id");
        holder.tv_name.setText(item.get("name"));
        // 列表每1.5秒刷新一次，头像地址不变时不再重新加载
        String headUrl = ImageLoader.getMyPicUrl(item.get("headImg"));
        // The holder remembers the last URL it loaded. A recycled row given another contact gets a
        // different URL and reloads, while the same contact skips the request.
        if (!headUrl.equals(holder.headUrl)) {
            holder.headUrl = headUrl;
            ImageLoader.showRound(context, headUrl, holder.iv_head);
        }
        // 最后一条消息
        String last = lte.showLastMessage(myId, contactId);
        holder.tv_message.setText(last == null ? "" : last);
        // 未读数量
        int num = lte.getContactUnReadNum(myId, contactId);
        if (num > 0) {
            // For example, 3 unread messages show "3". Zero hides the badge, so a recycled row
            // does not keep an old count.
            holder.tv_num.setText("" + num);
            holder.tv_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", item.get("id"));
                bundle.putString("userName", item.get("name"));
                bundle.putString("headImg", item.get("headImg"));
                baseFgt.startActivity(MineMessageDetailAty.class, bundle);
            }
        });
    }

    class ViewHolder {
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_message)
        private TextView tv_message;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        private String headUrl;
    }

}
