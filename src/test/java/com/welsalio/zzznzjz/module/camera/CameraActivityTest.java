/*
 * Robolectric tests of the camera screen, with native graphics so that drawable pixels are real
 * and centreColour can tell button states apart. setUp registers a back camera as id 0 and a front
 * one as id 1, mounts external storage, copies the sample photo to DCIM/older.jpg and installs
 * Images as the media provider. open() grants the three permissions when asked to, builds the
 * screen with specid 5 and calls surfaceCreated by hand. The tests then tap the screen's buttons
 * and check the private camera field, the intents started, popups, dialogs and toasts.
 */
package com.welsalio.zzznzjz.module.camera;

import static com.welsalio.zzznzjz.Fixtures.await;
import static com.welsalio.zzznzjz.Fixtures.centreColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fdg.rthre.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Same order as the result arrays passed to onRequestPermissionsResult below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The media store: a missing file, newest, then an image that exists. */
    public static class Images extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees what setUp sets; a query made
         * before it is set throws NullPointerException in the loop.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gets one _data column
            // with the rows in paths order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns rows; the other operations answer null or zero and store nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Camera.open fails, as it does while another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open under this shadow throws, so the screen's camera field is expected to
            // stay null.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/older.jpg");
    private CameraActivity activity;

    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Back and front cameras, with id 1 the front one, which the switch test expects to be
        // opened.
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture.getParentFile().mkdirs();
        // REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when older.jpg
        // is already there.
        Files.copy(Paths.get("stubs/photos/7.jpg"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // gone.jpg is never created, so the first row names a file that does not exist.
        Images.paths = new String[]{picture.getParent() + "/gone.jpg", picture.getPath()};
        // Registered under MediaStore's authority "media", so queries on media content URIs reach
        // Images.
        Robolectric.setupContentProvider(Images.class, "media");
    }

    /** Opens the screen with "specid" 5; the surface is then created, as the window does. */
    private CameraActivity open(boolean granted) {
        // Without this grant the permissions stay denied, and the screen requests them with code
        // 13.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Each call replaces activity, so after a second open the helpers act on the newer screen.
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("specid", 5)).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the callback is made here; the previewing checks
        // depend on it.
        activity.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        return activity;
    }

    private Camera camera() {
        // Read by field name, so renaming the screen's camera field breaks these tests only at run
        // time.
        return ReflectionHelpers.getField(activity, "camera");
    }

    private void assertConfirmOpened(String path) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictrueConfirmActivity.class.getName(), intent.getComponent().getClassName());
        // path is a regular expression matched against the whole extra, and the message shows the
        // actual path when it fails.
        assertTrue(intent.getStringExtra("imagepath"), intent.getStringExtra("imagepath").matches(path));
        // The screen was opened with the int 5 but passes specid on as the string "5".
        assertEquals("5", intent.getStringExtra("specid"));
        Activity confirm = Robolectric.buildActivity(PictrueConfirmActivity.class, intent).setup().get();
        // The confirm page shows entry 5 of photo_sizes, the size for specid 5.
        assertEquals(activity.getResources().getStringArray(R.array.photo_sizes)[5],
                ((TextView) confirm.findViewById(R.id.photo_text)).getText().toString());
    }

    @Test
    public void previewStartsOnAFullWidthSurfaceAndTheNewestImageShowsInTheAlbum() throws Exception {
        open(true);
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, surface.getLayoutParams().width);
        // Height is width times 16/9 with the integer division first, so a width of 1080 gives 120
        // × 16 = 1920, and 320 gives 35 × 16 = 560.
        assertEquals(width / 9 * 16, surface.getLayoutParams().height);
        assertTrue(shadowOf(camera()).isPreviewing());
        // older.jpg, the one row that exists, must reach Fresco's bitmap memory cache, although
        // the missing gone.jpg comes first in the provider.
        await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.fromFile(picture)));
    }

    @Test
    public void tipsRotateEveryThreeSecondsFromTheFirst() {
        open(true);
        TextView tips = activity.findViewById(R.id.camera_tips);
        // The first tip shows after 3 s of looper time and the second after 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.takepictrue_tips1), tips.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.takepictrue_tips2), tips.getText().toString());
    }

    @Test
    public void theGuideShowsOnTheFirstOpenOnlyAndAgainFromTheStrategyButton() {
        View guide = open(true).findViewById(R.id.camera_guidelayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.guide_close).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // A second open in the same test hides the guide, so the first open left state behind that
        // new screens read.
        View second = open(true).findViewById(R.id.camera_guidelayout);
        assertEquals(View.GONE, second.getVisibility());
        activity.findViewById(R.id.cameraactivity_strategy).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void theShutterSavesThePhotoAndOpensTheConfirmPageOncePerSecond() {
        open(true).findViewById(R.id.img_camera).performClick();
        // The saved name is verify_photo_ followed by groups of 4, 4 and 6 digits, under zzznzjz
        // on external storage.
        String saved = Environment.getExternalStorageDirectory() + "/zzznzjz/verify_photo_\\d{4}-\\d{4}-\\d{6}\\.jpg";
        assertConfirmOpened(saved);
        activity.findViewById(R.id.img_camera).performClick();
        // A second tap with no time passed starts no second confirm page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDelayPopupSetsTheDelayAndADelayedShotCountsDown() throws Exception {
        open(true).findViewById(R.id.cameraactivity_daojishi).performClick();
        // The delay popup is the latest popup the application recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Each option id paired with the button's centre colour after it is chosen; text1 is
        // picked last, so it is in force for the shot below.
        int[][] options = {{R.id.popupwindow_text2, 0x8E24AA}, {R.id.popupwindow_text3, 0xFFFFFF}, {R.id.popupwindow_text1, 0xFB8C00}};
        for (int[] option : options) {
            popup.getContentView().findViewById(option[0]).performClick();
            assertTrue(!popup.isShowing());
            assertEquals(option[1], centreColour(activity, R.id.cameraactivity_daojishi));
        }

        activity.findViewById(R.id.img_camera).performClick();
        TextView number = activity.findViewById(R.id.camera_delayed_num);
        assertEquals(View.VISIBLE, number.getVisibility());
        // With text1 chosen the countdown starts at 3.
        assertEquals("3", number.getText().toString());
        // a second tap more than a second into the countdown starts no second one
        long tapped = System.currentTimeMillis();
        // await moves the looper on 20 ms per round while 1.2 s of real time passes, so the
        // countdown ticks meanwhile.
        await(() -> System.currentTimeMillis() - tapped > 1200);
        activity.findViewById(R.id.img_camera).performClick();
        await(() -> number.getVisibility() == View.GONE);
        long shot = System.currentTimeMillis();
        // A further 1.2 s lets any second shot land before the check that only one confirm page
        // was started.
        await(() -> System.currentTimeMillis() - shot > 1200);
        assertConfirmOpened(".*/zzznzjz/verify_photo_.*\\.jpg");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flashTogglesOnTheBackCameraAndSwitchingMovesToTheFrontOne() {
        // On the back camera the flash button switches the camera's flash mode between on and off,
        // and its icon colour follows.
        open(true).findViewById(R.id.flash_light).performClick();
        assertEquals(0xFFD600, centreColour(activity, R.id.flash_light));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        activity.findViewById(R.id.flash_light).performClick();
        assertEquals(0x424242, centreColour(activity, R.id.flash_light));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        activity.findViewById(R.id.camera_frontback).performClick();
        // Switching reopens the camera with id 1, the front one from setUp, and it is previewing
        // again.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        activity.findViewById(R.id.flash_light).performClick();
        // On the front camera a flash tap shows this toast.
        assertEquals("请切换为后置摄像头开启闪光灯", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatWillNotOpenLeavesTheScreenWithoutAShot() {
        open(true).findViewById(R.id.flash_light).performClick();
        // The icon still changes although no camera opened.
        assertEquals(0xFFD600, centreColour(activity, R.id.flash_light));
        activity.findViewById(R.id.img_camera).performClick();
        assertNull(camera());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAlbumPickerReturnsAPathThatOpensTheConfirmPage() {
        open(true).findViewById(R.id.camera_album_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The album button starts the picker for a result with request code 23.
        assertEquals(23, request.requestCode);
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        // Position 1 is older.jpg, the second provider row after the missing file.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric passes no result between these activities by itself, so the picker's result
        // is handed to the screen here.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertConfirmOpened(picture.getPath());
    }

    @Test
    public void deniedPermissionsShowTheDialogWhoseConfirmClosesTheScreen() {
        open(false);
        // Without the grant the screen asks for the permissions with code 13.
        assertEquals(13, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // All three denied, in PERMISSIONS order, which brings up the explanation dialog.
        activity.onRequestPermissionsResult(13, PERMISSIONS, denied);
        // cancelled, the screen stays open without a camera, and the flash button still answers
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the dialog click posted before the next taps.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.flash_light).performClick();
        activity.findViewById(R.id.img_camera).performClick();
        // A second denial shows the dialog again, and this time it is confirmed.
        activity.onRequestPermissionsResult(13, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.need_permission_splash), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so the click's effects have happened before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh, granted open, whose close button also finishes the screen.
        open(true).findViewById(R.id.camera_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
