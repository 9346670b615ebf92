/*
 * Receives the changed set of accounts; it is registered through ChatKit.addUidListener.
 */
package com.netease.pangu.chat.kit;

import java.util.Set;

public interface UidSetListener {

    void onChanged(Set<String> accounts);

}
