/*
 * Inflates the shooting guide layout and passes a tap on guide_close to the caller's listener. The
 * caller decides where to place getView() and how to hide it.
 */
package com.welsalio.zzznzjz.module.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fdg.rthre.R;

/**
 * 拍摄攻略，点"我知道了"关闭
 */
public class CameraView {

    public interface OnCloseListener {
        void onClose();
    }

    private final View view;

    public CameraView(Context context, final OnCloseListener listener) {
        // Inflated with no parent, so the layout params of the XML root are ignored until the
        // caller adds the view to a container.
        view = LayoutInflater.from(context).inflate(R.layout.camera_guide, null);
        view.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    public View getView() {
        return view;
    }
}
