/*
 * Opens the Matisse picker restricted to images, allowing up to maxCount selections and an
 * optional camera entry. The picked result comes back to the activity's onActivityResult.
 */
package com.welsalio.zzznzjz.module.imagepicker;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class ImagePickerHelper {

    /**
     * Callers compare requestCode with this value in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * 打开相册选图，结果以请求码 23 回到 activity 的 onActivityResult
     */
    public static void openAlbum(Activity activity, int maxCount, boolean capture) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(maxCount)
                .capture(capture)
                .forResult(REQUEST_CODE_CHOOSE);
    }
}
