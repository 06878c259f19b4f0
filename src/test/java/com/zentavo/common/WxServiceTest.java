/*
 * Binds WxService under Robolectric and follows a pay from payWx through WxActivity, the stub
 * WeChat and WXPayEntryActivity to the registered IWxServiceCallback. Robolectric only records
 * activity starts, so each test takes them from the shadow application in order and builds them
 * itself. heard keeps every callback in arrival order, so one equality checks the whole sequence.
 */
package com.zentavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentavo.WxAnswer;
import com.zentavo.common.wxapi.WXPayEntryActivity;
import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WxServiceTest {
	/**
	 * Every field is non-empty, since the stub's sendReq refuses a request without appid or
	 * prepayid.
	 */
	private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
			+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Entries read name:code:msg; JUnit makes a new test instance for each test, so the list
	 * starts empty in each one.
	 */
	private final List<String> heard = new ArrayList<>();
	private IWxService service;

	@Before
	public void bind() {
		// setupService runs onCreate, and asInterface over the service's own binder returns it
		// in-process, so calls run synchronously.
		service = IWxService.Stub.asInterface(Robolectric.setupService(WxService.class).onBind(new Intent()));
	}

	private IWxServiceCallback listener(String name) {
		return new IWxServiceCallback.Stub() {
			@Override
			public void payCallback(int code, String msg) {
				heard.add(name + ":" + code + ":" + msg);
			}
		};
	}

	private Intent nextStarted() {
		// Removes and returns the oldest recorded start, or null once none is pending.
		return shadowOf(app).getNextStartedActivity();
	}

	private void installWeChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = WXAPIFactory.WX_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(wx);
	}

	@Test
	public void payWxAnswersTrueAndOpensWxActivityWithTheOrder() throws Exception {
		assertEquals("true", service.payWx(ORDER));
		Intent started = nextStarted();
		assertEquals(WxActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ORDER, started.getStringExtra("payParam"));
	}

	@Test
	public void weChatAnswerReachesRegisteredCallbacksOnly() throws Exception {
		installWeChat();
		IWxServiceCallback dropped = listener("dropped");
		service.registerCallback(listener("kept"));
		service.registerCallback(dropped);
		service.unregisterCallback(dropped);
		service.payWx(ORDER);
		// By the end of setup WxActivity has sent its PayReq, and the stub has already recorded
		// its answer as the next start.
		ActivityController<WxActivity> pay = Robolectric.buildActivity(WxActivity.class, nextStarted()).setup();
		assertEquals("wx1", pay.get().getAppId());
		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// The stub answers every pay as cancelled (errCode -2), which reaches the kept listener as
		// code 0 with 已取消; the unregistered one hears nothing.
		assertEquals(List.of("kept:0:已取消"), heard);
		assertTrue(entry.get().isFinishing());
		entry.destroy();
		assertTrue(pay.get().isFinishing());
	}

	@Test
	public void payAnswerCodesMapToCodeAndMessage() throws Exception {
		service.registerCallback(listener("cb"));
		// Clearing the static instance checks that answers still reach callbacks when no
		// WxActivity is alive.
		Field paying = WxActivity.class.getDeclaredField("instance");
		paying.setAccessible(true);
		paying.set(null, null); // as when the app was killed while WeChat paid
		// Pairs are {type, errCode}: for type 5, errCode 0 gives code 1 and each error gives code
		// 0 with its own message; type 2 is reported as unknown with both numbers.
		int[][] answers = { { 5, 0 }, { 5, -1 }, { 5, -2 }, { 5, -3 }, { 5, -4 }, { 5, -5 }, { 5, -6 }, { 2, 0 } };
		for (int[] a : answers) {
			Robolectric.buildActivity(WXPayEntryActivity.class, WxAnswer.of(a[0], a[1], null)).setup();
		}
		assertEquals(List.of("cb:1:操作完成", "cb:0:此游戏包无法进行微信支付", "cb:0:已取消", "cb:0:发送失败",
				"cb:0:此游戏包无法进行微信支付", "cb:0:暂不支持", "cb:0:操作结束", "cb:0:未知微信消息type:2,code:0"), heard);
	}

	@Test
	public void nothingIsSentWithoutWeChatOrWithABadOrder() throws Exception {
		service.registerCallback(listener("cb"));
		service.payWx(ORDER);
		// Without WeChat installed, WxActivity finishes, starts nothing and reports the missing
		// app through the callback.
		assertTrue(Robolectric.buildActivity(WxActivity.class, nextStarted()).setup().get().isFinishing());
		assertNull(nextStarted());
		assertEquals(List.of("cb:0:您还没有安装微信,无法支付"), heard);
		installWeChat();
		// With WeChat installed, an order that isn't JSON still starts WxActivity but leads to no
		// WeChat answer.
		service.payWx("not json");
		Robolectric.buildActivity(WxActivity.class, nextStarted()).setup();
		assertNull(nextStarted());
	}
}
