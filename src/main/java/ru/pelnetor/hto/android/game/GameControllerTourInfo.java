/*
 * Shows a tour presenter screen between rounds, optionally after an interstitial ad. init looks up
 * the views and hides both the game layer and the presenter. onUserPlay then shows a spinner and
 * picks a path from AdConfig: no ad, ad not placed at rounds, AdMob or Vidiger. Each completed
 * path shows the presenter and, after a delay, swaps back to the game layer. On an ad close, the
 * time from onUserPlay to the close is handed to GameControllerUsers.setTime so the turn timer can
 * add it.
 */
package ru.pelnetor.hto.android.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vidiger.sdk.AdInterstitial;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;
import ru.pelnetor.hto.android.utils.AdConfig;

public class GameControllerTourInfo implements IGameController {

    private SendAnswerListener listener = null;

    /**
     * Spinner shown while an ad loads; each ad path dismisses it on show, close or failure.
     */
    ProgressDialog progress;
    private View mainGameLayer;
    private View tourInfoLayer;
    /**
     * Set through setContext, not init. onUserPlay uses it to build the progress dialog and both
     * ad objects, so setContext must come first.
     */
    private Activity activity;

    public void setContext(Activity ac) {
        activity = ac;
    }

    private TextView tourNumber;
    private TextView tourSubText;
    private TextView tourNameLeft;
    private TextView tourNameRight;

    /**
     * Kept as fields so the anonymous listeners can reach the ad instance they show.
     */
    InterstitialAd interstitial;
    AdInterstitial adInterstitial;

    @Override
    public void init(View v, SendAnswerListener listener) {
        Log.i("Level", "INIT");
        this.listener = listener;
        mainGameLayer = v.findViewById(R.id.game_layout);
        tourInfoLayer = v.findViewById(R.id.screen_rival_game_tour_presenter);
        tourNumber = (TextView) v.findViewById(R.id.tour_number);
        tourSubText = (TextView) v.findViewById(R.id.tour_sub_text);

        // Both layers start hidden, and neither becomes visible until onUserPlay runs.
        mainGameLayer.setVisibility(View.GONE);
        tourInfoLayer.setVisibility(View.GONE);

        tourNameLeft = (TextView) v.findViewById(R.id.tour_name_left);
        tourNameRight = (TextView) v.findViewById(R.id.tour_name_right);
    }

