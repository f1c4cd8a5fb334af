// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 success, -1 error, -2 the user cancelled. */
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
