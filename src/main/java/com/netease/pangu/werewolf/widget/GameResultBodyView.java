/*
 * Shows one player's entry on the game result screen: a seat number icon, a role icon, an avatar
 * loaded from a URL and a marker for the local player. The child views are inflated and looked up
 * once in init, and bind fills them from a ResultData, so it can be called again to reuse the view
 * for another player.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.util.RoleIconMap;

public class GameResultBodyView extends FrameLayout {

    private ImageView positionView;

    private ImageView identityView;

    private ImageView headView;

    private View meView;

    public GameResultBodyView(Context context) {
        this(context, null);
    }

    public GameResultBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameResultBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The inflated layout must contain all four ids, and the three ImageView casts require
        // those ids to name image views.
        LayoutInflater.from(getContext()).inflate(R.layout.game_result_body, this, true);
        positionView = (ImageView) findViewById(R.id.game_result_position);
        identityView = (ImageView) findViewById(R.id.game_result_identity);
        headView = (ImageView) findViewById(R.id.game_result_head);
        meView = findViewById(R.id.game_result_head_me);
    }

    /**
     * Seat number and role are mapped to drawable ids through RoleIconMap; the marker uses GONE,
     * so when hidden it takes no space in the layout.
     */
    public void bind(ResultData data) {
        positionView.setImageResource(RoleIconMap.getNumberIcon(data.position));
        identityView.setImageResource(RoleIconMap.getRoleIcon(data.identity));
        ImageLoader.load(headView, data.headUrl);
        meView.setVisibility(data.isMe ? View.VISIBLE : View.GONE);
    }

    /**
     * Plain holder for one player's result; outside the package only isMe and getPosition are
     * reachable.
     */
    public static class ResultData {

        int position;

        Role identity;

        String headUrl;

        public boolean isMe;

        public ResultData(int position, Role identity, String headUrl, boolean isMe) {
            this.position = position;
            this.identity = identity;
            this.headUrl = headUrl;
            this.isMe = isMe;
        }

        public int getPosition() {
            return position;
        }
    }

}
