// Stand-in for the NetEase NRTC SDK's proxy setting (com.netease.nrtc.sdk.NRtcNetworkProxy); the
// vendor library cannot be had. The fields the in-tree NRtcImpl copies.
package com.netease.nrtc.sdk;

public class NRtcNetworkProxy {
    public String scheme;
    public String host;
    public int port;
    public String userName;
    public String userPassword;
}
