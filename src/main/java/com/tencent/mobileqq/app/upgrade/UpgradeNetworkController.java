/*
 * Listens for connectivity-change broadcasts while registered and turns them into three listener
 * callbacks: exception, recovered and exception timeout. Losing all connectivity reports an
 * exception and starts a ten-minute timer on the main looper. A move to a non-Wi-Fi network
 * reports an exception only when Wi-Fi was active at register time, and otherwise counts as
 * recovery. Any recovery cancels a pending timer. Call register to start receiving events and
 * release to unregister and drop the listener.
 */
package com.tencent.mobileqq.app.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.util.WeakReferenceHandler;

/**
 * 升级网络控制类，监听网络变化并通知网络异常、网络恢复以及网络异常超时
 *
 */
public class UpgradeNetworkController extends BroadcastReceiver implements Handler.Callback{
	public static final boolean USE_CTRL = false;
	
	/** 网络不可用后等待恢复的超时时间，超时后通知onNetworkExceptionTimeout() */
	public static final int PERIOD_NETWORD_EXCEPTION = 10 * 60 * 1000;
	
	/** network exception timeout */
	private static final int WHAT_NETWORK_EXCEPTION_TIME_OUT = 1;
	private static final String ACTION_NET_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
	/** AppContext */
	private Context appContext;
	
	/**
	 * Built on the main looper with this class as the callback, so the timeout message is handled
	 * in handleMessage on the main thread.
	 */
	private WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), this);
	
	/** 网络恢复服务监听器 */
	private OnUpgradeNetworkControlListener listener;
	
	/** 是否已经注册 */
	private boolean registered;
	
	/** 注册时是否为WIFI网络 */
	private boolean wifiConnected;

	/**
	 * 构造函数
	 * 
	 * @param listener
	 */
	public UpgradeNetworkController(OnUpgradeNetworkControlListener listener) {
		this.listener = listener;
		// The application context is used so register and unregister always act on the same
		// context.
		appContext = BaseApplicationImpl.getApplication();
	}
	
	/**
	 * 注册升级网络接收器
	 */
	public void register() {
		// Guarded so repeated register calls do not add the receiver twice.
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NET_CHANGED);
			appContext.registerReceiver(this, filter);
			
			// Wi-Fi state is captured once here and not updated by onReceive, so the default
			// branch compares against the network at registration time.
			wifiConnected = (ConnectivityManager.TYPE_WIFI == getActiveNetworkType());
			
			registered = true;
		}
	}
	
	/**
	 * 注销升级网络接收器
	 */
	public void unregister() {
		// Guarded because Android throws IllegalArgumentException when unregistering a receiver
		// that is not registered.
		if (registered) {
			appContext.unregisterReceiver(this);	

			registered = false;
		}
	}
	
	/**
	 * 注销接收器并清空监听器
	 */
	public void release() {
		unregister();
		// Pending timeout messages are not removed, but once the listener is null handleMessage
		// does nothing with them.
		listener = null;
	}
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		if (ACTION_NET_CHANGED.equals(action)) {
			int type = getActiveNetworkType();
			// The value -1 is returned when no network is available, and it starts the
			// timeout. 1 is TYPE_WIFI.
			switch (type) {
			case -1:
				notifyNetworkException(true);
				break;
			case 1: 
				notifyNetworkRecovered();
				break;
			// Other connected types, such as mobile: an exception without a timer if Wi-Fi was
			// active at registration, otherwise a recovery.
			default:
				if (wifiConnected) {
					// WIFI --> Non-WIFI, Exception
					notifyNetworkException(false);
				} else {
					// Non-WIFI
					if ((type == ConnectivityManager.TYPE_MOBILE)
							|| !wifiConnected) {
						// Non-WIFI --> Non-WIFI, Recovered
						notifyNetworkRecovered();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 网络异常通知
	 * @param isNetworkUnavilable true:network unavailable, false:network exception
	 */
	private void notifyNetworkException(boolean isNetworkUnavilable) {
		// Clears any earlier timeout first, so at most one is pending and each total loss restarts
		// the period from now.
		handler.removeMessages(WHAT_NETWORK_EXCEPTION_TIME_OUT);
		if (null != listener) {
			listener.onNetworkException(this);
		}
		
		// Only total loss starts the 600000 ms timer; a Wi-Fi-to-other switch reports the
		// exception without one.
		if (isNetworkUnavilable) {
			// 网络不可用时，指定时间内未恢复则通知超时
			handler.sendEmptyMessageDelayed(WHAT_NETWORK_EXCEPTION_TIME_OUT, PERIOD_NETWORD_EXCEPTION);
		}
	}
	
	/**
	 * 网络恢复通知
	 */
	private void notifyNetworkRecovered() {
		// Removing the pending timeout means onNetworkExceptionTimeout fires only if no recovery
		// arrives within the period.
		handler.removeMessages(WHAT_NETWORK_EXCEPTION_TIME_OUT);
		if (null != listener) {
			listener.onNetworkRecovered(this);
		}
	}
	
	private int getActiveNetworkType() {
		 int result = -1;
		 
         ConnectivityManager connectivityManager = (ConnectivityManager) appContext
 				.getSystemService(Context.CONNECTIVITY_SERVICE);
         
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         
         // Returns -1 when there is no active network or it is not available, otherwise its
         // ConnectivityManager type constant.
         if (null != networkInfo && networkInfo.isAvailable()) {
                 return networkInfo.getType();
         }
         
         return result;
 }

	// UI线程回调
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_NETWORK_EXCEPTION_TIME_OUT:
			if (listener != null) {
				listener.onNetworkExceptionTimeout(this);
			}
			break;
		}
		
		// Returns true for every message, marking it handled.
		return true;
	}

}
