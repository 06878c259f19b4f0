// Stand-in for the WeChat SDK and the WeChat app (not served by any registry): only what this project calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the WeChat SDK's BaseReq has a transaction field and an abstract getType.
 */
public abstract class BaseReq {
}
