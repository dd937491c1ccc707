package com.selrador.qwikspecstandard.login.callbacks;

/**
 * This interface methods are used to notify the progress of process in other class.
 */
public interface ProgressCallback {

    /**
     * Use this method to notify that a process is in progress.
     */
    void showProgress();

    /**
     * Signals that the process announced by showProgress has ended.
     */
    void onComplete();
}
