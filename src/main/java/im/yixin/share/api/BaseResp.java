/*
 * Base for responses that round-trip through a Bundle under fixed keys. Each response carries the
 * transaction that matches its request, plus an error code and error text.
 */
package im.yixin.share.api;

import android.os.Bundle;

public abstract class BaseResp {

    private static final String _YXAPI_BASERESP_TRANSACTION= "_yxapi_baseresp_transaction";
    private static final String _YXAPI_BASERESP_ERRCODE    = "_yxapi_baseresp_errcode";
    private static final String _YXAPI_BASERESP_ERRSTR     = "_yxapi_baseresp_errstr";

    public String transaction; // used to identify request

    public int errCode;

    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_yxapi_command_type", getType());
        bundle.putInt(_YXAPI_BASERESP_ERRCODE, errCode);
        bundle.putString(_YXAPI_BASERESP_ERRSTR, errStr);
        bundle.putString(_YXAPI_BASERESP_TRANSACTION, transaction);
    }

    /**
     * The command type is not read back because getType fixes it; a missing error code reads as 0.
     */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(_YXAPI_BASERESP_ERRCODE);
        errStr = bundle.getString(_YXAPI_BASERESP_ERRSTR);
        transaction = bundle.getString(_YXAPI_BASERESP_TRANSACTION);
    }
}
