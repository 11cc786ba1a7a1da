/*
 * Fills balance top-up rows from a PaymentDTO array and turns each row into a button. Binding
 * writes the coin count, the price, an optional old price and three badge flags. A click opens
 * PurchaseTypeAlert on the given FragmentManager with the row's offer id, coin text and price.
 */
package ru.pelnetor.hto.android.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.PaymentDTO;
import ru.pelnetor.hto.android.fragments.alerts.PurchaseTypeAlert;
import ru.pelnetor.hto.android.widget.AbsListViewAdapter;

/**
 * Adapter for balance top-up offers. Tapping a row opens PurchaseTypeAlert for that offer.
 */
public class PaymentAdapter extends AbsListViewAdapter<PaymentDTO, PaymentAdapter.ViewHolder> {

    /**
     * Held only so the row click listener can show the alert.
     */
    private final FragmentManager fragmentManager;

    /**
     * The array is wrapped by Arrays.asList and then copied by updateList, so later changes to the
     * caller's array do not reach the list.
     */
    public PaymentAdapter(Context context, FragmentManager fm, View list, View progress, PaymentDTO[] data) {
        super(context, list, progress);
        this.fragmentManager = fm;
        // A null array skips updateList and leaves the progress view showing.
        if (data != null)
            updateList(Arrays.asList(data));
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.layout_payment_item, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.mCoins = (TextView) view.findViewById(R.id.tv_payment_coins);
        holder.mPrice = (TextView) view.findViewById(R.id.tv_payment_price);
        holder.mOldPrice = (TextView) view.findViewById(R.id.tv_payment_old_price);
        holder.mPopular = view.findViewById(R.id.tv_payment_popular);
        holder.mProfitable = view.findViewById(R.id.tv_payment_profitable);
        holder.mBcoins = view.findViewById(R.id.tv_payment_bcoins);
        return holder;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent, ViewHolder holder) {
        final PaymentDTO dto = getItem(position);

        holder.mCoins.setText(dto.coins + " монет");
        holder.mPrice.setText(dto.oks + " руб.");
        // An old price of -1 means no discount.
        holder.mOldPrice.setVisibility(dto.old != -1 ? View.VISIBLE : View.GONE);
        // The text is set whether or not the view is shown, so a hidden old price still holds "-1
        // руб.".
        holder.mOldPrice.setText(dto.old + " руб.");

        // Each badge is set both ways on every bind, because a recycled row keeps the badges of
        // its earlier offer.
        holder.mPopular.setVisibility(dto.popular ? View.VISIBLE : View.GONE);
        holder.mProfitable.setVisibility(dto.profitable ? View.VISIBLE : View.GONE);
        holder.mBcoins.setVisibility(dto.bcoins ? View.VISIBLE : View.GONE);

        // The listener is replaced on each bind and captures this position's dto, so a recycled
        // row opens the offer it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same offer id as StoreAdapter passes (ResponseStoreBuyDTO.balance.id).
                PurchaseTypeAlert.newInstance(dto.id, dto.coins + " монет", dto.oks).show(fragmentManager, "dialog");
            }
        });
    }

    public static class ViewHolder {
        public TextView mCoins;
        public TextView mPrice;
        public TextView mOldPrice;
        public View mPopular;
        public View mProfitable;
        public View mBcoins;
    }
}
