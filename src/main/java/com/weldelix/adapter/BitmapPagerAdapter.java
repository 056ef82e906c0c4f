package com.weldelix.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;

/**
 * This is not an Android adapter subclass. It supplies bitmaps by position and keeps its own
 * observer list, which consumers register with.
 */
public abstract class BitmapPagerAdapter {

    /**
     * @return the number of view types
     */
    public int getViewTypeCount() {
        // Single view type, so getItemViewType must return only 0.
        return 1;
    }

    /**
     * 返回每项视图的类型。
     *
     * @param position the item position within the adapter's data set of the item whose view we want.
     * @return the integer ID of the item's view type (between 0 and {@link #getViewTypeCount()} - 1)
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 返回图片个数。
     *
     * @return the number of bitmaps.
     */
    public abstract int getCount();

    /**
     * 图片资源索引。
     *
     * @param position the item position.
     * @return the requested bitmap.
     */
    public abstract Bitmap getBitmap(int position);

    /**
     * Observers are notified only through notifyDataChanged and notifyDataInvalidated. Nothing
     * here calls them automatically.
     */
    final private DataSetObservable observable = new DataSetObservable();

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Notifies the attached observers that the underlying data has been changed and any View
     * reflecting the data set should refresh itself.
     */
    public void notifyDataChanged() {
        observable.notifyChanged();
    }

    public void notifyDataInvalidated() {
        // Invalidated means the data is no longer available, which is stronger than changed.
        observable.notifyInvalidated();
    }
}
