/*
 * Base for requests that round-trip through a Bundle; fromBundle restores only the transaction,
 * because each subclass fixes the command type in getType.
 */
package im.yixin.share.api;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction; // used to identify request

    public abstract int getType();

    public abstract boolean checkArgs(ApiRequest request);

    public void toBundle(Bundle bundle) {
        bundle.putInt("_yxapi_command_type", getType());
        bundle.putString("_yxapi_basereq_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_yxapi_basereq_transaction");
    }
}
