/*
 * A portrait payment panel with eight fixed cells; addViews puts the adapter's item i into cell i,
 * in order. An adapter with more than eight items makes viewGroup.get(8) throw
 * IndexOutOfBoundsException, and cells beyond the item count stay empty.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;

public class PaymentViewPort extends LinearLayout implements IPaymentView {

    /**
     * Order matters: index i holds cell_(i+1), matching the adapter position placed into it.
     */
    private List<ViewGroup> viewGroup = new ArrayList<>();

    public PaymentViewPort(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_layout_port, this);

        viewGroup.add((ViewGroup) findViewById(R.id.cell_1));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_2));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_3));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_4));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_5));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_6));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_7));
        viewGroup.add((ViewGroup) findViewById(R.id.cell_8));
    }

    @Override
    public void addViews(PaymentAdapter balanceAdapter) {
        for(int i=0; i<balanceAdapter.getCount(); i++){
            // The target cell is passed as parent so the item view is inflated against it, then
            // added to that same cell.
            View v = balanceAdapter.getView(i, null, viewGroup.get(i));
            viewGroup.get(i).addView(v);
        }
    }
}
