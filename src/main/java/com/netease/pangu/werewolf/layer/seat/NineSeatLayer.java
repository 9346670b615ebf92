/*
 * Builds and places the nine-player seats in two vertical columns, with one more seat on the left
 * than on the right.
 */
package com.netease.pangu.werewolf.layer.seat;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.game.GameMode;
import im.yixin.device.util.ScreenUtil;

import java.util.List;

public abstract class NineSeatLayer extends AvatarLayer {

    @Override
    protected void onBindView(View parent) {
        super.onBindView(parent);
    }

    @Override
    void layoutSeats(ViewGroup container, List<PlayerAvatar> seats) {
        int count = GameMode.NINE.getPlayerCount();
        // Half the count plus one: a count of 9 gives 4 + 1 = 5 left seats (0–4) and 4 right seats
        // (5–8).
        int sideCount = (count >> 1) + 1;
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
        int sideCount = (playerCount >> 1) + 1;
        int deltaTop = ScreenUtil.dpToPx(78);
        int availableHeight = ScreenUtil.dpToPx(6.0f);
        int top = ScreenUtil.dpToPx(106.0f) - availableHeight;
        for (int i = 0; i < playerCount; i++) {
            PlayerAvatar seat = seats.get(i);
            // The right column counts up from the bottom: with 9 seats, seat 8 gets row 0 and seat
            // 5 gets row 3.
            int index = i < sideCount ? i * deltaTop : (playerCount - 1 - i) * deltaTop;
            // The holder gets the 6dp offset, while its view's Y is row times 78dp plus 106dp
            // minus that same 6dp.
            seat.setTranslationY(availableHeight);
            seat.view.setTranslationY(index + top);
        }
    }

}
