/*
 * Holds a private copy of the rows and switches between the list and progress views. getView
 * inflates a row once, stores its holder as the view's tag, and binds that holder for each
 * position after that. Subclasses supply the three abstract steps. The list becomes visible only
 * on the first call to updateList.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: subclasses create a row and its holder once, then bind it for each position.
 * The progress view shows until the first updateList, then the list view.
 */
public abstract class AbsListViewAdapter<T, VH> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    private final View mList;
    private final View mProgress;
    private List<T> mData = new ArrayList<T>();

    public AbsListViewAdapter(Context context, View list, View progress) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        mProgress = progress;
        // Runs in the constructor, so the list is hidden and progress shown before any data
        // arrives.
        setLoaded(false);
    }

    /**
     * A null list or progress view is skipped, so either may be left out.
     */
    private void setLoaded(boolean loaded) {
        if (mList != null)
            mList.setVisibility(loaded ? View.VISIBLE : View.GONE);
        if (mProgress != null)
            mProgress.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the data, so a fixed-size list from Arrays.asList is fine.
     */
    public void updateList(List<T> data) {
        mData = new ArrayList<T>(data);
        // The data is swapped before notifying, so the list rebinds with the new rows; setLoaded
        // then shows it. The result is the same whether the list is empty or not.
        notifyDataSetChanged();
        setLoaded(true);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the copied list throws IndexOutOfBoundsException.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateList.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated row gets a holder. A recycled convertView must carry the holder
        // that createViewHolder made for it.
        if (view == null) {
            view = createView(position, parent);
            view.setTag(createViewHolder(position, view, parent));
        }
        // The unchecked cast holds only while every row comes from createView and has its tag set
        // above.
        bindView(position, view, parent, (VH) view.getTag());
        return view;
    }

    protected abstract View createView(int position, ViewGroup parent);

    protected abstract VH createViewHolder(int position, View view, ViewGroup parent);

    protected abstract void bindView(int position, View view, ViewGroup parent, VH holder);
}
