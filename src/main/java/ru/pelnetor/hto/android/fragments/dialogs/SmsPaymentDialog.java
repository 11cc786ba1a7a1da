/*
 * Takes a phone number and places an SMS payment order for the item id passed to newInstance. On
 * success it opens SmsResultDialog; otherwise the send button is re-enabled and an error toast is
 * shown.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseSMSOrderDTO;
import ru.pelnetor.hto.android.volley.requests.SMSOrderPostRequest;

public class SmsPaymentDialog extends HTODialog {

    public static SmsPaymentDialog newInstance(String id) {
        SmsPaymentDialog fragment = new SmsPaymentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_sms, null);

        buildDialog(rootView);
        rootView.findViewById(R.id.iv_sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Whitespace is stripped before validation, so "912 345 67 89" becomes
                // "9123456789". Anything other than exactly 10 digits shows an error toast and
                // sends nothing.
                final String checked = ((EditText) rootView.findViewById(R.id.et_phone_num)).getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(checked) || !checked.matches("[0-9]+") || checked.length() != 10) {
                    Toast.makeText(getActivity(), "Номер телефона введен не правильно!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled while the order is pending, so repeated taps send no
                // more requests.
                v.setEnabled(false);
                SMSOrderPostRequest.get(new Response.Listener<ResponseSMSOrderDTO>() {
                    @Override
                    public void onResponse(ResponseSMSOrderDTO responseSMSOrderDTO) {
                        if(responseSMSOrderDTO.success) {
                            // The result dialog gets the field's text as typed, spaces included,
                            // not the stripped digits.
                            SmsResultDialog.newInstance(((EditText) rootView.findViewById(R.id.et_phone_num)).getText().toString())
                                    .show(getFragmentManager(), "dialog");
                        } else {
                            v.setEnabled(true);
                            Toast.makeText(getActivity(), "Ошибка при покупке!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getArguments().getString("id"), "7"+checked, (Response.ErrorListener) getActivity()).execute();
            }
        });

        return rootView;
    }
}
