/*
 * Hosts the game's main activity. It picks screen orientation from physical size, fetches an ad
 * configuration, and wires Google Play Games, VK and Odnoklassniki sign-in. It also routes server
 * socket events into dialogs and fragment changes in R.id.container. The socket event listeners
 * are fields registered in onResume and unregistered in onPause, so they mainly reach the UI while
 * the activity is in the foreground. Every social login or logout writes the identity into
 * SharedPrefs, clears actions data and calls runGameInitialization, which closes the socket,
 * resets the socket state and shows the splash fragment to start over.
 */
package ru.pelnetor.hto.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;
import com.google.gson.Gson;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ru.pelnetor.hto.android.dto.OdnoklassnikiUserDTO;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocialAttrDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionLostDTO;
import ru.pelnetor.hto.android.dto.SocketResponsePaymentDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAchievementDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgActionDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAppOfferDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgGameRequestDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgGameWinPublishDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgInvitationDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgNewLevelDTO;
import ru.pelnetor.hto.android.fragments.GameRivalSearchFragment;
import ru.pelnetor.hto.android.fragments.NoConnectionFragment;
import ru.pelnetor.hto.android.fragments.SplashFragment;
import ru.pelnetor.hto.android.fragments.dialogs.ActionActionDialog;
import ru.pelnetor.hto.android.fragments.dialogs.ActionAppOfferDialog;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalInfo;
import ru.pelnetor.hto.android.fragments.dialogs.MsgAchievementDialog;
import ru.pelnetor.hto.android.fragments.dialogs.MsgNewLevelDialog;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.SocketConstants;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.service.state.StateClosed;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.utils.AdConfig;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.HTOVKListener;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;
import ru.pelnetor.hto.android.volley.requests.GooglePlayId;
import ru.pelnetor.hto.android.volley.requests.InitRequest;
import ru.pelnetor.hto.android.volley.requests.SocialLogout;
import ru.pelnetor.hto.android.widget.BalanceLevelView;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

public class MainActivity extends BaseGameActivity implements CheckoutEngine.CheckoutHolder, OkTokenRequestListener, Response.ErrorListener {

    /**
     * Requests both the games and plus API clients from BaseGameActivity; onSignInSucceeded reads
     * the current person's id through the plus client.
     */
    public MainActivity() {
        super(BaseGameActivity.CLIENT_GAMES | BaseGameActivity.CLIENT_PLUS);
    }

    /**
     * Set and cleared by the payment engine through the CheckoutHolder callbacks; while non-null
     * it receives onActivityResult and onDestroy from this activity.
     */
    private CheckoutEngine checkout = null;

    private TextView duplicateTextView;
    /**
     * onResume passes this field to UIUtils.hideKeyboard each time the activity comes back to the
     * foreground.
     */
    public EditText hidenEditText;

    private String TAG = "Level";

    /**
     * Created in onCreate with this activity as token listener; that listener is removed again in
     * onDestroy.
     */
    protected Odnoklassniki mOdnoklassniki;
    protected static final String APP_ID = "YOUR_OK_APP_ID";
    protected static final String APP_SECRET_KEY = "YOUR_OK_APP_SECRET_KEY";
    protected static final String APP_PUBLIC_KEY = "YOUR_OK_APP_PUBLIC_KEY";

    /**
     * One-shot callback stored by requestOdnoklassnikiAuthorization. GetCurrentUserTask runs and
     * clears it once the profile is stored; if the profile request fails, it stays set until the
     * next authorization replaces it.
     */
    protected Runnable requestOdnoklassnikiAuthorizationRunnable = null;
    /**
     * One-shot listener set by beginUserInitiatedSignIn; both sign-in callbacks notify it and
     * reset it to null, so each user-started sign-in reports once.
     */
    protected GameHelper.GameHelperListener gameHelperListener = null;

    /**
     * Raw segments cut from the ad configuration string in onCreate; only their tails, after a
     * fixed prefix, are passed on to AdConfig.
     */
    private String place = "";
    private String ad = "";
    private String bid = "";

