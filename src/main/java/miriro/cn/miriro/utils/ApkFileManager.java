package miriro.cn.miriro.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ApkFileManager {

    public static File apkFile;

    /**
     * Returns a directory path ending in "/apk/" and creates it, with any missing parents, if it is missing.
     */
    public static  String getApkDirectory(){
        String storagePath = "";
        // 判断sd卡是否存在
        boolean isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSdcardExist) {
            // 如果sd卡存在，则获取sd卡里对应的存储目录
            boolean isCan = Environment.getExternalStorageDirectory().canWrite();
            // If storage is mounted but not writable, storagePath stays empty and the internal
            // storage fallback below is used.
            if(isCan) {
                storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        if (storagePath.isEmpty()) {
            // 如果sd卡不存在，则获取内存中对应的存储目录
            isSdcardExist = Environment.getDownloadCacheDirectory().canWrite();
            if(isSdcardExist) {
                storagePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
            } else {
                // This path already ends in "/apk/", so the suffix below adds a second apk level.
                storagePath = Environment.getDataDirectory().getAbsolutePath()+"/examplemall/apk/";
            }
        }
        storagePath += "/apk/";
        Log.d("FileManager","FileManager getFinalBitmapRootPath: " + storagePath);
        // 目录不存在时创建
        File tmpF = new File(storagePath);
        if (!tmpF.isDirectory()) {
            // mkdirs creates any missing parent levels; its result is not checked.
            tmpF.mkdirs();
        }
        return storagePath;
    }

    public static void createApkFile(String name) {
        try {
            String path = getApkDirectory() + name;

            Log.d("FileManager","fileName:" + path);
            File myFile = new File(path+".apk");
            // createNewFile leaves an existing file in place. apkFile always points at the most
            // recently created file.
            myFile.createNewFile();

            apkFile = myFile;
        } catch (Throwable e) {
            // Any failure is rethrown unchecked, carrying only the original message.
            throw new RuntimeException(e.getMessage());
        }
    }

}
