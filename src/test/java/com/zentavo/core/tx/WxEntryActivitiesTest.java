/*
 * Checks the base entry activities a game subclasses: GamePay and GameShare record which hook the
 * base calls, and open replays one WeChat answer into a fresh activity, then asserts that it
 * finished and which toast it showed last. Pay answers (type 5) go to paySuc on errCode 0 and to
 * payFail on errors. Share answers (type 2) pick shareSucOne or shareSucFri by transaction on
 * success and only toast on errors. The other type is toasted as unknown and calls no hook.
 */
package com.zentavo.core.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentavo.WxAnswer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxEntryActivitiesTest {
	/**
	 * errCodes -1 to -6, each matched below to its toast; -1 and -4 share one text.
	 */
	private static final int[] ERRORS = { -1, -2, -3, -4, -5, -6 };

	public static class GamePay extends WXPayEntryActivityBase {
		final List<String> calls = new ArrayList<>();

		public void paySuc() {
			calls.add("suc");
		}

		public void payFail() {
			calls.add("fail");
		}

		public Activity getActivity() {
			return this;
		}
	}

	public static class GameShare extends WXEntryActivity {
		final List<String> calls = new ArrayList<>();

		public String getAppId() {
			return "wx1";
		}

		public void shareSucOne() {
			calls.add("one");
		}

		public void shareSucFri() {
			calls.add("fri");
		}

		public Activity getActivity() {
			return this;
		}
	}

	private static <T extends Activity> T open(Class<T> game, int type, int errCode, String transaction, String toast) {
		T activity = Robolectric.buildActivity(game, WxAnswer.of(type, errCode, transaction)).setup().get();
		assertTrue(activity.isFinishing());
		// A null toast means none has been shown so far in the test.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		return activity;
	}

	@Test
	public void payAnswerCallsPaySucOrPayFail() {
		assertEquals(List.of("suc"), open(GamePay.class, 5, 0, null, "操作完成").calls);
		String[] toasts = { "此游戏包无法进行微信支付", "已取消", "发送失败", "此游戏包无法进行微信支付", "暂不支持", "操作结束" };
		for (int i = 0; i < ERRORS.length; i++) {
			assertEquals(List.of("fail"), open(GamePay.class, 5, ERRORS[i], null, toasts[i]).calls);
		}
		assertEquals(List.of(), open(GamePay.class, 2, 0, null, "未知微信消息type:2,code:0").calls);
	}

	@Test
	public void shareAnswerCallsShareSucByTransactionOrToastsTheError() {
		// The transactions one1 and fri1 select shareSucOne and shareSucFri, and a successful
		// share shows no toast.
		assertEquals(List.of("one"), open(GameShare.class, 2, 0, "one1", null).calls);
		assertEquals(List.of("fri"), open(GameShare.class, 2, 0, "fri1", null).calls);
		String[] toasts = { "此游戏包无法进行微信分享", "已取消", "发送失败", "此游戏包无法进行微信分享", "暂不支持", "操作结束" };
		for (int i = 0; i < ERRORS.length; i++) {
			assertEquals(List.of(), open(GameShare.class, 2, ERRORS[i], "one1", toasts[i]).calls);
		}
		assertEquals(List.of(), open(GameShare.class, 5, 0, "one1", "未知微信消息type:5,code:0").calls);
	}
}
