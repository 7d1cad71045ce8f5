// Stand-in for the panorama player's (com.martin.ads.vrlib) PanoPlayerActivity, which no registry
// serves: a plain screen that shows the URL of the Pano360ConfigBundle in its "configBundle"
// extra instead of rendering it. It must be declared in the app's manifest.
package com.martin.ads.vrlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PanoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pano360ConfigBundle bundle = (Pano360ConfigBundle) getIntent().getSerializableExtra("configBundle");
        TextView urlText = new TextView(this);
        urlText.setGravity(Gravity.CENTER);
        urlText.setText(bundle == null ? "" : bundle.getFilePath());
        setContentView(urlText);
    }
}
