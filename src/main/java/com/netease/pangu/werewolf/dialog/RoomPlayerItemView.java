/*
 * Adapter that binds room roster entries to room_player2 rows. Each row caches its views in a
 * ViewHolder stored as the view's tag, then binds one PlayerInfo. An empty seat shows only the
 * waiting icon; a filled seat shows the avatar, an optional nickname, the owner badge or ready
 * state, a speaking indicator with volume, and an add-friend button. Clicking add-friend passes
 * the player to the optional PlayerClickListener, and hideActions, fixed at construction, hides
 * the nickname and that button.
 */
package com.netease.pangu.werewolf.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.roster.PlayerInfo;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.GameMicrophone;
import im.yixin.util.ViewUtils;

/**
 * 房间玩家列表Adapter
 */
public class RoomPlayerItemView extends FormAdapter<PlayerInfo> {

    /**
     * False when the adapter is built with the no-argument constructor.
     */
    private boolean hideActions;
    private PlayerClickListener listener;

    public void setListener(PlayerClickListener listener) {
        this.listener = listener;
    }

    public interface PlayerClickListener {

        void onPlayerClick(PlayerInfo player);
    }

    public RoomPlayerItemView(boolean hideActions) {
        this.hideActions = hideActions;
    }

    public RoomPlayerItemView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_player2;
    }

    @Override
    public void bindView(View view, final PlayerInfo playerInfo) {
        ViewHolder holder;
        // A view without a tag is fresh and gets a new holder; a recycled view reuses the one
        // already stored.
        if(view.getTag() == null){
            holder = new ViewHolder();
            holder.head = (ImageView)view.findViewById(R.id.room_player_head);
            holder.prepared = (ImageView) view.findViewById(R.id.room_player_prepared);
            holder.lzBadge = (ImageView)view.findViewById(R.id.room_player_lz);
            holder.waitingIcon = (ImageView) view.findViewById(R.id.room_player_waiting);
            holder.nick = (TextView)view.findViewById(R.id.room_player_nick);
            holder.speakIcon = (GameMicrophone) view.findViewById(R.id.room_player_speak);
            holder.mask = (ImageView) view.findViewById(R.id.room_player_mask);
            holder.addFriend = (ImageView)view.findViewById(R.id.room_player_add_friend);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        // Re-attached on every bind so it captures the current playerInfo and not the one the view
        // was first bound to; the listener field is read at click time, so setListener after
        // binding still takes effect.
        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayerClick(playerInfo);
                }
            }
        });

        holder.bind(playerInfo);
    }


    class ViewHolder{
        ImageView head;
        ImageView prepared;
        ImageView lzBadge;
        ImageView mask;
        ImageView addFriend;
        ImageView waitingIcon;
        TextView nick;
        GameMicrophone speakIcon;

        void bind(PlayerInfo player) {
            // Empty seats hide everything but the waiting icon and return early, so the rest of
            // bind runs only for real players.
            if (player.isEmpty()) {
                waitingIcon.setVisibility(View.VISIBLE);
                head.setVisibility(View.GONE);
                prepared.setVisibility(View.GONE);
                lzBadge.setVisibility(View.GONE);
                nick.setVisibility(View.GONE);
                speakIcon.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                addFriend.setVisibility(View.GONE);
                return;
            } else {
                waitingIcon.setVisibility(View.GONE);
                head.setVisibility(View.VISIBLE);
                ImageLoader.load(head, player.getHeadImg());
                // The mask is cleared here and may be shown again below, but only for players who
                // are not the owner.
                mask.setVisibility(View.GONE);
            }

            //隐藏
            if (hideActions) {
                nick.setVisibility(View.GONE);
            } else {
                nick.setVisibility(View.VISIBLE);
                nick.setText(player.getNick());
            }

            //房主标记和准备二选一
            // The roster entry's landlord flag is the room-owner mark, muted the ready state
            // (RosterBuilder fills it from the ready set) and progress the speaking level.
            if (player.isLandlord()) {
                lzBadge.setVisibility(View.VISIBLE);
                prepared.setVisibility(View.GONE);
            } else {
                lzBadge.setVisibility(View.GONE);
                //准备
                ViewUtils.setVisible(prepared, player.isMuted());
                ViewUtils.setVisible(mask, player.isMuted() || player.getProgress() > 0);
            }

            //声音
            ViewUtils.setVisible(speakIcon, player.getProgress() > 0);
            // Volume is pushed only for positive progress; at 0 the icon is hidden and keeps
            // whatever volume it had.
            if (player.getProgress() > 0) {
                speakIcon.setVolume(player.getProgress());
            }

            //自己、隐藏操作或已是好友时不显示加好友
            Session session = SessionManager.getInstance().getSession();
            ChatKit chatKit = Session.currentImClient();
            // userId stays 0 without a session or user, so the self check then matches only an
            // entry whose account id is 0.
            long userId = 0L;
            if (session != null && session.getUser() != null) {
                userId = session.getAccountId();
            }

            // Add-friend is hidden for the current user, when hideActions is set, or when the
            // account id is already a friend in the chat contact store; the friend check is
            // skipped when there is no chat client.
            addFriend.setVisibility(player.getAccId() == userId || hideActions ||
                    (chatKit != null && chatKit.getContactStore().isFriend(String.valueOf(player.getAccId())))
                    ? View.GONE : View.VISIBLE);
        }
    }


}
