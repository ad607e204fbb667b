/*
 * Receives WeChat's share and login replies. In onCreate and onNewIntent it hands the intent to
 * the shared IWXAPI, which calls back onResp. A reply that is not OK shows the cancel toast and
 * closes the activity. A successful share also closes it, while a successful login only logs
 * whether an auth code came back.
 */
package top.garvera.pk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import top.garvera.pk.BaseApplication;
import top.garvera.pk.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH;
	private static final int RETURN_MSG_TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Calling setIntent makes a later getIntent return this newest intent instead of the one
		// that created the activity.
		setIntent(intent);
		WX.getInstance().getApi().handleIntent(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WX.getInstance().getApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// This check runs before the type switch, so a failed login also shows the share-cancel
		// toast.
		if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
			//CANCEL or error
			BaseApplication.toast(R.string.CANCEL_SHARE);
			finish();
			return;
		}

		// A successful login, and any reply type not listed, leaves the activity open.
		switch (baseResp.getType()) {
			case RETURN_MSG_TYPE_LOGIN:
				//登录回调
				String code = ((SendAuth.Resp) baseResp).code;
				System.out.println("code " + (code != null ? "received" : "null"));
				break;
			case RETURN_MSG_TYPE_SHARE:
				//分享回调
				//SHARED
				finish();
				break;

		}
	}
}
