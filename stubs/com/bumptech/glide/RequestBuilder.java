// Stand-in for Glide's RequestBuilder (see Glide): into(ImageView) decodes the file into the view;
// a file that does not decode leaves the view as it is.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class RequestBuilder {
    private final String path;

    RequestBuilder(String path) {
        this.path = path;
    }

    public void into(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
