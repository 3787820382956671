/*
 * Acts as a thread's uncaught exception handler: it turns the throwable into the same text report
 * AnySignLogger.saveExceptionInfo builds, logs it, writes it to LOG_DIR and then calls the
 * registered APPCrashListener if one is set. CRASH_DIR and LOG_DIR are computed once from external
 * storage when the class loads and are shared with AnySignLogger.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.os.Environment;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 获得SD卡的路径
	public static final String CRASH_DIR = Environment
			.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";

	// 获得SD卡的路径
	public static final String LOG_DIR = Environment
			.getExternalStorageDirectory() + "/AnySign/log.txt";

	// 当Crash之时的回调函数
	private APPCrashListener mListener;

	/**
	 * Set through setOnAppCrashListener; it is called once per handled uncaught exception, after
	 * the report is saved.
	 */
	public interface APPCrashListener {
		void onAPPCrash();
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 收集错误信息并保存在文件中
		StackTraceElement[] stks;

		String info = "";
		info += ex.getMessage();

		stks = ex.getStackTrace();

		for (StackTraceElement obj : stks) {
			info += "at:" + obj.getClassName() + "." + obj.getMethodName() +
					"(" + obj.getFileName() + ":" + obj.getLineNumber() + ")\n";
		}

		info += "Caused by:";
		if (ex.getCause() != null) {
			info += ex.getCause().getMessage() + "\n";
			stks = ex.getCause().getStackTrace();
			for (StackTraceElement obj : stks) {
				info += "at:" + obj.getClassName() + "." + obj.getMethodName()
						+ "(" + obj.getFileName() + ":" +
						obj.getLineNumber() + ")\n";
			}
		} else {
			info += "null pointer exception";
		}
		AnySignLogger.e(info);
		// saveStringToPath takes no append flag, unlike the logger's save calls.
		FileManager.saveStringToPath(info, LOG_DIR);

		// The listener runs after the file write, so the report is already stored when it is
		// called; with no listener the handler just returns.
		if (mListener != null) {
			mListener.onAPPCrash();
		}
	}

	public APPCrashListener getOnAppCrashListener() {
		return mListener;
	}

	public void setOnAppCrashListener(APPCrashListener listener) {
		mListener = listener;
	}
}
