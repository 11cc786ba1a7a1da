/*
 * Main menu screen of the game, built as a fragment. When first created it makes sure a GCM
 * registration id exists: it registers one in the background if none is stored and Play Services
 * is present, and otherwise sends the stored id with GCMPostGetRequest. onCreateView inflates the
 * layout and wires each button, either to a dialog or to a replacement of R.id.container, mostly
 * gated by the activity's sign-in state. onStart and onStop pair the action-button listener, the
 * starter-pack socket listener, the preferences listener and the looping menu sound, so these act
 * only while the screen is started. actionButton is assigned in onCreateView, which runs before
 * onStart calls init on it.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.vidiger.sdk.AdInterstitial;
import com.vidiger.sdk.AdView;

import java.io.IOException;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.fragments.dialogs.AchievementsDialog;
import ru.pelnetor.hto.android.fragments.dialogs.ActionStarterPackDialog;
import ru.pelnetor.hto.android.fragments.dialogs.AuthDialog;
import ru.pelnetor.hto.android.fragments.dialogs.FriendsDialog;
import ru.pelnetor.hto.android.fragments.dialogs.PreferencesDialog;
import ru.pelnetor.hto.android.fragments.dialogs.RatingDialog;
import ru.pelnetor.hto.android.fragments.dialogs.StoreDialog;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.sound.GameRandomController;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.utils.AdConfig;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.AnimationUtils;
import ru.pelnetor.hto.android.utils.BaseSharedPrefer;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;
import ru.pelnetor.hto.android.volley.requests.GCMPostGetRequest;
import ru.pelnetor.hto.android.widget.ActionButton;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class MainFragment extends Fragment {

    private ImageView mTabBarAch;
    private ImageView mTabBarRating;
    private ImageView mTabBarFriends;
    private ImageView mTabBarPreferences;
    private TextView mUserID;
    private ImageView mRays;

    private ImageView mBtnStart;
    private ImageView mBtnGameTogether;
    private ImageView mBtnStore;

    private ProgressDialog progress;
    private InterstitialAd interstitial;
    private ProgressBar progressbar;
    private ActionButton actionButton;

    private AdView myBanner = null;
    private AdInterstitial myInterstitial = null;

    private BalanceLevelView balanceLevelView;

    /**
     * Rebuilds the action button whenever the application fires its action-change listeners; it is
     * added in onStart and removed in onStop.
     */
    private Runnable actionChangeListener = new Runnable() {
        @Override
        public void run() {
            actionButton.init(getFragmentManager(), false);
        }
    };

    /**
     * Handles a starter-pack socket message in a fixed order: update the balance, store the DTO,
     * notify every action-change listener, which here includes actionChangeListener so the button
     * re-inits from the stored pack, and then show the offer dialog.
     */
    private EventListener<SocketResponseServiceMsgStarterPackDTO> serviceMsgStarterPackListener = new EventListener<SocketResponseServiceMsgStarterPackDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgStarterPackDTO data) {
            BalanceLevelView.updateBalance(data.data.content.current_balance);
            // Converts the relative `to` into an absolute time before it is saved, so later
            // readers compare it against the clock directly; for example, an offset of 60000
            // received at 1000000 is stored as 1060000.
            data.data.content.to += System.currentTimeMillis();
            SharedPrefs.putStarterPackDTO(data);
            for(Runnable r : HTOApplication.getInstance().getActionChangeListeners()) {
                r.run();
            }
            ActionStarterPackDialog.newInstance(data).show(getFragmentManager(), "dialog");
        }
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public MainFragment() {

    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity)getActivity()).onFCreate();

        // An empty stored id means this device has not registered yet, so registration comes
        // first; otherwise the stored id is sent again.
        if (TextUtils.isEmpty(SharedPrefs.getGCMId())) {
            // check device for Play Services APK.
            if (UIUtils.checkPlayServices(getActivity())) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getActivity());
                String regid = SharedPrefs.getGCMId();

                // Registration blocks on the network, so it runs on a background task rather than
                // here on the main thread.
                registerInBackground();
            } else {
                L.i("No valid Google Play Services APK found.");
            }
        } else {
            // The cast requires the hosting activity to implement Response.ErrorListener, which
            // receives request failures.
            GCMPostGetRequest.get((Response.ErrorListener)getActivity()).execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity activity = (MainActivity) getActivity();
        activity.onFStart();
        // Re-inits on each start so the button reflects any pack saved while the screen was
        // stopped.
        actionButton.init(getFragmentManager(), false);
        // Removed again in onStop, so starter-pack notifications only reach the button while the
        // fragment is started.
        HTOApplication.getInstance().setActionChangeListeners(actionChangeListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgStarterPackDTO.class, serviceMsgStarterPackListener);
        SharedPrefs.get().addListener("user_data", mPrefListener);
        // The menu sound loops; the Start button stops it before leaving the screen.
        HTOApplication.getInstance().getSound().play(HTOSound.TYPE_SCREEN_MAIN, true);
        HTOApplication.getInstance().getSound().preload(GameRandomController.getSoundToPlay());
        // hidenEditText belongs to MainActivity; hiding the keyboard through it clears input left
        // open by the previous screen.
        UIUtils.hideKeyboard(activity.hidenEditText);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).onFStop();
        // Pairs with addListener in onStart.
        SharedPrefs.get().removeListener(mPrefListener);
        // Both unregistrations mirror the registrations made in onStart.
        HTOApplication.getInstance().removeActionChangeListeners(actionChangeListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgStarterPackListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_main, container, false);
        Log.d("Level", "PLace " + AdConfig.getInstance().getPlace());
        Log.d("Level", "Ad  " + AdConfig.getInstance().getAd());
        Log.d("Level", "BID " + AdConfig.getInstance().getBID());
        Analytics.trackScreen("Main screen");
        mRays = (ImageView) rootView.findViewById(R.id.iv_spinning_rays);
        // The rays keep spinning for the life of the view; the argument 10000 is passed unchanged
        // to AnimationUtils.
        mRays.startAnimation(AnimationUtils.createInfRotateAnimation(10000));
        balanceLevelView = (BalanceLevelView) rootView.findViewById(R.id.balance_level_view);
        balanceLevelView.setFragmentManager(getFragmentManager());
        MainActivity activity = (MainActivity) getActivity();
        // Balance text shown elsewhere by the activity is linked to this view so both can be kept
        // in step.
        balanceLevelView.setDuplicateTextView(activity.getDuplicateTextView());

        mUserID = (TextView) rootView.findViewById(R.id.tv_user_id);

        mBtnStart = (ImageView) rootView.findViewById(R.id.iv_start_game);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu loop started in onStart would otherwise keep playing over the
                // rival-search screen.
                HTOApplication.getInstance().getSound().stop(HTOSound.TYPE_SCREEN_MAIN);
                // replace drops this fragment from R.id.container, so onStop runs and its
                // listeners are unregistered.
                getFragmentManager().beginTransaction()
                        .replace(
                                R.id.container,
                                GameRivalSearchFragment.newInstance(),
                                GameRivalSearchFragment.class.getName())
                        .commit();
            }
        });

        mBtnGameTogether = (ImageView) rootView.findViewById(R.id.iv_game_together);
        mBtnGameTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friends need a signed-in game account; unsigned users get the auth dialog
                // instead.
                if(((MainActivity)getActivity()).getGameHelper().isSignedIn()) {
                    FriendsDialog.newInstance()
                        .show(getFragmentManager(), "dialog");
                } else {
                    AuthDialog.newInstance()
                            .show(getFragmentManager(), "dialog");
                }

            }
        });

        mBtnStore = (ImageView) rootView.findViewById(R.id.iv_store);
        mBtnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDialog.newInstance()
                    .show(getFragmentManager(), "dialog", true);
            }
        });

        mTabBarAch = (ImageView) rootView.findViewById(R.id.iv_tb_ach);
        mTabBarAch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Achievements follow the same sign-in gate as the friends buttons.
                if(((MainActivity)getActivity()).getGameHelper().isSignedIn()) {
                    AchievementsDialog.newInstance()
                          .show(getFragmentManager(), "dialog");
                } else {
                    AuthDialog.newInstance()
                            .show(getFragmentManager(), "dialog");
                }
            }
        });

        mTabBarRating = (ImageView) rootView.findViewById(R.id.iv_tb_rating);
        mTabBarRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: not signed in shows auth, signed in with social type "none"
                // swaps in the invite screen, and any other social type opens the rating dialog.
                if(!((MainActivity)getActivity()).getGameHelper().isSignedIn()) {
                    AuthDialog.newInstance()
                            .show(getFragmentManager(), "dialog");
                } else {
                    if("none".equalsIgnoreCase(SharedPrefs.getSocialType())) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.container,
                                        SocInviteRatingFragment.newInstance(),
                                        SocInviteRatingFragment.class.getName())
                                .commit();
                    } else {
                        RatingDialog.newInstance().show(getFragmentManager(), "dialog");
                    }
                }
            }
        });

        mTabBarFriends = (ImageView) rootView.findViewById(R.id.iv_tb_friends);
        mTabBarFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((MainActivity)getActivity()).getGameHelper().isSignedIn()) {
                    FriendsDialog.newInstance()
                            .show(getFragmentManager(), "dialog");
                } else {
                    AuthDialog.newInstance()
                            .show(getFragmentManager(), "dialog");
                }
            }
        });

        mTabBarPreferences = (ImageView) rootView.findViewById(R.id.iv_tb_preferences);
        mTabBarPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesDialog.newInstance()
                        .show(getFragmentManager(), "dialog");
            }
        });

        // The achievements tab is only made visible when some social type is set; with "none" it
        // keeps the visibility from the layout.
        if(!"none".equalsIgnoreCase(SharedPrefs.getSocialType())) {
            mTabBarAch.setVisibility(View.VISIBLE);
        }

        actionButton = (ActionButton) rootView.findViewById(R.id.action_button);

        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgStarterPackDTO.class, serviceMsgStarterPackListener);
        SharedPrefs.get().addListener("user_data", mPrefListener);
        // The user id line is "<label> <uid>"; mPrefListener rebuilds the same string when user
        // data changes.
        mUserID.setText(getResources().getString(R.string.IDS_USER_ID) + " " + SharedPrefs.getUID());
        return rootView;
    }

    /**
     * Any change under "user_data" rebuilds the id text; the key is not checked because only that
     * key is subscribed.
     */
    private BaseSharedPrefer.IPrefsListener mPrefListener = new BaseSharedPrefer.IPrefsListener() {
        @Override
        public void onFieldUpdated(String key) {
            // getResources throws when the fragment is no longer attached, so a late preference
            // update is logged instead of crashing.
            try {
                mUserID.setText(getResources().getString(R.string.IDS_USER_ID) + " " + SharedPrefs.getUID());
            } catch (Exception e) {
                L.e(e);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // While the invite flag is set and no social type is chosen, every resume redirects to the
        // invite-entry screen in place of this menu.
        if(SharedPrefs.showSocInvite() && "none".equalsIgnoreCase(SharedPrefs.getSocialType())) {
            getFragmentManager().beginTransaction()
                    .replace(
                            R.id.container,
                            SocInviteEnterFragment.newInstance(),
                            SocInviteEnterFragment.class.getName())
                    .commit();
        }
        MainActivity activity = (MainActivity) getActivity();
        UIUtils.hideKeyboard(activity.hidenEditText);
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID in the application's shared preferences
     * and sends it to the server.
     */
    private void registerInBackground() {
        // doInBackground runs off the main thread, so the blocking register call is allowed here;
        // the new id is saved before GCMPostGetRequest sends it.
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getActivity());
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");
                    SharedPrefs.putGCMId(regid);
                    GCMPostGetRequest.get((Response.ErrorListener)getActivity()).execute();
                } catch (IOException ex) {
                    L.e(ex);
                    // On IOException nothing is stored, so onCreate takes the registration branch
                    // again the next time it runs.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }
}
