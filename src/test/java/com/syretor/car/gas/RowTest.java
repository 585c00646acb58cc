/*
 * Checks that getDays counts on by one across the 31, 30 and 29 day month ends and the year end,
 * and getDate's year offset.
 */
package com.syretor.car.gas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RowTest {

	@Test
	public void daysRunOnAcrossMonthsOfThirtyOneThirtyAndTwentyNineDays() {
		assertEquals(1, new Row("2", "0", "0", "1", "7", "1").getDays() - new Row("1", "0", "0", "1", "6", "31").getDays());
		assertEquals(1, new Row("2", "0", "0", "1", "12", "1").getDays() - new Row("1", "0", "0", "1", "11", "30").getDays());
		// 1 Farvardin follows the 29th of month 12.
		assertEquals(1, new Row("2", "0", "0", "2", "1", "1").getDays() - new Row("1", "0", "0", "1", "12", "29").getDays());
		assertEquals("1392/12/29", new Row("1", "0", "0", "1", "12", "29").getDate());
	}
}
