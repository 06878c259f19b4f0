/*
 * An abstract base for the screen WeChat calls back after a payment. The static WxPayAppId must
 * hold the app id before this activity is created, because onCreate registers with it. onResp
 * toasts a message for each result code, then calls paySuc on code 0 or payFail on any other code,
 * and finishes. Subclasses provide the hooks and the activity used for toasts.
 */
package com.zentavo.core.tx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXPayEntryActivityBase extends Activity implements
		IWXAPIEventHandler {
	public abstract void paySuc();

	public abstract void payFail();

	public abstract Activity getActivity();

	// 微信支付的id
	public static String WxPayAppId = "";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WxPayAppId, false);
		api.registerApp(WxPayAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 5: pay response
		if (resp.getType() == 5) {

			if (resp.errCode == 0) {
				showMsg("操作完成");
				paySuc();
			} else {
				if (resp.errCode == -2) {
					showMsg("已取消");
				} else if (resp.errCode == -1) {
					showMsg("此游戏包无法进行微信支付");
				} else if (resp.errCode == -3) {
					showMsg("发送失败");
				} else if (resp.errCode == -5) {
					showMsg("暂不支持");
				} else if (resp.errCode == -4) {
					showMsg("此游戏包无法进行微信支付");
				} else {
					showMsg("操作结束");
				}

				// payFail runs after the toast for every non-zero code, including -2.
				payFail();
			}
		} else {
			// Non-payment types call no hook, so they count as neither success nor failure.
			showMsg("未知微信消息type:" + resp.getType() + ",code:" + resp.errCode);
		}

		finish();
	}

	private void showMsg(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
}
