/*
 * Supplies upload tokens to the im.yixin TokenProvider base. Initial tokens are read from a JSON
 * cache in settings storage, new ones are requested through the current werewolf service, and
 * changed token lists are written back to that cache. It also builds the upload URL for a token
 * from its bucket and name.
 */
package com.netease.pangu.werewolf.nos;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.result.NosTokens;
import com.netease.pangu.werewolf.storage.AppStorage;

import im.yixin.log.LogUtils;
import im.yixin.upload.token.TokenProvider;
import im.yixin.upload.token.UploadToken;

import java.util.List;

public class NosTokenProvider extends TokenProvider {

    @Override
    protected boolean shouldFetch(int count) {
        // A fetch is wanted while the count is below 5; for example, 4 triggers a request and 5
        // does not.
        return count < 5;
    }

    @Override
    protected void requestTokens(final TokenCallback callback) {
        final BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service == null) {
            // Without a current service the request fails at once instead of waiting for one.
            callback.onTokenFetchFailed();
        } else {
            // Asks the server for 10 tokens per request.
            service.createTask().getNosTokens(10, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse rpcResponse) {
                    // Only a NosTokens response is handed on; any other response type leads to no
                    // callback.
                    if (rpcResponse instanceof NosTokens) {
                        NosTokens tokens = (NosTokens) rpcResponse;
                        callback.onTokensReceived(tokens.getTokens());
                    }
                }

                @Override
                public void onError(CallError error) {
                    callback.onTokenFetchFailed();
                }
            });
        }
    }

    @Override
    protected void loadInitialTokens(TokenCallback callback) {
        List<UploadToken> tokens = UploadToken.fromJsonString(AppStorage.getInstance().getSettingsStorage()
                .getNosTokenCache());
        callback.onTokensReceived(tokens);
        LogUtils.debug("WWNosTokenProvider",  "fetchNosTokenFromLocal:" + tokens.size());
    }

    @Override
    protected void saveTokens(List<UploadToken> tokens) {
        // The same JSON form is what loadInitialTokens parses back on the next start.
        String tokensJson = UploadToken.toJsonString(tokens);
        AppStorage.getInstance().getSettingsStorage().setNosTokenCache(tokensJson);
        LogUtils.debug("WWNosTokenProvider", "onNosTokenChanged:" + tokens.size());
    }

    @Override
    public String buildUploadUrl(UploadToken token) {
        // the storage server is a setting (nos.server.url, as in ProxyConfig); unset, the bucket's own host
        String server = System.getProperty("nos.server.url");
        return server == null ? String.format("http://%s.nos.netease.com/%s", token.getBucket(), token.getName())
                : String.format("%s/%s/%s", server, token.getBucket(), token.getName());
    }
}
