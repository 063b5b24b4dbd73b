// Stand-in for the com.android UI toolkit's dialog (outside library, not served): a framework dialog built from a layout with size, gravity and animation.
package com.android.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class Dialog {

    public View contentView;
    private final android.app.Dialog dialog;

    private Dialog(Builder builder) {
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutResId, null);
        dialog = new android.app.Dialog(builder.context, builder.themeResId);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(builder.width, builder.height);
            window.setGravity(builder.gravity);
            if (builder.animResId != 0) window.setWindowAnimations(builder.animResId);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int themeResId;
        private int layoutResId;
        private int gravity = Gravity.CENTER;
        private int animResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // A window animation style.
        public Builder animResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        public Dialog build() {
            return new Dialog(this);
        }
    }
}
