/*
 * Serializable model of one photo: index, path, name, size and a selection flag that
 * PhotoGridAdapter toggles. equals and hashCode use index, path, name and size but never selected,
 * so toggling selection keeps an item equal to itself and keeps its hash stable in sets or maps.
 */
package com.netease.pangu.ww.util.model;

import java.io.Serializable;

/**
 * 功能：照片的model
 */
    public class PhotoItem implements Serializable {
        private int index;
        private String path;
        private String name;
        private long size;
        private boolean selected = false;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSize(long size) {
            this.size = size;
        }


        /**
         * The getClass check means a subclass instance never equals a PhotoItem; null fields count
         * as equal only to null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PhotoItem photoItem = (PhotoItem) o;

            if (index != photoItem.index) {
                return false;
            }
            if (size != photoItem.size) {
                return false;
            }
            if (path != null ? !path.equals(photoItem.path) : photoItem.path != null) {
                return false;
            }
            return !(name != null ? !name.equals(photoItem.name) : photoItem.name != null);
        }

        @Override
        public int hashCode() {
            int result = index;
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            // Folds the 64-bit size into an int by XOR-ing its high and low halves, matching
            // Long.hashCode.
            result = 31 * result + (int) (size ^ (size >>> 32));
            return result;
        }
    }
