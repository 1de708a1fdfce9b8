/*
 * Starts the camera on the UI thread for the given surface, at most once until surfaceDestroyed
 * clears surfaceReady.
 */
package com.solvilio.dataman.sdk;

class SurfaceStartRunnable implements Runnable
{
    final SurfaceStartTask task;

    SurfaceStartRunnable(SurfaceStartTask surfaceStartTask){
        this.task = surfaceStartTask;
    }
    public void run() {
        if (!task.outer.surfaceReady) {
            task.outer.surfaceReady = true;
            task.outer.startCamera(task.holder);
        }
    }
}