    /**
     * Answers, help and tour end need no work here; this controller reacts only to round start.
     */
    @Override
    public void onAnswer(SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {

    }

    @Override
    public void onTourEnd(SocketResponseTourEndDTO data) {

    }

    @Override
    public void onUseHelp(SocketResponseUseHelpDTO data) {

    }

    @Override
    public void onUserPlay(SocketResponseUserPlayDTO data, boolean restoreGame) {

        // A new dialog is created on each call. The progress field points at the latest one, and
        // every dismiss below goes through that field.
        progress = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(" Подождите...");
        progress.show();

        final long start;

        // Uptime at round start, declared final so the ad listeners can measure how long the ad
        // took.
        start = SystemClock.uptimeMillis();


        SocketResponseUserPlayDTO.Data event_data = data.data;
        AdConfig adConfig = AdConfig.getInstance();
        Log.i("Level", "UserPlay");
        // ad type: 0 - none, 1 - AdMob, 2 - Vidiger
        if (adConfig.getAd() != 0) {
            // When the configured place has no "round" substring, no ad is shown this round. The
            // presenter stays up for 5500 ms, instead of the 2500 ms used after an ad.
            if (adConfig.getPlace().indexOf("round") == -1) {
                    progress.dismiss();

                    Log.i("Level","non adasdasdsa");

                    // disable game view
                    mainGameLayer.setVisibility(View.GONE);

                    // show tour presenter
                    tourInfoLayer.setVisibility(View.VISIBLE);

                    // The Handler binds to the calling thread's looper, so the swap back to the
                    // game layer runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("Level", "second");
                            mainGameLayer.setVisibility(View.VISIBLE);
                            tourInfoLayer.setVisibility(View.GONE);
                        }
                    }, 5500);

            }
            else {
                if (adConfig.getAd() == 1) {
                    Log.i("Level", "AdMob = " + adConfig.getBID());

                    Log.i("Level", String.valueOf(start));
                    interstitial = new InterstitialAd(activity);
                    interstitial.setAdUnitId(adConfig.getBID());

                    AdRequest adRequest = new AdRequest.Builder().build();

                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            Log.d("Level", "onAdLoaded");
                            // Checked again before showing; the spinner is dismissed only once the
                            // ad is shown.
                            if (interstitial.isLoaded()) {
                                Log.d("Level", "isLoaded = true");
                                interstitial.show();
                                progress.dismiss();
                            }

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            progress.dismiss();
                            // Elapsed time covers both loading and viewing. For example,
                            // onUserPlay at uptime 100000 and a close at 107200 give 7200 ms,
                            // which is stored for the turn timer.
                            long millis = SystemClock.uptimeMillis() - start;
                            Log.i("Level", String.valueOf(millis));
                            Log.d("Level", "onAdClosed");
                            GameControllerUsers.setTime(millis);
                            // After a closed ad the presenter shows for 2500 ms, which matches the
                            // 2500 ms that GameControllerUsers adds to the turn timer.
                            mainGameLayer.setVisibility(View.GONE);
                            tourInfoLayer.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("Level", "second");
                                    mainGameLayer.setVisibility(View.VISIBLE);
                                    tourInfoLayer.setVisibility(View.GONE);
                                }
                            }, 2500);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Log.d("Level", "onAdOpened");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure the spinner is dismissed and the presenter is shown as
                            // after a close, but setTime is not called. GameControllerUsers
                            // therefore keeps whatever value it held before.
                            progress.dismiss();
                            super.onAdFailedToLoad(errorCode);
                            Log.d("Level", "onAdFailedToLoad");
                            mainGameLayer.setVisibility(View.GONE);
                            tourInfoLayer.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("Level", "second");
                                    mainGameLayer.setVisibility(View.VISIBLE);
                                    tourInfoLayer.setVisibility(View.GONE);
                                }
                            }, 2500);

                        }

                    });
                }
                // Checked separately from the AdMob branch; when getAd() returns 2, only this
                // branch runs.
                if (adConfig.getAd() == 2) {
                    Log.i("Level", "Vidiger = " + adConfig.getBID());
                    // The Vidiger ad is built from the same getBID value that serves as the AdMob
                    // unit id.
                    adInterstitial = new AdInterstitial(activity, adConfig.getBID());

                    adInterstitial.load();

                    adInterstitial.setListener(new AdInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(AdInterstitial ad) {
                            Log.d("Level", "Loaded");
                            // The spinner stays up while the Vidiger ad is on screen; it is
                            // dismissed on close or failure.
                            adInterstitial.show();
                        }

                        @Override
                        public void onInterstitialFailed(AdInterstitial ad, int error) {
                            // As on the AdMob side, a failure skips setTime.
                            Log.d("Level", "Failed");
                            progress.dismiss();
                            Log.d("Level", "onAdClosed");
                            mainGameLayer.setVisibility(View.GONE);
                            tourInfoLayer.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("Level", "second");
                                    mainGameLayer.setVisibility(View.VISIBLE);
                                    tourInfoLayer.setVisibility(View.GONE);
                                }
                            }, 2500);
                        }

                        @Override
                        public void onInterstitialShown(AdInterstitial ad) {
                            Log.d("Level", "Shown");
                        }

                        // Clicks are ignored; only a close or a failure moves on to the presenter.
                        @Override
                        public void onInterstitialClicked(AdInterstitial ad) { }

                        @Override
                        public void onInterstitialClosed(AdInterstitial ad) {
                            Log.d("Level", "Closed");

                            progress.dismiss();
                            // Same elapsed-time handoff as the AdMob close path.
                            long millis = SystemClock.uptimeMillis() - start;
                            GameControllerUsers.setTime(millis);
                            mainGameLayer.setVisibility(View.GONE);
                            tourInfoLayer.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("Level", "second");
                                    mainGameLayer.setVisibility(View.VISIBLE);
                                    tourInfoLayer.setVisibility(View.GONE);
                                }
                            }, 2500);
                        }
                    });
                }
            }
        }
        else {
            // With ads off, the spinner closes at once and the presenter shows for 5500 ms, the
            // same as the path where the ad is not placed at rounds.
            progress.dismiss();
                Log.i("Level","equ to 0");
                // disable game view
                mainGameLayer.setVisibility(View.GONE);

                // show tour presenter
                tourInfoLayer.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Level", "second");
                        mainGameLayer.setVisibility(View.VISIBLE);
                        tourInfoLayer.setVisibility(View.GONE);
                    }
                }, 5500);
        }

        // show screen
        switch (event_data.gameStep) {
            // The text is set right after the ad path starts, so it is ready when the presenter
            // appears. gameStep 1 to 3 maps to the first, second and third tour; any other value
            // leaves the previous text.
            case 1:
                tourNumber.setText(R.string.tour_first);
                if (event_data.my_turn) {
                    tourSubText.setText(R.string.turn_is_your);
                } else {
                    tourSubText.setText(R.string.turn_is_not_your);
                }
                break;
            case 2:
                tourNumber.setText(R.string.tour_second);
                // The second tour's sub text is the tour string, a space, then the turn string,
                // all resolved through getString.
                String turn = getString(R.string.turn_is_not_your);
                if (event_data.my_turn) {
                    turn = getString(R.string.turn_is_your);
                }
                String sub = getString(R.string.tour_second_sub);
                tourSubText.setText(sub + " " + turn);
                break;
            case 3:
                tourNumber.setText(R.string.tour_third);
                // The third tour shows no turn text.
                tourSubText.setText(R.string.tour_third_sub);
                break;
        }

        // Both side labels get the same tour-type name, keyed on the same gameStep values as
        // above.
        switch (data.data.gameStep) {
            case 1:
                tourNameLeft.setText("одинарная игра");
                tourNameRight.setText("одинарная игра");
                break;
            case 2:
                tourNameLeft.setText("двойная игра");
                tourNameRight.setText("двойная игра");
                break;
            case 3:
                tourNameLeft.setText("игра наоборот");
                tourNameRight.setText("игра наоборот");
                break;
        }
    }

    @Override
    public void onSendAnswer() {

    }

    /**
     * Resolves strings through the application instance rather than the activity, so it does not
     * depend on setContext.
     */
    private String getString(int resId) {
        return HTOApplication.getInstance().getString(resId);
    }
}
