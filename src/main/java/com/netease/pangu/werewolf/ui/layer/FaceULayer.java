/*
 * Beauty-filter layer that is visible only while the local avatar is the current speaker. Panel
 * expansion and beauty-level changes are pushed to the room manager. AccountSession and Notice
 * events from the eye phase re-initialise, refresh or expand the panel. onRefresh hides the view
 * and clears the expanded flag whenever someone else is speaking.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.FilteredAVService;
import com.netease.pangu.werewolf.d.BeautyCallback;
import com.netease.pangu.werewolf.d.FaceBeautyPanel;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.FlagEvent;
import com.netease.pangu.werewolf.service.event.Notice;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * Beauty panel layer. It is built only when the AV service is a FilteredAVService; otherwise panel
 * stays null and only onRefresh's visibility logic runs.
 */
public class FaceULayer extends ViewComponent {

    BaseWerewolfService service;
    WerewolfGame game;
    AVService avService;

    FaceBeautyPanel panel;

    public FaceULayer(BaseWerewolfService service, AVService avService) {
        this.service = service;
        this.avService = avService;
        // game is read from service.getRoom() once here, while the expand listener calls
        // service.getRoom() again at event time.
        this.game = service.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.faceu_layout);
    }

    @Override
    protected void onBindView(View v) {
        if (avService instanceof FilteredAVService) {
            // The same BeautyCallback is used both to build the panel and to receive level
            // changes.
            BeautyCallback callback = ((FilteredAVService) avService).getAppKey();
            panel = FaceBeautyPanel.create(getContext(), callback, getView(), service.getAccId());

            panel.setExpandListener(new FaceBeautyPanel.OnExpandListener() {
                @Override
                public void onExpandChanged(boolean expanded) {
                    // The new state is stored first, then a FlagEvent(true) is dispatched on the
                    // eye phase, whether the panel opened or closed.
                    service.getRoomManager().setFaceuExpanded(expanded);
                    service.getRoom().getEyePhase().dispatchEvent(new FlagEvent(true));
                }
            });

            callback.addListener(new BeautyCallback.OnLevelChangeListener() {
                @Override
                public void onLevelChanged(int level) {
                    // Level 0 means beauty is off; any other level turns it on.
                    service.getRoomManager().setBeautyEnabled(level != 0);
                }
            });

            game.getEyePhase().addListener(new PlayerListener() {
                @Override
                public void onEvent(Event2 evt, PhaseController controller) {
                    // For an enabled session whose account id equals getTeacherAccIdOrZero, the
                    // panel lists are rebuilt. Every AccountSession, enabled or not, then re-runs
                    // onRefresh.
                    if (evt instanceof AccountSession) {
                        AccountSession accountSession = (AccountSession) evt;
                        if (accountSession.isEnabled()) {
                            if (game.getTeacherAccIdOrZero() == accountSession.getAccId()) {
                                panel.initLists();
                            }
                        }


                        onRefresh();
                    }

                    if (evt instanceof Notice) {
                        // Any Notice opens the panel.
                        panel.setExpanded(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onRefresh() {
        // The ids are compared on each refresh. When they differ, the expanded flag is cleared in
        // the room manager as well, even if no panel was built.
        if (game.getMyAvatarId() == game.getCurrentSpeakerAvatarId()) {
            getView().setVisibility(View.VISIBLE);
        }
        else {
            getView().setVisibility(View.GONE);
            service.getRoomManager().setFaceuExpanded(false);
        }
    }
}
