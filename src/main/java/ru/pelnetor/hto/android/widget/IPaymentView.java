package ru.pelnetor.hto.android.widget;

import ru.pelnetor.hto.android.adapters.PaymentAdapter;

/**
 * View that shows the items of a payment adapter
 */
public interface IPaymentView {

    /**
     * Adds one view per adapter item.
     */
    public void addViews(PaymentAdapter balanceAdapter);
}
