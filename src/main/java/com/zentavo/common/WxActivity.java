/*
 * Turns a JSON payment string from the launching intent into a WeChat PayReq and sends it to the
 * WeChat app. WxService starts this activity. The constructor stores the newest instance in a
 * static field, so WXPayEntryActivity can read the app id and finish this screen once the result
 * arrives. If parsing fails or WeChat is missing, code 0 goes back through WxService and the
 * activity closes itself.
 */
package com.zentavo.common;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxActivity extends Activity {
	private String appId = "";

	private static WxActivity instance = null;

	public WxActivity() {
		instance = this;
	}

	public String getAppId() {
		return appId;
	}

	public static WxActivity getInstance() {
		return instance;
	}

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String payParam = getIntent().getStringExtra("payParam");

		JSONObject jsonObject = null;

		try {
			// If parsing fails, jsonObject stays null, so the reads below throw and are caught,
			// leaving appId empty.
			jsonObject = new JSONObject(payParam);
		} catch (JSONException e) {
			log("微信支付异常");
		}

		PayReq req = new PayReq();

		try {
			req.appId = jsonObject.getString("appid");
			req.partnerId = jsonObject.getString("partnerid");
			req.prepayId = jsonObject.getString("prepayid");
			req.packageValue = jsonObject.getString("package");
			req.nonceStr = jsonObject.getString("noncestr");
			req.timeStamp = jsonObject.getString("timestamp");
			req.sign = jsonObject.getString("sign");
			// This is set only after all seven fields were read, so one missing field leaves appId
			// empty.
			appId = req.appId;
		} catch (Exception e) {
			log("微信支付异常");
		}

		log("onCreate :" + appId);

		mApi = WXAPIFactory.createWXAPI(this, appId, false);
		mApi.registerApp(appId);

		// An empty appId short-circuits past doPay, and the reported message then names the parse
		// error rather than the missing app.
		if (appId.isEmpty() || !doPay(req)) {
			if (WxService.getInstance() != null)
				WxService.getInstance().payCallback(0, appId.isEmpty() ? "微信支付异常" : "您还没有安装微信,无法支付");
			finish();
		}
	}

	public boolean doPay(PayReq payReq) {
		if (!mApi.isWXAppInstalled()) {
			log("您还没有安装微信,无法支付");
			return false;
		}

		try {
			mApi.sendReq(payReq);
		} catch (Exception e) {
			log("微信支付异常");
		}
		return true;
	}

	private void log(String str) {
		System.out.println(WxActivity.class.getSimpleName() + " : " + str);
	}
}
