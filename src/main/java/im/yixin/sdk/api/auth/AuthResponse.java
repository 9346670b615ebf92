package im.yixin.sdk.api.auth;

import android.os.Bundle;

import im.yixin.share.api.BaseResp;

/**
 * OAuth response (type 2): errCode 0 with the authorization code, or an error code (-1 failed,
 * -4 cancelled by the user); state is the request's state.
 */
public class AuthResponse extends BaseResp {

    public String state;

    public String code;

    public AuthResponse() {
    }

    public AuthResponse(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_yxapi_auth_resp_state", state);
        bundle.putString("_yxapi_auth_resp_code", code);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        state = bundle.getString("_yxapi_auth_resp_state");
        code = bundle.getString("_yxapi_auth_resp_code");
    }
}
