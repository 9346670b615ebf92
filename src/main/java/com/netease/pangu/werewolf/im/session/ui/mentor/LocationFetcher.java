/*
 * Reverse-geocodes coordinates through the server's location endpoint, handing a parsed
 * AddressInfo to the callback or reporting error code 0.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.location.AddressInfo;
import com.netease.pangu.werewolf.location.LocationRequester;
import com.netease.pangu.werewolf.service.base.http.HttpClient;

public class LocationFetcher implements LocationRequester<AddressInfo> {

    @Override
    public void requestLocation(float lng, float lat, final Callback2<AddressInfo> callback) {
        String queryUrl = ServerUrls.getApiUrl() + "/util/location";
        HttpClient.getInstance().request(queryUrl, null, buildQuery(lng, lat), new HttpClient.Callback() {

            @Override
            public void onResult(String response, int code, String errorMsg) {
                // Code 0 is success; a body that AddressInfo cannot parse is treated like a failed
                // request.
                if (code == 0) {
                    if (AddressInfo.parse(response) != null) {
                        // The body is parsed again here, so the callback gets a new parse result
                        // rather than the one that was checked.
                        callback.onSuccess(AddressInfo.parse(response));
                    } else {
                        callback.onError(0);
                    }
                } else {
                    callback.onError(0);
                }
            }
        });
    }

    private String buildQuery(float lng, float lat) {
        // Latitude comes first; for example lng 120.1 and lat 30.2 give "?lat=30.2&lng=120.1".
        return "?lat=" + lat + "&lng=" + lng;
    }
}
