/*
 * Holds the signed fields of a prepared WeChat payment, copied into a PayReq by WX.pay.
 */
package top.garvera.pk.wxapi;

public class PreparePay {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String pkg;
	public String nonceStr;
	public String timeStamp;
	public String paySign;
	public String signType;
}
