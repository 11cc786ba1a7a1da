/*
 * Shows the result of a finished rival game from a SocketResponseGameDoneDTO. Its new-game button
 * can show an interstitial ad before opening the rival search screen. onCreateView fills in names,
 * avatars, points and the win, loss or draw message from the DTO, and wires two buttons: one
 * returns to MainFragment, the other opens a non-cancelable progress dialog and picks an ad branch
 * from AdConfig. Once a branch's ad reports loaded, a background thread posts to a Handler every
 * 200 ms; the Handler shows the ad when it is ready and stops the thread through the shared
 * volatile thread field. Load errors and ad closes dismiss the dialog and replace the container
 * with GameRivalSearchFragment, while onResume and onPause register and remove the fragment as the
 * application's back-key listener.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.IFullScreenBannerViewListener;
import com.evvavo.sdk.android.IVideoBannerListener;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.view.FullScreenBanner;
import com.evvavo.sdk.android.view.VideoBanner;
import com.vidiger.sdk.AdInterstitial;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseGameDoneDTO;
import ru.pelnetor.hto.android.game.GameUtils;
import ru.pelnetor.hto.android.utils.AdConfig;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.AnimationUtils;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

/**
 * Implements IBackKeyListener so that HTOApplication can hand back presses to this fragment
 * between onResume and onPause.
 */
public class GameRivalFinishFragment extends Fragment implements IBackKeyListener {

    /**
     * Game result assigned by newInstance. onCreateView and onResume dereference it without
     * checks, so it must be set before the view is created.
     */
    private SocketResponseGameDoneDTO socketResponseGameDoneDTO;
    /**
     * Shared by every ad branch: the polling thread started once an ad reports loaded, cleared by
     * the handler once the ad is ready to show. A polling thread that is no longer this one ends,
     * so a second tap's ad does not leave the first one's thread running.
     */
    private volatile Thread thread;
    /**
     * Only one dialog is tracked at a time. A new tap dismisses the previous dialog before
     * replacing it, and the ad callbacks dismiss whichever dialog this field holds when they fire.
     */
    private ProgressDialog progress;
    /**
     * The ad objects live in fields rather than locals, so the Handlers read whichever instance
     * the field holds when a message arrives. A new tap overwrites the field for its branch.
     */
    private InterstitialAd interstitial;
    private VideoBanner videoBanner;
    private FullScreenBanner fullScreenBanner;
    AdInterstitial adInterstitial;

    /**
     * The DTO is assigned straight to the field, not placed in an arguments Bundle.
     */
    public static GameRivalFinishFragment newInstance(SocketResponseGameDoneDTO socketResponseGameDoneDTO) {
        GameRivalFinishFragment fragment = new GameRivalFinishFragment();
        fragment.socketResponseGameDoneDTO = socketResponseGameDoneDTO;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs in onActivityCreated, which comes before the user can tap the new-game button that
        // builds banners, so the banner SDK is set up first. Debug mode is switched on
        // unconditionally.
        Ads.init();
        Ads.setDebugMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.screen_rival_finish, container, false);
        Analytics.trackScreen("Game results screen");

        TextView gameRes = (TextView) rootView.findViewById(R.id.game_finish_result);
        BalanceLevelView balanceLevelView = (BalanceLevelView) rootView.findViewById(R.id.balance_level_view);
        // The balance widget gets this fragment's FragmentManager and the activity's duplicate
        // text view. The cast assumes the hosting activity is a MainActivity.
        balanceLevelView.setFragmentManager(getFragmentManager());
        MainActivity activity = (MainActivity) getActivity();
        balanceLevelView.setDuplicateTextView(activity.getDuplicateTextView());

