/*
 * Data for rows in the settings list: a title and, in the nested types, the starting state of a
 * toggle row or a two-option row. Callers subclass the nested types anonymously and override the
 * hooks to react to user changes. The view holders read the getters in bind and call the hooks
 * from their click handling.
 */
package com.netease.pangu.werewolf.ui.setting;

import com.netease.pangu.werewolf.widget.GameToggleButton;

public class SettingItem {
    private String title;

    public SettingItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static class ToggleItem extends SettingItem {

        /**
         * Drawable resource ids that the toggle shows in its on and off states.
         */
        private int iconOn;
        private int iconOff;

        /**
         * Starting state only. Nothing writes a user's change back to this field, and there is no
         * setter.
         */
        private boolean checked;

        public ToggleItem(String title, boolean checked, int iconOn, int iconOff) {
            super(title);
            this.iconOn = iconOn;
            this.iconOff = iconOff;

            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getIconOff() {
            return iconOff;
        }

        public int getIconOn() {
            return iconOn;
        }

        protected void onToggle(boolean on) {

        }

        /**
         * Returning true lets the change go through. In SettingItemBuilder, overrides return false
         * and change the toggle later with applyChecked once the server reports success.
         */
        protected boolean interceptToggle(GameToggleButton toggle, boolean on) {
            return true;
        }
    }

    public static class RadioItem extends SettingItem {

        private String optionA;
        private String optionB;

        /**
         * Index of the chosen option: 0 is optionA and 1 is optionB, matching how RadioViewHolder
         * orders its two buttons.
         */
        private int selected;

        public RadioItem(String title, int selected, String optionA, String optionB) {
            super(title);
            this.optionA = optionA;
            this.optionB = optionB;

            this.selected = selected;
        }

        public int getSelected() {
            return selected;
        }

        public String getOptionA() {
            return optionA;
        }

        public String getOptionB() {
            return optionB;
        }

        /**
         * Hook that receives the tapped index. The stored selected field is not updated by it.
         */
        protected void onSelect(int selected) {

        }

    }
}
