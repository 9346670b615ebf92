/*
 * Holds one JSON-RPC call from the page, sent to the Handler as Message.obj; id is -1 when the
 * page gave none.
 */
package com.netease.pangu.werewolf.webview.bridge;

/**
 * JsonRPC request received from the page.
 */
public class JsRpcRequest {
    public int id;
    public String method;
    public String params;

    public JsRpcRequest(int id, String method, String params) {
        this.id = id;
        this.method = method;
        this.params = params;
    }
}
