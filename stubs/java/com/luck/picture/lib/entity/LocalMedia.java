// Stand-in for PictureSelector's (com.luck.picture.lib) LocalMedia, which no registry serves: one
// picked picture, a file the app can read. The stand-in never compresses a picture.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }
}
