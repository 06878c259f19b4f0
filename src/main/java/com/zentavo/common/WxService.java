/*
 * A bound service that lets clients request a WeChat payment and hear its result. Clients call
 * payWx through MyBinder, which launches WxActivity with the JSON parameters. The payment screens
 * later reach payCallback through the static instance, which passes the code and message to every
 * registered IWxServiceCallback. The instance is assigned in the constructor, so it stays null
 * until the system first creates this service.
 */
package com.zentavo.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

public class WxService extends Service {
	private static WxService ins;

	public static WxService getInstance() {
		return ins;
	}

	public WxService() {
		ins = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public String payWx(String param) {
		String result = "false";
		try {
			Intent intent = new Intent(this, WxActivity.class);
			// The service context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("payParam", param);
			getApplication().startActivity(intent);
			// The string "true" means only that the launch request was handed off, not that
			// payment succeeded; any exception leaves "false".
			result = "true";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void payCallback(int code, String msg) {
		// beginBroadcast must be paired with finishBroadcast. A RemoteException from one client is
		// logged, and the loop goes on to the rest.
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).payCallback(code, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();
	}

	private RemoteCallbackList<IWxServiceCallback> mCallbacks = new RemoteCallbackList<IWxServiceCallback>();

	public class MyBinder extends IWxService.Stub {
		@Override
		public String payWx(String param) throws RemoteException {
			return WxService.this.payWx(param);
		}

		@Override
		public void registerCallback(IWxServiceCallback item)
				throws RemoteException {
			// Null callbacks are ignored instead of being registered or unregistered.
			if (item != null)
				mCallbacks.register(item);
		}

		@Override
		public void unregisterCallback(IWxServiceCallback item)
				throws RemoteException {
			if (item != null)
				mCallbacks.unregister(item);
		}
	}
}
