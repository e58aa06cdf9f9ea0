// Stand-in for the kankan wheel-picker library, written for this project (no registry serves it).
package kankan.wheel.widget;

/**
 * Told by a WheelView each time its current item changes.
 */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
