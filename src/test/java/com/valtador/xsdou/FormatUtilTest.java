/*
 * Checks that FormatUtil renders a moment as year-month-day hour:minute:second and a double with
 * six decimals.
 */
package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class FormatUtilTest {

	@Test
	public void formatsMomentAndDecimal() {
		// Calendar months are 0-based, so 11 here is December.
		assertEquals("2026-12-17 22:25:33",
				FormatUtil.secondFormat(new GregorianCalendar(2026, 11, 17, 22, 25, 33).getTime()));
		assertEquals("1.500000", FormatUtil.decimalFormat(1.5));
	}
}
