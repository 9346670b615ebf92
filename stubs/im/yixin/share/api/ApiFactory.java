// Stand-in for the Yixin open SDK's API factory (obfuscated im.yixin.f.a.i in the app's calls):
// creates the ApiHandler of an app id.
package im.yixin.share.api;

import android.content.Context;

public final class ApiFactory {

    private ApiFactory() {
    }

    public static ApiHandler createApi(Context context, String appId) {
        return new YixinApiHandler(context.getApplicationContext(), appId);
    }
}
