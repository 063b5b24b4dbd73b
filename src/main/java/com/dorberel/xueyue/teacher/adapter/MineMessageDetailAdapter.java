/*
 * Shows a chat history as bubbles. Rows whose sendtype is "1" fill the right bubble. Any other
 * value, including a missing one, fills the left bubble with the other side's round head image.
 * Every row shows its add time.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

import java.util.Map;

public class MineMessageDetailAdapter extends MapListAdapter<MineMessageDetailAdapter.ViewHolder> {
    /**
     * The other side's head image name, turned into a full URL with ImageLoader.getMyPicUrl when a
     * left row is first bound.
     */
    private String headImg;

    public MineMessageDetailAdapter(BaseAty aty, String userName, String headImg) {
        super(aty, R.layout.item_message_detail);
        this.headImg = headImg;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, Map<String, String> item) {
        // sendtype "1" 我发的, "0" 对方发的
        if ("1".equals(item.get("sendtype"))) {
            // Both bubbles are set on each bind because a recycled row may have shown the other
            // direction before.
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(item.get("message"));
        } else {
            holder.ll_right.setVisibility(View.GONE);
            holder.ll_left.setVisibility(View.VISIBLE);
            // 对方头像只在条目视图新建时加载一次
            if (!holder.headLoaded) {
                holder.headLoaded = true;
                ImageLoader.showRound(context, ImageLoader.getMyPicUrl(headImg), holder.iv_head);
            }
            holder.tv_left.setText(item.get("message"));
        }
        holder.tv_time.setText(item.get("addtime"));
    }

    class ViewHolder {
        @ViewInject(R.id.ll_left)
        private LinearLayout ll_left;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_left)
        private TextView tv_left;
        @ViewInject(R.id.ll_right)
        private LinearLayout ll_right;
        @ViewInject(R.id.tv_right)
        private TextView tv_right;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        /**
         * Set once the head request has been made for this row view, so rebinding a recycled view
         * to another left message does not load the image again.
         */
        private boolean headLoaded;
    }

}
