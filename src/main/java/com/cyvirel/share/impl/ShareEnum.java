/*
 * Each constant fixes a label and a drawable resource id; getIndex returns that resource id, not
 * the constant's position, and getName returns the label, not the constant's name().
 */
package com.cyvirel.share.impl;

import com.cyvirel.xinyjr.R;

/**
 * The share targets: the label shown in the grid and its icon's drawable id.
 */
public enum ShareEnum {
    WEIXIN("微信", R.drawable.app_share_weixin),
    PENGYOUQUAN("朋友圈", R.drawable.app_share_pengyouquan),
    COPY_URL("复制链接", R.drawable.app_share_copy_url),
    SAVE_IMAGE("保存图片", R.drawable.app_share_save_image),
    MINI_PROGRAM("小程序", R.drawable.app_share_mini_program);

    private final String name;
    private final int index;

    ShareEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
