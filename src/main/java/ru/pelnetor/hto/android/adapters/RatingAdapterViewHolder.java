/*
 * Holds the child views of one rating row together with the row's own frame.
 */
package ru.pelnetor.hto.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RatingAdapterViewHolder {
    public View mFrame;

    public ImageView mAvatar;

    public TextView mPosition;
    public TextView mName;
    public TextView mScore;
}
