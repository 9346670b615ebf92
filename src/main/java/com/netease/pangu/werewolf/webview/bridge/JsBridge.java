/*
 * Carries JSON-RPC calls between the script of a page in a WebView and native code. The page
 * navigates to a URL that starts with URL_DISPATCH and carries Base64 JSON, and handleUrl catches
 * it. dispatchRequest decodes the payload, answers "getNetworkType" itself and posts any other
 * method to the bound Handler as a JsRpcRequest with what 0. Replies go back through sendResult,
 * and native events go through triggerEvent. Both reach the page through evaluate, which does
 * nothing until bind has been called or after detach.
 */
package com.netease.pangu.werewolf.webview.bridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.mm.algorithm.Base64;

import im.yixin.app.AppContext;
import im.yixin.util.NetworkUtils;
import im.yixin.json.JsonObjectWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsBridge {
    /**
     * Everything after this prefix is the Base64 payload that dispatchRequest decodes.
     */
    public static final String URL_DISPATCH = "yixinjsbridge://dispatch/";

    private Handler handler;
    private WebView webView;

    private String script;

    /**
     * Instances come only from create.
     */
    private JsBridge() {
        // just make an empty one
    }

    public static JsBridge create() {
        return new JsBridge();
    }

    /**
     * Both stay held until detach; while either is null, evaluate or postRequest silently skip
     * their work.
     */
    public void bind(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    public void detach() {
        this.handler = null;
        this.webView = null;
    }

    /**
     * Dispatches the url if it is a bridge request.
     * @return true if the url was a bridge request
     */
    public boolean handleUrl(String url) {
        // A null or empty URL returns false, so the caller treats it as a normal navigation.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith(URL_DISPATCH)) {
            dispatchRequest(url);
            return true;
        }
        return false;
    }

    private void dispatchRequest(String url) {
        // the payload after the prefix is Base64-encoded JSON
        String data = url.substring(URL_DISPATCH.length());
        JsonObjectWrapper jo = JsonObjectWrapper.parse(new String(Base64.decode(data)));
        String method = jo.getString("method");
        String params = jo.getString("params");
        String ver = jo.getString("jsonrpc");

        // Only version "2.0" requests are dispatched; a payload with any other version is ignored,
        // but invokeFinish below still runs.
        if ("2.0".equals(ver)) {
            // A request without an id gets -1, which is echoed back as the id in any result.
            int id = jo.has("id") ? jo.getInt("id") : -1;
            postRequest(id, method, params);
        }

        // Runs after every decoded payload, whether or not it was dispatched.
        evaluate("window.jsonRPC.invokeFinish()");
    }

    private void postRequest(int id, String method, String params) {
        // Methods answered locally never reach the Handler, and a remote method is dropped if no
        // Handler is bound.
        if (!handleLocalMethod(id, method, params)) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = new JsRpcRequest(id, method, params);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * F2J Response Sender
     * @param result result json
     * @param id     request id
     */
    public void sendResult(JsonObjectWrapper result, int id) {
        // For example, id 3 gives {"jsonrpc":"2.0","id":3,"result":{...}}, which is passed as a
        // JavaScript object literal.
        JsonObjectWrapper rs = new JsonObjectWrapper();
        rs.put("jsonrpc", "2.0");
        rs.put("id", id);
        rs.put("result", result);

        evaluate("window.jsonRPC.onMessage(" + rs.toJsonString() + ")");
    }

    public void onPageFinished(Context context, String url) {
        injectBridge(context);
    }

    private void injectBridge(Context context) {
        // just inject the F2J & J2F bridge
        if (TextUtils.isEmpty(script)) {
            script = readScript(context);
        }
        evaluate(script);
        // ready runs only after the bridge script has been evaluated in the same page.
        evaluate("window.jsonRPC.ready()");
    }

    /**
     * F2J JsonRPC Event trigger
     * @param type event type
     * @param data event params
     */
    public void triggerEvent(String type, JsonObjectWrapper data) {
        // The type is wrapped in single quotes and the data is inserted as a raw JSON literal.
        evaluate("window.jsonRPC.nativeEvent.Trigger('" + type + "'," + data.toJsonString() + ")");
    }

    private boolean handleLocalMethod(int id, String method, String params) {
        if ("getNetworkType".equals(method)) {
            sendNetworkType(params, id);
            return true;
        }
        return false;
    }

    private void sendNetworkType(String params, int id) {
        JsonObjectWrapper result = new JsonObjectWrapper();
        // The network type comes from the application context, not from the WebView's context.
        result.put("network_type", NetworkUtils.getNetworkType(AppContext.getContext()));

        sendResult(result, id);
    }

    private void evaluate(String script) {
        if (webView != null) {
            // API 19 and above use evaluateJavascript with no result callback, so return values
            // are ignored; older versions load a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("javascript:" + script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    /**
     * Joins the asset's lines, adding "\n" after each one; on any exception it returns whatever
     * text was read up to that point, which may be "".
     */
    private static String readScript(Context context) {
        String script = "";
        try{
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            context.getResources().getAssets().open("js/WebViewJsonRPC.js")));
            String line;
            while ((line = reader.readLine()) != null) {
                script += line + "\n";
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return script;
    }
}
