package com.zentavo.wx;

interface IWxServiceCallback {
	void payCallback(int code, String msg);
}
