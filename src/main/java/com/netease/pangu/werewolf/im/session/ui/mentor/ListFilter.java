/*
 * Contract for turning a list into a filtered list of the same type.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import java.util.List;

public interface ListFilter<T> {
    List<T> filter(List<T> original);
}
