// Stand-in for AppBrain's banner view: the AppBrain SDK is not served here. It shows a solid box
// with the word "Ad".
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    public AppBrainBanner(Context context) {
        super(context);
        // Fixed text; AppBrain's real banner loads network ads.
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
