package com.syretor.widgets;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue; position 0 is minValue.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	private static Integer[] range(int minValue, int maxValue) {
		Integer[] values = new Integer[maxValue - minValue + 1];
		for (int i = 0; i < values.length; i++)
			values[i] = minValue + i;
		return values;
	}
}
