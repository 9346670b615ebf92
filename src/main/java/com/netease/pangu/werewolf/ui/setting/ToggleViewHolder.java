/*
 * Setting row with a title and a GameToggleButton. The toggle's listener passes each change
 * request to the bound ToggleItem, which can allow it or hold it back, and passes each completed
 * change to the item's onToggle. bind loads the title, both icons and the starting state.
 */
package com.netease.pangu.werewolf.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.GameToggleButton;

public class ToggleViewHolder extends BaseViewHolder {

    private TextView titleView;
    private GameToggleButton toggle;

    /**
     * Null until bind. While it is null every request is allowed and no change is reported.
     */
    private SettingItem.ToggleItem item;

    public ToggleViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_setting_layout_vh_toggle);
        titleView = (TextView) view.findViewById(R.id.dialog_setting_vh_title);
        toggle = (GameToggleButton) view.findViewById(R.id.dialog_setting_vh_toggle);

        toggle.setListener(new GameToggleButton.ToggleListener() {
            @Override
            public boolean onToggleRequested(GameToggleButton toggle, boolean newValue) {
                if (item != null) {
                    // Passing the button lets the item apply the change itself later, as the
                    // social toggles do after the server replies.
                    return item.interceptToggle(toggle, newValue);
                }
                return true;
            }

            @Override
            public void onCheckedChanged(boolean on) {
                if (item != null) {
                    item.onToggle(on);
                }
            }

        });
    }

    @Override
    public void bind(SettingItem item) {
        // Items of other types are ignored, and the previous binding stays in place.
        if (item instanceof SettingItem.ToggleItem) {
            SettingItem.ToggleItem toggleItem = (SettingItem.ToggleItem) item;
            this.item = toggleItem;

            titleView.setText(item.getTitle());
            toggle.setIconOn(toggleItem.getIconOn());
            toggle.setIconOff(toggleItem.getIconOff());
            // The starting value comes from the item's checked field, which user toggles never
            // update. Binding the same item again therefore shows its starting state again.
            toggle.setDefault(toggleItem.isChecked());
        }
    }

    @Override
    public View getView() {
        return view;
    }
}
