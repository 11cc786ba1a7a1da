/*
 * Tells the user an SMS with instructions is on its way and counts down the stated wait once per
 * second on a main-thread Handler. Stopping the dialog removes the pending ticks.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;

public class SmsResultDialog extends HTODialog {
    private static final int SECONDS_COUNTDOWN = 20;
    private Handler mHandler;

    public static SmsResultDialog newInstance(String phone) {
        SmsResultDialog fragment = new SmsResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_sms_result, null);

        buildDialog(rootView);
        mHandler = new Handler();
        // Each tick shows the current count, decrements it and reposts itself after 1000 ms. The
        // count shows 20, then 19, down to 1, then 0. At zero it returns without reposting, so the
        // text stays at 0.
        Runnable mCounter = new Runnable() {
            private int mSeconds = SECONDS_COUNTDOWN;
            @Override
            public void run() {
                if (rootView != null) {
                    if (mSeconds <= 0) {
                        ((TextView) rootView.findViewById(R.id.tv_sms_result)).setText(buildString(0));
                        return;
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_sms_result)).setText(buildString(mSeconds));
                        mSeconds--;
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        };
        // The first tick runs immediately rather than after a delay, so 20 appears as soon as the
        // view is built.
        mCounter.run();

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending tick on this handler; the countdown restarts from 20
        // only when a new view is created.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The phone argument is shown after "+7" as the user typed it in SmsPaymentDialog.
     */
    private String buildString(int seconds) {
        return "На Ваш номер +7 " +
                getArguments().getString("phone") +
                " в течении "+ seconds +" секунд" +
                " поступит SMS-сообщение с инструкцией";
    }
}
