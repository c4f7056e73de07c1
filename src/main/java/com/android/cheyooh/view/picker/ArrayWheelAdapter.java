package com.android.cheyooh.view.picker;

/**
 * The items of a WheelView, taken from an array.
 *
 * @param <T> the item type; each item shows as its toString()
 */
public class ArrayWheelAdapter<T> {

    private T[] items;
    private int maxLength;

    /**
     * @param items the items
     * @param maxLength the longest text, in characters, that the wheel makes room for
     */
    public ArrayWheelAdapter(T[] items, int maxLength) {
        // The array is kept as given. Each item is shown through its toString.
        this.items = items;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * @return the text of the item at index, or null outside the array
     */
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    public int getMaximumLength() {
        // WheelView sizes its width as this many widths of the character "0".
        return maxLength;
    }
}
