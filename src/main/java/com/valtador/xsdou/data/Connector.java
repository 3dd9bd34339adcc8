package com.valtador.xsdou.data;

public class Connector {

	public static String Url = "https://www.app-portal.example/terminal/index.jhtml";
	/** Url's folder, without the page name. */
	private static String UrlFolder = Url.substring(0, Url.lastIndexOf('/') + 1);
	/**
	 * Built once at class load by appending to UrlFolder, so it picks up Url's value then;
	 * reassigning Url later does not change this string.
	 */
	public static String systemValidation = UrlFolder + "Services/Authent.ashx?Action=GetAccessToken&content={'appid':'YOUR_APP_ID'}";

	public static String UserCenterUrl = UrlFolder + "Services/UserCenter.ashx?";
	public static String ApkUrl = "https://www.app-portal.example/app/";
	public static String ApkName = "xishandou.apk";
	
	public static String WxPayComplete = "https://www.pay-portal.example/terminalmember/pay_success.jhtml?";
	public static String WxPayError = "https://www.pay-portal.example/terminalmember/pay_fail.jhtml?";
	
	public static String BaseOrderCodeUrl = "https://www.pay-portal.example/terminalmember/order_pay.jhtml?orderId=";

}
