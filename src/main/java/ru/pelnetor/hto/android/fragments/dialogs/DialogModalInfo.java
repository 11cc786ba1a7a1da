/*
 * A modal message dialog with optional confirm and cancel buttons. It is configured through
 * Builder and shown only through Builder.show, which creates the fragment, records the tag and
 * shows it under that tag. Each button runs its optional Runnable and then dismisses. While
 * resumed, it registers as the application's back-key listener, answers every back press as
 * handled, and ignores touches outside, and a delayed callback changes the cancel row's visibility
 * after 30 seconds.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.app.FragmentManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.R;

public class DialogModalInfo extends HTODialog implements IBackKeyListener {

    /**
     * The tag this instance was shown with. show() sets it before the dialog is created. It must
     * be non-null, because onCreateView and the delayed callback call tag.equals.
     */
    private String tag;


    /**
     * Private, so instances come only from Builder.show, which also sets tag before showing.
     */
    private static DialogModalInfo newInstance(Builder builder) {
        DialogModalInfo fragment = new DialogModalInfo();
        fragment.builder = builder;
        return fragment;
    }


    /**
     * Shared by reference with the Builder that made the dialog. Its fields are read again by the
     * click handlers and the delayed callback.
     */
    private Builder builder;


    @Override
    public View onCreateView(final LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.dialog_modal_info, null);

        TextView text = (TextView) rootView.findViewById(R.id.dialog_modal_info_text);
        text.setText(builder.message);

        final View posit = rootView.findViewById(R.id.dialog_modal_info_positive_cont);
        // The positive row is made visible when either a label or an action is set; otherwise it
        // keeps the layout's own visibility. An empty label keeps the layout's button text.
        if (builder.ok != null || builder.okRunnable != null) {
            posit.setVisibility(View.VISIBLE);
        }

        Button positButton = (Button) rootView.findViewById(R.id.dialog_modal_info_positive);
        if (!TextUtils.isEmpty(builder.ok)) {
            positButton.setText(builder.ok);
        }
        positButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.okRunnable != null) {
                    builder.okRunnable.run();
                }

                dismiss();
            }
        });

        final View negative = rootView.findViewById(R.id.dialog_modal_info_negative_cont);

        if (builder.cancel != null || builder.cancelRunnable != null) {
            // Initially, for the rival_game tag the cancel row is hidden even when cancel is
            // configured, and for any other tag it is shown.
            negative.setVisibility(tag.equals("rival_game") ? View.GONE : View.VISIBLE);
        }

        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_modal_info_negative);
        if (!TextUtils.isEmpty(builder.cancel)) {
            negativeButton.setText(builder.cancel);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.cancelRunnable != null) {
                    builder.cancelRunnable.run();
                }

                dismiss();
            }
        });

        // After 30 sec show the cancel button for rival games, hide it otherwise
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (builder.cancel != null || builder.cancelRunnable != null) {
                    // Fires after 30000 ms and reverses the initial state: rival_game gains the
                    // cancel button, and every other tag loses it.
                    negative.setVisibility(tag.equals("rival_game") ? View.VISIBLE : View.GONE);
                }
            }
        }, 30000);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and removing in onPause keeps the listener active only between resume
        // and pause.
        HTOApplication.getInstance().setBackKeyListener(this);

        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public void onPause() {
        super.onPause();

        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean handleBackKey() {
        return true;
    }

    /**
     * Collects the message, button labels and button actions. Each setter returns the builder for
     * chaining, and the dialog treats a field left null as not configured.
     */
    public static class Builder {
        private String message = null;
        private String ok = null;
        private Runnable okRunnable = null;
        private String cancel = null;
        private Runnable cancelRunnable = null;

        public Builder setOkMessage(String ok) {
            this.ok = ok;
            return this;
        }

        public Builder setCancelMessage(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setOkRunnable(Runnable okRunnable) {
            this.okRunnable = okRunnable;
            return this;
        }

        public Builder setCancelRunnable(Runnable cancelRunnable) {
            this.cancelRunnable = cancelRunnable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Show dialog with the default "dialog" tag
         */
        public DialogModalInfo show(FragmentManager fm) {
            return show(fm, "dialog");
        }

        /**
         * Each call creates a new dialog that shares this builder. The tag is both the fragment
         * manager tag and the value checked against rival_game for the cancel row.
         */
        public DialogModalInfo show(FragmentManager fm, String tag) {
            DialogModalInfo dialogModalInfo = DialogModalInfo.newInstance(this);
            dialogModalInfo.tag = tag;
            dialogModalInfo.show(fm, tag);
            return dialogModalInfo;
        }

    }
}
