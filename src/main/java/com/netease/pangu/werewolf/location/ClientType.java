/*
 * Client kinds LocationClientManager can register; Native is the only one.
 */
package com.netease.pangu.werewolf.location;

public enum ClientType {

    Native  //原生

}
