/*
 * Fills a list with rating entries, one inflated row per entry, each showing the entry's place,
 * name, score and avatar. The entry flagged as self gets a different background. createView
 * inflates the row layout, createViewHolder keeps the row's child views in a
 * RatingAdapterViewHolder, and bindView copies one RatingItemDTO into those views.
 */
package ru.pelnetor.hto.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.RatingItemDTO;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;

public class RatingAdapter extends AbsListViewAdapter<RatingItemDTO, RatingAdapterViewHolder> {
    /**
     * A null list leaves the adapter without items; any other list goes straight to updateList, so
     * no further call is needed before the rows can be shown.
     */
    public RatingAdapter(Context context, View list, View progress, List<RatingItemDTO> data) {
        super(context, list, progress);

        if (data != null)
            updateList(data);
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        L.e(String.valueOf(position));

        return mLayoutInflater.inflate(R.layout.layout_rating_item, parent, false);
    }

    @Override
    protected RatingAdapterViewHolder createViewHolder(int position, View v, ViewGroup parent) {
        RatingAdapterViewHolder holder = new RatingAdapterViewHolder();

        holder.mFrame = v;
        holder.mPosition = (TextView) v.findViewById(R.id.tv_item_position);
        holder.mScore = (TextView) v.findViewById(R.id.tv_item_score);
        holder.mAvatar = (ImageView) v.findViewById(R.id.civ_rating_avatar);
        holder.mName = (TextView) v.findViewById(R.id.tv_item_name);

        return holder;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent, RatingAdapterViewHolder ratingAdapterViewHolder) {
        RatingItemDTO item = getItem(position);

        ratingAdapterViewHolder.mName.setText(item.name);
        // The place is prefixed with the numero sign, so an entry at position 3 reads "№3".
        ratingAdapterViewHolder.mPosition.setText("№" + item.position);
        ratingAdapterViewHolder.mScore.setText(item.score);

        // Both branches set a background, so a row reused for another entry never keeps the self
        // highlight of the entry it showed before.
        if (item.self)
            ratingAdapterViewHolder.mFrame.setBackgroundResource(R.drawable.rating_item_background_self);
        else
            ratingAdapterViewHolder.mFrame.setBackgroundResource(R.drawable.rating_item_background);


        ImagesController.displayImage(mContext, item.avatar, ratingAdapterViewHolder.mAvatar, null, true);
    }
}
