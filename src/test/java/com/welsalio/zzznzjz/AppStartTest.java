/*
 * Checks that a launch builds the app's own App class with Fresco initialised, and that the size
 * list's adapter holds one entry per photo_sizes string, with the first string on the first row.
 */
package com.welsalio.zzznzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fdg.rthre.R;
import com.welsalio.zzznzjz.module.selectsize.SelectSizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app as its launcher intent does, with the stub server holding stubs/orders.json,
 * and prints what the launcher screen shows. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensAndListsTheSizes() throws Exception {
        // Served from stubs/orders.json at the app's base URL; the finally block stops it even
        // when an assertion fails.
        StubServer server = StubServer.start(Fixtures.baseUrl(), "stubs/orders.json");
        try {
            // The launcher intent is resolved from the manifest and given to SelectSizeActivity as
            // its starting intent.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SelectSizeActivity activity = Robolectric.buildActivity(SelectSizeActivity.class, launch).setup().get();
            assertTrue(RuntimeEnvironment.getApplication() instanceof App);
            assertTrue(Fresco.hasBeenInitialized());
            ListView list = activity.getListView();
            String[] sizes = activity.getResources().getStringArray(R.array.photo_sizes);
            // The adapter must hold every size, but only the rows that are laid out become
            // children, so the printout may list fewer.
            assertEquals(sizes.length, list.getAdapter().getCount());
            System.out.println("== " + activity.getTitle());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
            }
            assertEquals(sizes[0], ((TextView) list.getChildAt(0)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
