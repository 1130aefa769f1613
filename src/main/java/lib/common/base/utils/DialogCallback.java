/*
 * Two notifications with no arguments; DialogUtilsTest counts onConfirm calls and leaves onClose
 * empty.
 */
package lib.common.base.utils;

/**
 * Reports how a dialog was left: closed, or confirmed.
 */
public interface DialogCallback {

    void onClose();

    void onConfirm();
}
