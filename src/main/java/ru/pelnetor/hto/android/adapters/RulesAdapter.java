/*
 * Shows rules as a list of title and text pairs, one inflated row per pair. createView inflates
 * the row, createViewHolder keeps its title and text views in a RulesAdapterViewHolder, and
 * bindView writes one pair into them, hiding the title when it is empty.
 */
package ru.pelnetor.hto.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;

public class RulesAdapter extends AbsListViewAdapter<ResponseRulesDTO.RulesPairsDTO, RulesAdapterViewHolder> {

    protected LayoutInflater mInflater;
    protected Context mContext;

    protected List<ResponseRulesDTO.RulesPairsDTO> mData;


    /**
     * A null list leaves the adapter empty; otherwise the pairs go to updateList right away.
     */
    public RulesAdapter(Context context, View list, View progress, List<ResponseRulesDTO.RulesPairsDTO> data) {
        super(context, list, progress);

        if (data != null)
            updateList(data);
    }

    @Override
    protected View createView(int i, ViewGroup viewGroup) {
        return mLayoutInflater.inflate(R.layout.layout_rules_item, viewGroup, false);
    }

    @Override
    protected RulesAdapterViewHolder createViewHolder(int position, View v, ViewGroup parent) {
        RulesAdapterViewHolder holder = new RulesAdapterViewHolder();

        // bindView reads only these two views, so only they are looked up.
        holder.mTitle = (TextView) v.findViewById(R.id.tv_item_title);
        holder.mText = (TextView) v.findViewById(R.id.tv_item_text);

        return holder;
    }

    @Override
    protected void bindView(int i, View view, ViewGroup viewGroup, RulesAdapterViewHolder rulesAdapterViewHolder) {
        ResponseRulesDTO.RulesPairsDTO item = getItem(i);

        // Entries with a null or empty title hide the title view instead of showing a blank line;
        // a recycled row shows it again for an entry with a title.
        if (TextUtils.isEmpty(item.title))
            rulesAdapterViewHolder.mTitle.setVisibility(View.GONE);
        else {
            rulesAdapterViewHolder.mTitle.setVisibility(View.VISIBLE);
            rulesAdapterViewHolder.mTitle.setText(item.title);
        }

        // The text is set every time, so each entry replaces whatever text a reused row showed
        // before.
        rulesAdapterViewHolder.mText.setText(item.text);
    }
}
