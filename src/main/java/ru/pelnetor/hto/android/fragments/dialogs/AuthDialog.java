/*
 * Prompts for Google sign-in. The login button asks the hosting MainActivity to start a
 * user-initiated sign-in through GameHelper, and the dialog dismisses itself only when sign-in
 * succeeds. A failed sign-in does nothing, so the dialog stays open for another try.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.google.example.games.basegameutils.GameHelper;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.Analytics;

public class AuthDialog extends HTODialog {

    public static AuthDialog newInstance() {
        AuthDialog fragment=new AuthDialog();
        return fragment;
    }




    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onPause(){
        super.onPause();
    }



    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_auth,null);

        Analytics.trackScreen("Google auth dialog");

        buildDialog(rootView);

        rootView.findViewById(R.id.iv_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).beginUserInitiatedSignIn(new GameHelper.GameHelperListener() {
                    @Override
                    public void onSignInFailed() {
                    }

                    @Override
                    public void onSignInSucceeded() {
                        dismiss();
                    }
                });
            }
        });

        return rootView;
    }
}
