/*
 * Turns a camera preview to match the current screen rotation and the sensor's mounting angle,
 * using one shared instance that holds no state.
 */
package com.welsalio.zzznzjz.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraHelper {

    private static final CameraHelper instance = new CameraHelper();

    public static CameraHelper getInstance() {
        return instance;
    }

    /**
     * 按屏幕方向和摄像头的安装角度设置预览方向，前置摄像头还要抵消镜像
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: add the sensor and screen angles, then subtract from 360 to undo the
            // mirror. For example, orientation 270 with the screen at 90 gives (360 - 0) % 360 =
            // 0, and the outer % 360 keeps 360 out of the result.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: orientation 90 with the screen at 270 gives (90 - 270 + 360) % 360 =
            // 180, and adding 360 keeps the sum from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
