/*
 * Renders one seat of the werewolf game table and routes taps on it. A subclass supplies the
 * layout through createView, which the constructor inflates, attaches and scans for child views,
 * hiding the transient markers. For a live game, update(WerewolfGame) reads the avatar at the
 * seat, stores the current phased task's action, and then refreshes each overlay from the room:
 * frame, identity, side selection, grayscale, action button, done marker, microphones, PK, wolf
 * vote and police badges. update(GameRecord) is the lighter replay path. Taps on the action button
 * reach the action callback with the action and player id, while taps on the avatar reach the
 * click callback, filtered by room state.
 */
package com.netease.pangu.werewolf.layer.seat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.page.AbstractGamePage;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game.VoteRecord;
import com.netease.pangu.werewolf.service.game2.VoteState;
import com.netease.pangu.werewolf.service.game2.VoteState2;
import com.netease.pangu.werewolf.service.game2.WitchRole;
import com.netease.pangu.werewolf.service.game2.WolfRole;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.test.TestFlags;
import com.netease.pangu.werewolf.util.RoleIconMap;
import com.netease.pangu.werewolf.widget.ColorFilterImageView;
import com.netease.pangu.werewolf.widget.GameMicrophone;

import im.yixin.util.ToastUtils;

import java.util.List;

abstract class PlayerAvatar implements View.OnClickListener {

    /**
     * Button drawable per action, keyed by the action ordinal, or by the ordinal plus 2000–2002
     * (witch) or 3000–3001 (guard) for variants of the same action; for example, if WITCH_DRUG had
     * ordinal 6, its keys would be 2006, 2007 and 2008. The offsets keep the ranges apart only
     * while ordinals stay below 1000.
     */
    private static SparseIntArray buttonIcons = new SparseIntArray();
    /**
     * Marker drawable shown after an action lands on this seat, keyed like buttonIcons; a value of
     * 0 means no picture, and updateActionDone turns that into a null drawable.
     */
    private static SparseIntArray picIcons = new SparseIntArray();

    static {
        buttonIcons.put(ActionType.WOLF_VOTE.ordinal(), R.drawable.game_button_sharen);
        buttonIcons.put(ActionType.VOTE.ordinal(), R.drawable.game_btn_toupiao);
        buttonIcons.put(ActionType.VOTE2.ordinal(), R.drawable.game_btn_toupiao);
        buttonIcons.put(ActionType.SELECTION_VOTE.ordinal(), R.drawable.game_btn_toupiao);
        buttonIcons.put(ActionType.SELECTION_VOTE2.ordinal(), R.drawable.game_btn_toupiao);
        buttonIcons.put(ActionType.PROPHET_CHECK.ordinal(), R.drawable.game_button_yanren);
        buttonIcons.put(ActionType.HUNTER_SHOOT.ordinal(), R.drawable.game_button_shesha);
        buttonIcons.put(ActionType.WITCH_DRUG.ordinal() + 2000, R.drawable.game_btn_jiu_normal);
        buttonIcons.put(ActionType.WITCH_DRUG.ordinal() + 2001, R.drawable.game_btn_jiu_disable);
        buttonIcons.put(ActionType.WITCH_DRUG.ordinal() + 2002, R.drawable.game_btn_du);
        buttonIcons.put(ActionType.GUARD_PROTECT.ordinal() + 3000, R.drawable.game_btn_shouwei_normal);
        buttonIcons.put(ActionType.GUARD_PROTECT.ordinal() + 3001, R.drawable.game_btn_shouwei_disable);
        buttonIcons.put(ActionType.POLICE_TRANSFER_BADGE.ordinal(), R.drawable.game_btn_yijiao);
        buttonIcons.put(ActionType.POLICE_SELECT_SIDE.ordinal(), R.drawable.game_btn_speak);
        picIcons.put(ActionType.WOLF_VOTE.ordinal(), R.drawable.game_pic_langzhua);
        picIcons.put(ActionType.VOTE.ordinal(), R.drawable.game_pic_yitou);
        picIcons.put(ActionType.VOTE2.ordinal(), R.drawable.game_pic_yitou);
        picIcons.put(ActionType.SELECTION_VOTE.ordinal(), R.drawable.game_pic_yitou);
        picIcons.put(ActionType.SELECTION_VOTE2.ordinal(), R.drawable.game_pic_yitou);
        picIcons.put(ActionType.PROPHET_CHECK.ordinal(), 0);
        picIcons.put(ActionType.HUNTER_SHOOT.ordinal(), R.drawable.game_pic_dankong);
        picIcons.put(ActionType.WITCH_DRUG.ordinal() + 2000, 0);
        picIcons.put(ActionType.WITCH_DRUG.ordinal() + 2001, 0);
        picIcons.put(ActionType.WITCH_DRUG.ordinal() + 2002, 0);
        picIcons.put(ActionType.GUARD_PROTECT.ordinal() + 3000, 0);
        picIcons.put(ActionType.GUARD_PROTECT.ordinal() + 3001, 0);
        picIcons.put(ActionType.POLICE_TRANSFER_BADGE.ordinal(), 0);
        picIcons.put(ActionType.POLICE_TRANSFER_BADGE.ordinal(), R.drawable.game_pic_leave);
    }

