package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for UMeng share's image content (a bitmap, or its encoded bytes).
 */
public class UMImage {

    private final Bitmap bitmap;
    private final byte[] bytes;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bitmap = null;
        this.bytes = bytes;
    }
}
