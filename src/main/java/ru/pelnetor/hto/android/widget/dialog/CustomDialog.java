package ru.pelnetor.hto.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;

/**
 * Full-screen, untitled, transparent dialog holding one view. Back asks every registered
 * IBackKeyListener first and closes the dialog only when none handles it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onBackPressed() {
        // Every listener is asked, as in MainActivity.onBackPressed.
        boolean handled = false;
        for (IBackKeyListener listener : HTOApplication.getInstance().getBackKeyListenerSet()) {
            handled = listener.handleBackKey() || handled;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
