/*
 * Runnable walk-through of a client paying an order: it installs a fake WeChat package, binds
 * WxService, registers a callback that prints, and passes the order from the order system property
 * or SAMPLE. It then drives the activities by hand, since Robolectric starts none: each started
 * intent is built and set up, and finishing ones are destroyed, until a pass opens nothing and
 * destroys nothing.
 */
package com.zentavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentavo.common.WxService;
import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The start: a client app pays an order through WxService, with Robolectric as Android.
// mvn -q test -Dtest=PayClientExample -Dorder='<order json>'
@RunWith(RobolectricTestRunner.class)
public class PayClientExample {
	private static final String SAMPLE = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
			+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}";

	@Test
	public void pay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo wx = new PackageInfo();
		wx.packageName = WXAPIFactory.WX_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(wx);

		IWxService service = IWxService.Stub.asInterface(Robolectric.setupService(WxService.class).onBind(new Intent()));
		service.registerCallback(new IWxServiceCallback.Stub() {
			@Override
			public void payCallback(int code, String msg) {
				System.out.println("payCallback: code=" + code + ", msg=" + msg);
			}
		});
		System.out.println("payWx: " + service.payWx(System.getProperty("order", SAMPLE)));

		List<ActivityController<? extends Activity>> open = new ArrayList<>();
		boolean changed = true;
		// changed stays true while a pass starts or destroys an activity, because destroying one
		// can let another finish or start more.
		while (changed) {
			Intent started = shadowOf(app).getNextStartedActivity();
			changed = started != null;
			if (changed) {
				Class<?> activity = Class.forName(started.getComponent().getClassName());
				open.add(Robolectric.buildActivity(activity.asSubclass(Activity.class), started).setup());
			}
			// Iterates a copy because finished controllers are removed from open inside the loop;
			// destroy returns its controller, so it can go straight to remove.
			for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
				if (controller.get().isFinishing()) {
					open.remove(controller.destroy());
					changed = true;
				}
			}
		}
	}
}
