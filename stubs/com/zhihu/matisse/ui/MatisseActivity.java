/*
 * Lists MediaStore image paths matching the passed mime types.
 */
package com.zhihu.matisse.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for Matisse's picker screen (see Matisse): each tap chooses an image; once the
 * chosen count reaches the maximum, the paths are returned.
 */
public class MatisseActivity extends ListActivity {

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> types = getIntent().getStringArrayListExtra(Matisse.EXTRA_MIME_TYPES);
        String selection = MediaStore.Images.Media.MIME_TYPE + " in ("
                + TextUtils.join(",", Collections.nCopies(types.size(), "?")) + ")";
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, types.toArray(new String[0]),
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Repeats add the path again and the maximum returns at once; Matisse unchecks repeats and
        // returns via its apply button.
        chosen.add(paths.get(position));
        if (chosen.size() >= getIntent().getIntExtra(Matisse.EXTRA_MAX_SELECTABLE, 1)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, chosen));
            finish();
        }
    }
}
