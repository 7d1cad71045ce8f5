// Stand-in for the panorama player's (com.martin.ads.vrlib) Pano360ConfigBundle, which no registry
// serves: what PanoPlayerActivity is given in its "configBundle" extra. The stand-in player only
// shows the file path; the other options belong to the real renderer and are not kept.
package com.martin.ads.vrlib.ui;

import java.io.Serializable;

public class Pano360ConfigBundle implements Serializable {

    private String filePath;

    public static Pano360ConfigBundle newInstance() {
        return new Pano360ConfigBundle();
    }

    public String getFilePath() {
        return filePath;
    }

    public Pano360ConfigBundle setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Pano360ConfigBundle setMimeType(int mimeType) {
        return this;
    }

    public Pano360ConfigBundle setPlaneModeEnabled(boolean planeModeEnabled) {
        return this;
    }

    public Pano360ConfigBundle setRemoveHotspot(boolean removeHotspot) {
        return this;
    }

    public Pano360ConfigBundle setVideoHotspotPath(String videoHotspotPath) {
        return this;
    }

    public Pano360ConfigBundle setWindowModeEnabled(boolean windowModeEnabled) {
        return this;
    }
}
