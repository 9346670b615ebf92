/*
 * Builds the seat layer that matches a game's configured mode or a review history's strategy. Each
 * layer is an anonymous subclass whose onRefresh rebinds every seat to the live game or to the
 * history record, and which also refreshes after every volume update. The new layer is registered
 * with the AV service for volume updates and given its listeners before it is returned. The
 * live-game layer gets both the action listener and the click listener, and the review layer gets
 * only the click listener.
 */
package com.netease.pangu.werewolf.layer.seat;

import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.page.AbstractGamePage;
import com.netease.pangu.werewolf.page.ReviewScene;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.sound.ViewComponent;

import java.util.Map;

public class SeatLayerFactory {


    public static ViewComponent createLayer(final WerewolfGame game,
                                            AVService avService,
                                            AbstractGamePage.PlayerActionListener listener,
                                            AvatarLayer.AvatarClickListener clickListener) {
        // Stays null if the configuration matches none of the three cases.
        AvatarLayer layer = null;
        switch (game.getConfig()) {
            case SIX:
                layer = new SixSeatLayer() {
                    @Override
                    protected void onRefresh() {
                        // Each volume callback also calls onRefresh, so every volume change
                        // refreshes all seats from the game.
                        setGame(game);
                    }

                    @Override
                    public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                        // super runs first, so the seats already hold the new volume levels when
                        // onRefresh rebinds them.
                        super.onVolumesChanged(playerInfoMap);
                        onRefresh();
                    }
                };
                break;
            case NINE:
                layer = new NineSeatLayer() {
                    @Override
                    protected void onRefresh() {
                        setGame(game);
                    }

                    @Override
                    public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                        super.onVolumesChanged(playerInfoMap);
                        onRefresh();
                    }
                };
                break;
            case TWELVE:
                layer = new TwelveSeatLayer() {
                    @Override
                    protected void onRefresh() {
                        setGame(game);
                    }

                    @Override
                    public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                        super.onVolumesChanged(playerInfoMap);
                        onRefresh();
                    }
                };
                break;
        }
        // Registration makes this layer receive every later volume change, and each change drives
        // onRefresh.
        avService.addVolumeListener(layer);
        layer.setSelectListener(listener);
        layer.setClickListener(clickListener);
        return layer;
    }

    /**
     * Review variant: the seat layout follows the history's strategy, and the seats show the
     * stored record instead of a live game.
     */
    public static ViewComponent createLayer(final ReviewScene.ReviewState state, AVService avService, AvatarLayer.AvatarClickListener listener) {
        AvatarLayer layer = null;
        // With no history, no layer is created, registered or given a listener, and null is
        // returned.
        if (state.getHistory() != null) {
            switch (state.getHistory().getStrategy()) {
                case SIX:
                    layer = new SixSeatLayer() {
                        @Override
                        protected void onRefresh() {
                            // Each volume change calls onRefresh, which rebinds the seats to the
                            // same history record.
                            setRoomInfo(state.getHistory());
                        }

                        @Override
                        public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                            super.onVolumesChanged(playerInfoMap);
                            onRefresh();
                        }
                    };

                    break;
                case NINE:
                    layer = new NineSeatLayer() {
                        @Override
                        protected void onRefresh() {
                            setRoomInfo(state.getHistory());
                        }

                        @Override
                        public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                            super.onVolumesChanged(playerInfoMap);
                            onRefresh();
                        }
                    };
                    break;
                case TWELVE:
                    layer = new TwelveSeatLayer() {
                        @Override
                        protected void onRefresh() {
                            setRoomInfo(state.getHistory());
                        }

                        @Override
                        public void onVolumesChanged(Map<Long, Participant> playerInfoMap) {
                            super.onVolumesChanged(playerInfoMap);
                            onRefresh();
                        }
                    };
                    break;
            }
            avService.addVolumeListener(layer);
            // Only the click listener is set here; with no select listener, seat actions are
            // dropped in review.
            layer.setClickListener(listener);
        }


        return layer;
    }

}
