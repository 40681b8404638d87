/*
 * Settings travel to MatisseActivity only as Intent extras, and obtainPathResult reads its reply.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Matisse image picker (not served by any registry): a small working picker.
 * MatisseActivity lists the device's images from the MediaStore, newest first, and returns the
 * chosen paths, which obtainPathResult reads. It offers no camera entry (capture).
 */
public class Matisse {

    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mimeTypes);
    }

    public class SelectionCreator {
        private final ArrayList<String> mimeTypes = new ArrayList<>();
        private int maxSelectable = 1;

        SelectionCreator(Set<MimeType> types) {
            for (MimeType type : types) {
                mimeTypes.add(type.type);
            }
        }

        /**
         * Values below one are accepted, unlike Matisse, which throws; here they end picking at
         * the first tap.
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator capture(boolean enable) {
            return this;
        }

        public void forResult(int requestCode) {
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class)
                    .putStringArrayListExtra(EXTRA_MIME_TYPES, mimeTypes)
                    .putExtra(EXTRA_MAX_SELECTABLE, maxSelectable), requestCode);
        }
    }
}
