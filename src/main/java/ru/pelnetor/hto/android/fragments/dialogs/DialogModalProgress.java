/*
 * Shows a non-cancelable progress dialog with a message. Builder collects the text, and its show()
 * creates the fragment, hands it the same Builder object and shows it through HTODialog.show.
 * While resumed, the dialog registers itself as the application's back-key listener and turns off
 * cancel on outside touch; onPause unregisters it.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.L;

public class DialogModalProgress extends HTODialog implements IBackKeyListener {

    /**
     * This default builder keeps the message at the empty string when the fragment is created
     * without newInstance.
     */
    private Builder builder = new Builder();

    public static DialogModalProgress newInstance(Builder builder) {
        DialogModalProgress fragment = new DialogModalProgress();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_modal_progress, null);
        TextView message = (TextView) rootView.findViewById(R.id.dialog_modal_progress_message);
        // A failure while setting the text is logged and the layout is still returned, so the
        // dialog shows without a message instead of failing.
        try {
            message.setText(builder.message);
        } catch (Exception e) {
            L.e(e);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTOApplication.getInstance().setBackKeyListener(this);
        // Must follow super.onResume(), which in HTODialog enables cancel on outside touch;
        // reversing the order would leave the dialog cancelable by a tap.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public boolean handleBackKey() {
        // Returns true for every back key press while registered, unlike the message dialogs in
        // this package, which return false.
        return true;
    }

    public static class Builder {

        private String message = "";

        private Runnable okRunnable = null;

        public Builder setOkRunnable(Runnable okRunnable) {
            this.okRunnable = okRunnable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogModalProgress show(FragmentManager fm) {
            // Uses the fixed tag "dialog", so HTODialog.show first removes any fragment already
            // shown under that tag.
            return show(fm, "dialog");
        }

        public DialogModalProgress show(FragmentManager fm, String tag) {
            DialogModalProgress dialogModalProgress = DialogModalProgress.newInstance(this);
            dialogModalProgress.show(fm, tag);
            return dialogModalProgress;
        }
    }
}
