package com.valtador.xsdou.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTime {

	/**
	 * The moment given in milliseconds, in the given SimpleDateFormat pattern.
	 */
	public String InputStringTime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
