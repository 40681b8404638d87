/*
 * Home screen that lists the photo_sizes array. Tapping a row starts CameraActivity with that
 * row's position as the specid extra.
 */
package com.welsalio.zzznzjz.module.selectsize;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fdg.rthre.R;
import com.welsalio.zzznzjz.module.camera.CameraActivity;

/**
 * 首页：选择照片尺寸，进入拍照
 */
public class SelectSizeActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.photo_sizes)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position is the row's index in photo_sizes, so the first row sends 0. It is put as an
        // int extra.
        startActivity(new Intent(this, CameraActivity.class).putExtra("specid", position));
    }
}
