// Stand-in for the NetEase NRTC SDK's native-library struct com.netease.nrtc.net.NetSessionInfo, which the
// in-tree Netlib's native methods take; the vendor library (native) cannot be had. Nothing in the
// app reaches Netlib, so the struct carries no fields.
package com.netease.nrtc.net;

import com.netease.nrtc.base.annotation.AccessedByNative;

@AccessedByNative
public class NetSessionInfo {
}
