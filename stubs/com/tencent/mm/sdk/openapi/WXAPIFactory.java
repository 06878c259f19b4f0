// Stand-in for the WeChat SDK and the WeChat app (not served by any registry): only what this project calls.
// It plays WeChat too: a pay request is answered unpaid (cancelled), by opening the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String EXTRA_TYPE = "_wxapi_resp_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_resp_err_code";
	public static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";

	/**
	 * appId and checkSignature are ignored here; the WeChat SDK keeps them for registration and
	 * signature checks.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled() || !(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.prepayId)) {
				return false;
			}
			String pkg = context.getPackageName();
			// Where the WeChat SDK would launch WeChat, this stub at once starts the app's pay
			// entry activity with a cancelled pay answer.
			Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(EXTRA_TYPE, 5)
					.putExtra(EXTRA_ERR_CODE, -2);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
