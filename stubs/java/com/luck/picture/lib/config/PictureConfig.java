// Stand-in for PictureSelector's (com.luck.picture.lib) PictureConfig, which no registry serves.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the app picks photos with. */
    public static final int CHOOSE_REQUEST = 188;
}
