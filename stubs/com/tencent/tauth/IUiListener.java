// Stand-in for the QQ SDK's result listener (com.tencent.tauth.IUiListener); the QQ SDK cannot be had.
package com.tencent.tauth;

public interface IUiListener {
    /**
     * @param response a JSON object (org.json.JSONObject)
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
