/*
 * Returns a newly built array of six filter items, each with a mipmap icon and two names.
 */
package com.netease.pangu.werewolf.d;

import com.netease.pangu.werewolf.R;

/**
 * 滤镜列表数据提供。
 */
class FilterListProvider implements DataProvider<PropItem[]> {
    @Override
    public PropItem[] get() {
        return loadFilters();
    }

    /**
     * A new array on every call, so callers can change it without affecting each other.
     */
    public PropItem[] loadFilters() {
        return new PropItem[]{
                new PropItem(R.mipmap.nature, "nature", "自然"),
                new PropItem(R.mipmap.delta, "delta", "唯美"),
                new PropItem(R.mipmap.electric, "electric", "冷调"),
                new PropItem(R.mipmap.slowlived, "slowlived", "柔光"),
                new PropItem(R.mipmap.tokyo, "tokyo", "日系"),
                new PropItem(R.mipmap.warm, "warm", "温暖")
        };
    }
}
