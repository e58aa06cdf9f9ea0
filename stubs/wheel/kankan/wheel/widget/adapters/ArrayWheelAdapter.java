// Stand-in for the kankan wheel-picker library, written for this project (no registry serves it).
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array; an item's text is its toString().
 */
public class ArrayWheelAdapter<T>
{
	private final T[] items;

	/**
	 * The context is ignored here; the library's adapter builds its item views with it.
	 */
	public ArrayWheelAdapter(Context context, T[] items)
	{
		this.items = items;
	}

	public int getItemsCount()
	{
		return items.length;
	}

	public String getItemText(int index)
	{
		if (index < 0 || index >= items.length || items[index] == null)
		{
			return "";
		}
		return items[index].toString();
	}
}
