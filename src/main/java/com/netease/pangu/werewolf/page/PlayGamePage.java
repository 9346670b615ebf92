/*
 * Page for the player's own game. On top of the shared base it adds its layer stack, uses a
 * speaking-level audio/video session, and swaps in a sound dispatcher as the game logic. After the
 * base content is built it creates a night phase handler, which receives private commands through
 * handleCmd. On enter it sends an init request to the server.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.service.method.fake.request.FakeInitRequest;
import com.netease.pangu.werewolf.sound.GameEventHandler;
import com.netease.pangu.werewolf.sound.GameSoundDispatcher;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.sound.ResourceSoundPlayer;
import com.netease.pangu.werewolf.dialog.ConfirmDialog;
import com.netease.pangu.werewolf.layer.BackgroundLayer;
import com.netease.pangu.werewolf.layer.DayNightBackgroundLayer;
import com.netease.pangu.werewolf.ui.layer.CounterLayer;
import com.netease.pangu.werewolf.ui.layer.FakeHollowLayer;
import com.netease.pangu.werewolf.layer.HunterLayer;
import com.netease.pangu.werewolf.layer.LayerFactory;
import com.netease.pangu.werewolf.layer.NightTextTipLayer;
import com.netease.pangu.werewolf.layer.PoliceBadgeLayer;
import com.netease.pangu.werewolf.layer.PoliceSelectSideLayer;
import com.netease.pangu.werewolf.layer.ShowCondition;
import com.netease.pangu.werewolf.layer.SkipLayer;
import com.netease.pangu.werewolf.layer.StrategyLayer;
import com.netease.pangu.werewolf.layer.VibrateLayer;
import com.netease.pangu.werewolf.layer.VideoFullLayer;
import com.netease.pangu.werewolf.layer.VideoPreviewLayer;
import com.netease.pangu.werewolf.layer.VoteLayer;
import com.netease.pangu.werewolf.layer.seat.SeatLayerFactory;
import com.netease.pangu.werewolf.phase.NightPhaseHandler;
import com.netease.pangu.werewolf.phase.PhaseHandler;
import com.netease.pangu.werewolf.av.SpeakingLevelSession;
import com.netease.pangu.werewolf.av.VideoCallSession;

public class PlayGamePage extends AbstractGamePage {
    private PhaseHandler phaseHandler;

    public PlayGamePage(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    protected void createContent(Context context, ViewGroup container) {
        // The base builds everything first, including the layers from setupPhases. The phase
        // handler is created afterwards, so handleCmd ignores commands that arrive before this
        // point.
        super.createContent(context, container);

        phaseHandler = new NightPhaseHandler(getSession(), this,
                (ResourceSoundPlayer) getController());
    }

    @Override
    protected void setupPhases() {
        WerewolfGame game = getGame();
        BaseWerewolfService session = getSession();
        VideoCallSession helper = getHelper();
        ShowCondition exitGuard = getExitGuard();

        addChild(new VibrateLayer(session));

        addChild(new BackgroundLayer(exitGuard, getGame()));
        addChild(new VideoFullLayer(getSession(), helper));
        addChild(new PoliceSelectSideLayer(game));
        addChild(new DayNightBackgroundLayer(exitGuard));
        addChild(new VoteLayer(getSession()));

        addChild(LayerFactory.create(getSession(), helper));
        addChild(new PoliceBadgeLayer(game));
        addChild(new HunterLayer(session));
        // The seat layer gets two listeners: the player-action listener, which reaches both game
        // logic and server, and the avatar click listener, which posts user cards.
        addChild(SeatLayerFactory.createLayer(game, helper, getPlayerListener(),
                getTimerListener()));
        addChild(new VideoPreviewLayer(session, helper));

        addChild(new StrategyLayer(session));
        addChild(new NightTextTipLayer(exitGuard, game));
        addChild(new CounterLayer(game));
        addChild(new FakeHollowLayer(game));
        addChild(new SkipLayer(session));
    }

    @Override
    protected VideoCallSession createHelper(BaseWerewolfService session) {
        return new SpeakingLevelSession(getActivity(), session);
    }

    @Override
    protected GameEventHandler createGameLogic(WerewolfGame game,
                                               GameSoundEffects controller) {
        return new GameSoundDispatcher(game, (ResourceSoundPlayer) controller);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        getSession().send(new FakeInitRequest());
    }

    @Override
    public boolean isTransparent() {
        showDialog(new ConfirmDialog(this, getSession()));
        return true;
    }

    public void handleCmd(PrivateFakeCmdMessage message) {
        if (phaseHandler != null) {
            phaseHandler.handleEvent(message);
        }
    }
}
