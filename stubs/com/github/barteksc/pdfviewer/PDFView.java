// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, not served; a renderer): only
// the members the app calls. fromFile(File).load() opens the file with Android's own
// android.graphics.pdf.PdfRenderer, renders every page to a bitmap and draws the pages one under
// the other at the view's width; a drag scrolls them. A file that cannot be opened leaves the view
// empty and is logged (so on a JVM host, which has no PDF engine, the view stays blank).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private final List<Bitmap> pages = new ArrayList<>();
    private final Rect target = new Rect();
    private float lastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            pages.clear();
            float scale = getResources().getDisplayMetrics().density;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)),
                                Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        pages.add(bitmap);
                    }
                }
            } catch (IOException | RuntimeException | LinkageError e) {
                Log.e(TAG, "cannot open " + file, e);
            }
            scrollTo(0, 0);
            invalidate();
        }
    }

    /** Height of all pages drawn at the view's width. */
    private int contentHeight() {
        int height = 0;
        for (Bitmap page : pages) {
            height += page.getHeight() * getWidth() / page.getWidth();
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = 0;
        for (Bitmap page : pages) {
            int height = page.getHeight() * getWidth() / page.getWidth();
            target.set(0, top, getWidth(), top + height);
            canvas.drawBitmap(page, null, target, null);
            top += height;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = Math.max(0, contentHeight() - getHeight());
                int y = (int) (getScrollY() + lastY - event.getY());
                scrollTo(0, Math.min(max, Math.max(0, y)));
                lastY = event.getY();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
