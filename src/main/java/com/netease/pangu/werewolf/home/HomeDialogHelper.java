/*
 * Holds, in one lazily created instance, a TutorialGuide and a GuideController for home's
 * first-run help. showGuide tries the tutorial first and asks the guide controller only when
 * showTutorial returns false. releaseDialogs resets both.
 */
package com.netease.pangu.werewolf.home;

import android.app.Activity;

import com.netease.pangu.werewolf.guide.GuideController;
import com.netease.pangu.werewolf.sound.DialogManager;

public class HomeDialogHelper {
    private static HomeDialogHelper instance;

    private TutorialGuide dialogManager = new TutorialGuide();
    private GuideController dialogQueue = new GuideController();

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static HomeDialogHelper getInstance() {
        if (instance == null) {
            instance = new HomeDialogHelper();
        }
        return instance;
    }

    void showGuide(Activity activity, DialogManager manager) {
            if (!dialogManager.showTutorial(activity)) {
                dialogQueue.tryShowGuide(activity, manager);
            }
    }

    public TutorialGuide getDialogManager() {
        return dialogManager;
    }

    public GuideController getDialogQueue() {
        return dialogQueue;
    }

    public void releaseDialogs(){
        dialogManager.reset();
        dialogQueue.reset();
    }

}
