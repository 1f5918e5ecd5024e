/*
 * Plain public-field event that carries the dialog's values back to the page; adPosition and
 * funType are the ones passed to AdCountDownDialogFragment.newInstance.
 */
package com.quateno.ttldx.event;

/**
 * Sent by AdCountDownDialogFragment when its countdown ad ends. taskId is the id the page opened
 * the dialog with; adShow tells whether an ad was shown, showSuccess whether it ran to the end.
 */
public class OnAdCountDownFinishEvent {
    public int taskId;
    public int mAdPosition;
    public int funType;
    public boolean adShow;
    public boolean showSuccess;

    /**
     * Leaves every field at its default: 0 and false.
     */
    public OnAdCountDownFinishEvent() {
    }

    public OnAdCountDownFinishEvent(int taskId, int adPosition, int funType, boolean adShow, boolean showSuccess) {
        this.taskId = taskId;
        this.mAdPosition = adPosition;
        this.funType = funType;
        this.adShow = adShow;
        this.showSuccess = showSuccess;
    }
}
