/*
 * A plain stand-in of the WeChat app (package com.tencent.mm), which these machines don't have.
 * Under Robolectric it installs WeChat in the package manager where the WeChat OpenSDK looks for
 * it, and builds WeChat's replies to the app's entry activities. It is not the WeChat app: it shows
 * nothing, signs nobody in and takes no money, so it answers every pay request unpaid.
 */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /**
     * Installs WeChat, signed with the certificate that the SDK checks it against, and naming the
     * activity that takes pay requests.
     */
    public static void install(Context context) throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntry");
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Answers a pay request that the SDK sent: cancelled, as nothing is paid here.
     */
    public static Intent answerPay(Context app, Intent payRequest) {
        PayReq req = new PayReq();
        req.fromBundle(payRequest.getExtras());
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        return reply(app, resp);
    }

    /**
     * WeChat's reply to the app's entry activity: the response and the marks that the SDK's
     * handleIntent checks, with its own checksum.
     */
    public static Intent reply(Context app, BaseResp resp) {
        String entry = resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        String content = "weixin://sendresp?type=" + resp.getType();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().setClassName(app, app.getPackageName() + entry).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, PACKAGE)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, PACKAGE));
    }
}
