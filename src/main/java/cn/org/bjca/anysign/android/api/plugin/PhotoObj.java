/*
 * Capture settings for one photo: output and preview resolution, JPEG quality, camera facing,
 * face-detection handling with its rejection text, and UI tips. It also holds the target cid, the
 * encodeToDataGram flag and a soft-referenced buffer for the captured bitmap.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

import java.lang.ref.SoftReference;

public class PhotoObj {
	public int widthPx = 640;  //拍照图像分辨率 - 图像宽(像素点)
	public int heightPx = 480; //拍照图像分辨率 - 图像高(像素点)
	
	public int previewWidthPx = 0; //拍照预览区域分辨率 - 预览宽(像素点)
	public int previewHeightPx = 0; //拍照预览区域分辨率 - 预览高(像素点)
	
	public int quality = 100; // 图像质量因子
	public boolean useFrontCam = false; // 是否使用前置摄像头
	public boolean openFaceDetection = false; // 是否启用人脸检测
	public boolean forceRejectWhenNoFaces = true;
	public String rejectMsg = Constants.PHOTO_NO_FACE_INFORM_REJECT;
	public boolean cancelable = false;
	public boolean monoPic = false;
	public TipsConfig tipsConfig = new TipsConfig();
	
	/**
	 * The soft reference lets the garbage collector reclaim the bitmap under memory pressure, so
	 * get() may return null.
	 */
	protected SoftReference<Bitmap> bitmapBuffer; 
	
	public int  cid;
	public boolean encodeToDataGram;
	
	public PhotoObj() {
		super();
	}
	
	/**
	 * Leaves every capture setting at its field default.
	 */
	public PhotoObj(int cid, boolean encodeToDataGram){
		this.cid = cid;
		this.encodeToDataGram = encodeToDataGram;
	}

	private void setBitmapBuffer(Bitmap bitmap) {
		if(bitmap != null){
		    if ( bitmapBuffer != null ) {
		    	Bitmap old = bitmapBuffer.get();
		    	if ( old != null ) {
		    		// The old bitmap's pixel memory is freed before the reference is swapped.
		    		old.recycle();
		    		bitmapBuffer = new SoftReference<Bitmap>(bitmap);
		    	}
		    }
	    } else {
	    	// A null argument recycles any still-live bitmap and drops the reference entirely.
	    	if ( bitmapBuffer != null ) {
	    		Bitmap old = bitmapBuffer.get();
	    		if ( old != null ) {
	    			old.recycle();
	    		}
		    }
	    	bitmapBuffer = null;
	    }
	}
}
