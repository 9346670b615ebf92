/*
 * Base for one piece of a scene's UI. Scene drives it through final steps that store state and
 * call hooks: createView keeps the context and asks onCreateView for the view, attachTo stores the
 * owning scene, and bindView keeps the view, while hide and detachView only forward to onHide and
 * onDetach. getContext, getOwner and getView return null until their step has run.
 */
package com.netease.pangu.werewolf.sound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewComponent {

    private Context context;
    private Scene owner;
    private View view;

    protected final View createView(Context context, ViewGroup container) {
        this.context = context;
        return onCreateView(context, container);
    }

    protected final void bindView(View view) {
        this.view = view;
        onBindView(view);
    }

    protected final void detachView() {
        onDetach();
    }

    protected void onDetach() {

    }

    protected final void attachTo(Scene owner) {
        this.owner = owner;
        onAttach();
    }

    protected final void hide() {
        onHide();
    }

    protected void onAttach() {
        // do nothing
    }

    protected void onHide() {
        // do nothing
    }

    public void onPause() {
        // do nothing
    }

    public void onResume() {
        // do nothing
    }

    /**
     * Inflates without attaching, because Scene.addChild adds the view to the container itself.
     */
    protected static View inflateView(Context context, ViewGroup container, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    public Context getContext() {
        return context;
    }

    public Scene getOwner() {
        return owner;
    }

    public View getView() {
        return view;
    }

    protected abstract View onCreateView(Context context, ViewGroup container);

    protected abstract void onBindView(View view);

    /**
     * Called by the scene's refresh task after the first resume and on each game change, not from
     * the detach path.
     */
    protected abstract void onRefresh();
}
