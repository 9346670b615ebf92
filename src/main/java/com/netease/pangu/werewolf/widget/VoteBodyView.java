package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;

/**
 * One player in a vote result row: the seat number over the head image, with the badge mark for a
 * player whose vote carries the sheriff's weight.
 */
public class VoteBodyView extends LinearLayout {
    private TextView seatText;
    private ImageView headView;
    private ImageView markView;

    public VoteBodyView(Context context) {
        this(context, null);
    }

    public VoteBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        seatText = new TextView(context);
        seatText.setTextColor(Color.WHITE);
        seatText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        seatText.setGravity(Gravity.CENTER);
        addView(seatText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // a VotePlayer's name is the seat's head image (WerewolfGame.getNicknameAt)
        headView = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        addView(headView, new LayoutParams(size, size));

        markView = new ImageView(context);
        markView.setImageResource(R.drawable.game_pic_badges);
        markView.setVisibility(View.GONE);
        addView(markView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Seats are zero-based in the player, so seat 0 shows as "1号"; a seat of -1 (a player not in
     * the game) shows no number.
     */
    public void setPlayer(VoteResultView.VotePlayer player) {
        seatText.setText(player.getSeat() >= 0 ? (player.getSeat() + 1) + "号" : "");
        ImageLoader.load(headView, player.getName());
        markView.setVisibility(player.isDead() ? View.VISIBLE : View.GONE);
    }
}
