/*
 * Installs itself as the process-wide default uncaught exception handler, records each uncaught
 * throwable's text and stack trace into one map, hands that map to a registered listener, then
 * forwards the exception to the previous default handler. createExceptionHandler must be called
 * first; later calls only replace the listener.
 */
package com.reyun.iosaas.utils;

import java.util.HashMap;
import java.util.Map;

public class ReYunExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * A single map is reused for every crash, so each call overwrites the same two keys.
	 */
	private Map<String,Object> extra = new HashMap<String,Object>();
	private UncaughtExceptionListener mListener;	
	/**
	 * Field initializers run before the constructor body, so this captures the earlier default
	 * handler before the constructor replaces it.
	 */
	private Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	private static ReYunExceptionHandler mHandler;

	private ReYunExceptionHandler()
	{
		//replace the default exception handler. 
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public interface UncaughtExceptionListener
	{
		public void onUncaughtException(Map<String,Object> extra);
	}
	
	public static void createExceptionHandler(UncaughtExceptionListener listener)
	{
		// The handler is built once, so the default handler is replaced only once however often
		// this is called.
		if (mHandler == null)
		{
			mHandler = new ReYunExceptionHandler();
		}
		mHandler.mListener = listener;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		//collect application exception information.
		extra.put("reason", ex.toString());
		
		StackTraceElement[] arr = ex.getStackTrace();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			// Frames are joined by single spaces, leaving one trailing space.
			sb.append(arr[i].toString() + " ");
		}
		extra.put("callstack", sb.toString());
		
		//send exception message to the listener. 
		mListener.onUncaughtException(extra);
				
		//pass the exception on to the previous default handler. 
		exceptionHandler.uncaughtException(thread, ex);
		
	}

}
