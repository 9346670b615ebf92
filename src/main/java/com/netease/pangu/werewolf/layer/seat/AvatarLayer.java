/*
 * Base for the seat layers: it inflates a container layout, lets a subclass create and place one
 * PlayerAvatar per seat, and then wires every seat's callbacks back to this layer. Seat clicks and
 * player actions are passed on to listeners set from outside, and each is dropped while its
 * listener is null. As an AV volume listener it keeps the latest participant map and pushes each
 * seat's level from it. setGame and setRoomInfo push a live game or a history record to every
 * seat, and the left and right seat classes differ in layout and in how the side arrow is drawn.
 */
package com.netease.pangu.werewolf.layer.seat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.page.AbstractGamePage;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.sound.ViewComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AvatarLayer extends ViewComponent implements AVService.VolumeListener {

    /**
     * Filled by layoutSeats during onBindView; until then it is empty, so the update and volume
     * methods do nothing.
     */
    private final List<PlayerAvatar> seats = new ArrayList<>();
    private AbstractGamePage.PlayerActionListener selectListener;
    private AvatarClickListener clickListener;
    /**
     * Latest map from the volume callback, keyed by player uid; it stays null until the first
     * callback.
     */
    private Map<Long, Participant> playerInfoMap;

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_avatar);
    }

    @Override
    protected void onBindView(View parent) {
        ViewGroup container = (ViewGroup) parent;
        // layoutSeats must run before positionSeats, which reads the list it filled.
        layoutSeats(container, seats);
        positionSeats(seats);
        //回调
        for (PlayerAvatar seat : seats) {
            // Seats get the layer's own relay callbacks, not the outside listeners, so a listener
            // set before or after binding still takes effect.
            seat.setActionCallback(selectCallback);
            seat.setCallback(seatClickCallback);
        }
    }

    public void setSelectListener(AbstractGamePage.PlayerActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setClickListener(AvatarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    abstract void layoutSeats(ViewGroup container, List<PlayerAvatar> seats);

    abstract void positionSeats(List<PlayerAvatar> seats);

    public void setGame(WerewolfGame session) {
        for (PlayerAvatar seat : seats) {
            seat.update(session);
        }
    }

    public void setRoomInfo(GameRecord room) {
        for (PlayerAvatar seat : seats) {
            seat.update(room);
        }
    }

    //av volume
    @Override
    public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
        // The map is kept so getAvatarValue can look up levels; a seat whose uid is missing gets
        // 0.
        this.playerInfoMap = playerInfoMap;
        if (seats.size() > 0) {
            for (PlayerAvatar seat : seats) {
                seat.setVolume(getAvatarValue(seat.getUid()));
            }
        }
    }

    //private
    private float getAvatarValue(long uid) {
        // Example: if the map holds uid 7 but not uid 8, seat 7 gets that participant's level and
        // seat 8 gets 0, as it would if no map had arrived yet.
        if (playerInfoMap != null && playerInfoMap.containsKey(uid)) {
            return playerInfoMap.get(uid).getLevel();
        }
        return 0;
    }

    /**
     * Builds a name from the seat position; position 3 gives "ww_avatar_3".
     */
    public static final String avatarName(int position) {
        return "ww_avatar_" + position;
    }

    //inner
    public interface AvatarClickListener {

        void onAvatarClick(long uid);

    }

    /**
     * Relays seat clicks to clickListener, which is read at click time.
     */
    private AvatarClickListener seatClickCallback = new AvatarClickListener() {

        @Override
        public void onAvatarClick(final long uid) {
            if (clickListener != null) {
                clickListener.onAvatarClick(uid);
            }
        }
    };

    private AbstractGamePage.PlayerActionListener selectCallback =
            new AbstractGamePage.PlayerActionListener() {

                @Override
                public void onAction(ActionType action, long uid) {
                    if (selectListener != null) {
                        selectListener.onAction(action, uid);
                    }
                }
            };

    static class LeftAvatarSeat extends PlayerAvatar {

        public LeftAvatarSeat(int position, ViewGroup container) {
            super(position, container);
        }

        @Override
        protected void setSelectSide(ImageView backView, boolean isSelected) {
            // A selected left seat shows arrow1 mirrored with scaleX -1; an unselected one shows
            // arrow2 unmirrored.
            int imgId = isSelected ? R.drawable.game_icon_select_side_arrow1 : R.drawable.game_icon_select_side_arrow2;
            backView.setScaleX(isSelected ? -1f : 1f);
            backView.setImageDrawable(ContextCompat.getDrawable(backView.getContext(), imgId));
        }

        @Override
        View createView(Context context, ViewGroup parent) {
            return AvatarLayer.inflateView(context, parent, R.layout.layer_avatar_vh_left);
        }
    }

    static class RightAvatarSeat extends PlayerAvatar {

        public RightAvatarSeat(int position, ViewGroup container) {
            super(position, container);
        }

        @Override
        protected void setSelectSide(ImageView backView, boolean isSelected) {
            // Right seats swap the two images compared with left seats and mirror them the same
            // way when selected.
            int imgId = isSelected ? R.drawable.game_icon_select_side_arrow2 : R.drawable.game_icon_select_side_arrow1;
            backView.setScaleX(isSelected ? -1f : 1f);
            backView.setImageDrawable(ContextCompat.getDrawable(backView.getContext(), imgId));
        }

        @Override
        View createView(Context context, ViewGroup parent) {
            return AvatarLayer.inflateView(context, parent, R.layout.layer_avatar_vh_right);
        }
    }
}
