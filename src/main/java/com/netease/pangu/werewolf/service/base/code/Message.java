/*
 * Runtime retention lets BusinessCode read each constant's text by reflection.
 */
package com.netease.pangu.werewolf.service.base.code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@interface Message {
    String value();
}
