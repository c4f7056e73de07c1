/*
 * Records uncaught exceptions to trace files and then passes them on. uncaughtException runs
 * saveTrace on a worker thread and waits for it to finish. It then calls whatever default handler
 * was installed when this object was built. Each trace file holds the thread name, app and device
 * details, a blank line and the stack trace.
 */
package com.android.cheyooh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.android.cheyooh.util.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private boolean enabled;
	private Context context;
	
	public CrashHandler(Context context){
		this.context = context;
		enabled = true;
		// The previous handler is captured here, so this object must be built before it is
		// installed as the default handler, as CheyoohApp does.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	private File createTraceFile() throws IOException{
		File file;
		// The file is named by the current time in milliseconds plus ".trace" and sits in
		// StoragePaths.exceptionDir. Missing parent folders are created first.
		file = new File(StoragePaths.exceptionDir, System.currentTimeMillis()+".trace");
		if ( !file.getParentFile().exists())
			file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
	
	private void writeDeviceInfo(PrintWriter writer) throws PackageManager.NameNotFoundException{
		PackageInfo pi;
		PackageManager pm;
		
		pm = context.getPackageManager();
		// The version line reads versionName_versionCode, e.g. "1.2_12", and the OS line reads
		// release_SDK_INT, e.g. "4.4_19". A lookup failure throws out of this method and ends the
		// trace before the stack is written.
		pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		
		writer.print("App Version: ");
		writer.print(pi.versionName);
		writer.print('_');
		writer.println(pi.versionCode);
		
		//Android version
		writer.print("OS Version: ");
		writer.print(Build.VERSION.RELEASE);
		writer.print("_");
		writer.println(Build.VERSION.SDK_INT);
		
		//Vendor, model...
		writer.print("Vendor: ");
		writer.println(Build.MANUFACTURER);
		writer.print("Model: ");
		writer.println(Build.MODEL);
		writer.print("CPU ABI: ");
		writer.println(Build.CPU_ABI);
	}
	
	private void saveTrace(Thread t, Throwable e){
		// Nothing is written unless external storage is mounted.
		if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
			return;
		PrintWriter writer;
		File file;
		
		writer = null;
		// Any error while writing is swallowed so that uncaughtException still reaches the
		// previous handler. The writer is closed in finally whenever it was opened.
		try {
			file = createTraceFile();
			writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			writer.println("=="+"thread name "+t.getName()+"==");
			writeDeviceInfo(writer);
			writer.println();

			e.printStackTrace(writer);
		} catch (Exception e2) {
		} finally{
			if ( writer != null )
				try {
					writer.close();
				} catch ( Exception e3 ){
				}
		}
	}
	
	/**
	 * Returns this so that calls can be chained.
	 */
	public CrashHandler setEnabled(boolean enabled){
		this.enabled = enabled;
		return this;
	}
	
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		Thread thread;
		
		if ( enabled ){
			// The trace is written on a new thread, and the previous handler is called only
			// after that thread has finished.
			thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					saveTrace(t, e);
					
				}
			});
			thread.start();
			try {
				// An interrupted wait is ignored, and forwarding goes on.
				thread.join();
			} catch (InterruptedException ie) {
			}
		}
		
		// Forwarding happens whether or not tracing is enabled.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(t, e); // pass on to the previous default handler
		
	}
}
