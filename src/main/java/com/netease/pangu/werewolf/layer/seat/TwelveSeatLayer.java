/*
 * Builds and places the twelve-player seats in two equal columns and scales every seat so that
 * each column fits between a fixed top area and a fixed bottom area.
 */
package com.netease.pangu.werewolf.layer.seat;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.game.GameMode;
import im.yixin.device.util.ScreenUtil;

import java.util.List;

public abstract class TwelveSeatLayer extends AvatarLayer {

    @Override
    protected void onBindView(View parent) {
        super.onBindView(parent);
    }

    @Override
    void layoutSeats(ViewGroup container, List<PlayerAvatar> seats) {
        int count = GameMode.TWELVE.getPlayerCount();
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
        int availableHeight = ScreenUtil.dpToPx(6.0f);
        int availableTop = ScreenUtil.dpToPx(106.0f) - availableHeight;
        int availableBottom = ScreenUtil.dpToPx(130);

        int gap = ScreenUtil.dpToPx(8.0f);
        int height = ScreenUtil.dpToPx(70.0f);
        int width = ScreenUtil.dpToPx(250.0f);

        // Height left for the seat views after the top area, the 130dp bottom area and the gaps
        // between rows; with six seats per side there are five 8dp gaps.
        float totalHeight = (ScreenUtil.getScreenHeight(getContext()) - availableTop - availableBottom - (sideCount - 1) * gap) * 1.0f;
        // One scale for all seats, so that sideCount rows of 70dp fill that height; it can exceed
        // 1 on tall screens.
        float scaleRatio = totalHeight / (sideCount * height);
        for (int i = 0; i < playerCount; i++) {
            PlayerAvatar seat = seats.get(i);
            int index = i < sideCount ? i : playerCount - 1 - i;
            seat.setTranslationY(availableHeight);
            // The pivot keeps the left edge of left seats, and the 250dp right edge of right
            // seats, in place while scaling.
            seat.view.setPivotX(i < sideCount ? 0 : width);
            seat.view.setPivotY(0);
            seat.view.setScaleX(scaleRatio);
            seat.view.setScaleY(scaleRatio);
            // Rows use the scaled height plus unscaled gaps: row 2 sits 2×8dp + 2×70dp×scale below
            // the top area.
            seat.view.setTranslationY(index * gap + index * height * scaleRatio + availableTop);
        }
    }
}
