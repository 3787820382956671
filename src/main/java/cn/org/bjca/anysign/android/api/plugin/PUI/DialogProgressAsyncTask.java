/*
 * AsyncTask base that shows a progress dialog from onPreExecute until onPostExecute or
 * onCancelled. The dialog is transparent, has no title and cannot be cancelled by touch or back.
 * Subclasses supply doInBackground and change the text by publishing String progress values or
 * by calling setProgressMessage.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.growingio.android.sdk.autoburry.VdsAgent;

 public abstract class DialogProgressAsyncTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
	
	private ProgressDialog progressDialog;
	private String message;
	
	/**
	 * The dialog is built here, so the context must be able to host a dialog.
	 */
	public DialogProgressAsyncTask(Context context, String message){
		if(context==null){
			throw new IllegalArgumentException("parameter context could not be null");
		}
		progressDialog = new ProgressDialog(context);
		// ColorDrawable(0) is fully transparent.
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must precede the dialog being shown, which only happens in onPreExecute.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCanceledOnTouchOutside(false); 
		progressDialog.setCancelable(false);
		this.message = message;
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Result result) {
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(this.message);
		progressDialog.show();
		// VdsAgent is notified after show so it records a dialog that is already visible.
		VdsAgent.showDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		// publishProgress must pass at least one value, and the first must be a String; otherwise
		// this throws.
		progressDialog.setMessage((String)values[0]);
		super.onProgressUpdate(values);
	}
	
	public void setProgressMessage(String message){
		progressDialog.setMessage(message);
	}
}
