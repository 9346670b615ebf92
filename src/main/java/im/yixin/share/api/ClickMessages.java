/*
 * Defines the request and response pair for command type 3, each serialised into a Bundle on top
 * of the base transaction fields. The request adds extInfo and fileData strings under its own
 * keys.
 */
package im.yixin.share.api;

import android.os.Bundle;

public final class ClickMessages {

    public static class OnClickMessageReq extends BaseReq {

        public String extInfo;

        public String fileData;

        public OnClickMessageReq() {
        }

        /**
         * Rebuilds a request from a Bundle written by toBundle; missing keys leave the fields
         * null.
         */
        public OnClickMessageReq(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 3;
        }

        /**
         * Accepts any ApiRequest; nothing is validated for this command.
         */
        @Override
        public final boolean checkArgs(ApiRequest req) {
            return true;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            extInfo = bundle.getString("_yxapi_onclickyxmessage_req_extinfo");
            fileData = bundle.getString("_yxapi_onclickyxmessage_req_filedata");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_yxapi_onclickyxmessage_req_extinfo", extInfo);
            bundle.putString("_yxapi_onclickyxmessage_req_filedata", fileData);
        }
    }

    public static class OnClickMessageResp extends BaseResp {

        public OnClickMessageResp() {
        }

        /**
         * Adds nothing to the base fields, so only the transaction, error code and error text are
         * restored.
         */
        public OnClickMessageResp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 3;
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
