// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk, not served): answers as an installed WeChat and records what the app sends.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	/** Every request the stand-in WeChat accepted through sendReq, in order; tests read it. */
	public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	/** API level reported by the installed WeChat: 4.2, the first that shares to the timeline. */
	static final int SUPPORT_API = 0x21020001;

	/** WeChat's limit on a message thumbnail. */
	static final int THUMB_LIMIT = 32 * 1024;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new InstalledWeChat(appId);
	}

	private static class InstalledWeChat implements IWXAPI {
		private String appId;

		InstalledWeChat(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		/** Like the SDK, refuses a request whose arguments WeChat would reject. */
		public boolean sendReq(BaseReq req) {
			if (appId == null || !(req instanceof SendMessageToWX.Req)) {
				return false;
			}
			WXMediaMessage msg = ((SendMessageToWX.Req) req).message;
			if (msg == null || msg.mediaObject == null
					|| (msg.thumbData != null && msg.thumbData.length > THUMB_LIMIT)) {
				return false;
			}
			if (msg.mediaObject instanceof WXWebpageObject) {
				String url = ((WXWebpageObject) msg.mediaObject).webpageUrl;
				if (url == null || url.length() == 0) {
					return false;
				}
			}
			sentRequests.add(req);
			return true;
		}
	}
}
