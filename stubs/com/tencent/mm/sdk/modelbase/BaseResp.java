// Stand-in for the WeChat SDK and the WeChat app (not served by any registry): only what this project calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here, taking its type in the constructor; in the WeChat SDK BaseResp is abstract and
 * subclasses supply getType.
 */
public class BaseResp {
	public int errCode;

	public String transaction;

	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