    /**
     * On a successful payment the balance widget is updated before the confirmation dialog shows;
     * on failure the server's error code is appended to the message.
     */
    private EventListener<SocketResponsePaymentDTO> paymentDTOEventListener = new EventListener<SocketResponsePaymentDTO>() {
        @Override
        public void onEvent(SocketResponsePaymentDTO data) {
            DialogModalInfo.Builder builder = new DialogModalInfo.Builder();
            if (data.data.success) {
                BalanceLevelView.updateBalance(data.data.user_balance);
                builder.setMessage("Баланс успешно пополнен")
                        .setOkMessage("Отлично")
                        .show(getFragmentManager());
            } else {
                builder.setMessage("Ошибка пополнения баланса: " + data.data.error_code)
                        .setOkMessage("Отлично")
                        .show(getFragmentManager());
            }
        }
    };

    private EventListener<SocketResponseServiceMsgAppOfferDTO> serviceMsgAppOfferDTOEventListener = new EventListener<SocketResponseServiceMsgAppOfferDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgAppOfferDTO data) {
            ActionAppOfferDialog.newInstance(data).show(getFragmentManager(), "dialog");
        }
    };

    /**
     * Order matters here: the action's end time is made absolute and stored before the
     * application-wide change listeners run, so they read the new data. The dialog is shown last.
     */
    private EventListener<SocketResponseServiceMsgActionDTO> serviceMsgActionDTOEventListener = new EventListener<SocketResponseServiceMsgActionDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgActionDTO data) {
            BalanceLevelView.updateBalance(data.data.content.current_balance);
            // Turns the relative "to" value into an absolute time in milliseconds. For example, to
            // = 3600000 received at 1000000 ms becomes 4600000, which stays meaningful when read
            // back from SharedPrefs later.
            data.data.content.to = data.data.content.to + System.currentTimeMillis();
            SharedPrefs.putActionDTO(data);
            for (Runnable r : HTOApplication.getInstance().getActionChangeListeners()) {
                r.run();
            }
            ActionActionDialog.newInstance(data).show(getFragmentManager(), "dialog");
            L.d("handled");
        }
    };

    private EventListener<SocketResponseServiceMsgInvitationDTO> serviceMsgInvitationListener = new EventListener<SocketResponseServiceMsgInvitationDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgInvitationDTO data) {
            L.d("handled");
        }
    };

    private EventListener<SocketResponseServiceMsgGameRequestDTO> serviceMsgGameRequestDTOEventListener = new EventListener<SocketResponseServiceMsgGameRequestDTO>() {
        @Override
        public void onEvent(final SocketResponseServiceMsgGameRequestDTO data) {
            // Accepting swaps the rival search fragment, built from this request's data, into
            // R.id.container. Declining only dismisses the dialog, since no cancel runnable is
            // set.
            new DialogModalInfo.Builder().setMessage("Игрок " + data.data.content.rival + " пригласил вас играть!")
                    .setOkMessage("Принять").setOkRunnable(new Runnable() {
                @Override
                public void run() {
                    // Stops the main screen music before switching to the rival search screen.
                    HTOApplication.getInstance().getSound().stop(HTOSound.TYPE_SCREEN_MAIN);
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, GameRivalSearchFragment.newInstance(data), GameRivalSearchFragment.class.getName())
                            .commit();
                }
            }).setCancelMessage("Отказаться").show(getFragmentManager());
        }
    };

    private EventListener<SocketResponseServiceMsgAchievementDTO> serviceMsgAchievementDTOEventListener = new EventListener<SocketResponseServiceMsgAchievementDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgAchievementDTO data) {
            MsgAchievementDialog.newInstance(data).show(getFragmentManager(), "dialog");
        }
    };

    private EventListener<SocketResponseServiceMsgNewLevelDTO> serviceMsgNewLevelDTOEventListener = new EventListener<SocketResponseServiceMsgNewLevelDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgNewLevelDTO data) {
            MsgNewLevelDialog.newInstance(data).show(getFragmentManager(), "dialog");
        }
    };

    private EventListener<SocketResponseServiceMsgGameWinPublishDTO> serviceMsgGameWinPublishDTOEventListener = new EventListener<SocketResponseServiceMsgGameWinPublishDTO>() {
        @Override
        public void onEvent(SocketResponseServiceMsgGameWinPublishDTO data) {
            L.d("handled");
        }
    };

    /**
     * Fired both by the socket layer and by onErrorResponse when a Volley request finds no
     * connection.
     */
    private EventListener<SocketResponseConnectionLostDTO> connectionLostDTOEventListener = new EventListener<SocketResponseConnectionLostDTO>() {
        @Override
        public void onEvent(SocketResponseConnectionLostDTO data) {
            // The event dialog under tag "dialog" is removed first so it does not stay above the
            // no-connection screen. The in-game flag from the socket state context decides how
            // NoConnectionFragment is shown.
            removeDialogs();
            NoConnectionFragment.show(getFragmentManager(), HTOApplication.getInstance().getSocketStateContext().isInGame());
        }
    };

    public TextView getDuplicateTextView() {
        return duplicateTextView;
    }

    /**
     * Captures the image_error_1 view through its drawing cache and writes it as drawPic1.png in
     * the root of external storage; an IOException is only logged.
     */
    public void saveCanvasImage(){
        ImageView v = (ImageView)findViewById(R.id.image_error_1);

        L.d("bitmap", "strm");
        v.setDrawingCacheEnabled(true);
        Bitmap bm = v.getDrawingCache();

        File fPath = Environment.getExternalStorageDirectory();
        File f = new File(fPath, "drawPic1.png");
        try {
            FileOutputStream strm = new FileOutputStream(f);
            // The quality argument of 80 has no effect for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 80, strm);
            strm.close();
        } catch (IOException e) {
            L.e(e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, which setContentView
        // does further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Landscape on screens of 7 inches and more, portrait otherwise
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Diagonal in inches from real pixel size and per-axis dpi. For example, 1280 x 800
            // pixels at 160 dpi gives 8 and 5 inches, and sqrt(64 + 25) ≈ 9.4, so landscape. 1080
            // x 1920 at 440 dpi gives about 2.5 and 4.4 inches, ≈ 5.0, so portrait. Because xdpi
            // is a float, the division is not truncated.
            double x = Math.pow(UIUtils.getRealDeviceSizeInPixels(getWindowManager().getDefaultDisplay()).x/dm.xdpi,2);
            double y = Math.pow(UIUtils.getRealDeviceSizeInPixels(getWindowManager().getDefaultDisplay()).y/dm.ydpi,2);
            double screenInches = Math.sqrt(x+y);
            if (screenInches>=7)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These two listeners are registered here and again in onResume along with the rest.
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgInvitationDTO.class, serviceMsgInvitationListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgNewLevelDTO.class, serviceMsgNewLevelDTOEventListener);

        setContentView(R.layout.screen_primary);
        duplicateTextView = (TextView) findViewById(R.id.bl_balance_and_level_duplicate);

        hidenEditText = (EditText) findViewById(R.id.hiden_edit_text);

        // This activity receives the Google Play Games sign-in callbacks itself and forwards them
        // to gameHelperListener when one is pending.
        getGameHelper().setListener(this);
        enableDebugLog(true);

        mOdnoklassniki = Odnoklassniki.createInstance(getApplicationContext(), APP_ID, APP_SECRET_KEY, APP_PUBLIC_KEY);
        mOdnoklassniki.setTokenRequestListener(this);

        VKUIHelper.onCreate(this);

        // The token kept in shared preferences under "vk_access_token" is handed to VKSdk at
        // startup; the anonymous HTOVKListener subclass adds no overrides.
        VKSdk.initialize(new HTOVKListener(this) {}, "YOUR_VK_APP_ID", VKAccessToken.tokenFromSharedPreferences(this, "vk_access_token"));

        Log.d(TAG,"USER "+SharedPrefs.getDeviceId() +" "+SharedPrefs.getUID());

        // The init response is used here only for its ad_show_config, which is parsed by position
        // from its string form; a failed request is only logged.
        InitRequest initRequest = InitRequest.get(new Response.Listener<ResponseInitDTO>() {
            @Override
            public void onResponse(ResponseInitDTO responseInitDTO) {
                Log.d(TAG,"OnResponse "+responseInitDTO.ad_show_config.toString());

                // The string is cut into three comma-separated segments by position. Each segment
                // starts two characters after the previous cut, and AdConfig receives it minus a
                // fixed prefix of 6, 3 and 4 characters. Traced with "{ place=top, ad=2.0, bid=abc
                // }": place becomes "place=top" and "top" is stored, ad becomes "ad=2.0" and 2 is
                // stored, and bid becomes "bid=abc" and "abc" is stored.
                String response = responseInitDTO.ad_show_config.toString();

                int count = 0;
                int begin = 0;

                for (int i = 2;i<response.length();i++){

                    if (response.charAt(i)==',' && count == 0){

                        place = response.substring(2,i);

                        AdConfig config = AdConfig.getInstance();
                        config.setPlace(place.substring(6, place.length()));

                        count++;

                        begin = i;

                        // Moves i past the comma so the second check in this same iteration does
                        // not match the comma that was just consumed.
                        i++;
                    }

                    if (response.charAt(i)==',' && count == 1){

                        ad = response.substring(begin+2,i);

                        AdConfig config = AdConfig.getInstance();
                        // The value is parsed as a float and truncated, so "2.0" and "2.7" both
                        // give 2. Text that is not a number makes parseFloat throw
                        // NumberFormatException.
                        config.setAd((int)Float.parseFloat(ad.substring(3, ad.length())));

                        count++;

                        begin = i;

                        i++;
                    }

                    // Runs in the same iteration that found the second comma. The third segment
                    // has no closing comma, so it ends two characters before the end of the
                    // string. With fewer than two commas this never runs, and bid is not set.
                    if (count==2) {
                        bid = response.substring(begin+2,response.length()-2);
                        AdConfig config = AdConfig.getInstance();
                        config.setBID(bid.substring(4, bid.length()));
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG,"OnError "+volleyError);
            }
        });
        // runGameInitialization is called right after this and does not use this response.
        initRequest.execute();

        runGameInitialization();
    }

    /**
     * The caller's listener is stored before sign-in starts, so onSignInSucceeded or
     * onSignInFailed can report back to it once.
     */
    public void beginUserInitiatedSignIn(GameHelper.GameHelperListener listener) {
        gameHelperListener = listener;
        getGameHelper().beginUserInitiatedSignIn();
    }

    @Override
    public void onFCreate() {
        super.onFCreate();

    }

    @Override
    public void onFStart() {
        super.onFStart();
    }

    @Override
    public void onFStop() {
        super.onFStop();

    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (IBackKeyListener listener : HTOApplication.getInstance().getBackKeyListenerSet()) {
            // The listener call sits on the left of ||, so every registered listener gets the back
            // key even after an earlier one handled it. The default back action runs only when
            // none did.
            handled = listener.handleBackKey() || handled;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Hardware volume keys then adjust the music stream while this activity is visible.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        HTOApplication.getInstance().getSound().resumeAll();

        // The socket state context, the sounds and the analytics tracker are each notified here
        // and again in onStop, in pairs.
        HTOApplication.getInstance().getSocketStateContext().onActivityStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        HTOApplication.getInstance().getSound().pauseAll();

        HTOApplication.getInstance().getSocketStateContext().onActivityStop();
        EasyTracker.getInstance(this).activityStop(this);

    }

    /**
     * Restarts the session: drops the stored host, closes the watch socket, moves the socket state
     * machine to StateClosed and shows the splash fragment. It is called from onCreate and after
     * every social login or logout in this class.
     */
    public void runGameInitialization() {
        super.onFReconnect();
        ResponseInitDTO responseInitDTO = SharedPrefs.getUserData();

        Log.d(TAG,String.valueOf(responseInitDTO.level));
        Log.d(TAG,"http://"+SharedPrefs.getIP());

        // Only the host is blanked before saving; the rest of the stored user record is written
        // back unchanged.
        responseInitDTO.host="";
        SharedPrefs.putUserData(responseInitDTO);

        HTOApplication.getInstance().getWatchSocketHolder().closeConnection();
        HTOApplication.getInstance().getSocketStateContext().setState(new StateClosed());
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SplashFragment.newInstance(), SplashFragment.class.getName())
                .commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onResume() {
        super.onResume();


        // These nine registrations match the unregistrations in onPause one to one, so these
        // listeners react only between resume and pause.
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgActionDTO.class, serviceMsgActionDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgInvitationDTO.class, serviceMsgInvitationListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgAchievementDTO.class, serviceMsgAchievementDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgNewLevelDTO.class, serviceMsgNewLevelDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgGameWinPublishDTO.class, serviceMsgGameWinPublishDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgGameRequestDTO.class, serviceMsgGameRequestDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseServiceMsgAppOfferDTO.class, serviceMsgAppOfferDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponsePaymentDTO.class, paymentDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseConnectionLostDTO.class, connectionLostDTOEventListener);

        VKUIHelper.onResume(this);

        UIUtils.hideKeyboard(hidenEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        SocketManager.unregisterLocalBroadcastListener(serviceMsgInvitationListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgNewLevelDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgGameWinPublishDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgAchievementDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgActionDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgGameRequestDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(serviceMsgAppOfferDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(paymentDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(connectionLostDTOEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkout != null) {
            checkout.onDestroy();
        }
        // Sound is released only here, while onStop merely pauses it.
        HTOApplication.getInstance().releaseSound();
        mOdnoklassniki.removeTokenRequestListener();
        VKUIHelper.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Results are passed to the payment engine, when one is attached, and to the VK SDK.
        if (checkout!=null) {
            checkout.onActivityResult(request, response, data);
        }
        VKUIHelper.onActivityResult(this, request, response, data);
    }

    @Override
    public void onSignInFailed() {
        // Notifies and clears the pending one-shot listener; a failed sign-in with no pending
        // listener is only logged.
        if (gameHelperListener != null) {
            gameHelperListener.onSignInFailed();
            gameHelperListener = null;
        }
        L.e("Google Plus Sign In Failed");
    }

    @Override
    public void onSignInSucceeded() {
        L.i("Google Plus Sign In Succeeded");
        try {
            // The Google Play id is sent only while the init flag in SharedPrefs is true and the
            // API client is connected. The flag is then cleared, so the id is sent once; the
            // response body is ignored.
            if (SharedPrefs.getInitGoogle() && getGameHelper().getApiClient().isConnected()) {
                GooglePlayId.get(Plus.PeopleApi.getCurrentPerson(getGameHelper().getApiClient()).getId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                }, this).execute();
                SharedPrefs.setInitGoogle(false);
            }
        } catch (Exception e) {
            L.e(e);
        } finally {
            // Placed in finally so the pending listener is told of success and cleared even if
            // reading the person or sending the id throws.
            if (gameHelperListener != null) {
                gameHelperListener.onSignInSucceeded();
                gameHelperListener = null;
            }
        }

    }

    @Override
    public void setCheckout(CheckoutEngine checkout) {
        L.d("");
        this.checkout = checkout;
    }

    @Override
    public void removeCheckout() {
        L.d("");
        this.checkout = null;
    }

    public void requestOdnoklassnikiAuthorization(Runnable onDone) {
        requestOdnoklassnikiAuthorizationRunnable = onDone;
        // The stored runnable does not run on this call. It runs only after GetCurrentUserTask has
        // fetched and saved the profile.
        mOdnoklassniki.requestAuthorization(MainActivity.this, false, new String[]{"VALUABLE ACCESS"});
    }

    @Override
    public void onSuccess(String s) {
        L.d("Odnoklassniki");
        // A successful token leads to the profile request on a background thread. onError and
        // onCancel only log, so a pending authorization runnable is not run in those cases.
        new GetCurrentUserTask().execute();
    }

    @Override
    public void onError() {
        L.d("Odnoklassniki");
    }

    @Override
    public void onCancel() {
        L.d("Odnoklassniki");
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Only NoConnectionError is handled. A connection-lost message is built with the event
        // name looked up for its class and sent locally, so connectionLostDTOEventListener shows
        // the no-connection screen if it is registered. Other Volley errors are ignored.
        if (volleyError instanceof NoConnectionError) {
            SocketResponseConnectionLostDTO connectionLostDTO = new SocketResponseConnectionLostDTO();
            connectionLostDTO.event = SocketConstants.getEventAction(connectionLostDTO.getClass());
            SocketManager.sendLocalMsg(connectionLostDTO);
        }
    }


    /**
     * Fetches the Odnoklassniki profile off the main thread and applies it on the main thread. Any
     * exception yields null, which onPostExecute skips just like an empty result.
     */
    protected final class GetCurrentUserTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                L.d("Odnoklassniki");
                Map<String, String> params2 = new HashMap<String, String>();
                // The requested fields match the ones read from OdnoklassnikiUserDTO in
                // onPostExecute.
                params2.put("fields", "uid, gender, age, pic_1, pic_3, location");
                result = mOdnoklassniki.request("users.getCurrentUser", params2, "get");
            } catch (Exception exc) {
                L.e("Failed to get current user info", exc);
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                L.i(result);
                OdnoklassnikiUserDTO odnoklassnikiUserDTO = new Gson().fromJson(result, OdnoklassnikiUserDTO.class);
                // Social id 0 with type "ok" marks an Odnoklassniki login; the VK login uses 1 and
                // "vk", and both logouts use -1 and "none".
                SharedPrefs.putSocialId(0);
                SharedPrefs.putUID(odnoklassnikiUserDTO.uid);
                SharedPrefs.putSocialType("ok");
                SocialAttrDTO socialAttrDTO = new SocialAttrDTO();
                socialAttrDTO.gender = odnoklassnikiUserDTO.gender;
                // age is stored as text; location may be absent, in which case country stays
                // unset.
                socialAttrDTO.age = String.valueOf(odnoklassnikiUserDTO.age);
                socialAttrDTO.pic_1 = odnoklassnikiUserDTO.pic_1;
                socialAttrDTO.pic_3 = odnoklassnikiUserDTO.pic_3;
                if (odnoklassnikiUserDTO.location != null) socialAttrDTO.country = odnoklassnikiUserDTO.location.countryName;
                SharedPrefs.putSocialAttrs(socialAttrDTO);
                // Runs after the profile is saved, so the callback sees the new identity, then is
                // cleared so it runs only once.
                if (requestOdnoklassnikiAuthorizationRunnable!= null) {
                    requestOdnoklassnikiAuthorizationRunnable.run();
                    requestOdnoklassnikiAuthorizationRunnable = null;
                }

                // Actions data is cleared before restarting, as on every login and logout in this
                // class.
                SharedPrefs.clearActionsData();
                runGameInitialization();
            }
        }
    }

    /**
     * Installs a listener for the new token before authorize is called, so the token from this
     * login reaches it. The VK user fields are then fetched and stored before the session
     * restarts.
     */
    public final Runnable onVkLogin = new Runnable() {
        @Override
        public void run() {
            VKSdk.setSdkListener(new HTOVKListener(MainActivity.this) {
                @Override
                public void onReceiveNewToken(VKAccessToken newToken) {
                    super.onReceiveNewToken(newToken);
                    SharedPrefs.putSocialId(1);
                    SharedPrefs.putUID(newToken.userId);
                    SharedPrefs.putSocialType("vk");
                    VKRequest request = VKApi.users().get(VKParameters.from("fields", "sex,bdate,photo_50,photo_200,country"));
                    request.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            L.i(new Gson().toJson(response.json));
                            VKList<VKApiUserFull> list = (VKList) response.parsedModel;
                            // Only the first entry of the returned list is used.
                            VKApiUserFull me = list.get(0);

                            SocialAttrDTO socialAttrDTO = new SocialAttrDTO();
                            socialAttrDTO.gender = String.valueOf(me.sex);
                            // bdate goes into the age field as text. The empty onError and
                            // attemptFailed handlers leave the session unrestarted when this
                            // request fails.
                            socialAttrDTO.age = String.valueOf(me.bdate);
                            socialAttrDTO.pic_1 = me.photo_50;
                            socialAttrDTO.pic_3 = me.photo_200;
                            if (me.country != null) socialAttrDTO.country = me.country.title;
                            SharedPrefs.putSocialAttrs(socialAttrDTO);

                            SharedPrefs.clearActionsData();
                            runGameInitialization();
                        }

                        @Override
                        public void onError(VKError error) {
                        }

                        @Override
                        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        }
                    });
                }
            });
            VKSdk.authorize(Const.VK_SCOPES, true, true);
        }
    };

    /**
     * The uid is read before it is cleared so the logout request can still name the account being
     * left. The session restarts before that request is sent, and its response is ignored.
     */
    public final Runnable onVkLogout = new Runnable() {
        @Override
        public void run() {
            SharedPrefs.putSocialId(-1);
            final String uid = SharedPrefs.getUID();
            SharedPrefs.putUID("");
            SharedPrefs.putSocialType("none");
            SharedPrefs.clearActionsData();
            VKSdk.logout();
            runGameInitialization();
            SocialLogout.get(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                }
            }, MainActivity.this).execute();
        }
    };

    /**
     * Starts authorization with an empty completion callback; storing the profile and restarting
     * the session happen in GetCurrentUserTask regardless.
     */
    public final Runnable onOkLogin = new Runnable() {
        @Override
        public void run() {
            requestOdnoklassnikiAuthorization(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Same steps as the VK logout, except that no SDK logout call is made.
     */
    public final Runnable onOkLogout = new Runnable() {
        @Override
        public void run() {
            SharedPrefs.putSocialId(-1);
            final String uid = SharedPrefs.getUID();
            SharedPrefs.putUID("");
            SharedPrefs.putSocialType("none");
            SharedPrefs.clearActionsData();
            runGameInitialization();
            SocialLogout.get(uid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                }
            }, MainActivity.this).execute();
        }
    };

    /**
     * Removes the fragment found under the "dialog" tag, the tag used by the app-offer, action,
     * achievement and new-level dialogs. The commit tolerates saved state because this runs from
     * the connection-lost event.
     */
    private void removeDialogs() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
    }
}
