/*
 * Runs a full-screen camera screen that previews through a SurfaceView, saves a JPEG to external
 * storage after an optional 3 or 7 second countdown, and passes either that shot or a photo picked
 * from the album to PictrueConfirmActivity with the specid it was started with. Camera work waits
 * on permissions: surfaceCreated asks for them, and once they are granted onAction opens the
 * camera and starts the preview, while the shutter and album taps go through the same check. One
 * camera field is shared by the preview, flash, orientation and capture code; startPreview or
 * switchCamera opens it, and onPause and surfaceDestroyed release it, so a later startPreview
 * opens it again. A background thread finds the newest gallery image for the album thumbnail and
 * hands it to the UI thread through a weak-reference handler, which also rotates a tip every three
 * seconds.
 */
package com.welsalio.zzznzjz.module.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fdg.rthre.R;
import com.welsalio.zzznzjz.activity.CameraHelper;
import com.welsalio.zzznzjz.base.BaseActivity;
import com.welsalio.zzznzjz.log.LogUtils;
import com.welsalio.zzznzjz.module.imagepicker.ImagePickerHelper;
import com.welsalio.zzznzjz.utils.DensityUtils;
import com.welsalio.zzznzjz.utils.PermissionUtils;
import com.welsalio.zzznzjz.utils.PrefsUtils;
import com.welsalio.zzznzjz.utils.ToastUtils;
import com.welsalio.zzznzjz.utils.fresco.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Page name passed to MobclickAgent when the page starts and ends.
     */
    private static final String TAG = "拍摄图片";
    public static final String PREVIEW_PHOTO_LIST = "previewphotolist";
    /**
     * Action keys passed to checkPermissionThen and dispatched by onAction once the permissions
     * are granted.
     */
    private static final String INIT_ACTION = "init";
    private static final String CAPTURE_ACTION = "PaiZhao";
    private static final String ALBUM_ACTION = "XiangCe";
    /**
     * Request codes handed to PermissionUtils; onRequestPermissionsResult and onActivityResult
     * pass results back to it so it can match them.
     */
    private final int cameraPermissionRequestCode = 13;
    private final int settingsRequestCode = 14;
    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Countdown choice from the delay popup: 0 shoots at once, 1 counts down from 3 and 2 from 7,
     * as read by startCountdown.
     */
    private int delayMode;
    private Context context;
    /**
     * Read from the launching intent's specid extra (0 when absent) and sent on as a string to the
     * confirm screen.
     */
    private int specId;
    private ImageView frontBackButton;
    private ImageView cameraButton;
    private ImageView flashButton;
    private ImageView delayButton;
    private TextView delayedNumText;
    /**
     * Id passed to Camera.open; switchCamera cycles it modulo the number of cameras, and the flash
     * code refuses to act while it is 1.
     */
    private int cameraId = 0;
    /**
     * 0 means flash off and 1 means flash on; the value survives camera switches because
     * openCamera applies it again.
     */
    private int flashMode = 0;
    /**
     * Set by LoadAlbumThread to the newest gallery image that still exists on disk.
     */
    private String lastPhotoPath = "";
    private SimpleDraweeView albumImage;
    /**
     * Seconds left in the running countdown; startCountdown sets it and CountdownTask counts it
     * down on the UI thread.
     */
    private int time;
    private ImageView closeButton;
    private Handler handler;
    private CameraView guideView;
    private LinearLayout guideLayout;
    private TextView tipsText;
    /**
     * Starts at 1 so the first tip shown is tips1; tipRunnable takes it modulo 4.
     */
    private int tipIndex = 1;
    private TextView strategyText;
    /**
     * One Timer shared by all countdown tasks; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private boolean albumLoaded = false;
    /**
     * Time in ms of the last shutter tap that isClickTooFast accepted.
     */
    private long lastClickTime;
    /**
     * startPreview sets this; takePhoto and releaseCamera clear it.
     */
    private boolean previewing = false;
    /**
     * Enabled only while the surface exists, so the JPEG rotation follows the device while the
     * preview runs.
     */
    private OrientationListener orientationListener;
    private LinearLayout topLayout;
    private View popupView;
    private PopupWindow delayPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        specId = getIntent().getIntExtra("specid", 0);
        // The handler must exist before scheduleTip posts to it below.
        handler = new UiHandler(this);
        context = this;
        // The surface callback registered here later starts the permission check that opens the
        // camera.
        initSurface();
        initViews();
        scheduleTip();
    }

    private void initSurface() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(this);
        // Integer division runs first: a 1080 px width gives 1080 / 9 = 120, times 16 = 1920; a
        // width not divisible by 9 is rounded down first, so 1081 also gives 1920.
        layoutParams.height = layoutParams.width / 9 * 16;
        surfaceView.setLayoutParams(layoutParams);
        // The listener stays disabled until surfaceCreated enables it.
        orientationListener = new OrientationListener(this);
        surfaceView.getHolder().setKeepScreenOn(true);
    }

    /**
     * Binds each control to this activity's onClick and builds the delay popup before any tap can
     * open it.
     */
    private void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.camera_top_layout);
        cameraButton = (ImageView) findViewById(R.id.img_camera);
        cameraButton.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.camera_tips);
        albumImage = (SimpleDraweeView) findViewById(R.id.camera_album_image);
        albumImage.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.camera_close);
        closeButton.setOnClickListener(this);
        frontBackButton = (ImageView) findViewById(R.id.camera_frontback);
        frontBackButton.setOnClickListener(this);
        flashButton = (ImageView) findViewById(R.id.flash_light);
        flashButton.setOnClickListener(this);
        delayButton = (ImageView) findViewById(R.id.cameraactivity_daojishi);
        delayButton.setOnClickListener(this);
        initDelayPopup();
        delayedNumText = (TextView) findViewById(R.id.camera_delayed_num);
        delayedNumText.setOnClickListener(this);
        strategyText = (TextView) findViewById(R.id.cameraactivity_strategy);
        strategyText.setOnClickListener(this);
        guideLayout = (LinearLayout) findViewById(R.id.camera_guidelayout);
        guideLayout.setOnClickListener(this);


        // The guide opens by itself only until showGuide records that it has been shown.
        if (!PrefsUtils.getInstance().isGuideShown()) {
            showGuide();
        }
    }

    /**
     * Repeated INIT actions, for example after the surface is created again, start LoadAlbumThread
     * only once per activity instance.
     */
    private void loadAlbumOnce() {
        if (!albumLoaded) {
            loadLatestPhoto();
            albumLoaded = true;
        }
    }

    // 检查权限，已经有则执行，没有则请求权限
    private void checkPermissionThen(final String action) {
        // The callback runs the requested action when the permissions are granted and shows the
        // denial dialog otherwise; the system's answer reaches PermissionUtils through
        // onRequestPermissionsResult.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, cameraPermissionRequestCode, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                onAction(action);
            }

            @Override
            public void onDenied() {
                showPermissionDenied();
            }
        });
    }

    /**
     * Confirm closes the screen and cancel does nothing; a return from the settings screen comes
     * back through onActivityResult with settingsRequestCode.
     */
    private void showPermissionDenied() {
        PermissionUtils.showPermissionDialog(this, getString(R.string.need_permission_splash), new PermissionUtils.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                finish();
            }
        }, settingsRequestCode);
    }

    // 给定权限后需要执行的操作
    private void onAction(String string) {
        if (surfaceView == null) {
            initSurface();
        } else {
            switch (string) {
                // INIT loads the album thumbnail once, then opens the camera or restarts its
                // preview.
                case INIT_ACTION:
                    loadAlbumOnce();
                    startPreview();
                    break;
                // A tap within one second of the last accepted one is dropped before any countdown
                // starts.
                case CAPTURE_ACTION:
                    if (!isClickTooFast()) {
                        startCountdown();
                    }
                    break;
                case ALBUM_ACTION:
                    ImagePickerHelper.openAlbum(this, 1, false); // 打开系统相册
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's buttons and the three delay popup entries, which share this
        // listener.
        switch (v.getId()) {
            case R.id.img_camera:
                checkPermissionThen(CAPTURE_ACTION);
                break;
            case R.id.camera_frontback:
                switchCamera();
                break;
            case R.id.flash_light:
                // Flash is refused while cameraId is 1; otherwise flashMode toggles between 0 and
                // 1 with its icon, and the new value is pushed to the open camera.
                if (cameraId == 1) {
                    ToastUtils.showToast("请切换为后置摄像头开启闪光灯");
                } else {
                    switch (flashMode) {
                        case 0:
                            flashMode = 1;
                            flashButton.setImageResource(R.mipmap.flash_open);
                            break;
                        case 1:
                            flashMode = 0;
                            flashButton.setImageResource(R.mipmap.flash_close);
                            break;
                    }
                    applyFlashMode(camera);
                }
                break;
            case R.id.cameraactivity_daojishi:
                toggleDelayPopup();
                break;
            case R.id.cameraactivity_strategy:
                showGuide();
                break;
            case R.id.camera_close:
                finish();
                break;
            case R.id.camera_album_image:
                checkPermissionThen(ALBUM_ACTION);
                break;
            // Each popup entry closes the popup, sets delayMode and swaps the delay icon: text1
            // selects 3 seconds, text2 selects 7 and text3 selects no delay.
            case R.id.popupwindow_text1:
                if (delayPopup != null && delayPopup.isShowing()) delayPopup.dismiss();
                delayMode = 1;
                delayButton.setImageResource(R.mipmap.daojishi3_icon);
                break;
            case R.id.popupwindow_text2:
                if (delayPopup != null && delayPopup.isShowing()) delayPopup.dismiss();
                delayMode = 2;
                delayButton.setImageResource(R.mipmap.daojishi7_icon);
                break;
            case R.id.popupwindow_text3:
                if (delayPopup != null && delayPopup.isShowing()) delayPopup.dismiss();
                delayMode = 0;
                delayButton.setImageResource(R.mipmap.daojishi_icon);
                break;

        }
    }

    /**
     * Writes flashMode into the camera parameters as FLASH_MODE_OFF or FLASH_MODE_ON, and does
     * nothing for cameraId 1.
     */
    private void applyFlashMode(Camera camera) {
        // camera is null when Camera.open failed; flashMode is applied at the next open
        if (cameraId != 1 && camera != null) {
            Camera.Parameters param = camera.getParameters();
            if (flashMode == 0) {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(param);
            } else {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(param);
            }
        }
    }

    /**
     * Mode 0 shoots at once. Otherwise time is set and CountdownTask runs every 1000 ms, starting
     * now. Example for mode 1: the display shows 3, the ticks at 0, 1 and 2 s show 3, 2 and 1
     * while time drops to 0, and the tick at about 3 s finds 0, shoots and hides the number.
     */
    private void startCountdown() {
        // A countdown is already running; a second task would share time and shoot twice.
        if (delayedNumText.getVisibility() == View.VISIBLE) return;
        switch (delayMode) {
            case 0:
                takePhoto();
                return;
            case 1:
                time = 3;
                break;
            case 2:
                time = 7;
                break;
        }
        delayedNumText.setVisibility(View.VISIBLE);
        timer.schedule(new CountdownTask(), 0, 1000);
        delayedNumText.setText(time + "");
    }

    /**
     * The timer thread only posts work to the UI thread, so time and the views are touched only
     * there. Inside the posted Runnable, cancel() is TimerTask.cancel of this task, because
     * Runnable has no such method; it stops this task but leaves the shared timer usable for later
     * countdowns.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            if (!isFinishing()) {// 使用Timer后需要判断Activity是否还存在
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (time == 0) {
                            cancel();
                            takePhoto();
                            delayedNumText.setVisibility(View.GONE);
                        } else {
                            delayedNumText.setText(time + "");
                            time--;
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (time <= 0) {
                            cancel();
                            takePhoto();
                            delayedNumText.setVisibility(View.GONE);
                        } else {
                            delayedNumText.setText(time + "");
                        }
                    }
                });
            }
        }
    }

    private void initDelayPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_delayed, null);
        TextView text1 = (TextView) popupView.findViewById(R.id.popupwindow_text1);
        TextView text2 = (TextView) popupView.findViewById(R.id.popupwindow_text2);
        TextView text3 = (TextView) popupView.findViewById(R.id.popupwindow_text3);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        // The popup spans the full screen width.
        delayPopup = new PopupWindow(popupView, DensityUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the popup just below topLayout by adding the layout's height to its on-screen y
     * position.
     */
    private void toggleDelayPopup() {
        if (delayPopup.isShowing()) {
            delayPopup.dismiss();
        } else {
            int[] location = new int[2];
            topLayout.getLocationOnScreen(location);
            delayPopup.showAtLocation(topLayout, Gravity.NO_GRAVITY, location[0], location[1] + topLayout.getHeight());
        }
    }

    /**
     * The current camera is released before the next id is opened; with two cameras the id goes 0,
     * 1, 0. If openCamera returns null, startPreview tries to open the camera again.
     */
    public void switchCamera() {
        releaseCamera();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        camera = openCamera(cameraId);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    /**
     * Only analytics run here; the camera is opened again by startPreview, not in this method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_pz_mode");
    }

    /**
     * Releases the camera while the screen is hidden, so the next preview has to open it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Any failure from Camera.open is swallowed and gives null; applyFlashMode ignores a null
     * camera.
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
        }
        applyFlashMode(camera);
        return camera;
    }

    /**
     * When a camera is already open its preview is stopped first so the parameters and display can
     * be set again. An IOException leaves previewing false, so takePhoto will not shoot.
     */
    private void startPreview() {
        if (null == camera) {
            camera = openCamera(cameraId);
            // Camera.open failed: no preview, and takePhoto shoots nothing
            if (null == camera) return;
        } else {
            camera.stopPreview();
        }
        try {
            // The parameters depend on surfaceView's current measured size.
            applyCameraParameters(camera);
            camera.setPreviewDisplay(surfaceHolder);
            CameraHelper.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread, either directly or from CountdownTask. The preview is not restarted
     * after a shot, so the next shot calls startPreview first.
     */
    private void takePhoto() {
        if (!previewing) {
            startPreview();
        }
        // Shoots only once a preview has started; taking a picture stops the preview.
        if (previewing) {
            previewing = false;
            camera.takePicture(null, null,
                    new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            BufferedOutputStream bos = null;
                            FileOutputStream fos = null;
                            File file = null;
                            try {
                                // The file name has one-second resolution, so two shots in the
                                // same second write to the same file.
                                file = createPhotoFile();
                                fos = new FileOutputStream(file);
                                bos = new BufferedOutputStream(fos);
                                bos.write(data);
                                ToastUtils.showMessage("拍照成功！", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                file = null;
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                        // Closing bos flushes its buffer into fos, so the file is
                                        // complete only after this close; the confirm screen opens
                                        // after it. A failed write opens nothing.
                                        if (file != null) openConfirm(file.getPath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Closing bos also closes fos, so this close only matters when bos
                                // was never created.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds the path as external storage root, then zzznzjz, then verify_photo_ plus the
     * timestamp and .jpg; the check on a trailing slash keeps the separator from doubling.
     * Failures in mkdirs or createNewFile are only printed, and the FileOutputStream in takePhoto
     * then fails, so no confirm screen opens.
     */
    private File createPhotoFile() {
        File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().endsWith("/") ?
                Environment.getExternalStorageDirectory().getAbsolutePath() + "zzznzjz" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/zzznzjz");
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MMdd-HHmmss");
        String filename = timeStampFormat.format(new Date());
        File file = new File(saveDir, "verify_photo_" + filename + ".jpg");
        if (!file.exists()) {
            saveDir.mkdirs();
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Preview and picture sizes are each picked from their supported sizes; continuous focus is
     * set only where supported. Any exception, including a null size, skips the whole parameter set.
     */
    private void applyCameraParameters(Camera camera) {
        try {
            Camera.Parameters params = camera.getParameters();
            // The arguments go as (height, width), so the target ratio is the view's height/width,
            // which is compared with each size's width/height.
            Camera.Size size = chooseBestPreviewSize(params.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
            params.setPreviewSize(size.width, size.height);
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            Camera.Size pictureSize = chooseBestPreviewSize(params.getSupportedPictureSizes(), surfaceView.getHeight(), surfaceView.getWidth());
            params.setPictureSize(pictureSize.width, pictureSize.height);

            camera.setParameters(params);
        } catch (Exception e) {
            LogUtils.e("CameraActivity", "set parameters fail");
        }
    }

    /**
     * Picks, among the sizes whose width/height is within 0.1 of h/w, the one whose height is
     * nearest h; if no size is that close in ratio, it picks the nearest height among all sizes.
     * Example: h=1920 and w=1080 give 1.778; 1920x1080 and 1280x720 both qualify, their heights
     * are 840 and 1200 from 1920, so 1920x1080 wins. A null or empty list gives null.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int h, int w) {
        Camera.Size bestSize = null;

        double minRatioDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        double targetRatio = (double) h / w;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1) continue;
            // The strict < keeps the earlier size when two heights are equally far from h.
            if (Math.abs(size.height - h) < minHeightDiff) {
                bestSize = size;
                minHeightDiff = Math.abs(size.height - h);
            }
        }
        // 没有比例相近的尺寸时，只按高度选取最接近的
        if (bestSize == null) {
            // minHeightDiff is still MAX_VALUE here, because no size passed the ratio test.
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minHeightDiff) {
                    bestSize = size;
                    minHeightDiff = Math.abs(size.height - h);
                }
            }
        }
        return bestSize;
    }

    /**
     * A second call does nothing, because camera is set to null.
     */
    private void releaseCamera() {
        if (camera != null) {
            //释放camera
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            previewing = false;
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        orientationListener.enable();
        checkPermissionThen(INIT_ACTION);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        orientationListener.disable();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionUtils invoke the callback registered in checkPermissionThen.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PermissionUtils first, including a return from the settings screen;
        // then an album pick whose first path is not empty opens the confirm screen.
        PermissionUtils.onActivityResult(requestCode, this);
        if (requestCode == ImagePickerHelper.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> imagePaths = Matisse.obtainPathResult(data);
            if (imagePaths != null && imagePaths.size() > 0) {
                if (!TextUtils.isEmpty(imagePaths.get(0))) {
                    openConfirm(imagePaths.get(0));
                }
            }
        }
    }

    public void openConfirm(String imagePath) {
        Intent intent = new Intent(this, PictrueConfirmActivity.class);
        intent.putExtra("imagepath", imagePath);
        // specid is sent as a String even though it was read as an int.
        intent.putExtra("specid", specId + "");
        startActivity(intent);
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep it alive; messages that
     * arrive after it has been collected are ignored.
     */
    private static class UiHandler extends Handler {

        WeakReference<CameraActivity> activityRef;

        public UiHandler(CameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CameraActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // 101 is the what code that LoadAlbumThread uses for the thumbnail path.
                    case 101:
                        if (activity.albumImage != null) {
                            String path = (String) msg.obj;
                            ImageLoader.getInstance().display(activity.albumImage, path);

                        }
                        break;
                }
            }
        }
    }

    private void loadLatestPhoto() {
        // The query runs only when external storage is mounted, and it runs on a separate thread.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new LoadAlbumThread().start();
        }
    }

    class LoadAlbumThread extends Thread {

        @Override
        public void run() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = CameraActivity.this.getContentResolver();
            // Rows come newest first by date_added.
            Cursor cursor = resolver.query(uri, null, "mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/bmp"}, "date_added DESC");
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows whose file no longer exists are skipped; the first existing one is posted
                // as message 101, and the loop stops.
                if (new File(path).exists()) {
                    if (TextUtils.isEmpty(lastPhotoPath)) {
                        lastPhotoPath = path;

                        if (albumImage != null) {
                            Message message = new Message();
                            message.what = 101;
                            message.obj = lastPhotoPath;
                            handler.sendMessage(message);
                        }
                        break;
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * 判断是否快速点击，主要用于拍照按钮限制点击
     */
    private boolean isClickTooFast() {
        // A rejected tap does not update lastClickTime, so the window is measured from the last
        // accepted tap. Example: taps at 0, 600 and 1100 ms; 600 is dropped and 1100 is accepted.
        boolean isTooFast = false;
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            isTooFast = true;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return isTooFast;
    }

    // 下面一段为小贴士改变相关代码
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // tipIndex values 1, 2, 3, 4 map to cases 1, 2, 3, 0, and 5 maps to 1 again, so the
            // four tips repeat in order.
            switch (tipIndex % 4) {
                case 1:
                    tipsText.setText(R.string.takepictrue_tips1);
                    break;
                case 2:
                    tipsText.setText(R.string.takepictrue_tips2);
                    break;
                case 3:
                    tipsText.setText(R.string.takepictrue_tips3);
                    break;
                case 0:
                    tipsText.setText(R.string.takepictrue_tips4);
                    break;
            }
            tipIndex++;
            // Posting itself again makes the loop run every three seconds until onDestroy removes
            // it.
            scheduleTip();
        }
    };

    private void scheduleTip() {
        handler.postDelayed(tipRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any running countdown, and removing tipRunnable ends the
        // repeating tip loop.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacks(tipRunnable);
    }

    private void showGuide() {
        if (guideLayout == null || isFinishing())
            return;

        // Any earlier guide is removed before a new one is built; closing the guide hides
        // guideLayout.
        guideLayout.removeAllViews();
        guideView = new CameraView(this, new CameraView.OnCloseListener() {
            @Override
            public void onClose() {
                if (guideLayout != null) {
                    guideLayout.setVisibility(View.GONE);
                }
            }
        });
        guideLayout.addView(guideView.getView());
        guideLayout.setVisibility(View.VISIBLE);
        // Recording the flag here stops initViews from opening the guide by itself next time.
        PrefsUtils.getInstance().setGuideShown(true);
    }


    /**
     * Sets the JPEG rotation from the device angle, so saved photos match how the phone was held.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation) return;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Snaps the angle to the nearest multiple of 90: 100 becomes (145 / 90) * 90 = 90, and
            // 350 becomes 360, which the modulo below treats like 0. Example with a back camera at
            // 90: a device angle of 90 gives (90 + 90) % 360 = 180; a front camera at 270 gives
            // (270 - 90 + 360) % 360 = 180.
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setRotation(rotation);
                camera.setParameters(params);
            }
        }
    }
}
