/*
 * Stand-in for the camera SDK's own IconListPreference (com.pelrofen.camera): a list setting with an
 * icon for the setting (singleIcon) and icons per value (icons, largeIcons).
 */
package com.pelrofen.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelrofen.sdk.R;

import java.util.List;

public class IconListPreference extends ListPreference {
    private final int mSingleIconId;
    private int[] mIconIds;
    private int[] mLargeIconIds;

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconListPreference, 0, 0);
        mSingleIconId = a.getResourceId(R.styleable.IconListPreference_singleIcon, 0);
        mIconIds = ids(context, a.getResourceId(R.styleable.IconListPreference_icons, 0));
        mLargeIconIds = ids(context, a.getResourceId(R.styleable.IconListPreference_largeIcons, 0));
        a.recycle();
    }

    private static int[] ids(Context context, int arrayId) {
        if (arrayId == 0) return new int[0];
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) ids[i] = array.getResourceId(i, 0);
        array.recycle();
        return ids;
    }

    public int getSingleIcon() {
        return mSingleIconId;
    }

    public int[] getIconIds() {
        return mIconIds;
    }

    public int[] getLargeIconIds() {
        return mLargeIconIds;
    }

    @Override
    protected void onFiltered(List<Integer> kept) {
        mIconIds = pick(mIconIds, kept);
        mLargeIconIds = pick(mLargeIconIds, kept);
    }

    private static int[] pick(int[] ids, List<Integer> kept) {
        if (ids.length == 0) return ids;
        int[] picked = new int[kept.size()];
        for (int k = 0; k < picked.length; k++) picked[k] = ids[kept.get(k)];
        return picked;
    }
}
