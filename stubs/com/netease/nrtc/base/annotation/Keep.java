// Stand-in for the NetEase NRTC SDK's marker annotation (com.netease.nrtc.base.annotation.Keep);
// the vendor library cannot be had. Marks members that must survive shrinking.
package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Keep {
}
