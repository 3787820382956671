// Stand-in for the BJCA AnySign SDK core (not served): builds the pad SignatureActivity shows for
// one cid: the signature pad ("sps", a SignatureObj, titled with its title) or the comment pad
// ("sds", a CommentObj, showing the commitment to copy). The pad records the strokes into a
// Bitmap; OK (with ink) keeps the image, cropped to the ink, on the object and hands it to the
// OnSignatureResultListener, cancel tells the listener; both then close the activity.
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R;
import cn.org.bjca.anysign.android.R3.api.exceptions.ErrorCode;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignBjcaSingleInputApiNew;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

public class SignatureViewFactory {

    private final Activity activity;
    private int index;
    private Signature obj;
    private SignatureType type;
    private boolean recording;
    private View content;
    private PadView pad;

    private SignatureViewFactory(Activity activity) {
        this.activity = activity;
    }

    public static SignatureViewFactory create(Activity activity) {
        return new SignatureViewFactory(activity);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int prepareSpsView() {
        Signature s = AnySignMemcache.getInstance().find(index);
        if (!(s instanceof SignatureObj)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        BJCAAnySignSignatureObj w = ((SignatureObj) s).getWriteObj((SignatureObj) s);
        String title = w.title != null ? w.title : w.signName;
        SpannableString text = new SpannableString(title == null ? "" : title);
        if (w.titleSpanToOffset > 0 && w.titleSpanFromOffset <= w.titleSpanToOffset && w.titleSpanToOffset < text.length()) {
            text.setSpan(new ForegroundColorSpan(Color.RED), w.titleSpanFromOffset, w.titleSpanToOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.BOLD), w.titleSpanFromOffset, w.titleSpanToOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        recording = w.enableSignatureRecording;
        build(s, SignatureType.SIGNATURE, text, null, w.penColor, w.penSize);
        return 0;
    }

    public int prepareSdsView() {
        Signature s = AnySignMemcache.getInstance().find(index);
        if (!(s instanceof CommentObj)) return ErrorCode.EC_WRONG_CONTEXT_ID;
        CommentObj c = (CommentObj) s;
        String commitment = c.commitment == null ? "" : c.commitment;
        build(s, SignatureType.COMMENT, activity.getString(R.string.anysign_copy, commitment),
                c.isShowBgText ? commitment : null, c.penColor, c.penSize);
        return 0;
    }

    public View getContentView() {
        return content;
    }

    public void destroy() {
        if (pad != null) pad.release();
        BJCAAnySignBjcaSingleInputApiNew.release(activity);
    }

    private void build(Signature s, SignatureType t, CharSequence title, String bgText, int penColor, float penSize) {
        obj = s;
        type = t;
        content = activity.getLayoutInflater().inflate(R.layout.anysign_pad, null);
        ((TextView) content.findViewById(R.id.anysign_title)).setText(title);
        float density = activity.getResources().getDisplayMetrics().density;
        pad = new PadView(activity, penColor, penSize > 0 ? penSize : 4 * density, bgText);
        ((ViewGroup) content.findViewById(R.id.anysign_pad_area)).addView(pad,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.findViewById(R.id.anysign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        content.findViewById(R.id.anysign_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSignatureResultListener l = AnySignMemcache.getInstance().listener;
                BJCAAnySignBjcaSingleInputApiNew.finishMyActivity();
                if (l != null) {
                    l.onCancel(index, type);
                    l.onDismiss(index, type);
                }
            }
        });
        content.findViewById(R.id.anysign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad.empty) {
                    Toast.makeText(activity, R.string.anysign_write_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap image = pad.image();
                obj.setSignature(image);
                obj.track = recording ? pad.track.toString() : null;
                OnSignatureResultListener l = AnySignMemcache.getInstance().listener;
                BJCAAnySignBjcaSingleInputApiNew.finishMyActivity();
                if (l != null) {
                    // the listener gets its own copy: it may recycle it, the datagram still needs the image
                    l.onSignResult(new SignResult(index, image.copy(Bitmap.Config.ARGB_8888, false)));
                    l.onDismiss(index, type);
                }
            }
        });
    }

    /** The writing surface: strokes go into a transparent bitmap of the view's size. */
    static class PadView extends View {
        private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String bgText;
        private final TextPaint bgPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        final StringBuilder track = new StringBuilder();
        private Bitmap ink;
        private Canvas inkCanvas;
        private float lastX, lastY;
        private long start;
        boolean empty = true;

        PadView(Context context, int penColor, float penWidth, String bgText) {
            super(context);
            pen.setColor(penColor);
            pen.setStrokeWidth(penWidth);
            pen.setStrokeCap(Paint.Cap.ROUND);
            pen.setStyle(Paint.Style.STROKE);
            this.bgText = bgText;
            bgPaint.setColor(context.getResources().getColor(R.color.anysign_bg_text));
            bgPaint.setTextSize(28 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w <= 0 || h <= 0) return;
            Bitmap old = ink;
            ink = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            inkCanvas = new Canvas(ink);
            if (old != null) {
                inkCanvas.drawBitmap(old, 0, 0, null);
                old.recycle();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bgText != null) {
                StaticLayout layout = new StaticLayout(bgText, bgPaint, Math.max(1, getWidth()), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
                layout.draw(canvas);
            }
            if (ink != null) canvas.drawBitmap(ink, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (inkCanvas == null) return false;
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (empty) start = e.getEventTime();
                    if (track.length() > 0) track.append('|');
                    lastX = x;
                    lastY = y;
                    line(x, y, e.getEventTime());
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < e.getHistorySize(); i++) {
                        line(e.getHistoricalX(i), e.getHistoricalY(i), e.getHistoricalEventTime(i));
                    }
                    line(x, y, e.getEventTime());
                    break;
                case MotionEvent.ACTION_UP:
                    line(x, y, e.getEventTime());
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        private void line(float x, float y, long time) {
            inkCanvas.drawLine(lastX, lastY, x, y, pen);
            if (empty) bounds.set(x, y, x, y);
            bounds.union(x, y);
            empty = false;
            if (track.length() > 0 && track.charAt(track.length() - 1) != '|') track.append(';');
            track.append((int) x).append(',').append((int) y).append(',').append(time - start);
            lastX = x;
            lastY = y;
        }

        /** the ink, cropped to the strokes and the pen's width around them. */
        Bitmap image() {
            float margin = pen.getStrokeWidth();
            Rect r = new Rect((int) (bounds.left - margin), (int) (bounds.top - margin),
                    (int) Math.ceil(bounds.right + margin), (int) Math.ceil(bounds.bottom + margin));
            if (!r.intersect(0, 0, ink.getWidth(), ink.getHeight())) r.set(0, 0, ink.getWidth(), ink.getHeight());
            return Bitmap.createBitmap(ink, r.left, r.top, r.width(), r.height());
        }

        void clear() {
            if (ink != null) ink.eraseColor(Color.TRANSPARENT);
            track.setLength(0);
            empty = true;
            invalidate();
        }

        void release() {
            if (ink != null) ink.recycle();
            ink = null;
            inkCanvas = null;
        }
    }
}