        final View backGame = rootView.findViewById(R.id.rival_cancel);
        backGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the results by replacing the container with a fresh MainFragment tagged
                // with its class name. The transaction is not added to the back stack.
                getFragmentManager().beginTransaction().
                        replace(R.id.container, MainFragment.newInstance(), MainFragment.class.getName()).
                        commit();
            }
        });
        final View newGame = rootView.findViewById(R.id.rival_new);
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without this step repeated taps would stack dialogs, so the old dialog is
                // dismissed and dropped before a new one is built.
                if(progress!=null) {
                    progress.dismiss();
                    progress=null;
                }
                progress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage(" Подождите...");
                // Not cancelable, so the spinner stays up until an ad callback or one of the no-ad
                // paths calls dismiss.
                progress.setCancelable(false);
                progress.show();

                // Read at tap time. getAd selects the branch, getPlace the placement, and getBID
                // supplies the id passed to whichever SDK is chosen.
                final AdConfig ad = AdConfig.getInstance();
                // ad == 0, or a place other than the three result-screen places, skips ads and
                // goes straight to the search screen. Otherwise 3 selects EvvaVo, 2 Vidiger and
                // 1 AdMob, as the log tags below show.
                if(ad.getAd() != 0){
                    // Example: ad 3 with place game_result_screen_up passes this test and builds a
                    // FullScreenBanner. Ad 3 with any other place string fails it and takes the
                    // else branch, which opens the search screen at once.
                    if(ad.getPlace().equals("game_result_screen") || ad.getPlace().equals("game_result_screen_video") || ad.getPlace().equals("game_result_screen_up")){
                        if(ad.getAd() == 3){
                            Log.i("Level", "MoneyTap = " + ad.getBID());
                            // Within EvvaVo, the two non-video places use a full-screen banner
                            // and only "game_result_screen_video" uses a video banner.
                            if(ad.getPlace().equals("game_result_screen") || ad.getPlace().equals("game_result_screen_up")){
                                fullScreenBanner = new FullScreenBanner(getActivity(), ad.getBID());
                                fullScreenBanner.loadBanner();
                                // onBannerLoaded does not show the banner directly. It starts
                                // polling isReady and shows the banner on the first poll that
                                // finds it ready.
                                fullScreenBanner.setFullScreenBannerViewListener(new IFullScreenBannerViewListener() {
                                    @Override
                                    public void onBannerLoaded() {
                                        // Built inside the load callback with the no-argument
                                        // constructor, so it is bound to the looper of the thread
                                        // that delivers that callback. handleMessage runs on that
                                        // thread, not on the polling thread.
                                        final Handler handler = new Handler(){
                                            @SuppressWarnings("StatementWithEmptyBody")
                                            @Override
                                            public void handleMessage(Message msg) {
                                                // Until isReady returns true, each message does
                                                // nothing: the dialog stays up and polling
                                                // continues.
                                                if(fullScreenBanner.isReady()){
                                                    if(progress!=null && progress.isShowing()) {
                                                        progress.dismiss();
                                                    }
                                                    // Nulling the field before the interrupt makes the
                                                    // loop's identity check fail as well, so the loop
                                                    // ends on either condition.
                                                    if(thread != null) {
                                                        Thread dummy = thread;
                                                        thread = null;
                                                        dummy.interrupt();
                                                    }
                                                    // Shown only after polling is stopped. Closing the
                                                    // banner later fires onBannerClose, which moves on
                                                    // to the search screen.
                                                    fullScreenBanner.showBanner();
                                                }
                                            }
                                        };
                                        // polls the handler until the banner is ready and the thread is interrupted
                                        thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The loop sleeps 200 ms before each message, so a
                                                // banner that becomes ready 700 ms after loading is
                                                // noticed by the fourth message at about 800 ms.
                                                // SystemClock.sleep does not throw on interrupt, so
                                                // the loop exits at its next condition check.
                                                while(!Thread.currentThread().isInterrupted() && thread == Thread.currentThread()){
                                                    SystemClock.sleep(200);
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }
                                        });
                                        // The new thread is stored in the field before start, so
                                        // the loop's first identity check finds itself there.
                                        thread.start();
                                    }

                                    @Override
                                    public void onBannerLoadError(BaseResponse baseResponse) {
                                        // A failed load skips the ad: the dialog is dismissed and
                                        // the search screen replaces this one. An exception from
                                        // the transaction, such as a commit after the state has
                                        // been saved, is logged through L.e instead of
                                        // propagating.
                                        if(progress!=null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        try {
                                            getFragmentManager().beginTransaction().
                                                    replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                    commit();
                                        }
                                        catch (Exception exc){
                                            L.e(exc);
                                        }
                                    }

                                    @Override
                                    public void onBannerClick() {

                                    }

                                    @Override
                                    public void onBannerClose() {
                                        if(progress!=null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        // Closing the banner leads to the same search screen that
                                        // a load error opens.
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                commit();
                                    }
                                });
                            }
                            if(ad.getPlace().equals("game_result_screen_video")){
                                // The video placement follows the same steps with VideoBanner and
                                // shares the thread field and the dialog with the other branches.
                                videoBanner = new VideoBanner(getActivity(), ad.getBID());
                                videoBanner.loadBanner();
                                videoBanner.setVideoBannerListener(new IVideoBannerListener() {
                                    @Override
                                    public void onBannerLoaded() {
                                        final Handler handler = new Handler(){
                                            @SuppressWarnings("StatementWithEmptyBody")
                                            @Override
                                            public void handleMessage(Message msg) {
                                                // As with the full-screen banner, messages before
                                                // isReady are ignored. The first ready message
                                                // dismisses the dialog, stops polling and starts the
                                                // video.
                                                if(videoBanner.isReady()){
                                                    if(progress!=null && progress.isShowing()) {
                                                        progress.dismiss();
                                                    }
                                                    if(thread != null) {
                                                        Thread dummy = thread;
                                                        thread = null;
                                                        dummy.interrupt();
                                                    }
                                                    videoBanner.showBanner();
                                                }
                                            }
                                        };
                                        // The same 200 ms polling loop, which ends when the
                                        // handler nulls the field or the thread is interrupted.
                                        thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                while(!Thread.currentThread().isInterrupted() && thread == Thread.currentThread()){
                                                    SystemClock.sleep(200);
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }
                                        });
                                        thread.start();
                                    }

                                    @Override
                                    public void onBannerLoadError(BaseResponse baseResponse) {
                                        // A load failure skips the video and opens the search
                                        // screen, logging any transaction exception.
                                        if(progress!=null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        try {
                                            getFragmentManager().beginTransaction().
                                                    replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                    commit();
                                        }
                                        catch (Exception exc){
                                            L.e(exc);
                                        }
                                    }

                                    @Override
                                    public void onBannerOpen() {

                                    }

                                    @Override
                                    public void onBannerClose() {
                                        // onBannerClose is the only video callback that navigates.
                                        // onVideoStarted and onVideoCompleted are empty, so
                                        // finishing the video alone does not leave this screen.
                                        if(progress!=null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                commit();
                                    }

                                    @Override
                                    public void onVideoStarted() {

                                    }

                                    @Override
                                    public void onVideoCompleted() {

                                    }
                                });
                            }
                        }
                        if(ad.getAd() == 2){
                            Log.i("Level", "Vidiger = " + ad.getBID());
                            // AdInterstitial branch: load is called, the listener is attached, and
                            // onInterstitialLoaded starts the polling loop.
                            adInterstitial = new AdInterstitial(getActivity(), ad.getBID());
                            adInterstitial.load();
                            adInterstitial.setListener(new AdInterstitial.InterstitialAdListener() {
                                @Override
                                public void onInterstitialLoaded(AdInterstitial loadedInterstitial) {
                                    Log.d("Level", "Loaded");
                                    final Handler handler = new Handler(){
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void handleMessage(Message msg) {
                                            // isReady is read as a public field of AdInterstitial,
                                            // not a method. Messages are ignored until it is true.
                                            if(adInterstitial.isReady){
                                                if(progress!=null && progress.isShowing()) {
                                                    progress.dismiss();
                                                }
                                                if(thread != null) {
                                                    Thread dummy = thread;
                                                    thread = null;
                                                    dummy.interrupt();
                                                }
                                                adInterstitial.show();
                                            }
                                        }
                                    };
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while(!Thread.currentThread().isInterrupted() && thread == Thread.currentThread()){
                                                SystemClock.sleep(200);
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    });
                                    thread.start();
                                }

                                @Override
                                public void onInterstitialFailed(AdInterstitial adInterstitial, int i) {
                                    Log.d("Level", "Failed");
                                    // Failure is handled like the banner branches: dismiss the
                                    // dialog, open the search screen, and log any transaction
                                    // exception. The int code is not inspected.
                                    if(progress!=null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Log.d("Level", "onAdClosed");
                                    try {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                commit();
                                    }
                                    catch (Exception exc){
                                        L.e(exc);
                                    }
                                }

                                @Override
                                public void onInterstitialShown(AdInterstitial adInterstitial) {
                                    Log.d("Level", "Shown");
                                }

                                @Override
                                public void onInterstitialClicked(AdInterstitial adInterstitial) {

                                }

                                @Override
                                public void onInterstitialClosed(AdInterstitial adInterstitial) {
                                    Log.d("Level", "Closed");
                                    // Closing the interstitial is the normal route to the search
                                    // screen; onInterstitialShown only logs.
                                    if(progress!=null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    getFragmentManager().beginTransaction().
                                            replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                            commit();
                                }
                            });
                        }
                        if(ad.getAd() == 1){
                            Log.i("Level", "AdMod = " + ad.getBID());
                            // Google Mobile Ads interstitial: the ad unit id comes from getBID,
                            // and a default AdRequest with no added targeting is loaded.
                            interstitial = new InterstitialAd(getActivity());
                            interstitial.setAdUnitId(ad.getBID());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitial.loadAd(adRequest);

                            // onAdLoaded starts the same polling loop as the other branches;
                            // onAdOpened only logs.
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    Log.d("Level", "onAdLoaded");
                                    final Handler handler = new Handler(){
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void handleMessage(Message msg) {
                                            // In this branch the dialog is dismissed on the first
                                            // message, whether or not isLoaded is already true.
                                            if(progress!=null && progress.isShowing()) {
                                                progress.dismiss();
                                            }
                                            // Once isLoaded is true, the polling thread is cleared
                                            // and interrupted before show, as in the other
                                            // branches.
                                            if(interstitial.isLoaded()){
                                                if(thread != null) {
                                                    Thread dummy = thread;
                                                    thread = null;
                                                    dummy.interrupt();
                                                }
                                                interstitial.show();
                                            }
                                        }
                                    };
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while(!Thread.currentThread().isInterrupted() && thread == Thread.currentThread()){
                                                SystemClock.sleep(200);
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    });
                                    thread.start();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Log.d("Level", "onAdClosed");
                                    if(progress!=null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    // The superclass callback runs first, then closing the ad
                                    // opens the search screen.
                                    getFragmentManager().beginTransaction().
                                            replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                            commit();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    Log.d("Level", "onAdOpened");
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // The error code is passed to the superclass and not otherwise
                                    // used. Navigation is wrapped in the same try/catch as the
                                    // other failure callbacks.
                                    super.onAdFailedToLoad(i);
                                    Log.d("Level", "onAdFailedToLoad");
                                    if(progress!=null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Log.d("Level", "onAdClosed");
                                    try {
                                        getFragmentManager().beginTransaction().
                                                replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                                commit();
                                    }
                                    catch (Exception exc){
                                        L.e(exc);
                                    }
                                }
                            });
                        }
                    }
                    else{
                        // Ads are enabled but the place is not one of the three result-screen
                        // places, so no ad is requested and the search screen opens at once.
                        if(progress!=null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        getFragmentManager().beginTransaction().
                                replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                                commit();
                    }
                }
                else{
                    // ad == 0: the dialog just shown is dismissed and the search screen opens
                    // without any ad request.
                    if(progress!=null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    getFragmentManager().beginTransaction().
                            replace(R.id.container, GameRivalSearchFragment.newInstance(), GameRivalSearchFragment.class.getName()).
                            commit();
                }
            }
        });

        // Each side has a rays image, an avatar, a name and a points line; which rays spin depends
        // on the outcome checked below.
        final ImageView myRays = (ImageView) rootView.findViewById(R.id.game_finish_my_spinning_rays);
        final ImageView myAvatar = (ImageView) rootView.findViewById(R.id.game_finish_my_image);
        final TextView myName = (TextView) rootView.findViewById(R.id.game_finish_my_name);
        final TextView myRes = (TextView) rootView.findViewById(R.id.game_finish_my_text);
        final ImageView rivalRays = (ImageView) rootView.findViewById(R.id.game_finish_rival_spinning_rays);
        final ImageView rivalAvatar = (ImageView) rootView.findViewById(R.id.game_finish_rival_image);
        final TextView rivalName = (TextView) rootView.findViewById(R.id.game_finish_rival_name);
        final TextView rivalRes = (TextView) rootView.findViewById(R.id.game_finish_rival_text);

        myName.setText(GameUtils.getMyName(socketResponseGameDoneDTO.data.my.name));
        rivalName.setText(GameUtils.getRivalName(socketResponseGameDoneDTO.data.rival.name));

        // The draw flag is checked first, so my.win is not consulted on a draw. Neither rays view
        // is hidden or animated then, so both stay visible and still.
        if (socketResponseGameDoneDTO.data.game_draw){
            gameRes.setText("Вот это да! Вы сыграли вничью!");
        }
        else if (socketResponseGameDoneDTO.data.my.win) {
            // Win: my rays rotate with the animation built from 10000, and the rival's rays are
            // removed from the layout with GONE.
            gameRes.setText("Вы выиграли!");
            myRays.startAnimation(AnimationUtils.createInfRotateAnimation(10000));
            rivalRays.setVisibility(View.GONE);
        } else {
            // Any non-draw result where my.win is false: the two rays views swap roles.
            gameRes.setText("Вы проиграли!");
            myRays.setVisibility(View.GONE);
            rivalRays.startAnimation(AnimationUtils.createInfRotateAnimation(10000));
        }

        if (!socketResponseGameDoneDTO.data.my.photo.startsWith("http")){
            socketResponseGameDoneDTO.data.my.photo = "http://" + SharedPrefs.getIP() + socketResponseGameDoneDTO.data.my.photo;
        }
        ImagesController.displayImage(getActivity(), socketResponseGameDoneDTO.data.my.photo, myAvatar, null, true);

        if (!socketResponseGameDoneDTO.data.rival.photo.startsWith("http")){
            // Same rewrite for the rival's photo before it is shown in the rival avatar view.
            socketResponseGameDoneDTO.data.rival.photo = "http://" + SharedPrefs.getIP() + socketResponseGameDoneDTO.data.rival.photo;
        }
        ImagesController.displayImage(getActivity(), socketResponseGameDoneDTO.data.rival.photo, rivalAvatar, null, true);

        // Each points line is the count followed by one of three word forms, and UIUtils.numEnding
        // chooses among them from that count.
        myRes.setText("Вы получили " + socketResponseGameDoneDTO.data.my.points_earned +
                UIUtils.numEnding(socketResponseGameDoneDTO.data.my.points_earned, new String[]{" очков", " очко", " очка"}));
        rivalRes.setText("Игрок получил " + socketResponseGameDoneDTO.data.rival.points_earned +
                UIUtils.numEnding(socketResponseGameDoneDTO.data.rival.points_earned, new String[]{" очков", " очко", " очка"}));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so this fragment is the
        // application's back-key listener only while it is in the foreground.
        HTOApplication.getInstance().setBackKeyListener(this);

        // getCurrentFocus is null when no view has focus, so the keyboard is hidden only when a
        // focused view can supply a window token.
        if (getActivity().getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // Pushes the balance from the game result on each resume through BalanceLevelView's static
        // updateBalance, not through the view instance found in onCreateView.
        BalanceLevelView.updateBalance(socketResponseGameDoneDTO.data.my.current_balance);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An ad that never reported ready leaves its polling thread running.
        if(thread != null) {
            // The field is not cleared here, but the interrupt flag alone ends the loop at its
            // next check, after the current 200 ms sleep.
            thread.interrupt();
        }
    }

    @Override
    public boolean handleBackKey() {
        return true;
    }
}
