/*
 * Keeps the application context in a static field for helpers that have no context of their own,
 * such as toasts, preferences and the API client. It also configures Fresco once, at process
 * start.
 */
package com.welsalio.zzznzjz;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * 应用入口：保存应用的 Context 给不带 Context 的工具类使用，并初始化 Fresco
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so App.getContext() returns non-null for code running after
        // this point; before onCreate the getter returns null.
        context = getApplicationContext();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }

    public static Context getContext() {
        return context;
    }
}
