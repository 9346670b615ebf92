/*
 * Builds and places the six-player seats in two equal columns centred vertically on the screen.
 */
package com.netease.pangu.werewolf.layer.seat;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.game.GameMode;
import im.yixin.device.util.ScreenUtil;

import java.util.List;

public abstract class SixSeatLayer extends AvatarLayer {

    @Override
    protected void onBindView(View parent) {
        super.onBindView(parent);
    }

    @Override
    void layoutSeats(ViewGroup container, List<PlayerAvatar> seats) {
        int count = GameMode.SIX.getPlayerCount();
        // Equal split: a count of 6 gives 3 left seats (0–2) and 3 right seats (3–5).
        int sideCount = count >> 1;
        for (int i = 0; i < count; i++) {
            if (i < sideCount) {
                LeftAvatarSeat holder = new LeftAvatarSeat(i, container);
                seats.add(holder);
            } else {
                RightAvatarSeat holder = new RightAvatarSeat(i, container);
                seats.add(holder);
            }
        }
    }

    @Override
    void positionSeats(List<PlayerAvatar> seats) {
        int playerCount = seats.size();
        int sideCount = playerCount >> 1;
        int deltaTop = ScreenUtil.dpToPx(90);
        // Centres three 90dp rows: the height left after 270dp is halved and used as the top
        // offset. The row count of 3 is fixed here and not taken from sideCount.
        int top = (ScreenUtil.getScreenHeight(getContext()) - deltaTop * 3) >> 1;
        for (int i = 0; i < playerCount; i++) {
            PlayerAvatar seat = seats.get(i);
            // The right column mirrors the left: with 6 seats, seat 5 is row 0 and seat 3 is row
            // 2.
            int index = i < sideCount ? i * deltaTop : (playerCount - 1 - i) * deltaTop;
            seat.view.setTranslationY(index + top);
        }
    }
}
