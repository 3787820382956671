// Stand-in for the image loader bundled in GrowingIO's SDK (not served): loads an image URL into an
// ImageView (RequestCreator).
package com.growingio.android.sdk.painter;

public class Painter {
    private static final Painter INSTANCE = new Painter();

    public static Painter get() {
        return INSTANCE;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(url);
    }
}