    View view;

    private ImageView headImage;
    private ImageView headMeImage;
    private ColorFilterImageView avatarImage;
    private ImageView positionImage;
    private ImageView identityImage;
    private ImageView actionImage;
    private ImageView actionDoneImage;
    private ImageView selectSideImage;
    private TextView infoText;

    private View talkingLayout;
    private GameMicrophone talkingMic;
    private GameMicrophone wolfTalkingMic;
    private View pkView;

    private ImageView wolfNotKillImage;
    private TextView wolfKillText;

    private View policeView;
    private View selectorView;
    /**
     * Last microphone level passed in by setVolume; update() reads it, so the level must be set
     * before update() for the seat to show it.
     */
    private float volume;

    private View deadView;
    private View stateView;

    private View mentorFlagView;

    private AvatarLayer.AvatarClickListener clickCallback;

    /**
     * Subclasses orient the side-selection arrow; anti is computed in updateSelectSide from the
     * seat order of the two candidates and the police.
     */
    protected abstract void setSelectSide(ImageView selectSideImage, boolean anti);

    /**
     * Used in replay mode, where avatar taps are reported without any room-state filtering.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyClick();
        }
    };

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setCallback(AvatarLayer.AvatarClickListener callback) {
        this.clickCallback = callback;
    }

    /**
     * Moves only the identity and seat-number icons; the rest of the seat stays in place.
     */
    public void setTranslationY(int translationY) {
        identityImage.setTranslationY(translationY);
        positionImage.setTranslationY(translationY);
    }

    /**
     * Called from the PlayerAvatar constructor before any subclass field initializers run, so
     * implementations must not depend on their own instance fields.
     */
    abstract View createView(Context context, ViewGroup parent);

    /**
     * The slot is stored first because later lookups and the hit-area tag depend on it. The
     * inflated view must contain every id looked up below, or the casts and setVisibility calls
     * fail with a null reference.
     */
    public PlayerAvatar(int slot, ViewGroup parent) {
        this.slot = slot;
        view = createView(parent.getContext(), parent);
        parent.addView(view);

        headImage = (ImageView) view.findViewById(R.id.layer_avatar_head);
        headMeImage = (ImageView) view.findViewById(R.id.layer_avatar_head_me);
        avatarImage = (ColorFilterImageView) view.findViewById(R.id.layer_avatar_image);
        positionImage = (ImageView) view.findViewById(R.id.layer_avatar_position);
        identityImage = (ImageView) view.findViewById(R.id.layer_avatar_identity);
        actionImage = (ImageView) view.findViewById(R.id.layer_avatar_action);
        actionDoneImage = (ImageView) view.findViewById(R.id.layer_avatar_action_done);
        selectSideImage = (ImageView) view.findViewById(R.id.layer_avatar_select_side);
        infoText = (TextView) view.findViewById(R.id.layer_avatar_info);
        talkingLayout = view.findViewById(R.id.layer_avatar_talking_layout);
        talkingMic = (GameMicrophone) view.findViewById(R.id.layer_avatar_talking);
        wolfTalkingMic = (GameMicrophone) view.findViewById(R.id.layer_avatar_wolf_talking);
        pkView = view.findViewById(R.id.layer_avatar_pk);
        wolfNotKillImage = (ImageView) view.findViewById(R.id.layer_avatar_wolf_not_kill);
        wolfKillText = (TextView) view.findViewById(R.id.layer_avatar_wolf_kill);
        policeView = view.findViewById(R.id.layer_avatar_police);
        selectorView = view.findViewById(R.id.layer_avatar_selector);
        deadView = view.findViewById(R.id.layer_avatar_dead);
        stateView = view.findViewById(R.id.layer_avatar_state);
        mentorFlagView = view.findViewById(R.id.iv_mentor_flag);

        // Only the action button uses this class's onClick; avatar taps get a separate listener
        // per update mode.
        actionImage.setOnClickListener(this);
        setVisibilityAll(View.GONE, actionImage, actionDoneImage, talkingLayout,
                wolfTalkingMic, pkView, wolfNotKillImage,
                wolfKillText, policeView, selectorView, headMeImage, stateView, deadView, selectSideImage);

        // Tags the hit area with the seat's name so AvatarLayer can find the seat from the touched
        // view.
        view.findViewById(R.id.layer_hitarea).setTag(AvatarLayer.avatarName(slot));
    }

