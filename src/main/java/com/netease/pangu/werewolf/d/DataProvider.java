/*
 * Supplies a value of type T on demand; implementations here build item lists.
 */
package com.netease.pangu.werewolf.d;

interface DataProvider<T> {
    int[] indices = {0, 1, 2, 3, 4, 5, 6};

    T get();
}
