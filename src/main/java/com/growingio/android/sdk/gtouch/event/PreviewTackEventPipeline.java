/*
 * A pipeline variant for preview mode: it consumes a queue handed in by the caller and picks
 * popups with PopupWindowPreviewShowRuler instead of the normal ruler. When a config arrives, it
 * also replaces the configured EventPopupListener with a wrapper. The wrapper records a preview
 * error on load failure or timeout and forwards every callback to the listener that was set
 * before.
 */
package com.growingio.android.sdk.gtouch.event;

import com.growingio.android.sdk.common.scan.ScanErrorMessage;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.growingio.android.sdk.gtouch.rule.PopupWindowPreviewShowRuler;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PreviewTackEventPipeline extends TackEventPipeline {

    public PreviewTackEventPipeline(ConcurrentLinkedQueue<ActiveTrackEvent> eventQueue) {
        // The given queue replaces the default one, so events already in it are consumed by this
        // pipeline.
        mTrackEventQueue = eventQueue;
    }

    @Override
    public void updateTouchEventConfig(TouchEventConfig touchEventConfig) {
        if (touchEventConfig == null) {
            return;
        }
        // The ruler is created once; later configs only refresh its message pool.
        if (mShowRuler == null) {
            mShowRuler = new PopupWindowPreviewShowRuler();
        }
        mShowRuler.updateTouchMessagesPool(touchEventConfig.getPopupWindows());

        //hook 预览功能下的弹窗回调
        final EventPopupListener originListener = GTouchManager.getInstance().getTouchConfig().getEventPopupListener();
        // Each call wraps whatever listener is current, so a second config wraps the previous
        // wrapper and both layers record errors before delegating.
        GTouchManager.getInstance().getTouchConfig().setEventPopupListener(new EventPopupListener() {
            @Override
            public void onLoadSuccess(String trackKey, String activeTrackType) {
                if (originListener != null) {
                    originListener.onLoadSuccess(trackKey, activeTrackType);
                }
            }

            @Override
            public void onLoadFailed(String trackKey, String activeTrackType, int errorCode, String reason) {
                ScanErrorMessage.setPreviewError(-1003);

                if (originListener != null) {
                    originListener.onLoadFailed(trackKey, activeTrackType, errorCode, reason);
                }
            }

            @Override
            public boolean onClicked(String trackKey, String activeTrackType, String url) {
                if (originListener != null) {
                    return originListener.onClicked(trackKey, activeTrackType, url);
                }
                // With no earlier listener, the click is reported as not handled.
                return false;
            }

            @Override
            public void onCancel(String trackKey, String activeTrackType) {
                if (originListener != null) {
                    originListener.onCancel(trackKey, activeTrackType);
                }
            }

            @Override
            public void onTimeout(String trackKey, String activeTrackType) {
                ScanErrorMessage.setPreviewError(-1004);

                if (originListener != null) {
                    originListener.onTimeout(trackKey, activeTrackType);
                }
            }

            @Override
            public boolean popupEventDecideShow(PopupWindowEvent windowEvent, EventPopupDecisionAction eventPopupDecisionAction) {
                if (originListener != null) {
                    return originListener.popupEventDecideShow(windowEvent, eventPopupDecisionAction);
                }
                // Returning false without an earlier listener lets the pipeline show its own
                // dialog.
                return false;
            }
        });
    }
}
