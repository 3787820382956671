// Stand-in for Glide (com.github.bumptech.glide, an AAR not served here), the one chain the app
// uses: Glide.with(Activity).load(String path).into(ImageView) decodes the image file into the view.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
