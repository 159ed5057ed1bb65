/*
 * Sets up process-wide services when the application starts: Fresco image loading with a
 * request-logging listener, a handler on the main looper plus one on a background thread named
 * "work", and the app's storage directories. The handlers are stored in static fields so any code
 * in the process can post to them. Order in onCreate matters: initPath assigns Path.MUSIC_LISTS
 * before createDirIfNeeded reads it to create that directory.
 */
package com.velvador.musicplayer.activity;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.velvador.musicplayer.constants.Path;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.xutils.x;

public class App extends Application{

    /**
     * Static and null until onCreate runs; sWorkHandler posts to this thread's looper,
     * sMainHandler to the UI thread.
     */
    public static HandlerThread sThread ;
    public static Handler sMainHandler ;
    public static Handler sWorkHandler ;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);

        //初始化自己的fresco配置，主要是会打印图片加载信息
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setRequestListeners(listeners)
                .build();

        DraweeConfig draweeConfig = DraweeConfig.newBuilder()
                .build();

        Fresco.initialize(this, imagePipelineConfig, draweeConfig);

        //初始化work线程的handler start
        sThread = new HandlerThread("work");
        sMainHandler = new Handler(Looper.getMainLooper());
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, so the work handler could not be built otherwise.
        sThread.start();
        sWorkHandler = new Handler(sThread.getLooper());
        //初始化work线程的handler end
        initPath();
        createDirIfNeeded();
    }

    private void initPath() {
        //初始化歌曲列表存储目录
        Path.MUSIC_LISTS = getFilesDir().getAbsolutePath();
    }

    /**
     * Each directory is created only when it does not already exist; mkdirs also creates any
     * missing parent directories.
     */
    private void createDirIfNeeded() {
        File rootDir = new File(Path.ROOT);
        if(!rootDir.exists()){
            rootDir.mkdirs();
        }

        //创建歌曲列表存放目录
        File dir = new File(Path.MUSIC_LISTS);
        if(!dir.exists()){
            dir.mkdirs();
        }

        File iconDir = new File(Path.MUSIC_ICON_CACHE);
        if(!iconDir.exists()){
            iconDir.mkdirs();
        }
    }
}
