/*
 * Shows a captured photo together with its size label. The specid extra selects an entry of
 * photo_sizes, and the imagepath extra is loaded through ImageLoader.
 */
package com.welsalio.zzznzjz.module.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fdg.rthre.R;
import com.welsalio.zzznzjz.utils.fresco.ImageLoader;

/**
 * 照片确认：显示 imagepath 的照片和 specid 对应的尺寸
 */
public class PictrueConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // specid must be a string extra holding an index; for example, "2" shows photo_sizes[2]. A
        // missing or non-numeric value makes parseInt throw.
        String specId = getIntent().getStringExtra("specid");
        String[] sizes = getResources().getStringArray(R.array.photo_sizes);
        ((TextView) findViewById(R.id.photo_text)).setText(sizes[Integer.parseInt(specId)]);
        ImageLoader.getInstance().display((SimpleDraweeView) findViewById(R.id.photo_image), getIntent().getStringExtra("imagepath"));
    }
}
