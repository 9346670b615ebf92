/*
 * Holds an image as bytes and moves them through a Bundle under one key. The Bitmap constructor
 * compresses to JPEG at quality 85. checkArgs accepts any length from 1 byte up to the limit.
 */
package im.yixin.share.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * Image media of a shared message, carried as JPEG bytes.
 */
public class ImageMessageData implements MessageData.MediaObject {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. A length of exactly that passes; one byte more fails.
     */
    private static final int MAX_IMAGE_LENGTH = 10 * 1024 * 1024;

    public byte[] imageData;

    public ImageMessageData() {
    }

    public ImageMessageData(Bitmap bitmap) {
        // A null bitmap leaves imageData null, which checkArgs then rejects as empty.
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        }
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("_yximagemessagedata_imagedata", imageData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        imageData = bundle.getByteArray("_yximagemessagedata_imagedata");
    }

    @Override
    public boolean checkArgs(ApiRequest request) {
        if (imageData == null || imageData.length == 0) {
            request.appendMessage("imageData is empty");
            return false;
        }
        if (imageData.length > MAX_IMAGE_LENGTH) {
            request.appendMessage("imageData is larger than " + MAX_IMAGE_LENGTH);
            return false;
        }
        return true;
    }
}
