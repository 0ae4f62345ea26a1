// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk, not served): answers as an installed WeChat and records what the app sends.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
