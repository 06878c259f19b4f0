/*
 * An abstract base for the screen WeChat calls back after a share request. A subclass supplies the
 * app id, the activity used for toasts and the two success hooks. onCreate and onNewIntent pass
 * WeChat's intent to handleIntent, which calls onResp. A successful type 2 response picks a hook
 * by the request's transaction prefix, any failure only shows a toast, and the activity always
 * finishes afterward.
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

public abstract class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	public abstract String getAppId();

	private IWXAPI api;

	public abstract void shareSucOne();

	public abstract void shareSucFri();

	public abstract Activity getActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, getAppId(), false);
		api.registerApp(getAppId());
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

	private void showMsg(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 2: send message (share) response
		if (resp.getType() == 2) {
			if (resp.errCode == 0) {
				// A transaction such as "one1234" calls shareSucOne; any other value calls
				// shareSucFri.
				if (resp.transaction.startsWith("one")) {
					shareSucOne();
				} else {
					shareSucFri();
				}
			} else {
				if (resp.errCode == -2) {
					showMsg("已取消");
				} else if (resp.errCode == -1) {
					showMsg("此游戏包无法进行微信分享");
				} else if (resp.errCode == -3) {
					showMsg("发送失败");
				} else if (resp.errCode == -5) {
					showMsg("暂不支持");
				} else if (resp.errCode == -4) {
					showMsg("此游戏包无法进行微信分享");
				} else {
					showMsg("操作结束");
				}
			}
		} else {
			// Responses of other types show their type and code and call neither hook.
			showMsg("未知微信消息type:" + resp.getType() + ",code:" + resp.errCode);
		}

		finish();
	}
}
