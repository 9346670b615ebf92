/*
 * Defines the request and response pair for command type 1, the send-message call, serialised
 * through Bundles. The request carries a MessageData, encoded by MessageData.MessageDataHelper,
 * and an integer scene.
 */
package im.yixin.share.api;

import android.os.Bundle;

public final class ShareMessages {

    public static class SendMessageReq extends BaseReq {

        public MessageData message;

        public int scene;

        public SendMessageReq() {
        }

        public SendMessageReq(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 1;
        }

        /**
         * Valid only when the message is non-null and its own checkArgs accepts the ApiRequest; a
         * null message fails.
         */
        @Override
        public final boolean checkArgs(ApiRequest req) {
            return message != null && message.checkArgs(req);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            message = MessageData.MessageDataHelper.fromBundle(bundle);
            // A missing scene key reads as 0.
            scene = bundle.getInt("_yxapi_sendmessagetoyx_req_scene");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // The message's keys are merged into the same bundle as the base fields, so fromBundle
            // can read both from one Bundle.
            bundle.putAll(MessageData.MessageDataHelper.toBundle(message));
            bundle.putInt("_yxapi_sendmessagetoyx_req_scene", scene);
        }
    }

    public static class SendMessageResp extends BaseResp {

        public SendMessageResp() {
        }

        public SendMessageResp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
        }

    }

}
