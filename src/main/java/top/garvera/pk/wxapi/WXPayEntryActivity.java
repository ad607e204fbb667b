/*
 * Receives WeChat's payment result and returns it to the activity that started this one for
 * result. handleIntent, called in onCreate and onNewIntent, dispatches to iWXEventHandler, which
 * forwards only pay replies to handle. handle maps errCode to a Status, and updateStatus calls
 * goBack for the four final states. goBack sets WXPAYENTRY_ACTIVITY_RESULT_CODE with a boolean
 * PAY_SUCCESS extra, or finishes without a result while verification is in progress or has failed.
 */
package top.garvera.pk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import top.garvera.pk.util.Constant;

public class WXPayEntryActivity extends Activity {
	public static final String PAY_SUCCESS_INTENT_EXTRA = "PAY_SUCCESS";
	public static final Integer WXPAYENTRY_ACTIVITY_RESULT_CODE = Constant.WXPAYENTRY_ACTIVITY_RESULT_CODE;
	/**
	 * Starts in progress, so pressing back before any reply finishes without setting a result.
	 */
	private Status status = Status.SERVER_VERIFICATION_IN_PROGRESS;
	private final IWXAPIEventHandler iWXEventHandler = new IWXAPIEventHandler() {
		@Override
		public void onReq(BaseReq req) {
		}

		@Override
		public void onResp(BaseResp resp) {
			// Reply types other than pay are ignored.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				handle((PayResp) resp);
			}
		}

	};

	/**
	 * NOT_BEGUN / FINALLY_DONE => 支付成功
	 * REJECTED / CANCELLED => 支付失败
	 */
	private enum Status {
		SERVER_VERIFICATION_IN_PROGRESS,
		SERVER_VERIFICATION_FAILED,
		SERVER_VERIFICATION_NOT_BEGUN,
		SERVER_VERIFICATION_FINALLY_DONE,
		WECHAT_APP_REJECTED,
		WECHAT_APP_CANCELLED;
	}

	private void goBack() {
		final Intent intent = new Intent();
		// ERR_OK maps to NOT_BEGUN, so WeChat's success on its own already reports true.
		if (status == Status.WECHAT_APP_CANCELLED || status == Status.WECHAT_APP_REJECTED) {
			intent.putExtra(PAY_SUCCESS_INTENT_EXTRA, false);
			setResult(WXPAYENTRY_ACTIVITY_RESULT_CODE, intent);
			finish();
		} else if (status == Status.SERVER_VERIFICATION_FINALLY_DONE || status == Status.SERVER_VERIFICATION_NOT_BEGUN) {
			intent.putExtra(PAY_SUCCESS_INTENT_EXTRA, true);
			setResult(WXPAYENTRY_ACTIVITY_RESULT_CODE, intent);
			finish();
		} else {
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WX.getInstance().getApi().handleIntent(this.getIntent(), iWXEventHandler);
	}

	private void updateStatus() {
		switch (status) {
			// These two states keep the activity open until back is pressed.
			case SERVER_VERIFICATION_FAILED:
				break;
			case SERVER_VERIFICATION_IN_PROGRESS:
				break;
			case SERVER_VERIFICATION_NOT_BEGUN:
				goBack();
				break;
			case SERVER_VERIFICATION_FINALLY_DONE:
				goBack();
				break;
			case WECHAT_APP_CANCELLED:
				goBack();
				break;
			case WECHAT_APP_REJECTED:
				goBack();
				break;
		}
	}

	private void updateStatus(Status status) {
		// The field is set before dispatch so that goBack reads the new status.
		this.status = status;
		updateStatus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		WX.getInstance().getApi().handleIntent(intent, iWXEventHandler);
	}

	/**
	 * -2 用户取消
	 * 0 成功
	 * 其他 失败
	 */
	private void handle(PayResp resp) {
		// For example, errCode -1, or any code other than OK or user-cancel, becomes
		// WECHAT_APP_REJECTED and reports false.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				updateStatus(Status.SERVER_VERIFICATION_NOT_BEGUN);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				updateStatus(Status.WECHAT_APP_CANCELLED);
				break;
			default:
				updateStatus(Status.WECHAT_APP_REJECTED);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so goBack alone decides the result and when the activity finishes.
		goBack();
	}
}
