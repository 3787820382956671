/*
 * Feeds active track events through one background consumer thread that decides, one at a time,
 * whether each should raise a popup. trackEvent queues events and wakes the consumer. The consumer
 * polls, saves events the ruler knows and checks the deadline; for a match it posts the popup work
 * to the main thread and blocks until the dialog is dismissed or fails, or a custom listener takes
 * over. mRunning and mLock, shared by the producer, consumer and UI callbacks, keep at most one
 * popup in flight. updateTouchEventConfig must run before start, because the thread only starts
 * once a ruler exists.
 */
package com.growingio.android.sdk.gtouch.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.growingio.android.sdk.gtouch.rule.PopupWindowShowRuler;
import com.growingio.android.sdk.gtouch.rule.ShowRuler;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.EventPopupDialog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TackEventPipeline {
    private static final String TAG = "TackEventPipeline";

    private final Object mLock = new Object();
    private boolean mStarted = false;
    /**
     * Starts true so trackEvent does not try to wake the consumer before it has waited once; the
     * consumer clears it before it checks the queue or shows a popup, and onRun sets it again.
     */
    private volatile boolean mRunning = true;

    private EventPopupDialog mEventPopupDialog;
    /**
     * Non-null only while the consumer is handling an event, including the time it blocks on a
     * popup.
     */
    private volatile ActiveTrackEvent mCurrentConsumeTrackEvent = null;
    private volatile Handler mUiHandler = new Handler(Looper.getMainLooper());

    protected ConcurrentLinkedQueue<ActiveTrackEvent> mTrackEventQueue = new ConcurrentLinkedQueue<>();
    protected ShowRuler<PopupWindowEvent, ActiveTrackEvent> mShowRuler;

    private Thread mEventConsumerThread = new Thread(new TrackEventConsumer());

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * If no ruler is set yet, the pipeline is still marked started, and later calls return early
     * without starting the thread.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (isReady()) {
            mEventConsumerThread.start();
        }
    }

    public void stop() {
        mTrackEventQueue.clear();
        mUiHandler.removeCallbacksAndMessages(null);
        // Nulling the handler makes later show calls and timeout callbacks skip their UI posts.
        mUiHandler = null;
        if (mEventPopupDialog != null) {
             mEventPopupDialog.cancelShow();
        }
    }

    public void trackEvent(ActiveTrackEvent trackEvent) {
        Logger.d(TAG, "trackEvent: " + trackEvent);

        if (trackEvent == null) {
            return;
        }
        // An event equal by name and type to the one being handled, or to one still queued, is
        // queued but will not pop. For example, of two "buy"/"custom" events tracked back to back,
        // only the first can pop.
        final boolean needPop = !isLoadingOrShowing(trackEvent) && !mTrackEventQueue.contains(trackEvent);
        trackEvent.setNeedPop(needPop);
        mTrackEventQueue.offer(trackEvent);
        // Wakes the consumer only when it is idle and waiting; while it handles an event, it loops
        // back to the queue by itself.
        if (!mRunning && !isLoadingOrShowing()) {
            onRun();
        }
    }

    private boolean isLoadingOrShowing() {
        return mCurrentConsumeTrackEvent != null;
    }

    private boolean isLoadingOrShowing(TrackEvent event) {
        return event.equals(mCurrentConsumeTrackEvent);
    }

    public void updateTouchEventConfig(TouchEventConfig touchEventConfig) {
        if (touchEventConfig == null) {
            return;
        }
        if (mShowRuler == null) {
            mShowRuler = new PopupWindowShowRuler();
        }

        mShowRuler.updateTouchMessagesPool(touchEventConfig.getPopupWindows());
    }

    public boolean isReady() {
        return mShowRuler != null;
    }

    public boolean isEventPopupShowing() {
        return mEventPopupDialog != null && mEventPopupDialog.isShowing();
    }

    /**
     * Returns a snapshot, so later changes to the pipeline's queue do not show in it.
     */
    public ConcurrentLinkedQueue<ActiveTrackEvent> copyTrackEventQueue() {
        return new ConcurrentLinkedQueue<>(mTrackEventQueue);
    }

    public void clearAllTrackEvents() {
        mTrackEventQueue.clear();
    }

    private final class TrackEventConsumer implements Runnable {

        @Override
        public void run() {
            do {
                // Cleared before the queue is checked, so an event offered after the check finds
                // the consumer not running and wakes it.
                mRunning = false;
                if (mTrackEventQueue.isEmpty()) {
                    onWait();
                }

                // poll can still return null if the queue was cleared or the wait was interrupted,
                // so the loop just checks again.
                mCurrentConsumeTrackEvent = mTrackEventQueue.poll();
                if (mCurrentConsumeTrackEvent == null) {
                    continue;
                }
                Logger.d(TAG, "Consumer track event action = " + mCurrentConsumeTrackEvent.getEventName()
                        + ", type = " + mCurrentConsumeTrackEvent.getType());
                consumeTrack(mCurrentConsumeTrackEvent);

                Logger.d(TAG, "Consume track end, " + mCurrentConsumeTrackEvent);
                mCurrentConsumeTrackEvent = null;
            } while (true);
        }

        private void consumeTrack(final ActiveTrackEvent trackEvent) {

            // Events the ruler knows are saved even when they will not pop.
            if (mShowRuler.containsMessage(trackEvent)) {
                DataHelper.saveTrackEvent(trackEvent);
            }

            if (!trackEvent.isNeedPop()) {
                return;
            }

            final PopupWindowEvent windowEvent = mShowRuler.filterMessage(trackEvent);
            if (windowEvent != null) {
                // An expired event only notifies the listener on the main thread and shows
                // nothing.
                if (trackEvent.getExpiringTime() <= TimeUtil.getMeasuringTime()) {
                    Logger.e(TAG, "Action " + trackEvent.getEventName() + " is timeout");
                    final EventPopupListener listener = GTouchManager.getInstance().getTouchConfig().getEventPopupListener();
                    if (listener != null && mUiHandler != null) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTimeout(trackEvent.getEventName(), trackEvent.getType());
                                DebugTrackHelper.exceptionStage("弹窗事件超时");
                            }
                        });
                    }
                    return;
                }

                Logger.d(TAG, "There has window event");
                DebugTrackHelper.hitEventPopupStage(windowEvent.getName());
                final String windowContent = windowEvent.getContent();
                if (!TextUtils.isEmpty(windowContent)) {
                    show(trackEvent, windowEvent);
                }
            } else {
                Logger.d(TAG, "There has nothing window event");
            }
        }
    }

    private void onWait() {
        synchronized (mLock) {
            try {
                // Blocks until onRun has set mRunning, which may have happened already; an
                // interruption is logged and the consumer resumes its loop.
                while (!mRunning) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, e);
            }
        }
    }

    private void onRun() {
        synchronized (mLock) {
            if (mRunning) {
                return;
            }
            mRunning = true;
            mLock.notifyAll();
        }
    }

    private void show(final ActiveTrackEvent trackEvent, final PopupWindowEvent windowEvent) {
        if (mUiHandler == null) {
            return;
        }
        Logger.d(TAG, "Load and show action " + trackEvent.getEventName());
        // The popup decision and the dialog run on the main thread, while the consumer blocks
        // below until onRun is called, even when that call comes first.
        mRunning = false;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean customShow = false;

                final EventPopupListener popupListener = GTouchManager.getInstance().getTouchConfig().getEventPopupListener();
                if (popupListener != null) {
                    customShow = popupListener.popupEventDecideShow(windowEvent, new EventPopupDecisionAction(windowEvent));
                }

                // A listener that shows the popup itself returns true, and the consumer is
                // released at once because no dialog will call back.
                if (customShow) {
                    onRun();
                } else {
                    mEventPopupDialog = EventPopupDialog.create(trackEvent, windowEvent, new EventPopupDialogListener());
                    mEventPopupDialog.loadAndShow();
                }
            }
        });
        onWait();
    }

    private class EventPopupDialogListener implements EventPopupDialog.OnStateChangedListener {

        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {
            // Dismissal or load failure releases the blocked consumer for the next event.
            onRun();
        }

        @Override
        public void onLoadFailed() {
            onRun();
        }
    }
}
