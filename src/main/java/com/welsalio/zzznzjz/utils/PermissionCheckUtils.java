/*
 * Downloads a photo on a new background thread and writes it into the zzznzjz folder of external
 * storage, but only when permission to write storage is already held. The method never requests
 * permission and reports no result back; failures reach only the log.
 */
package com.welsalio.zzznzjz.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.welsalio.zzznzjz.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PermissionCheckUtils {

    /**
     * 有存储权限时，在后台下载照片，存为外部存储 zzznzjz/&lt;name&gt;.jpg
     */
    public static void savePhoto(final String url, final String name, Context context) {
        // Without the permission it returns silently, so callers must obtain
        // WRITE_EXTERNAL_STORAGE beforehand, for example through PermissionUtils.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory(), "zzznzjz");
                // try-with-resources closes the response on every path. A non-2xx code is turned
                // into an IOException, so it gets logged the same way as a network error.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The result of mkdirs is ignored; if the folder cannot be created, the
                    // FileOutputStream below throws and that error is logged.
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
                        // The whole body is read into memory before writing, and an existing file
                        // with the same name is overwritten.
                        out.write(response.body().bytes());
                    }
                } catch (IOException e) {
                    LogUtils.e("savePhoto", e.getMessage());
                }
            }
        }).start();
    }
}
