/*
 * Wraps the WeChat IWXAPI in a singleton that is created lazily and registered when it is built.
 * Both pay and share first check that WeChat is installed and show a toast if it is not. Next they
 * open this app's matching entry activity, and only then send the request. share builds a webpage
 * message with thumbnail bytes from ShareUtils, and pay copies a PreparePay into a PayReq. Both
 * entry activities use getInstance().getApi() to hand WeChat's reply intents back to the same API
 * object.
 */
package top.garvera.pk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.garvera.pk.BaseApplication;
import top.garvera.pk.R;
import top.garvera.pk.util.Constant;

public class WX {
	/**
	 * Set on the first getInstance call and then reused for every later call.
	 */
	public static WX instance;
	private final IWXAPI api;

	private WX() {
		api = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public IWXAPI getApi() {
		return this.api;
	}

	public static WX getInstance() {
		if (instance == null) {
			instance = new WX();
		}
		return instance;
	}

	/**
	 * 检查是否安装微信，未安装时提示
	 */
	private boolean checkAndAlert() {
		final boolean wxInstalled = this.api.isWXAppInstalled();
		if (!wxInstalled) {
			BaseApplication.toast(R.string.wechat_not_installed);
		}
		return wxInstalled;
	}

	/**
	 * 这里 context 是 Activity
	 */
	public void pay(final Activity activity, final PreparePay prepay) {
		if (!checkAndAlert()) {
			return;
		}
		// Starting the pay entry activity for result with Constant.ACTIVITY_REQUEST_CODE lets the
		// calling activity later receive the PAY_SUCCESS extra set in WXPayEntryActivity.goBack.
		goWXPayEntryActivity(activity);
		// A productId of 0 is sent as extData "0".
		pay(prepay, 0);
	}

	/**
	 * 这里 context 是 Activity
	 */
	public void share(final Activity activity, final String shareUrl, final String shareTitle, final String shareDescription, final Bitmap img, final boolean toSession) {
		if (!checkAndAlert()) {
			return;
		}
		goWXEntryActivity(activity);
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDescription;
		// img is null when the thumbnail has not loaded yet, and thumbData is then null too.
		msg.thumbData = ShareUtils.bmpToByteArray(img, false);
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.buildTransaction("webpage");
		req.message = msg;
		// true sends the message to a chat, false posts it to the timeline.
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		this.api.sendReq(req);
	}

	private void goWXEntryActivity(final Activity activity) {
		activity.startActivity(new Intent(activity, WXEntryActivity.class));
	}

	private void goWXPayEntryActivity(final Activity activity) {
		activity.startActivityForResult(new Intent(activity, WXPayEntryActivity.class), Constant.ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Copies each PreparePay field, with pkg going to packageValue and paySign to sign. productId
	 * is sent as lowercase hex in extData, so 255 becomes "ff". This overload skips the install
	 * check and does not open the entry activity.
	 */
	public void pay(final PreparePay prepay, int productId) {
		PayReq req = new PayReq();
		req.appId = prepay.appId;
		req.partnerId = prepay.partnerId;
		req.prepayId = prepay.prepayId;
		req.packageValue = prepay.pkg;
		req.nonceStr = prepay.nonceStr;
		req.timeStamp = prepay.timeStamp;
		req.sign = prepay.paySign;
		req.extData = Integer.toHexString(productId);
		this.api.sendReq(req);
	}

}
