/*
 * Shows the query_failed confirm dialog and forwards each of its two buttons to a ConfirmListener.
 * PayFlowTest expects this dialog when an order query fails after a pay_broadcastreceiver
 * broadcast.
 */
package com.welsalio.zzznzjz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fdg.rthre.R;
import com.welsalio.zzznzjz.dialog.DialogCallbacks;

public class DialogUtils {

    public static AlertDialog showConfirmDialog(Context context, final DialogCallbacks.ConfirmListener listener) {
        // The dialog is returned already shown, so callers can dismiss it. Both buttons also
        // dismiss it, which is AlertDialog's default behaviour after a click.
        return new AlertDialog.Builder(context)
                .setMessage(R.string.query_failed)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }
}
