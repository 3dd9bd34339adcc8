package com.valtador.xsdou.common;

/**
 * This is a class that contains all constants in application
 * 
 * 该类定义应用中所使用的常量
 */
public class Constants {

	/**
	 * Normal State: 手势图案的某一节点未被选择
	 */
	public static final int POINT_STATE_NORMAL = 0;

	/**
	 * Selected State: 手势图案的某一节点被选中
	 */
	public static final int POINT_STATE_SELECTED = 1;

	/**
	 * Wrong State: 手势图案某一节点被错误的选中，即手势密码错误
	 */
	public static final int POINT_STATE_WRONG = 2;

}
