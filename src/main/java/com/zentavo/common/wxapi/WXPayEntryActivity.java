/*
 * Receives WeChat's payment result and forwards it to WxService's clients. handleIntent, called
 * from onCreate or onNewIntent, dispatches to onResp. onResp maps the response to code 1 on
 * success, or to 0 with a message otherwise, calls WxService.payCallback, and finishes. The app id
 * is borrowed from the live WxActivity, and on destroy this activity also closes that WxActivity,
 * ending the payment flow.
 */
package com.zentavo.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zentavo.common.WxActivity;
import com.zentavo.common.WxService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to an empty id when no WxActivity instance has been created in this process.
		String appId = WxActivity.getInstance() == null ? "" : WxActivity.getInstance().getAppId();
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
		api.handleIntent(getIntent(), this);
		log(appId + "   onCreate(");
	}

	@Override
	public void onReq(BaseReq req) {
		log("onReq()");
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 5: pay response
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				callback(1, "操作完成");
			} else {
				if (resp.errCode == -2) {
					callback(0, "已取消");
				} else if (resp.errCode == -1) {
					callback(0, "此游戏包无法进行微信支付");
				} else if (resp.errCode == -3) {
					callback(0, "发送失败");
				} else if (resp.errCode == -5) {
					callback(0, "暂不支持");
				} else if (resp.errCode == -4) {
					callback(0, "此游戏包无法进行微信支付");
				} else {
					// Any other non-zero code, such as -6, lands here.
					callback(0, "操作结束");
				}
			}
		} else {
			log("未知微信消息type:" + resp.getType() + ",code:"
					+ resp.errCode);
			callback(0, "未知微信消息type:" + resp.getType() + ",code:"
					+ resp.errCode);
		}

		finish();
	}

	private void callback(int code, String msg) {
		if (WxService.getInstance() != null) {
			log("callback()");
			// If WxService has not been created, the result is dropped without a log.
			WxService.getInstance().payCallback(code, msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (WxActivity.getInstance() != null) {
			log("onDestroy()");
			WxActivity.getInstance().finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the reply being handled when the activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void log(String str) {
		System.out.println(WXPayEntryActivity.class.getSimpleName() + " " + str);
	}
}
