/*
 * Shared constants: activity request and result codes, an error message string, and key names for
 * stored login state, version and page data.
 */
package top.garvera.pk.util;

public class Constant {
    public static final int RESULT_CODE = 0x01;
    /**
     * Boxed Integer constants; compare them with equals, since == on Integer objects compares
     * references.
     */
    public static final Integer WXPAYENTRY_ACTIVITY_RESULT_CODE = 3001;
    public static final Integer ACTIVITY_REQUEST_CODE = 3;
    public static final String CODE_10000 = "10000+内部异常";
    /**
     * 登录状态标志
     * */
    public static final String LOGIN_STATUS = "L_STATUS";

    /**
     * 登录账号
     */
    public static final String LOGIN_ACCOUNT="L_ACCONT";

    /**
     * 第一次登录APP时存入本地标
     */
    public static final String FIRST_LOGIN="F_LOGIN";

    /**
     * 版本号
     */
    public static final String VERSION_CODE = "VERSION_CODE";

    public static final String SP_LANDING = "COMM_LANDING";//页面主数据存取

    /**
     * 供应商表
     */
    public static final String SP_PROVIDE_NAME = "W_Y_B_PROVIDE";

}
