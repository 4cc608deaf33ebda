package com.zalsator.android.service;

/**
 * Running and stopping flags of a background service, read by the pages to know when it is busy.
 */
public class DefaultServiceState {

    private volatile boolean running;
    private volatile boolean stopping;

    protected DefaultServiceState() {
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isStopping() {
        return stopping;
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }
}
