package com.zentavo.wx;

import com.zentavo.wx.IWxServiceCallback;

interface IWxService {
	String payWx(String param);

	void registerCallback(IWxServiceCallback item);

	void unregisterCallback(IWxServiceCallback item);
}
