// Stand-in for the kankan wheel-picker library, written for this project (no registry serves it).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker: shows the adapter's items around the current one, which is drawn
 * highlighted in the middle. Dragging up or down by one item's height moves one item;
 * setCurrentItem moves it too. Every change of the current item is told to the listeners.
 */
public class WheelView extends View
{
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	/** How far the finger has dragged beyond the current item, upwards positive. */
	private float dragOffset = 0;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 2);
	}

	/** Sets the items; the current item is kept if the new items hold it, else the last one. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter)
	{
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		dragOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/** Moves to index (kept inside the items) and tells the listeners if it changed. */
	public void setCurrentItem(int index)
	{
		if (adapter == null || adapter.getItemsCount() == 0)
		{
			return;
		}
		// An index outside the items is clamped to the nearest end here, whereas the library's
		// non-cyclic wheel ignores it and keeps the current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem)
		{
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners))
		{
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (adapter == null)
		{
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount())
			{
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == 0);
			canvas.drawText(adapter.getItemText(index), centerX,
					centerY + i * itemHeight - dragOffset + baseline, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	/**
	 * Dragging steps the current item one at a time under the finger, with no fling or settling
	 * animation, unlike the library, which scrolls with momentum and snaps to an item after
	 * release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (adapter == null)
		{
			return super.onTouchEvent(event);
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += lastY - event.getY();
			lastY = event.getY();
			while (dragOffset >= itemHeight && currentItem < adapter.getItemsCount() - 1)
			{
				dragOffset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragOffset <= -itemHeight && currentItem > 0)
			{
				dragOffset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			if ((dragOffset > 0 && currentItem == adapter.getItemsCount() - 1)
					|| (dragOffset < 0 && currentItem == 0))
			{
				dragOffset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
