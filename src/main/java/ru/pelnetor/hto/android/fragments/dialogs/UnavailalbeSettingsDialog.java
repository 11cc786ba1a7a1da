/*
 * Shows a modal dialog saying the internet server cannot be reached. Its OK button retries the
 * connection using the stored user data: with no saved host it asks MainActivity to rerun game
 * initialization, otherwise it re-initializes the application's socket state with that data. A
 * second button opening the system settings screen appears only when some activity on the device
 * resolves that intent. While resumed, the dialog registers itself as the application's back-key
 * listener, and it turns off cancel-on-outside-touch.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class UnavailalbeSettingsDialog extends HTODialog implements IBackKeyListener {


    /**
     * Delegates with the tag "dialog"; each call creates and shows a fresh instance.
     */
    public static UnavailalbeSettingsDialog showThis(FragmentManager fm) {
        return showThis(fm, "dialog");
    }

    public static UnavailalbeSettingsDialog showThis(FragmentManager fm, String tag) {
        UnavailalbeSettingsDialog dialogModalInfo = new UnavailalbeSettingsDialog();
        dialogModalInfo.show(fm, tag);
        return dialogModalInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Reuses the generic modal-info layout. The positive container is always made visible
        // here, and the negative one only when settings resolve.
        View rootView = inflater.inflate(R.layout.dialog_modal_info, null);
        TextView message = (TextView) rootView.findViewById(R.id.dialog_modal_info_text);
        message.setText("Интернет-сервер недоступен. Пожалуйста, проверьте настройки подключения к интернету");
        View posit = rootView.findViewById(R.id.dialog_modal_info_positive_cont);
        posit.setVisibility(View.VISIBLE);
        Button positButton = (Button) rootView.findViewById(R.id.dialog_modal_info_positive);
        positButton.setText(getText(android.R.string.ok));
        positButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResponseInitDTO initDTO = SharedPrefs.getUserData();
                // The cast assumes the host is a MainActivity. With an empty host but no attached
                // activity, control falls to the else branch, so the socket context is initialized
                // with that empty-host data.
                MainActivity activity = (MainActivity) getActivity();
                if (TextUtils.isEmpty(initDTO.host) && activity != null) {
                    activity.runGameInitialization();
                } else {
                    HTOApplication.getInstance().getSocketStateContext().init(initDTO);
                }

                // Dismisses only while the fragment still has a FragmentManager, so a click
                // arriving after detachment does nothing further.
                if (getFragmentManager() != null) { dismiss(); }
            }
        });
        View negative = rootView.findViewById(R.id.dialog_modal_info_negative_cont);
        // If no activity resolves ACTION_SETTINGS, the negative container keeps the visibility the
        // layout gives it and no listener is attached.
        if (areSettingsAvailable()) {
            negative.setVisibility(View.VISIBLE);
            Button negativeButton = (Button) rootView.findViewById(R.id.dialog_modal_info_negative);
            negativeButton.setText("Настройки");
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // The settings screen is launched in its own task rather than stacked on this
                    // app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Asks the package manager for activities matching ACTION_SETTINGS in the default category;
     * any match returns true and an empty list returns false. It reads getActivity(), so it relies
     * on being called while attached, as it is from onCreateView.
     */
    public boolean areSettingsAvailable() {
        final PackageManager packageManager = getActivity().getPackageManager();
        final Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTOApplication.getInstance().setBackKeyListener(this);
        // Applied on each resume, by which point the dialog object exists.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the application holds this listener only
        // while the dialog is in the foreground.
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean handleBackKey() {
        // Returns true for every back press received while registered.
        return true;
    }
}
