/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.navnetcommproxy;

/** The state of one operation: in progress, percentage, cancel request and error key. */
public class ProgressStatus {
    private volatile boolean mOpInProgress = true;
    private volatile boolean mCancelled;
    private volatile int mPercentage;
    private volatile String mError;

    public void setError(String error) {
        mError = error;
    }

    public String getError() {
        return mError;
    }

    public boolean errorOccured() {
        return mError != null;
    }

    public void setOpInProgress(boolean opInProgress) {
        mOpInProgress = opInProgress;
    }

    public boolean isOpInProgress() {
        return mOpInProgress;
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean hasBeenCancelled() {
        return mCancelled;
    }

    public void setProgressPercentage(int percentage) {
        mPercentage = percentage;
    }

    public int getProgressPercentage() {
        return mPercentage;
    }
}
