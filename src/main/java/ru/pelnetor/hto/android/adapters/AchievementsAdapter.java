/*
 * Fills achievement rows from AchievementItemDTP items through the base adapter's create, holder
 * and bind steps. Each bind writes every field of the row, so a recycled row shows nothing left
 * over from its earlier item. Whether an item counts as done comes from its active flag. Its
 * progress line comes either from that flag or from its progress object, depending on the item's
 * progress type.
 */
package ru.pelnetor.hto.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.AchievementItemDTP;
import ru.pelnetor.hto.android.utils.EItemTypeAchievement;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;

/**
 * Adapter for achievement rows: icon (closed until active), title, description, reward and progress.
 */
public class AchievementsAdapter extends AbsListViewAdapter<AchievementItemDTP, AchievementsAdapter.ViewHolder> {

    public AchievementsAdapter(Context context, View list, View progress, List<AchievementItemDTP> data) {
        super(context, list, progress);
        // With null data, updateList is never called, so the progress view stays shown and the
        // list stays hidden.
        if (data != null)
            updateList(data);
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.layout_achievement_item, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.mIcon = (ImageView) view.findViewById(R.id.iv_ach_icon);
        holder.mTitle = (TextView) view.findViewById(R.id.tv_ach_title);
        holder.mDescr = (TextView) view.findViewById(R.id.tv_ach_descr);
        holder.mMoney = (TextView) view.findViewById(R.id.tv_ach_money);
        holder.mProgress = (TextView) view.findViewById(R.id.tv_ach_progress);
        return holder;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        AchievementItemDTP item = getItem(position);

        // An active item's id must name an EItemTypeAchievement constant. Any inactive item gets
        // the ach_closed icon, whatever its id.
        holder.mIcon.setImageResource(item.active
                ? EItemTypeAchievement.valueOf(item.id).drawable
                : EItemTypeAchievement.ach_closed.drawable);
        holder.mTitle.setText(item.title);
        holder.mDescr.setText(item.descr);
        holder.mMoney.setText(item.money + " монет");

        // A boolean progress only says done or not; an object one gives a percent and a status.
        AchievementItemDTP.Progress p = item.progressObjectValue;
        // p is read only on the object branch, so boolean-type items need no progress object.
        // Example: percent 40 with status "2/5" gives "40% 2/5", and an empty or null status gives
        // just "40%".
        if (item.progressTypeIsBoolean)
            holder.mProgress.setText(item.active ? "Выполнено" : "Не выполнено");
        else
            holder.mProgress.setText(p.percent + "%" + (TextUtils.isEmpty(p.status) ? "" : " " + p.status));
    }

    /**
     * Built once per new row view and kept as its tag, so the five lookups are not repeated on
     * each bind.
     */
    public static class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mDescr;
        public TextView mMoney;
        public TextView mProgress;
    }
}
