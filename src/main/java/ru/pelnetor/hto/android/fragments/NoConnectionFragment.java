/*
 * Overlay shown in R.id.progress_container while the socket connection is down, in one of two
 * modes chosen by inGame. In game mode it swaps in the in-game info view, shows a reconnecting
 * progress dialog and schedules a fallback that returns to MainFragment and restarts
 * initialization after UPDATE_DATA_PERIOD. Outside a game it shows UnavailalbeSettingsDialog
 * instead. When the connection-ok socket event arrives, the overlay removes itself, in game mode
 * only after showing a restored-connection message for two seconds. Instances must come from
 * show(), which is where inGame and mHandler are set.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionOkDTO;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalInfo;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalProgress;
import ru.pelnetor.hto.android.fragments.dialogs.UnavailalbeSettingsDialog;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class NoConnectionFragment extends Fragment implements IBackKeyListener {

    /**
     * 15 * 60 * 1000 = 900000 ms, that is 15 minutes.
     */
    private static final long UPDATE_DATA_PERIOD = 15*60*1000;

    /**
     * Set by show() before the transaction commits, so onCreateView already sees the right mode.
     */
    private boolean inGame = false;

    /**
     * Created only in show(); onCreateView, onDetach and handleBackKey all depend on it being
     * present.
     */
    private Handler mHandler;

    /**
     * The fallback used when the connection does not return in time: replace the screen with
     * MainFragment, drop this overlay, then restart from stored user data.
     */
    private Runnable mChangeTypeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // The fragment may have been detached before the delay ran out, in which case nothing
            // is done.
            if(getActivity()!=null) {
                getFragmentManager().beginTransaction()
                        .replace(
                                R.id.container,
                                MainFragment.newInstance(),
                                MainFragment.class.getName())
                        .commit();
                exit();
                ResponseInitDTO initDTO = SharedPrefs.getUserData();
                // An empty host means the stored data cannot reconnect a socket, so the activity
                // runs the full game initialization instead.
                if (TextUtils.isEmpty(initDTO.host)) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.runGameInitialization();
                } else {
                    HTOApplication.getInstance().getSocketStateContext().init(initDTO);
                }
            }
        }
    };

    public void exit() {
        // Nothing to remove once the fragment has left its activity, e.g. for a newer overlay.
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public static NoConnectionFragment show(FragmentManager fragmentManager, boolean inGame) {
        NoConnectionFragment fragment = new NoConnectionFragment();
        fragment.inGame = inGame;
        fragment.mHandler = new Handler();
        // The overlay is put on the back stack under its class name.
        fragmentManager.beginTransaction()
                .replace(R.id.progress_container, fragment, NoConnectionFragment.class.getName())
                .addToBackStack(NoConnectionFragment.class.getName())
                .commitAllowingStateLoss();
        return fragment;
    }

    private EventListener<SocketResponseConnectionOkDTO> connectionOkDTOEventListener = new EventListener<SocketResponseConnectionOkDTO>() {
        @Override
        public void onEvent(SocketResponseConnectionOkDTO data) {
            // Unregisters first, so only the first connection-ok event is handled.
            SocketManager.unregisterLocalBroadcastListener(this);
            if(inGame) {
                final DialogModalInfo.Builder b = new DialogModalInfo.Builder();
                b.setMessage("Связь восстановлена.\nПродолжайте...");
                // The dialog and the activity are captured now because the fragment may be
                // detached by the time the delayed removal runs.
                final DialogModalInfo dialogModalInfo = b.show(getFragmentManager());

                final Activity activity = getActivity();
                // Holds the restored-connection message on screen for 2000 ms before removing it
                // and the overlay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(dialogModalInfo!=null) {
                                if(activity!= null) {
                                    FragmentManager fragmentManager = activity.getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The dialog is removed by its tag through the activity's
                                    // manager, and only if it is still present; without an
                                    // activity it is dismissed directly.
                                    Fragment prev = fragmentManager.findFragmentByTag(dialogModalInfo.getDialogTag());
                                    if (prev != null) {
                                        fragmentTransaction.remove(prev);
                                    }
                                    fragmentTransaction.commitAllowingStateLoss();
                                } else {
                                    dialogModalInfo.dismiss();
                                }
                            }
                            exit();
                        } catch (Exception e) {
                            L.e(e);
                            exit();
                        }
                    }
                }, 2000);
            } else {
                exit();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_purchase, container, false);
        // Unregistered either by the listener itself on the first event or in onDetach.
        SocketManager.registerLocalBroadcastListener(SocketResponseConnectionOkDTO.class, connectionOkDTOEventListener);
        if(inGame) {
            // The generic progress view is hidden in favour of the in-game info view.
            rootView.findViewById(R.id.progress_contant).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.game_progress_contant_info).setVisibility(View.VISIBLE);
            final DialogModalProgress.Builder b = new DialogModalProgress.Builder();
            b.setMessage("Связь потеряна.\nВосстанавливаем...");
            b.show(getFragmentManager());
            // Cancelled in onDetach or by the back key; otherwise it fires after 15 minutes.
            mHandler.postDelayed(mChangeTypeRunnable, UPDATE_DATA_PERIOD);
        } else {
            UnavailalbeSettingsDialog.showThis(getFragmentManager());
        }
        // swallow clicks so they do not reach views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back key is routed here only between onResume and onPause.
        HTOApplication.getInstance().setBackKeyListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SocketManager.unregisterLocalBroadcastListener(connectionOkDTOEventListener);
        // Stops the fallback from running once the fragment has left its activity.
        mHandler.removeCallbacks(mChangeTypeRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public boolean handleBackKey() {
        // In game mode the back key cancels the 15-minute fallback and the method returns true;
        // outside a game it returns false and changes nothing.
        if(inGame) {
            mHandler.removeCallbacks(mChangeTypeRunnable);
        }
        return inGame;
    }

}
