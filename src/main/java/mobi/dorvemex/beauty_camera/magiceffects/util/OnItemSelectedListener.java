/*
 * Callback for a tapped list item, with the item's value and its position.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

public interface OnItemSelectedListener<T> {
	void onItemClick(T item, int position);
}
