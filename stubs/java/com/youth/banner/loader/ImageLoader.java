// Stand-in for Banner's (com.youth.banner) ImageLoader, which no registry serves: the app's
// subclass loads one banner image into the ImageView the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
