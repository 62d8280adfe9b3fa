/*
 * Keeps one observer per BusinessType in a static map. Each observer registers a single receiver
 * for screen-on, screen-off and user-present broadcasts and forwards them to its latest listener.
 * stopScreenStateUpdate unregisters the receiver and removes the map entry, so the next
 * getInstance for that type builds a new observer.
 */
package com.reyun.iosaas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.reyun.iosaas.common.ReYunConst.BusinessType;

import java.util.concurrent.ConcurrentHashMap;

public class ReYunScreenObserver {

	private IntentFilter mFilter = new IntentFilter();
	private ScreenBroadcastReceiver mScreenReceiver;
	private static ConcurrentHashMap<BusinessType, ReYunScreenObserver> sObservers =  new ConcurrentHashMap<BusinessType, ReYunScreenObserver>();
	private ScreenStateListener mScreenStateListener;
	private BusinessType mType;
	
	public static ReYunScreenObserver getInstance(BusinessType typeId){
		// The check and the insert share one lock, so concurrent first calls for a type create
		// only one observer.
		synchronized (sObservers) {
			if(!sObservers.containsKey(typeId)){
				sObservers.put(typeId, new ReYunScreenObserver(typeId));
			}
		}
		return sObservers.get(typeId);
	}
	private ReYunScreenObserver(BusinessType type) {
		// 添加需要监听的广播
		mType = type;
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(Intent.ACTION_USER_PRESENT);
	}

	/** 请求Screen状态更新 */
	public void requestScreenStateUpdate(Context cx, ScreenStateListener listener) {
		// The listener is replaced on every call, even when the receiver is already registered, so
		// only the latest listener gets callbacks.
		mScreenStateListener = listener;

		if (cx != null) {
			try {
				// 注册Screen状态广播的Receiver
				if (mScreenReceiver == null) {
					mScreenReceiver = new ScreenBroadcastReceiver();
					cx.registerReceiver(mScreenReceiver, mFilter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopScreenStateUpdate(Context cx) {
		try {
			if(cx != null && mScreenReceiver != null)
				cx.unregisterReceiver(mScreenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when unregistering threw, so a later request registers a fresh receiver.
		mScreenReceiver = null;
		sObservers.remove(mType);
	}

	/**
	 * Screen状态广播接收者
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast goes to the listener as it is when it arrives, not as it was at
			// registration.
			action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				mScreenStateListener.onScreenOn();

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				mScreenStateListener.onScreenOff();

			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				mScreenStateListener.onScreenUnlock();

			}
		}
	}

	/**
	 * Screen状态回调接口
	 */
	public interface ScreenStateListener {

		/** 回调函数,当解锁或者锁屏时会被调用 */
		public void onScreenOn();

		public void onScreenOff();

		public void onScreenUnlock();
	}

}
