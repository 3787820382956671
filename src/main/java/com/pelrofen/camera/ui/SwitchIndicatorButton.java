/*
 * Shows a clickable icon that steps a switch preference through its entry values, one per click,
 * with no popup. The constructor caches the number of values and calls reloadPreference, which
 * maps the stored value to an index and its large icon. onClick advances that index, writes it
 * back, notifies the listener and reloads.
 */
package com.pelrofen.camera.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelrofen.camera.SwitchPreference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SwitchIndicatorButton extends IndicatorButtonInterface implements View.OnClickListener {
	private SwitchPreference mPreference;
	private int mCurrentValueIndex = 0;
	private int mValueSize = 0;
	private IndicatorButton.Listener mListener;

	public SwitchIndicatorButton(Context context, SwitchPreference preference) {
		super(context);

		mPreference = preference;
		mValueSize = preference.getEntryValues().length;

		for(CharSequence str: preference.getEntryValues()){
			Log.e("", preference.getKey()+"\t"+str);
		}
		
		setScaleType(ImageView.ScaleType.CENTER);
		setClickable(true);
		setOnClickListener(this);

		// Starts from the stored value rather than index zero.
		reloadPreference();
	}
	
	/**
	 * This must be set before any click, since onClick calls the listener unconditionally.
	 */
	public void setSettingChangedListener(IndicatorButton.Listener listener){
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Wraps around; with three values, index 2 becomes 0.
		mCurrentValueIndex = (mCurrentValueIndex + 1) % mValueSize;
		mPreference.setValueIndex(mCurrentValueIndex);
		mListener.onSettingChanged();
		reloadPreference();
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void reloadPreference() {
		int[] iconIds = mPreference.getLargeIconIds();
		
		String value = mPreference.getValue();
		// The icon array must line up with the entry values, because this index selects the icon.
		mCurrentValueIndex  = mPreference.findIndexOfValue(value);
		Log.e("", "reloadPreference "+value+"\t"+mCurrentValueIndex);
		setImageResource(iconIds[mCurrentValueIndex]);
	}

	@Override
	protected void initializePopup() {
		// do nothing
	}
	
	@Override
	public boolean dismissPopup() {
		// this switch button do not have popup window
		return false;
	}

	@Override
	public void overrideSettings(String... keyvalues) {
	}

	@Override
	public AbstractSettingPopup getPopupWindow() {
		return null;
	}
}
