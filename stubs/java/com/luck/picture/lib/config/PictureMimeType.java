// Stand-in for PictureSelector's (com.luck.picture.lib) PictureMimeType, which no registry serves.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
