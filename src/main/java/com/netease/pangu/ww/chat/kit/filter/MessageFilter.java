package com.netease.pangu.ww.chat.kit.filter;

/**
 * Decides which items a list or a paged query keeps.
 */
public interface MessageFilter<T> {

    boolean accept(T item);
}
