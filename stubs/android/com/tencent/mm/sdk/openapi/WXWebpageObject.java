// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk, not served): answers as an installed WeChat and records what the app sends.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	/** The SDK's type of a web page (link) message. */
	private static final int TYPE_URL = 5;

	public String webpageUrl;

	public int type() {
		return TYPE_URL;
	}
}
