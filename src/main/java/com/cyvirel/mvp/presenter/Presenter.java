/*
 * Base presenter that holds its view between takeView and dropView; its public lifecycle entry
 * points forward to protected hooks.
 */
package com.cyvirel.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter lives from create to destroy and sees its view between takeView and dropView.
 * Subclasses override the on* hooks.
 */
public class Presenter<View> {
    private View view;

    public View getView() {
        return view;
    }

    public void create(Bundle savedState) {
        onCreate(savedState);
    }

    public void takeView(View view, Bundle extras) {
        // The view is set before onTakeView so the hook can already call getView.
        this.view = view;
        onTakeView(view, extras);
    }

    public void dropView() {
        // onDropView runs while the view is still set; afterwards getView returns null.
        onDropView();
        view = null;
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    protected void onCreate(Bundle savedState) {
    }

    protected void onTakeView(View view, Bundle extras) {
    }

    protected void onDropView() {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    /**
     * These remaining callbacks are empty by default and are called directly by
     * PresenterLifecycleDelegate.
     */
    public void onNewIntent(Bundle extras) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
