/*
 * Holds the fixed WeChat Pay values that AndroidJavaScript copies into each payment request.
 */
package com.valtador.xsdou.WxPay;

/**
 * 微信支付相关常量
 */
public class WXConstants {
    /**
     * 微信APP的ID
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

    public static final String PackageValue = "Sign=WXPay"; //统一传"Sign=WXPay"

}
