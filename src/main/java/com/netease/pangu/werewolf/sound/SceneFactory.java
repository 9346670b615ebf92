/*
 * Builds the scene for the holder's current scene id and gives each page the same activity, game
 * service and sound-effects object. The id picks the page: 0 LoadingPage, 1 RestoreGamePage, 2
 * WatchGamePage, 3 ReviewScene, 4 JoinGamePage, 5 PlayGamePage. A scene change needs no extra
 * handling here.
 */
package com.netease.pangu.werewolf.sound;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.page.AbstractGamePage;
import com.netease.pangu.werewolf.page.JoinGamePage;
import com.netease.pangu.werewolf.page.LoadingPage;
import com.netease.pangu.werewolf.page.PlayGamePage;
import com.netease.pangu.werewolf.page.RestoreGamePage;
import com.netease.pangu.werewolf.page.ReviewScene;
import com.netease.pangu.werewolf.page.WatchGamePage;
import com.netease.pangu.werewolf.service.BaseWerewolfService;

public class SceneFactory extends SceneHolder {

    private final Activity activity;
    private BaseWerewolfService session;
    private GameSoundEffects sceneContext;

    public SceneFactory(Activity activtiy, BaseWerewolfService session, GameSoundEffects sceneContext) {
        this.activity = activtiy;
        this.session = session;
        this.sceneContext = sceneContext;
    }

    private Scene createLobbyScene(ViewGroup container) {
        JoinGamePage scene = new JoinGamePage(activity, container);
        scene.attach(session, sceneContext);
        return scene;
    }

    private Scene createGameScene(ViewGroup container) {
        AbstractGamePage scene = new WatchGamePage(activity, container);
        scene.attach(session, sceneContext);
        return scene;
    }

    private Scene createResultScene(ViewGroup container) {
        ReviewScene scene = new ReviewScene(activity, container);
        // ReviewScene is wired through setService instead of attach, with the same two arguments.
        scene.setService(session, sceneContext);
        return scene;
    }

    private Scene createRoleScene(ViewGroup container) {
        LoadingPage scene = new LoadingPage(activity, container);
        scene.attach(session, sceneContext);
        return scene;
    }

    private Scene createVoteScene(ViewGroup container) {
        RestoreGamePage page = new RestoreGamePage(activity, container);
        page.attach(session, sceneContext);
        return page;
    }

    private Scene createChatScene(ViewGroup container) {
        PlayGamePage page = new PlayGamePage(activity, container);
        page.attach(session, sceneContext);
        return page;
    }

    @Override
    public Scene createScene(ViewGroup container) {
        // The id comes from getSceneId, so setSceneId or restoreState should run first; with
        // neither the id is 0 and a LoadingPage is built.
        switch (getSceneId()) {
            case 0:
                return createRoleScene(container);
            case 1:
                return createVoteScene(container);
            case 2:
                return createGameScene(container);
            case 3:
                return createResultScene(container);
            case 4:
                return createLobbyScene(container);
            case 5:
                return createChatScene(container);
            default:
                // Any other id gives null, and setScene calls enter on its argument, so this
                // result must be checked before it is passed on.
                return null;
        }
    }

    @Override
    protected void onSceneChanged(Scene scene) {
        // do nothing
    }
}
