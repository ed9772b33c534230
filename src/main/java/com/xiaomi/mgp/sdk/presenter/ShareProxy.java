/*
 * Forwards share requests to share plugins keyed by channel type, and loads an image first when
 * one is needed. The plugin map is read once, when getInstance first builds the singleton, so
 * plugins must be configured before then. init passes an Activity to each plugin and sets
 * isInited, which share checks before doing anything else. share dispatches on the params type
 * either to shareLink, or to loadShareBitmap followed by sharePhoto. onActivityResult passes
 * results on to every plugin.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.share.IShare;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Share proxy. <br/>
 */
public class ShareProxy {
    private static ShareProxy mInstance;
    /**
     * 所有share插件
     */
    private Map<Integer, IShare> shareMap = new HashMap<>();
    //权限列表
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //初始化标记
    boolean isInited = false;

    /**
     * Private, so all access goes through getInstance. Captures the plugin map as it stands at
     * that moment.
     */
    private ShareProxy(){
        shareMap = MiGameSdk.getInstance().getPluginParams().getSharePlugins();
    }

    /**
     * 获得单例
     */
    public static ShareProxy getInstance() {
        if (mInstance == null) {
            synchronized (ShareProxy.class) {
                if (mInstance == null) {
                    mInstance = new ShareProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // isInited is set inside the loop, so it becomes true only when the map holds at least one
        // plugin. A null or empty map leaves share refusing every call.
        if (shareMap != null) {
            for (int channel : shareMap.keySet()) {
                shareMap.get(channel).init(activity);
                isInited = true;
            }
        }
    }

    /**
     * 调用份分享插件
     * @param channelType 渠道
     * @param shareParams 分享参数
     */
    public void share(final Activity activity,int channelType, MiGameShareParams shareParams) {

        // Checks run in order and each one only logs: not initialised, null params, then no plugin
        // registered for channelType.
        if (!isInited){
            Log.e("MiGameSDK", "The share plugin is not inited or inited failed");
        } else if (shareParams == null) {
            Log.e("MiGameSDK",
                    "Please check the shareParams,it can not be null");
        } else if (shareMap.size() <= 0 || shareMap.get(channelType) == null) {
            Log.e("MiGameSDK",
                    "The current aar is not support share plugins,please check the osdk.json");
        } else {
            //处理
            switch (shareParams.getType()) {
                // Type 10010 shares the link as given. Type 10020 first resolves the image to a
                // bitmap, which may be null, and stores it on the params before sharePhoto. Any
                // other type is only logged.
                case 10010:
                    shareMap.get(channelType).shareLink(shareParams);
                    break;
                case 10020:
                    final Bitmap bitmap=loadShareBitmap(shareParams,MiGameSdk.getInstance().getContext());
                    shareParams.setBitmap(bitmap);
                    shareMap.get(channelType).sharePhoto(shareParams);
                    break;
                default:
                    Log.d("MiGameSDK",
                            "please confirm your share type according to demo");
                    break;
            }
        }
    }

    /**
     * 获得回调结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every plugin receives every result, whatever the request code.
        for (Map.Entry<Integer, IShare> entry : shareMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
            Log.d("MiGameSDK",
                    "The current iterator entry key is --->" + String.valueOf(entry.getValue()));
        }
    }

    /**
     * 处理文件路径或者drawable资源
     */
    public Bitmap loadShareBitmap(MiGameShareParams shareParams,Context context){
        //处理分享图片的一个封装
        Log.d("MiGameSDK","MiGameShareParams"+shareParams.toString());
        Bitmap bitmap=null;
        // The extension is stripped and the rest is looked up as a drawable, e.g. "icon.png" gives
        // "icon". A name without a dot is looked up as it is.
        if(!TextUtils.isEmpty(shareParams.getImageName())){
            String imageName;
            int dotIndex=shareParams.getImageName().lastIndexOf(".");
            if(dotIndex!=-1){
                imageName=shareParams.getImageName().substring(0,dotIndex);
            }else{
                imageName=shareParams.getImageName();
            }
            int resId=context.getResources().getIdentifier(imageName,
                    "drawable",context.getPackageName());
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        // When both an image name and a path are set, the path is handled second and its bitmap
        // replaces the drawable one.
        if(!TextUtils.isEmpty(shareParams.getImagePath())){
            Log.e("MiGameSDK","处理前Path---------------->"+shareParams.getImagePath());
            FileInputStream fis=null;
            String finalPath;
            String subDir;
            String subPath;
            String sourcePath=shareParams.getImagePath();
            String packagename=MiGameSdk.getInstance().getContext().getPackageName();
            try {
                // The part before the package name comes from this device's external files
                // directory, and the rest from the given path. For example, directory
                // /storage/emulated/0/Android/data/pkg/files and source
                // /sdcard/Android/data/pkg/files/a.png give
                // /storage/emulated/0/Android/data/pkg/files/a.png.
                if(sourcePath.contains(packagename)){
                    subDir=MiGameSdk.getInstance().getContext().
                            getExternalFilesDir(null).getAbsolutePath();
                    subDir=subDir.substring(0,subDir.indexOf(packagename));
                    subPath=sourcePath.substring(sourcePath.indexOf(packagename));
                    finalPath=subDir+subPath;
                }else{
                    Log.e("MiGameSDK","找不到对应包名");
                    // A path without the package name is opened unchanged.
                    finalPath=sourcePath;
                }
                Log.e("MiGameSDK","处理前Path---------------->"+finalPath);
                fis = new FileInputStream(finalPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(fis);
            // The stream is closed after decoding, and a failed close is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when neither an image name nor a path is set.
        return bitmap;
    }
}
