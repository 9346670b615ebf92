/*
 * Base for a screen built from ViewComponent children inside one container, with its own
 * DialogManager. The holder calls enter to build the content, then resume and pause as visibility
 * changes, and destroy to tear it down. Dialogs are only shown while the scene is visible, and
 * every dialog shown through this scene is made full screen before it is built. The first resume
 * posts a refresh of all children and calls onEnter.
 */
package com.netease.pangu.werewolf.sound;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.pangu.werewolf.service.game2.MatchRoom;

import java.util.LinkedList;
import java.util.List;

public abstract class Scene {

    private Activity activity;
    private ViewGroup container;
    private final List<ViewComponent> children;
    private final DialogManager dialogManager;
    private boolean visible;
    private boolean firstShow = true;
    private boolean childrenAlive = true;

    public Scene(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        children = new LinkedList<>();
        // onBeforeShow runs before the dialog is attached, which is the only point where
        // setFullScreen does not throw.
        dialogManager = new DialogManager(activity) {
            @Override
            protected void onBeforeShow(WWDialog dialog) {
                dialog.setFullScreen();
            }
        };
    }

    public final void pause() {
        visible = false;
        onPause();
    }

    /**
     * Only the first resume posts the refresh task and calls onEnter.
     */
    public final void resume() {
        visible = true;
        onResume();
        if (firstShow) {
            // visible was just set, so if no pause comes first the task refreshes every child;
            // runOnUiThread runs it right away when called on the UI thread.
            postRefreshChildren();
            firstShow = false;
            onEnter();
        }
    }

    public final void destroy() {
        onHide();
        // Force-dismisses every dialog, keep-alive ones too, and leaves the manager refusing any
        // later show.
        dialogManager.pauseAll();
        // Children stay in the list; only their views are removed from the container.
        for (ViewComponent vc : children) {
            vc.hide();
            vc.detachView();
        }
        container.removeAllViews();

    }

    protected DialogManager getDialogManager() {
        return dialogManager;
    }

    public void enter() {
        createContent(activity, container);
    }

    protected void onPause() {
        for (ViewComponent child : children) {
            child.onPause();
        }
    }

    protected void onResume() {
        for (ViewComponent view : children) {
            view.onResume();
        }
    }

    protected void onHide() {
        // do nothing
    }

    //when enter this scene firstly
    protected void onEnter(){
        // do nothing
    }

    public void addChild(ViewComponent component) {
        if (component != null) {
            // Order matters: createView stores the context, the view is added to the container,
            // and attachTo runs onAttach before bindView, so getView is still null inside
            // onAttach.
            View view = component.createView(activity, container);
            container.addView(view);
            children.add(component);
            component.attachTo(this);
            component.bindView(view);
        }
    }

    public void removeLayer(ViewComponent component) {
        if (component != null) {
            // Only a component that was a child is torn down; removing an unknown or already
            // removed one does nothing.
            if (children.remove(component)) {
                if (component.getView() != null) {
                    container.removeView(component.getView());
                }
                component.hide();
                component.detachView();
            }
        }
    }

    public void showDialog(WWDialog dialog, int code) {
        // Calls made while the scene is paused or exited are dropped, not queued.
        if (visible) {
            dialogManager.showDialogWithCode(dialog, code);
        }
    }

    public void showDialog(WWDialog dialog) {
        if (visible) {
            dialogManager.showDialog(dialog);
        }
    }

    public void showDialog(WWDialog dialog, MatchRoom service, MatchRoom.Ability session) {
        if (visible) {
            dialogManager.showDialogInSession(dialog, service, session);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    protected abstract void createContent(Context context, ViewGroup container);

    /**
     * The code is not used here; the scene only becomes invisible and finishes the activity when
     * there is one.
     */
    public void exitWithCode(int code) {
        visible = false;
        if (activity != null) {
            activity.finish();
        }
    }

    public final void exit() {
        exitWithCode(0);
    }

    /**
     * Runs only if the scene is still visible when the UI thread reaches it; if it runs, it
     * refreshes every child.
     */
    private Runnable refreshChildrenTask = new java.lang.Runnable() {
        @Override
        public void run() {
            if (visible) {
                for (ViewComponent child : children) {
                    child.onRefresh();
                }
                childrenAlive = false;
            }
        }
    };

    protected void postRefreshChildren() {
        childrenAlive = true;
        if (getActivity() != null) {
            getActivity().runOnUiThread(refreshChildrenTask);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTransparent() {
        return false;
    }

    /**
     * Leaves the scene the way back does: a scene that handles back (the tutorial asks first)
     * keeps control, any other scene exits.
     */
    public void skip() {
        // isTransparent is false unless a subclass overrides it, so by default this exits, while a
        // transparent scene stays.
        if (!isTransparent()) {
            exit();
        }
    }

    public final void dismissDialogById(String id) {
        // Dismisses the dialog with that tag if it is tracked; unknown ids are ignored.
        dialogManager.removeEntry(id);
    }

    public void setKeepScreenOn(boolean on) {
        if (activity != null && activity.getWindow() != null) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

}
