/*
 * Builds a SparseArray of two prop cards keyed by their numeric id, with a new array on every
 * call.
 */
package com.netease.pangu.werewolf.d;

import android.util.SparseArray;

public class PropListProvider implements DataProvider {
    @Override
    public SparseArray<PropItem> get() {
        return loadProps();
    }

    public SparseArray<PropItem> loadProps() {
        SparseArray<PropItem> array = new SparseArray<>();
        // The key repeats the item's first argument, so a lookup by that id finds the item.
        array.put(10001, new PropItem(10001, "timecard",  "加时卡", 10));
        array.put(20001, new PropItem(20001, "showcard",  "示票卡", 30));
        return array;
    }
}
