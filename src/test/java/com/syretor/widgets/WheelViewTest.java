/*
 * Turns a ten-item numeric WheelView by a simulated drag and by setCurrentItem. A listener records
 * each change, which shows which moves actually change the current item.
 */
package com.syretor.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dragTurnsTheWheelAndOnlyACyclicWheelWraps() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 9));
		wheel.layout(0, 0, 60, 90);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});

		// An item is 30 px high: dragging up 35 px brings the next item into the middle.
		long now = SystemClock.uptimeMillis();
		// The touch goes down at y 45, the middle of the 90 px view, and is lifted at y 10.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 45, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 10, 0));
		assertEquals(1, wheel.getCurrentItem());

		// Index 10 is past the last item of 0 to 9, so a non-cyclic wheel ignores it and records
		// no change.
		wheel.setCurrentItem(10);
		assertEquals(1, wheel.getCurrentItem());
		wheel.setCyclic(true);
		// Once the wheel is cyclic, 12 wraps to 12 minus 10, which is item 2, and -1 wraps to item
		// 9.
		wheel.setCurrentItem(12);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCurrentItem(-1);
		assertEquals(9, wheel.getCurrentItem());
		assertEquals("[0>1, 1>2, 2>9]", changes.toString());
	}
}