    private void setVisibilityAll(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Returns early without touching any view when the seat has no avatar, so the seat keeps
     * whatever the previous update drew. setAction must run before the helpers below, because
     * updateSelectSide, updateAvatar, updateActionButton, updateActionDone and the click filter
     * all read the stored action.
     */
    public void update(WerewolfGame room) {
        boolean dead = room.hasRoleAt(slot);
        final AvatarUser avatar = room.getAvatar(slot);
        if (avatar == null) {
            return;
        }

        // playerId must be assigned before resolveRole and the update helpers, which all compare
        // against it.
        playerId = avatar.getAvatarId();
        timestamp = avatar.getAccid();
        Role role = resolveRole(room, slot);
        PhasedTask task = room.findPhasedTask();
        setAction(task);
        setHeadImage(room.isEyesClosed(), !dead, playerId == room.getMyAvatarId(), playerId == room.getMentorAvatarId());
        updateIdentity(role, room.isMyTurn());
        updateSelectSide(room);
        updateMentorFlag(room, playerId);
        updateAvatar(room, dead, playerId, avatar.getHeadImg());
        updateActionButton(room, task, role, dead);
        updateActionDone(room, task, dead);
        updateTalking(room, avatar.getAccid());
        updatePk(task, room.getEyePhase().getSpeakerState());
        updateWolfTalk(room, room.getWolfPhase(), task);
        updateInfo(room);
        updateState(room);
        // The listener keeps the latest room so its click filter judges taps against the state
        // last drawn.
        selectListener.room = room;
        avatarImage.setOnClickListener(selectListener);
    }

    /**
     * Replay rendering always draws the day frame for a living player, hides the mentor flag, and
     * uses the volume-only talking indicator instead of the current-speaker check. The "me"
     * overlay appears when the record's user info has the logged-in account id.
     */
    public void update(GameRecord record) {
        playerId = record.getUserIdAtPosition(slot);
        timestamp = record.getAccid(playerId);
        Role role = record.getRole(playerId);
        UserInfo info = record.getUserInfo(playerId);
        setHeadImage(false, true, info != null && info.getAccId() == Session.currentAccountId(), false);
        updateIdentity(role, false);
        updateTalkingVolume();
        updateMentorFlag(null, -1L);
        avatarImage.setOnClickListener(defaultClickListener);
        ImageLoader.load(avatarImage, info != null ? info.getHeadImg() : null);
    }

    private ActionClickListener selectListener = new ActionClickListener();

    /**
     * Filters avatar taps by room state before reporting them through notifyClick.
     */
    private class ActionClickListener implements View.OnClickListener {

        private WerewolfGame room;

        @Override
        public void onClick(View v) {
            if (room == null) return;
            // The filtering applies only when room.isAlive() is false. In that state, taps are
            // dropped while eyes are closed, during any vote or the hunter's shot, and during side
            // selection or badge transfer once that side task is complete.
            if (!room.isAlive()) {
                if (room.isEyesClosed()) return;
                if (action == ActionType.VOTE ||
                        action == ActionType.VOTE2 ||
                        action == ActionType.SELECTION_VOTE ||
                        action == ActionType.SELECTION_VOTE2 ||
                        action == ActionType.HUNTER_SHOOT
                        ) return;

                if (action == ActionType.POLICE_SELECT_SIDE || action == ActionType.POLICE_TRANSFER_BADGE) {
                    PhasedTask sidePhasedTask = room.getSidePhase().getPhaseState(action);
                    if (sidePhasedTask != null && sidePhasedTask.isComplete()) {
                        return;
                    }
                }
            }
            notifyClick();
        }
    }

    /**
     * A null room hides the flag, which is how replay mode clears it.
     */
    private void updateMentorFlag(WerewolfGame room, long playerId) {
        if (room == null) {
            setVisibilityAll(View.GONE, mentorFlagView);
        } else {
            boolean hasMentor = room.hasMentorFlag(playerId);
            setVisibilityAll(hasMentor ? View.VISIBLE : View.GONE, mentorFlagView);
        }
    }

    /**
     * update select side selection
     */
    private void updateSelectSide(WerewolfGame room) {
        boolean hasSelectSide = false;
        // The arrow appears only during police side selection, and only once the side task is
        // complete or suspended.
        if (action != null && action == ActionType.POLICE_SELECT_SIDE) {
            PhasedTask sidePhase = room.getSidePhase().getPhaseState(action);
            hasSelectSide = sidePhase != null && (sidePhase.isComplete() || sidePhase.isSuspended());
        }
        float alpha = 1;

        if (hasSelectSide) {
            long id1 = room.getSidePhase().getSidePair().getFirst();
            long id2 = room.getSidePhase().getSidePair().getSecond();
            long id3 = room.getSidePhase().getPoliceId();
            int pos1 = room.indexOfAvatar(id1);
            int pos2 = room.indexOfAvatar(id2);
            int pos3 = room.indexOfAvatar(id3);

            // sel is the lower seat index of the two candidates. If the police seat lies outside
            // both candidates, the lower one gets anti=false and the higher gets anti=true; if it
            // lies between them, this is reversed. For example, with candidates at 2 and 6 and
            // police at 8, seat 2 gets false and seat 6 gets true; with police at 4, seat 2 gets
            // true and seat 6 gets false. A police seat equal to one candidate falls into the
            // between branch.
            int sel = Math.min(pos1, pos2);

            // id1, id2 anti
            boolean anti;

            if (pos1 == slot || pos2 == slot) {
                if (pos3 > pos1 && pos3 > pos2) {
                    // pos3 is after both
                    anti = sel != slot;
                } else if (pos3 < pos1 && pos3 < pos2) {
                    // pos3 is before both
                    anti = sel != slot;
                } else {
                    // pos3 is between them
                    anti = sel == slot;
                }

                setSelectSide(selectSideImage, anti);
                hasSelectSide = true;
            } else {
                hasSelectSide = false;
            }

            // While the arrow is shown, seats other than the two candidates and the police are
            // dimmed to 40% opacity. Outside this state the alpha resets to 1, so earlier dimming
            // does not stick.
            if (pos1 == slot || pos2 == slot || pos3 == slot) {
                // select player
                alpha = 1;
            } else {
                // other player
                alpha = 0.4f;
            }
        }
        view.setAlpha(alpha);
        selectSideImage.setVisibility(hasSelectSide ? View.VISIBLE : View.GONE);
    }

    /**
     * When the local player is the prophet and the seat's role is unknown, the prophet's check
     * result is used instead: GOOD maps to Role.GOOD and any other judgement to Role.WOLF. This
     * reads the playerId field, so that field must already hold this seat's player.
     */
    protected Role resolveRole(WerewolfGame room, int slot) {
        Role role =  room.getRoleAt(slot);
        if (role == null && room.getMyRole() == Role.PROPHET) {
            Judgement justice = room.getProphetPhase().findCheck(playerId);
            if (justice != null) {
                return justice == Judgement.GOOD ? Role.GOOD : Role.WOLF;
            }
        }
        return role;
    }

    /**
     * The id label is only a test aid: the final visibility follows TestFlags.enabled, overriding
     * the VISIBLE set just above. The local player's id gets a one-character prefix.
     */
    private void updateInfo(WerewolfGame room) {
        boolean self = room.getMyAvatarId() == playerId;
        infoText.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (self) {
            sb.append("我");
        }
        sb.append("" + playerId);
        infoText.setText(sb.toString());
        infoText.setVisibility(TestFlags.enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown only for a player listed in the wolf phase while the current task is the wolf vote;
     * otherwise all three wolf widgets are hidden.
     */
    private void updateWolfTalk(WerewolfGame room, WolfRole wolfPhase, PhasedTask task) {
        boolean isWolf = wolfPhase != null && wolfPhase.containsTarget(playerId);
        if (wolfPhase == null || !isWolf || task == null || task.getTarget() != ActionType.WOLF_VOTE) {
            wolfTalkingMic.setVisibility(View.GONE);
            wolfNotKillImage.setVisibility(View.GONE);
            wolfKillText.setVisibility(View.GONE);
            return;
        }

        // A wolf who is speaking shows the microphone and nothing else. A silent wolf shows their
        // vote instead.
        if (volume > 0) {
            wolfTalkingMic.setVisibility(View.VISIBLE);
            wolfTalkingMic.setVolume(volume);
            wolfKillText.setVisibility(View.GONE);
            wolfNotKillImage.setVisibility(View.GONE);
        } else {
            wolfTalkingMic.setVisibility(View.GONE);

            // A vote of 0 shows the abstain text, and -1 hides the text and shows the companion
            // picture instead. Any other value is an avatar id shown as a 1-based seat number; for
            // example, index 3 displays as 4.
            long targetId = wolfPhase.getVoteRecord().getTally().getVote(playerId);
            wolfKillText.setText(targetId == 0 ? "放弃" : (room.indexOfAvatar(targetId) + 1) + "号");
            wolfKillText.setVisibility(targetId == -1 ? View.GONE : View.VISIBLE);
            // The companion drawable is loaded only on the first use and then reused.
            if (wolfNotKillImage.getDrawable() == null) {
                wolfNotKillImage.setImageDrawable(ContextCompat.getDrawable(wolfNotKillImage.getContext(), R.drawable.game_pic_companion2));
            }
            wolfNotKillImage.setVisibility(targetId == -1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * voteRecord must be non-null. The seat is marked as being in a PK when its player id is among
     * the first-round target ids; contains() works because playerId is boxed to Long, matching the
     * list's element type.
     */
    private void updatePk(PhasedTask task, VoteState voteRecord) {
        List<Long> firstSelections;
        boolean pking;

        firstSelections = voteRecord.getFirstTargetIds();
        pking = firstSelections != null && firstSelections.contains(playerId);

        if (pking) {
            pkView.setVisibility(View.VISIBLE);
        } else {
            pkView.setVisibility(View.GONE);
        }
    }

    /**
     * The talking layout follows the room's current speaker, not the microphone level; the level
     * only drives the mic animation.
     */
    private void updateTalking(WerewolfGame room, long currentAccId) {
        boolean isCurrent = playerId == room.getCurrentSpeakerAvatarId();
        talkingLayout.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        if (isCurrent) {
            talkingMic.setVolume(volume);
        }
    }

    /**
     * Replay variant: the talking indicator is shown whenever the stored volume is above zero.
     */
    private void updateTalkingVolume() {
        talkingLayout.setVisibility(volume > 0 ? View.VISIBLE : View.GONE);
        if (volume > 0) {
            talkingMic.setVolume(volume);
        }
    }

    /**
     * During the witch's turn, the witch's target is drawn as dead as well. The local slot is
     * recomputed from the player id and shadows the field. A non-NORMAL skill state grays the
     * avatar for everyone but shows the state badge only on other players' seats.
     */
    private void updateAvatar(WerewolfGame room, boolean dead, long playerId, String url) {
        boolean witchKilledAvatar = false;
        if (action == ActionType.WITCH_DRUG) {
            WitchRole witchPhase = room.getWitchPhase();
            witchKilledAvatar = witchPhase.isTarget(playerId);
        }
        dead = dead || witchKilledAvatar;
        deadView.setVisibility(dead ? View.VISIBLE : View.GONE);
        ImageLoader.load(avatarImage, Uri.parse(url));
        int slot = room.indexOfAvatar(playerId);
        boolean hasSkill = room.getSkillAt(slot) != PlayerState.NORMAL;
        boolean isMy = (playerId == room.getMyAvatarId());
        if(hasSkill && !isMy){
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
        if (hasSkill || dead) {
            avatarImage.applyGrayscale();
        } else {
            avatarImage.removeGrayscale();
        }
    }

    /**
     * The frame is chosen by life state first, then by day or night. The "me" overlay takes
     * precedence over the apprentice overlay when both flags are true.
     */
    public void setHeadImage(boolean isNight, boolean isAlive, boolean isMe, boolean isApprentice) {
        int headRes = 0;
        if (!isAlive) {
            headRes = R.drawable.game_pic_head_dead;
        } else {
            headRes = isNight ? R.drawable.game_pic_head_night : R.drawable.game_pic_head_day;
        }

        if(isMe){
            headMeImage.setVisibility(View.VISIBLE);
            headMeImage.setImageResource(R.drawable.game_pic_head_me);
        } else if(isApprentice){
            headMeImage.setVisibility(View.VISIBLE);
            headMeImage.setImageResource(R.drawable.game_pic_head_apprentice);
        } else {
            headMeImage.setVisibility(View.GONE);
        }


        headImage.setImageDrawable(ContextCompat.getDrawable(headImage.getContext(), headRes));
        positionImage.setImageResource(RoleIconMap.getNumberIcon(slot));
    }

    /**
     * The done marker appears on a living seat only when the finished task targeted this player.
     * The lookup uses the plain ordinal, so actions stored only under offset keys resolve to 0 and
     * show an empty marker.
     */
    private void updateActionDone(WerewolfGame room, PhasedTask task, boolean dead) {
        if (task != null && task.isFinished() && task.getTargetId() == playerId && !dead) {
            int resId = picIcons.get(action.ordinal());
            actionDoneImage.setVisibility(View.VISIBLE);
            Drawable result = (resId == 0 ? null : ContextCompat.getDrawable(view.getContext(), resId));
            actionDoneImage.setImageDrawable(result);
        } else {
            actionDoneImage.setVisibility(View.GONE);
        }
    }

    /**
     * The button is hidden and actionKey reset to 0 unless the task is complete, not yet finished,
     * and not already targeting this player.
     */
    private void updateActionButton(WerewolfGame room, PhasedTask task, Role role, boolean dead) {
        if (task == null || !task.isComplete() || task.isFinished() || task.getTargetId() == playerId) {
            actionImage.setVisibility(View.GONE);
            actionKey = 0;
            return;
        }
        boolean invisible = false;
        // just for press button
        int key = action.ordinal();
        // only the hunter's shot and the badge transfer stay open in this state
        boolean playerDead = action != ActionType.HUNTER_SHOOT && action != ActionType.POLICE_TRANSFER_BADGE && room.isAlive();
        // Any mentor in the room hides the button for every action, including the hunter's shot
        // and the badge transfer.
        if (room.hasMentor()) {
            playerDead = true;
        }
        switch (action) {
            case PROPHET_CHECK:
                invisible = role != null;
                break;
            case VOTE2:
                invisible = !VoteRecord.matchesRole(room.getEyePhase().getSpeakerState().getCandidates(), room, playerId);
                break;
            case WITCH_DRUG:
                WitchRole witchRole = room.getWitchPhase();
                // On the witch's target, the rescue button uses key +2001 when the target is the
                // local player and it is not the start turn, which makes a tap show a toast
                // instead of acting. Otherwise it uses +2000. Every other seat gets the poison key
                // +2002. Each button is hidden once its potion is gone.
                if (witchRole.isTarget(playerId)) {
                    if (room.getMyAvatarId() == playerId && !room.isStartTurn()) {
                        key = action.ordinal() + 2001;
                    } else {
                        key = action.ordinal() + 2000;
                    }
                    invisible = !witchRole.hasRescue();
                } else {
                    key = action.ordinal() + 2002;
                    invisible = !witchRole.hasIntoxicate();
                }
                break;
            case GUARD_PROTECT:
                // Key +3001 marks a player the guard phase does not list in its protect ids;
                // tapping it shows a toast instead of acting.
                if (!room.getGuardPhase().containsProtectId(playerId)) {
                    key = action.ordinal() + 3001;
                } else {
                    key = action.ordinal() + 3000;
                }
                break;
            case SELECTION_VOTE:
                invisible = !VoteRecord.matchesRole(room.getSidePhase().getVoteRecord().getCandidates(), room, playerId);
                break;
            case SELECTION_VOTE2:
                invisible = !VoteRecord.matchesRole(room.getSidePhase().getVoteRecord().getSecondCandidates(), room, playerId);
                break;
            case POLICE_TRANSFER_BADGE:
                boolean selfPolice = room.getSidePhase().isPoliceId(room.getMyAvatarId());
                invisible = !selfPolice;
                break;
            // Only the local police player sees side buttons, and only on the two seats of the
            // side pair.
            case POLICE_SELECT_SIDE:
                selfPolice = room.getSidePhase().isPoliceId(room.getMyAvatarId());
                if (!selfPolice) {
                    invisible = true;
                } else {
                    invisible = !room.getSidePhase().getSidePair().containsId(playerId);
                }
                break;
            default:
                break;
        }
        invisible = invisible || playerDead;
        if (invisible || dead) {
            actionImage.setVisibility(View.GONE);
        } else {
            actionImage.setVisibility(View.VISIBLE);
            // actionKey records the shown variant so onClick can tell blocked witch and guard
            // choices from real ones.
            actionImage.setImageResource(buttonIcons.get(key));
            actionKey = key;
        }
    }

    private void updateIdentity(Role role, boolean isCurrent) {
        if (role == null) {
            identityImage.setVisibility(View.GONE);
        } else if(isCurrent) {
            identityImage.setVisibility(View.GONE);
        } else if (AppStorage.getInstance().getSettingsStorage().isHideRole()) {
            identityImage.setVisibility(View.GONE);
        } else {
            identityImage.setVisibility(View.VISIBLE);
            identityImage.setImageResource(RoleIconMap.getRoleIcon(role));
        }
    }

    /**
     * The police badge and selector marker are recomputed on every update, so a player leaving
     * either set loses the marker on the next refresh.
     */
    private void updateState(WerewolfGame room) {
        VoteState2 sidePhasedTask = room.getSidePhase();
        boolean inPolice = sidePhasedTask.isPoliceId(playerId);
        policeView.setVisibility((inPolice ? View.VISIBLE : View.GONE));
        boolean inSelect = sidePhasedTask.containsSelector(playerId);
        selectorView.setVisibility(!inSelect ? View.GONE : View.VISIBLE);
    }

    private long playerId;
    /**
     * Holds the avatar's account id, or the record's, and is what getUid returns.
     */
    private long timestamp;
    /**
     * Key of the button currently shown; 0 after the button is hidden.
     */
    private int actionKey;

    private int slot;

    /**
     * Handles action-button taps. Does nothing until both an action and a callback are set. The
     * two blocked keys show a toast; any other key sends the stored action and this seat's player
     * id.
     */
    @Override
    public void onClick(View view) {
        if (action == null || actionCallback == null) {
            return;
        }
        if (actionKey == ActionType.WITCH_DRUG.ordinal() + 2001) {
            ToastUtils.showText(view.getContext(), "只有第一晚才能自救");
        } else if(actionKey == ActionType.GUARD_PROTECT.ordinal() + 3001){
            ToastUtils.showText(view.getContext(), "不能连续两晚守卫同一玩家");
        } else {
            actionCallback.onAction(action, playerId);
        }
    }

    private AbstractGamePage.PlayerActionListener actionCallback;

    public void setActionCallback(AbstractGamePage.PlayerActionListener actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Set from the phased task's target at the start of each live update; null when there is no
     * task.
     */
    private ActionType action;

    public void setAction(PhasedTask task) {
        action = task != null ? task.getTarget() : null;
    }

    public long getUid() {
        return timestamp;
    }

    /**
     * Reports the seat's player id; it does nothing until setCallback has supplied a listener.
     */
    private void notifyClick() {
        if (clickCallback != null) {
            clickCallback.onAvatarClick(playerId);
        }
    }
}
