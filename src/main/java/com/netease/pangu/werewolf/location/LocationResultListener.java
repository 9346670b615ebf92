/*
 * Receives one location result as a map keyed by strings.
 */
package com.netease.pangu.werewolf.location;

import java.util.HashMap;

public interface LocationResultListener {

    void onResult(HashMap<String, ?> result);

}
