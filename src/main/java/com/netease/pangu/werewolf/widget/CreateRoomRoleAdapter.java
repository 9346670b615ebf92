/*
 * Fills each FormLayout row with a role's icon and count taken from a GameMode.RoleCount, and
 * routes taps on the icon to onRoleClicked, which does nothing unless a subclass overrides it.
 */
package com.netease.pangu.werewolf.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.util.RoleIconMap;

public class CreateRoomRoleAdapter extends FormAdapter<GameMode.RoleCount>{

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_room_role;
    }

    @Override
    public void bindView(View view, final GameMode.RoleCount item) {
        ImageView roleImage = (ImageView) view.findViewById(R.id.create_room_role_name);
        TextView roleNum = (TextView) view.findViewById(R.id.create_room_role_num);

        roleImage.setImageResource(RoleIconMap.getRoomRoleIcon(item.role));
        // Concatenating with "" turns the int count into text; passing the int alone would be read
        // as a string resource id.
        roleNum.setText(item.count + "");

        roleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoleClicked(item.role);
            }
        });

    }

    /**
     * Hook for subclasses, called with the role of the tapped row.
     */
    protected void onRoleClicked(Role role) {

    }
}
