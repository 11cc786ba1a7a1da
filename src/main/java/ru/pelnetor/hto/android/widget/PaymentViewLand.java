/*
 * A landscape payment panel that inflates its layout and appends one view per PaymentAdapter item
 * into a single content container. Each call to addViews appends again, adding on to any views
 * already there.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;

public class PaymentViewLand extends LinearLayout implements IPaymentView {

    private ViewGroup viewGroup;

    public PaymentViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_layout_land, this);

        viewGroup = (ViewGroup) findViewById(R.id.payment_layout_content);
    }

    @Override
    public void addViews(PaymentAdapter balanceAdapter) {
        for(int i=0; i<balanceAdapter.getCount(); i++){
            // A null convertView makes the adapter build a fresh view for every item.
            View v = balanceAdapter.getView(i, null, viewGroup);
            viewGroup.addView(v);
        }
    }
}
