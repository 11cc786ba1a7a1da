/*
 * Fills friend rows from FriendUIDTO items through the base adapter's create, holder and bind
 * steps. Each bind sets the name, the in-game mark and the photo, so a recycled row is fully
 * overwritten. The photo is handed to ImagesController, using this adapter's context.
 */
package ru.pelnetor.hto.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.FriendDTO;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;

/**
 * Adapter for friend rows: photo, name and an "in game" mark. Only FriendsDialog.onOldCreateView uses it.
 */
public class FriendsAdapter extends AbsListViewAdapter<FriendDTO.FriendUIDTO, FriendsAdapter.ViewHolder> {

    public FriendsAdapter(Context context, View list, View progress, List<FriendDTO.FriendUIDTO> data) {
        super(context, list, progress);
        // A null list skips updateList and leaves the progress view showing.
        if (data != null)
            updateList(data);
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.layout_friend_item, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.mPhoto = (ImageView) view.findViewById(R.id.iv_friend_photo);
        holder.mName = (TextView) view.findViewById(R.id.tv_friend_name);
        // Kept as a plain View, since only its visibility is ever changed.
        holder.mInGame = view.findViewById(R.id.tv_friend_ingame);
        return holder;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        FriendDTO.FriendUIDTO item = getItem(position);

        holder.mName.setText(item.name);
        // Set both ways on every bind, because a recycled row keeps the visibility left by its
        // earlier friend.
        holder.mInGame.setVisibility(item.inGame ? View.VISIBLE : View.GONE);
        ImagesController.displayImage(mContext, item.photo, holder.mPhoto, null, true);
    }

    public static class ViewHolder {
        public ImageView mPhoto;
        public TextView mName;
        public View mInGame;
    }
}
