/*
 * Holds the single current scene and its id, and carries the activity's resume state over to each
 * new scene. setScene replaces the old scene in this order: pause, destroy, enter the new one,
 * resume it only if the holder is resumed, then notify. The id survives recreation through the
 * scene_id key.
 */
package com.netease.pangu.werewolf.sound;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class SceneHolder {
    private int sceneId;
    private Scene scene;
    private boolean resumed;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        if (this.scene != null) {
            this.scene.pause();
            this.scene.destroy();
        }
        this.scene = scene;
        this.scene.enter();
        // A scene set while the holder is paused is only entered; resumeScene resumes it later.
        if (resumed) {
            this.scene.resume();
        }

        onSceneChanged(this.scene);
    }

    protected abstract void onSceneChanged(Scene newScene);

    public abstract Scene createScene(ViewGroup container);

    public void pauseScene() {
        resumed = false;
        if (scene != null) {
            scene.pause();
        }
    }

    public void resumeScene() {
        resumed = true;
        if (scene != null) {
            scene.resume();
        }
    }

    public void destroyScene() {
        if (scene != null) {
            scene.destroy();
        }
    }

    public boolean isSceneTransparent() {
        return scene != null && scene.isTransparent();
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("scene_id", getSceneId());
    }

    public void restoreState(Intent intent, Bundle savedInstanceState) {
        // The intent gives the starting id (0 if absent) and a saved bundle overrides it; for
        // example, intent 4 and saved 2 give 2.
        setSceneId(intent.getIntExtra("scene_id", 0));
        if (savedInstanceState != null && savedInstanceState.containsKey("scene_id")) {
            int sceneId = savedInstanceState.getInt("scene_id");
            setSceneId(sceneId);
        }
    }
}
