package com.syretor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A turning wheel of items: the current item in the middle band, its neighbours above and below.
 * Dragging up or down turns it one item per item height. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter<?> adapter;
	private boolean cyclic;
	private int currentItem;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setFont(String fontAsset) {
		paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// A cyclic wheel wraps the index into range; a non-cyclic one ignores an index out of range.
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		index = position(index);
		if (index >= 0 && index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	// The adapter position for index: wrapped on a cyclic wheel, -1 outside the items on another.
	private int position(int index) {
		int count = adapter.getItemsCount();
		if (cyclic)
			return (index % count + count) % count;
		return index < 0 || index >= count ? -1 : index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null)
			return false;
		float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the item above into the middle, dragging up the one below.
			while (scrollOffset > itemHeight / 2) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
		float middle = getHeight() / 2f;
		paint.setColor(Color.argb(60, 255, 160, 0));
		canvas.drawRect(0, middle - itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
		paint.setTextSize(itemHeight * 0.6f);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = position(currentItem + i);
			if (index < 0)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = middle + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
		}
	}
}
