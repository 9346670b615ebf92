/*
 * Moves a shared message through a Bundle: title, description and thumbnail sit at the top level,
 * and the media object writes its own keys next to a type number. MessageDataHelper.fromBundle
 * reads that number to choose the media class, lets the media read itself, and then fills in the
 * common fields. checkArgs tests the common limits first and the media's own rules last. It stops
 * at the first failure, having appended one message to the request.
 */
package im.yixin.share.api;

import android.os.Bundle;

/**
 * A message shared to Yixin: title, description, thumbnail and one media object (text, image,
 * video or web page).
 */
public class MessageData {

    /**
     * Title and description limits count String.length (UTF-16 units), so a 513-character title
     * fails. The thumbnail limit counts bytes: 64 * 1024 = 65,536.
     */
    private static final int MAX_TITLE_LENGTH = 512;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;
    private static final int MAX_THUMB_LENGTH = 64 * 1024;

    public String title;

    public String description;

    public byte[] thumbData;

    public MediaObject mediaObject;

    /** The encoded bytes of the media, for media that carry bytes (an image); else null. */
    public byte[] mediaData;

    public MessageData() {
    }

    public MessageData(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
        // Only an image fills mediaData, and it takes the imageData reference as it is at this
        // moment. Replacing the image's array afterwards does not update it.
        if (mediaObject instanceof ImageMessageData) {
            mediaData = ((ImageMessageData) mediaObject).imageData;
        }
    }

    public boolean checkArgs(ApiRequest request) {
        // Null media is tested first, so the delegated check at the end cannot meet a null.
        if (mediaObject == null) {
            request.appendMessage("mediaObject is null");
            return false;
        }
        // Null title, description and thumbnail pass; only their lengths are limited.
        if (title != null && title.length() > MAX_TITLE_LENGTH) {
            request.appendMessage("title is longer than " + MAX_TITLE_LENGTH);
            return false;
        }
        if (description != null && description.length() > MAX_DESCRIPTION_LENGTH) {
            request.appendMessage("description is longer than " + MAX_DESCRIPTION_LENGTH);
            return false;
        }
        if (thumbData != null && thumbData.length > MAX_THUMB_LENGTH) {
            request.appendMessage("thumbData is larger than " + MAX_THUMB_LENGTH);
            return false;
        }
        return mediaObject.checkArgs(request);
    }

    /**
     * The media part of a message; type tells the kinds apart in a bundle.
     */
    public interface MediaObject {
        /**
         * These numbers are what fromBundle switches on, so changing one changes which class is
         * built from bundles already written.
         */
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_VIDEO = 3;
        int TYPE_WEB_PAGE = 4;

        int type();

        void toBundle(Bundle bundle);

        void fromBundle(Bundle bundle);

        boolean checkArgs(ApiRequest request);
    }

    public static class MessageDataHelper {

        private static final String TITLE = "_yxmessage_title";
        private static final String DESCRIPTION = "_yxmessage_description";
        private static final String THUMB_DATA = "_yxmessage_thumbdata";
        private static final String MEDIA_TYPE = "_yxmessage_mediatype";

        public static Bundle toBundle(MessageData message) {
            Bundle bundle = new Bundle();
            // A null message gives an empty Bundle, which fromBundle turns back into null.
            if (message == null) {
                return bundle;
            }
            bundle.putString(TITLE, message.title);
            bundle.putString(DESCRIPTION, message.description);
            bundle.putByteArray(THUMB_DATA, message.thumbData);
            // Without media no type key is written, so fromBundle returns null even though the
            // title and other fields were written.
            if (message.mediaObject != null) {
                bundle.putInt(MEDIA_TYPE, message.mediaObject.type());
                message.mediaObject.toBundle(bundle);
            }
            return bundle;
        }

        /** Null when the bundle holds no media object of a known type. */
        public static MessageData fromBundle(Bundle bundle) {
            MediaObject media;
            // getInt returns 0 for a missing key, which matches no case and falls through to null.
            switch (bundle.getInt(MEDIA_TYPE)) {
                case MediaObject.TYPE_TEXT:
                    media = new TextMessageData();
                    break;
                case MediaObject.TYPE_IMAGE:
                    media = new ImageMessageData();
                    break;
                case MediaObject.TYPE_VIDEO:
                    media = new VideoMessageData();
                    break;
                case MediaObject.TYPE_WEB_PAGE:
                    media = new WebPageMessageData();
                    break;
                default:
                    return null;
            }
            // The media reads its keys before the MessageData constructor runs, so for an image
            // mediaData picks up the bytes just read.
            media.fromBundle(bundle);
            MessageData message = new MessageData(media);
            message.title = bundle.getString(TITLE);
            message.description = bundle.getString(DESCRIPTION);
            message.thumbData = bundle.getByteArray(THUMB_DATA);
            return message;
        }
    }
}
