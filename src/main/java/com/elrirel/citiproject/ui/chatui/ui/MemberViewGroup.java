/*
 * Holds only callback interfaces for a member grid: item clicks, full-screen switches and page
 * count or scroll changes.
 */
package com.elrirel.citiproject.ui.chatui.ui;

import android.view.View;

/**
 * 会议成员视图组的监听接口（点击成员、全屏切换、分页）
 */
public class MemberViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnScreenModeChangeListener {
        void onScreenModeChange(boolean isFullScreenMode, View fullScreenView);
    }

    public interface OnPageStatusListener {
        void onPageCountChange(int count);

        void onPageScroll(int page);
    }
}
