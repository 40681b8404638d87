/*
 * Displays an image in a Fresco view from either a network address or a local file path.
 */
package com.welsalio.zzznzjz.utils.fresco;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 用 Fresco 显示网络地址或本地文件路径的图片
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void display(SimpleDraweeView view, String path) {
        // A leading slash marks an absolute file path, so "/data/p.jpg" becomes a file Uri;
        // anything else is parsed as it stands. A null path throws here.
        view.setImageURI(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
    }
}
