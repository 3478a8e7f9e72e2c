/*
 * Saves pictures into a downloadPicFiles folder under the app's files directory by loading each
 * path through Glide as a Bitmap and writing it as a PNG; it also deletes such files on a
 * background thread. downloadPics returns Arrays.asList over an array that the Glide callbacks
 * fill. That list is a fixed-size view backed by the array, so its entries change after the call
 * returns as each load finishes. deleteOldPics takes such paths and removes their files.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class GlideDownloadPicUtil {

    /**
     * Starts one Glide bitmap load per path; each file is written later, in onResourceReady. The
     * returned list has one entry per path, null until that path's file is written. Null or empty
     * input returns null.
     */
    public static List<String> downloadPics(Context context , List<String> paths){
        if(paths!=null){

            // Indexed by input position, so entry i belongs to paths.get(i) whatever order the
            // loads finish in.
            String[] savePaths=new String[paths.size()];
            if (paths == null || paths.isEmpty()) {
                return null;
            }

            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // The anonymous Target can capture only effectively final locals, hence this copy
                // of i.
                int finalI = i;
                // Only getSize and onResourceReady do any work; onLoadFailed is empty, so a failed
                // load leaves its entry null for good.
                Glide.with(context).asBitmap().load(path).into(new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // If mkdirs fails nothing stops the flow, and opening the file below
                        // throws, which ends in the RuntimeException.
                        File picFileDir=new File(context.getFilesDir(),"downloadPicFiles");
                        if(!picFileDir.exists()){
                            Log.i("TAGG",picFileDir.getPath()+"不存在");
                            if(picFileDir.mkdirs()){
                                Log.i("TAGG",picFileDir.getPath()+"创建成功！");
                            };
                        }
                        Log.i("TAGG",picFileDir.getPath()+"存在");
                        //保存到本地
                        long milliseconds=System.currentTimeMillis();
                        // The file name is the current time in milliseconds and the path's index,
                        // e.g. 1700000000000_0.png.
                        File file=new File(picFileDir,milliseconds+"_"+finalI+".png");
                        try {
                            OutputStream out = null;
                            // Files and Path exist only from API 26 (O), so older devices fall
                            // back to FileOutputStream.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                out = Files.newOutputStream(file.toPath());
                            } else {
                                out = new FileOutputStream(file);
                            }
                            // PNG is lossless, so the quality argument 100 has no effect.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                            if (out != null) {
                                out.close();
                            }

                            // The path is recorded only after the stream is closed, so a non-null
                            // entry names a fully written file.
                            savePaths[finalI] = file.getPath();

                        } catch (IOException e) {
                            // The IOException is rethrown unchecked from inside the callback, and
                            // the entry stays null.
                            throw new RuntimeException(e);
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        // The load starts once the size is known: the picture's own.
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
            }
            return Arrays.asList(savePaths);
        }
        return null;
    }

    /**
     * Runs on a new thread and returns at once, so callers get no signal when deletion finishes or
     * fails; paths with no file are skipped.
     */
    public static void deleteOldPics(List<String> oldPaths){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path:oldPaths) {
                    File f=new File(path);
                    if(f.exists()){
                        f.delete();
                    }
                }
            }
        });
        thread.start();
    }
}
