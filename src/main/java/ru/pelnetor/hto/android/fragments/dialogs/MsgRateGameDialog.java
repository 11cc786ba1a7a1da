/*
 * Asks the player to rate the game. The close control dismisses the dialog. The okay button opens
 * the app's store page through UIUtils.openUrl without dismissing, so the dialog is still up when
 * the player returns. The dialog is the application's back-key listener while resumed.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.UIUtils;

public class MsgRateGameDialog extends HTODialog implements IBackKeyListener {
    public static MsgRateGameDialog newInstance () {
        MsgRateGameDialog fragment = new MsgRateGameDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_rate_game, null);
        buildDialog(rootView);

        // The layout must contain this close view, because a null result from findViewById here
        // would throw.
        rootView.findViewById(R.id.dialog_msg_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.msg_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after the page is launched; only the close view, the
                // shared controls or an outside tap remove it.
                UIUtils.openUrl(getActivity(), "http://play.google.com/store/apps/details?id=ru.pelnetor.hto.android");
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTOApplication.getInstance().setBackKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public boolean handleBackKey() {
        // Returns false, matching the other message dialogs.
        return false;
    }

}
