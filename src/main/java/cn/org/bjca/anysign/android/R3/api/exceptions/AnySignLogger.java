/*
 * Static helpers send messages to logcat under one tag, gated by the debug flag, and write text
 * through FileManager to the paths CrashHandler defines. saveExceptionInfo builds a report from a
 * throwable's message, its frames and its direct cause's frames, logs it with e and stores it.
 * saveLog prefixes a timestamp and a class:line string from getClsAndLineStr. Frames are written
 * one per line as "at:Class.method(File:line)", the same layout CrashHandler uses.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.system.MemoryMonitor;

import java.util.Date;

/**
 * 打印logcat信息
 *
 */
public class AnySignLogger {

	// logcat tag
	public static final String TAG = "AnySignLogger";

	// 是否允许输出所有的logcat信息
	private static final boolean debug=true;

	public static final void e(String msg){
		if(debug) Log.e(TAG, msg);
	}
	
	public static final void d(String msg){
		if(debug) Log.d(TAG, msg);
	}
	
	public static final void v(String msg){
		if(debug) Log.v(TAG, msg);
	}
	
	public static final void w(String msg){
		if(debug) Log.w(TAG, msg);
	}
	
	public static final void w_full(String msg){
		// w_full puts the whole current thread stack, built by getFullTraceMsg, below the message.
		if(debug) Log.w(TAG, getFullTraceMsg(msg));
	}
	
	public static final void i(String msg){
		if(debug) Log.i(TAG, msg);
	}
	
	public static final void e(Exception e, String msg){
		if(debug) {
			// Frame 0 is the point where the exception was thrown, so the output reads like
			// "com.x.Foo.bar():42 :msg".
			StackTraceElement stk = e.getStackTrace()[0];
			Log.e(TAG, stk.getClassName()+"."+stk.getMethodName()+"():"+stk.getLineNumber() +" :"  +msg);
		}
	}
	
	public static final void d(Exception e, String msg){
		if(debug) Log.d(TAG, msg);			
	}
	
	public static final void v(Exception e, String msg){
		if(debug) Log.v(TAG, msg);
	}
	
	public static final void w(Exception e, String msg){
		if(debug) Log.w(TAG, msg);
	}
	
	public static final void i(Exception e, String msg){
		if(debug) Log.i(TAG, msg);
	}
	
	//保存异常到SD卡，如果允许增量追加，则追加到文件上；否则覆盖
	public static final void saveExceptionInfo(Throwable thr, boolean append){
		StackTraceElement[] stks;

		String info = "";
		info+= thr.getMessage();

		stks = thr.getStackTrace();
		Throwable cause = thr.getCause();

		for(StackTraceElement obj : stks){
			info += "at:" + obj.getClassName() + "." + obj.getMethodName() + "(" + obj.getFileName() + ":" + obj.getLineNumber() + ")\n";
		}

		// Only the direct cause is added; causes of the cause are not walked. When there is no
		// cause, the fixed text after "Caused by:" is appended instead.
		info +="Caused by:";
		if (cause!=null)
		{
			info +=thr.getCause().getMessage()+"\n";
			stks = cause.getStackTrace();
			for(StackTraceElement obj : stks){
				info += "at:" + obj.getClassName() + "." + obj.getMethodName() + "(" + obj.getFileName() + ":" + obj.getLineNumber() + ")\n";
			}
		}
		else {
			info +="null pointer exception";
		}
		AnySignLogger.e(info);
		// With append true the text is added to the existing file at CRASH_DIR; with false it
		// replaces the file, as the method's comment states.
		FileManager.saveStringToDefaultSdPath(info, CrashHandler.CRASH_DIR, append);
	}
	
	public static final void saveLogIfDebug(String str, boolean append){
		if(debug){
			saveLog(str, append);
		}
	}
	
	//保存日志到SD卡，如果允许增量追加，则追加到文件上；否则覆盖
	public static final void saveLog(String str, boolean append){
		Date date = new Date();
		String caller = getClsAndLineStr();
		if (caller!=null){
			// %30s left-pads to 30 characters so entries line up; "a.B:12" becomes a colon, 24
			// spaces and "a.B:12". Longer strings are kept whole.
			caller = String.format(":%30s", caller);
		}
		
		// Each entry is the GMT date, the padded caller, a tab-colon-tab separator, then the
		// message; when no caller is found the caller part is empty.
		String contents = date.toGMTString() + (caller==null?"":caller) + "\t:\t" + str ;
		
		FileManager.saveStringToDefaultSdPath(contents, CrashHandler.LOG_DIR, append);
	}
	
	//取得打印log的代码行号
	@SuppressWarnings("unused")
	public static final int getLineNumber(){
		int lineNumber = 0;
		
		StackTraceElement[] sta = Thread.currentThread().getStackTrace(); 
		
		if(sta.length>=2){
			if(sta[2] != null){
				lineNumber = sta[2].getLineNumber();
			}
		}
		
		return lineNumber;
	}
	
	//取得打印log的代码行号和类名
	public static final String getClsAndLineStr(){
		StackTraceElement[] sta = Thread.currentThread().getStackTrace(); 
		
		if(sta!=null){
			// The first frame after this logger's own frames is taken as the caller; when none is
			// found null is returned, which saveLog handles.
			boolean inLogger = false;
			for(StackTraceElement st : sta){
				if(st == null) continue;
				if(AnySignLogger.class.getName().equals(st.getClassName())){
					inLogger = true;
				}
				else if(inLogger){
					return String.format("%s:%d", st.getClassName(), st.getLineNumber());
				}
			}
		}
		return null;
	}
	
	public static final void printMemoryUsage(){
		String memInfo;
		
		// Shifting right by 10 divides byte counts by 1024 to match the KB labels, e.g. 2097152
		// becomes 2048.
		memInfo = String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB", 
				MemoryMonitor.getTotalMemory() >> 10, 
				MemoryMonitor.getAllocatedMemory() >> 10, 
				MemoryMonitor.getHeapSizeLimit() >> 10
				);

		Log.i(TAG, memInfo);

		memInfo = String.format("Memory usage native : native heap allocated: %d KB, free: %d KB", 
				MemoryMonitor.getNativeHeapAllocatedSize() >> 10,
				MemoryMonitor.getNativeHeapFreeSize() >> 10
				);
		
		Log.i(TAG, memInfo);
	}
	
	private static final String getFullTraceMsg(String classHeader){
		String retMsg;
		StackTraceElement[] stAry;
		
		retMsg = classHeader + "\n";
		
		stAry = Thread.currentThread().getStackTrace();
		
		// Null frames are skipped; every other frame of the current thread is listed, including
		// this logger's own calls.
		for(StackTraceElement st:stAry){
			if(st != null){
				retMsg += "at:" + st.getClassName() + "." + st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber() + ")\n";
			}
		}
		
		return retMsg;
	}
}
