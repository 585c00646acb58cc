package com.syretor.car.gas;

/**
 * One refuel as DBManager stores it. The year is the position on the 91-99 year wheel, so 0 is
 * 1391; month and day start at 1.
 */
public class Row {

	private int id, kilometer, fule, year, month, day;

	public Row(String id, String kilometer, String fule, String year, String month, String day) {
		this.id = Integer.parseInt(id);
		this.kilometer = Integer.parseInt(kilometer);
		this.fule = Integer.parseInt(fule);
		this.year = Integer.parseInt(year);
		this.month = Integer.parseInt(month);
		this.day = Integer.parseInt(day);
	}

	public int getId() {
		return id;
	}

	public int getKilometer() {
		return kilometer;
	}

	public int getFule() {
		return fule;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	// For example year 2, month 7, day 3 gives 1393/07/03.
	public String getDate() {
		return String.format("%d/%02d/%02d", 1391 + year, month, day);
	}

	/**
	 * Days counted from the start of the wheel's first year, so later dates give larger numbers.
	 * Months 1-6 have 31 days, 7-11 have 30 and 12 has 29, which makes a year 365 days.
	 */
	public int getDays() {
		int monthDays = month <= 7 ? (month - 1) * 31 : 6 * 31 + (month - 7) * 30;
		return year * 365 + monthDays + day;
	}
}
