/*
 * Routes touches through a FakeHollowView whose touch target follows eye-phase events. A ViewEvent
 * points the target at the carried view, and a NoopSignal clears it to null. The listener is added
 * in onBindView and removed in onDetach.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.NoopSignal;
import com.netease.pangu.werewolf.service.event2.ViewEvent;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.widget.FakeHollowView;

public class FakeHollowLayer extends ViewComponent {

    private final WerewolfGame game;
    private FakeHollowView hollowView;

    private PlayerListener listener = new PlayerListener() {
        @Override
        public void onEvent(Event2 event, PhaseController controller) {
            // FakeDay1TalkLayer's vote script is a source of both events: it sends a ViewEvent for
            // avatar 0 and a NoopSignal when the vote runs.
            if (event instanceof ViewEvent){
                ViewEvent ve = (ViewEvent) event;
                hollowView.setTouchEventTarget(ve.getView());
            }else if (event instanceof NoopSignal){
                hollowView.setTouchEventTarget(null);
            }
        }
    };

    public FakeHollowLayer(WerewolfGame game) {
        this.game = game;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_hollow);
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    protected void onBindView(View v) {
        game.getEyePhase().addListener(listener);

        // getView() is cast directly, so the root of fake_layer_hollow must be a FakeHollowView.
        hollowView = (FakeHollowView) getView();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        game.getEyePhase().removeListener(listener);
    }
}
