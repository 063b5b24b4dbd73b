/*
 * A TextureView with only the one-argument constructor, so it is built in code rather than
 * inflated from XML.
 */
package com.dorberel.xueyue.teacher.utils;

import android.content.Context;
import android.view.TextureView;

/**
 * 远程视频画面
 */
public class ScaleTextureView extends TextureView {

    public ScaleTextureView(Context context) {
        super(context);
    }
}
