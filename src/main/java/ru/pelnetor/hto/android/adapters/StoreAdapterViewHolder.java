/*
 * Caches the views of one store row, covering the title, prices, discount parts and picture, plus
 * the id of the item bound to it.
 */
package ru.pelnetor.hto.android.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StoreAdapterViewHolder {
    public TextView mTitle;
    public TextView mCost;
    public TextView mOldCost;
    public ImageView mPercent;

    public ImageView mPricePanel;
    public ImageView mWidePricePanel;

    public FrameLayout mDiscount;

    public ImageView mStoreItemImage;

    public String mId;
}
