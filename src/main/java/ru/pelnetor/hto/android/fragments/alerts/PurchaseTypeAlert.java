/*
 * Offers a choice of payment method for one item. newInstance packs the item id, title and cost
 * into the fragment arguments, and onCreateView reads them back to build the prompt and to wire
 * two buttons. The store button hands the id to PurchaseFragment and dismisses this alert. The SMS
 * button opens SmsPaymentDialog with the same id and leaves this alert open beneath it, and it is
 * hidden when the stored user data disallows SMS.
 */
package ru.pelnetor.hto.android.fragments.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.fragments.PurchaseFragment;
import ru.pelnetor.hto.android.fragments.dialogs.HTODialog;
import ru.pelnetor.hto.android.fragments.dialogs.SmsPaymentDialog;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class PurchaseTypeAlert extends HTODialog {

    /**
     * The keys title, id and cost must match the getString and getInt reads in onCreateView and in
     * both click handlers.
     */
    public static PurchaseTypeAlert newInstance(String id, String name, int cost) {
        PurchaseTypeAlert fragment=new PurchaseTypeAlert();
        Bundle b=new Bundle();
        b.putString("title",name);
        b.putString("id", id);
        L.d(id);
        b.putInt("cost", cost);
        fragment.setArguments(b);
        return fragment;
    }




    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_purch_type,null);

        buildDialog(rootView);

        ((TextView)rootView.findViewById(R.id.tv_alert_purch_type_title)).setText("Купить " + getArguments().getString("title") + " за " + getArguments().getInt("cost") + " рублей");

        rootView.findViewById(R.id.iv_alert_pt_gplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseFragment.show(getFragmentManager(),getArguments().getString("id"));
                PurchaseTypeAlert.this.dismiss();
            }
        });

        rootView.findViewById(R.id.iv_alert_pt_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsPaymentDialog.newInstance(getArguments().getString("id")  ).show(getFragmentManager(),"dialog");
            }
        });

        if(!SharedPrefs.getUserData().allow_sms){
            rootView.findViewById(R.id.iv_alert_pt_sms).setVisibility(View.GONE);
        }


        return rootView;
    }

}
