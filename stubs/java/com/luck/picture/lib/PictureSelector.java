// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: opens the
// system's picture picker (ACTION_GET_CONTENT, or ACTION_PICK where nothing answers that) for
// the activity's result, and turns that result into LocalMedia, each a copy of the picked
// picture in the cache folder PictureFileUtils clears.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static Context appContext;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored and the picker always asks for images, unlike PictureSelector,
     * where it chooses images, video or all media.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The pictures of a picker result; empty when there is none (cancelled, or no data). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri, i);
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                result.add(media);
            }
        }
        return result;
    }

    private static String copyToCache(Uri uri, int index) {
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        File dir = PictureFileUtils.getCacheDir(appContext);
        dir.mkdirs();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type(resolver, uri));
            File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static String type(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) { // a provider that cannot tell
            return null;
        }
    }
}
