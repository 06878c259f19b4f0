/*
 * Builds the Intent that the WeChat stub's handleIntent reads back, so tests can replay any pay or
 * share answer directly.
 */
package com.zentavo;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

// WeChat's answer to the app, in the form that the WeChat stand-in gives it.
public class WxAnswer {
	public static Intent of(int type, int errCode, String transaction) {
		return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
				.putExtra(WXAPIFactory.EXTRA_TRANSACTION, transaction);
	}
}
