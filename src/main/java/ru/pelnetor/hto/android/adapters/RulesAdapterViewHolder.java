/*
 * Keeps the title and text views of one rules row.
 */
package ru.pelnetor.hto.android.adapters;

import android.widget.TextView;

public class RulesAdapterViewHolder {
    public TextView mTitle;
    public TextView mText;
}
