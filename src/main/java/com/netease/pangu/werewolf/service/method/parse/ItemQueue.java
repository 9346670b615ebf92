/*
 * Holds items parsed from a list of maps, sorted so the largest sort value comes first, and walks
 * them with a forward cursor. Call load first. It appends the parsed items, sorts the whole list
 * and resets the cursor to -1, so hasNext and next then visit each item once in order.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemQueue {
    private int index;
    private List<Item> items = new LinkedList<Item>();

    public boolean hasNext() {
        // Example: with three items just loaded, index is -1 and 3 > 0 is true. After three calls
        // to next, index is 2 and 3 > 3 is false.
        return items.size() > index + 1;
    }

    public Item next() {
        // The index advances before the read, so the first call after load returns element 0.
        // Calling past the end throws from the list.
        ++index;
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public void load(List<Object> data) {
        if (data != null) {
            DataMap dataMap = null;
            for (Object o : data) {
                // One DataMap is built from the first element and re-pointed at each later one.
                // Item.parse reads every value into fields at once, so reusing the wrapper is
                // enough.
                if (dataMap == null) {
                    dataMap = DataMap.wrap((Map<String, Object>) o);
                } else {
                    dataMap.setData((Map<String, Object>) o);
                }
                items.add(Item.parse(dataMap));
            }
            // Resetting and sorting happen only for a non-null list. A second load appends to the
            // earlier items and restarts the cursor at the top.
            index = -1;
            Collections.sort(items);
        }
    }

    public static class Item implements Comparable {
        private int type;
        private int sort;
        private String title;
        private String name;
        private String href;
        private String img;
        private String id;

        @Override
        public int compareTo(Object another) {
            return compareWith((Item) another);
        }

        public static Item parse(DataMap data) {
            Item info = new Item();
            info.id = data.getString("id");
            info.title = data.getString("title");
            info.name = data.getString("name");
            info.href = data.getString("href");
            info.img = data.getString("img");
            info.type = data.getInt("type");
            info.sort = data.getInt("sort");
            return info;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public String getHref() {
            return href;
        }

        public String getImg() {
            return img;
        }

        public String getId() {
            return id;
        }

        public int compareWith(Item another) {
            return compareInts(sort, another.getSort());
        }

        // descending order: larger values come first
        public static int compareInts(int minor, int major) {
            // Example: compareInts(3, 7) returns 1, so sort 7 orders before sort 3. Equal values
            // keep their load order because Collections.sort is stable.
            return minor < major ? 1 : minor == major ? 0 : -1;
        }
    }
}
