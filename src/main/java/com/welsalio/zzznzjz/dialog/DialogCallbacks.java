/*
 * Holder for the confirm and cancel listener that DialogUtils attaches to its two buttons.
 */
package com.welsalio.zzznzjz.dialog;

public class DialogCallbacks {

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }
}
