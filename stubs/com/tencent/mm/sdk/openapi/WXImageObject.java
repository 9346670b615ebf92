// Stand-in for the WeChat SDK's image content (com.tencent.mm.sdk.openapi.WXImageObject); the WeChat
// SDK cannot be had. Only the members the app's third/wechat code uses: the picture as PNG bytes.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        }
    }
}
