/*
 * Setting row with a title and two mutually exclusive options. The two buttons are registered in
 * order with one click listener, which marks the clicked button selected, clears the other, and
 * reports the clicked index to the bound RadioItem. bind refreshes the labels and marks the item's
 * stored choice.
 */
package com.netease.pangu.werewolf.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

import java.util.LinkedList;
import java.util.List;

public class RadioViewHolder extends BaseViewHolder {

    private TextView titleView;
    private View button1;
    private TextView text1;
    private View button2;
    private TextView text2;
    private RadioGroupListener selector;

    /**
     * Set by bind and null before it, so clicks made before any bind are not reported.
     */
    private SettingItem.RadioItem item;

    public RadioViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_setting_layout_vh_raido);
        titleView = (TextView) view.findViewById(R.id.dialog_setting_vh_title);
        button1 = view.findViewById(R.id.dialog_setting_vh_radio_btn1);
        text1 = (TextView) view.findViewById(R.id.dialog_setting_vh_radio_text1);
        button2 = view.findViewById(R.id.dialog_setting_vh_radio_btn2);
        text2 = (TextView) view.findViewById(R.id.dialog_setting_vh_radio_text2);

        selector = new RadioGroupListener() {

            @Override
            protected void onSelect(int which) {
                if (item != null) {
                    item.onSelect(which);
                }
            }

        };
        // The order of adding fixes each button's index: button1 is 0 and button2 is 1, matching
        // getOptionA and getOptionB.
        selector.addButton(button1);
        selector.addButton(button2);
    }

    @Override
    public void bind(SettingItem item) {
        // Items of other types are ignored, and the previous content and item stay in place.
        if (item instanceof SettingItem.RadioItem) {
            SettingItem.RadioItem radioItem = (SettingItem.RadioItem) item;
            this.item = radioItem;

            titleView.setText(item.getTitle());
            text1.setText(radioItem.getOptionA());
            text2.setText(radioItem.getOptionB());

            // Marks the button at the stored index as selected. An index outside 0..1 marks
            // nothing.
            selector.select(radioItem.getSelected());
        }
    }

    /**
     * Click listener that treats its buttons as one group, where a button's index is its position
     * in the order it was added.
     */
    private static class RadioGroupListener implements View.OnClickListener {

        private List<View> buttons = new LinkedList<View>();

        @Override
        public void onClick(View v) {

            int index = 0;

            for (View button : buttons) {
                if (button == v) {
                    // The loop goes in order. For example, clicking button2 first clears button1
                    // at index 0, then reports index 1, then marks button2 selected.
                    onSelect(index);
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
                index++;
            }

        }

        /**
         * Hook called with the clicked index. It does nothing unless overridden.
         */
        protected void onSelect(int which) {

        }

        public void addButton(View view) {
            buttons.add(view);
            view.setOnClickListener(this);
        }

        public void select(int which) {
            // Out-of-range indexes such as -1 are ignored.
            if (which >= 0 && which < buttons.size()) {
                buttons.get(which).setSelected(true);
            }
        }

    }
}
