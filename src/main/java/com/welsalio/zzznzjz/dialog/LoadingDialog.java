package com.welsalio.zzznzjz.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.fdg.rthre.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }
}
