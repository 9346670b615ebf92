/*
 * Turns a client's raw result of type T into a string-keyed map.
 */
package com.netease.pangu.werewolf.location;

import java.util.HashMap;

interface MapConverter<T> {

    HashMap<String, ?> toMap(T result);

}
