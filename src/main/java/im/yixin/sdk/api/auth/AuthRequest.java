/*
 * Moves an authorization request through a Bundle under fixed keys, after the base request's own
 * fields. The Bundle constructor rebuilds it through fromBundle. checkArgs tests only redirectUri;
 * state and scope may be null.
 */
package im.yixin.sdk.api.auth;

import android.os.Bundle;

import im.yixin.sdk.util.StringUtil;
import im.yixin.share.api.ApiRequest;
import im.yixin.share.api.BaseReq;

/**
 * OAuth request (type 2): asks Yixin for an authorization code that it hands back to
 * redirectUri, with state echoed and an optional scope.
 */
public class AuthRequest extends BaseReq {

    public String state;

    public String scope;

    public String redirectUri;

    public AuthRequest() {
    }

    public AuthRequest(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public int getType() {
        // The same number as AuthResponse.getType.
        return 2;
    }

    @Override
    public boolean checkArgs(ApiRequest request) {
        // A null or blank redirectUri appends a message to the request and fails the check.
        if (StringUtil.isBlank(redirectUri)) {
            request.appendMessage("redirectUri is blank");
            return false;
        }
        return true;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_yxapi_auth_req_state", state);
        bundle.putString("_yxapi_auth_req_scope", scope);
        bundle.putString("_yxapi_auth_req_redirecturi", redirectUri);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        state = bundle.getString("_yxapi_auth_req_state");
        scope = bundle.getString("_yxapi_auth_req_scope");
        redirectUri = bundle.getString("_yxapi_auth_req_redirecturi");
    }
}
