/*
 * Runs one live quiz match against a rival. On view creation it picks a portrait or landscape
 * question controller, wires five game controllers to the root view, shows a waiting dialog and
 * tells the socket server it is ready to play. Socket events come in through the listener fields
 * and go to the overloaded handle methods; the play, answer, tour-end and help handlers pass each
 * event on to all five controllers. Points and the tour bank are kept in SharedPrefs between
 * events, so a forced finish can work out a score. The match ends by replacing the container with
 * GameRivalFinishFragment or MainFragment.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.android.gms.ads.InterstitialAd;
import com.vidiger.sdk.AdInterstitial;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocketDataGiveUpDTO;
import ru.pelnetor.hto.android.dto.SocketDataWaitForPlayDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData1DTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseDissmissNitifDTO;
import ru.pelnetor.hto.android.dto.SocketResponseExpiredDTO;
import ru.pelnetor.hto.android.dto.SocketResponseGameDoneDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRestoreGameDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRivalDisconnectedDTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalInfo;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalProgress;
import ru.pelnetor.hto.android.game.GameControllerAnswers;
import ru.pelnetor.hto.android.game.GameControllerQuestionAnswerLand;
import ru.pelnetor.hto.android.game.GameControllerQuestionAnswerPort;
import ru.pelnetor.hto.android.game.GameControllerSendAnswer;
import ru.pelnetor.hto.android.game.GameControllerTourInfo;
import ru.pelnetor.hto.android.game.GameControllerUsers;
import ru.pelnetor.hto.android.game.IGameController;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.sound.GameRandomController;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;
import ru.pelnetor.hto.android.volley.requests.RivalCancel;
import ru.pelnetor.hto.android.widget.BalanceLevelView;
import ru.pelnetor.hto.android.widget.IViewLandPortProxy;

public class GameRivalGameFragment extends Fragment implements IBackKeyListener, SendAnswerListener {
    AdInterstitial adInterstitial;

    InterstitialAd interstitial;
    /**
     * Chosen in onCreateView from the layout's orientation, so it stays null until the view
     * exists; no handler may run before onCreateView.
     */
    private IGameController iGameControllerQuestAns;
    /**
     * Stays -1 unless newInstance sets it; it is the id sent with every RivalCancel request.
     */
    private int requestId = -1;
    /**
     * Latest user-play or restore payload. Null means play has not started yet. That decides
     * whether leaving asks to surrender or cancels the request, and whether a rival leaving counts
     * as a win.
     */
    private SocketResponseUserPlayDTO userPlayDTO = null;
    private IGameController iGameControllerSendAnswer = new GameControllerSendAnswer();
    /**
     * Declared with its concrete type because onCreateView also calls setContext on it, which the
     * other controllers do not get.
     */
    private GameControllerTourInfo iGameControllerTourInfo = new GameControllerTourInfo();
    private IGameController iGameControllerUsers = new GameControllerUsers();
    private IGameController iGameControllerAnswers = new GameControllerAnswers();
    private ProgressDialog progress;
    /**
     * Each listener is kept in a field so the same instance registered by message class in
     * onResume can be passed to unregister in onDetach.
     */
    private EventListener<SocketResponseUserPlayDTO> userPlayListener = new EventListener<SocketResponseUserPlayDTO>() {
        @Override
        public void onEvent(SocketResponseUserPlayDTO data) {
            handle(data, false);
        }
    };
    private EventListener<SocketResponseAnswerDTO> answerListener = new EventListener<SocketResponseAnswerDTO>() {
        @Override
        public void onEvent(SocketResponseAnswerDTO data) {
            handle(data);
        }
    };
    private EventListener<SocketResponseTourEndDTO> tourEndDTOEventListener = new EventListener<SocketResponseTourEndDTO>() {
        @Override
        public void onEvent(SocketResponseTourEndDTO data) {
            handle(data);
        }
    };
    private EventListener<SocketResponseGameDoneDTO> gameDoneDTOEventListener = new EventListener<SocketResponseGameDoneDTO>() {
        @Override
        public void onEvent(SocketResponseGameDoneDTO data) {
            handle(data);
        }
    };
    private EventListener<SocketResponseRestoreGameDTO> restoreGameDTOEventListener = new EventListener<SocketResponseRestoreGameDTO>() {
        @Override
        public void onEvent(SocketResponseRestoreGameDTO data) {
            handle(data);
        }
    };

    private EventListener<SocketResponseUseHelpDTO> useHelpDTOEventListener = new EventListener<SocketResponseUseHelpDTO>() {
        @Override
        public void onEvent(SocketResponseUseHelpDTO data) {
            handle(data);
        }
    };
    /**
     * An expired match is treated like the rival leaving: same notice, same delayed finish.
     */
    private EventListener<SocketResponseExpiredDTO> expiredListener = new EventListener<SocketResponseExpiredDTO>() {

        @Override
        public void onEvent(SocketResponseExpiredDTO data) {
            rivalCanceled();
        }
    };
    private EventListener<SocketResponseRivalDisconnectedDTO> disconnectedListener = new EventListener<SocketResponseRivalDisconnectedDTO>() {

        @Override
        public void onEvent(SocketResponseRivalDisconnectedDTO data) {
            handle(data);
        }
    };
    private EventListener<SocketResponseDissmissNitifDTO> dissmissNitifDTOEventListener = new EventListener<SocketResponseDissmissNitifDTO>() {

        @Override
        public void onEvent(SocketResponseDissmissNitifDTO data) {
            handle(data);
        }
    };

    /**
     * Sets requestId directly on the new instance; this is the only place it gets a value other
     * than -1.
     */
    public static GameRivalGameFragment newInstance(int requestId) {
        GameRivalGameFragment fragment = new GameRivalGameFragment();
        fragment.requestId = requestId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.screen_rival_game, container, false);
        Log.d("Level", "THIS IS");
        // Starts the current match sound; onDetach stops this same sound and then switches
        // GameRandomController to the next one.
        HTOApplication.getInstance().getSound().play(GameRandomController.getSoundToPlay(), true);
        Analytics.trackScreen("Game process screen");

        // Both point counters start at zero so scores left from an earlier match cannot enter a
        // forced result.
        SharedPrefs.setRivalPoints(0);
        SharedPrefs.setMyPoints(0);

        // The proxy view inside the inflated layout reports the orientation the layout was built
        // for.
        IViewLandPortProxy viewLandPortProxy = (IViewLandPortProxy)rootView.findViewById(R.id.ViewLandPortProxy);

        if (viewLandPortProxy.isPortrait()) {
            iGameControllerQuestAns = new GameControllerQuestionAnswerPort();
        } else {
            iGameControllerQuestAns = new GameControllerQuestionAnswerLand();
        }

        // Every controller gets the root view and this fragment. Through the fragment they can
        // reach onSendAnswer via the SendAnswerListener interface.
        iGameControllerSendAnswer.init(rootView, this);
        iGameControllerTourInfo.init(rootView, this);
        iGameControllerTourInfo.setContext(getActivity());
        iGameControllerUsers.init(rootView, this);
        iGameControllerQuestAns.init(rootView, this);
        iGameControllerAnswers.init(rootView, this);

        rootView.findViewById(R.id.ic_game_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doCancel();
            }
        });

        // Waiting dialog tagged "rival_game" so removeDialogs can find it and close it once play
        // starts.
        DialogModalInfo.Builder builder = new DialogModalInfo.Builder();
        builder.setMessage("Ожидаем готовность соперника");
        builder.setCancelMessage("Отмена");
        builder.setCancelRunnable(new Runnable() {

            @Override
            public void run() {
                // Cancelling while waiting withdraws the request. Only a successful reply returns
                // to MainFragment. Errors go to the activity, which must implement
                // Response.ErrorListener or the cast fails.
                RivalCancel
                        .get(requestId, new Response.Listener<String>() {
                            @Override
                            public void onResponse(
                                    String response) {
                                getFragmentManager()
                                        .beginTransaction()
                                        .replace(
                                                R.id.container,
                                                MainFragment
                                                        .newInstance(),
                                                MainFragment.class
                                                        .getName())
                                        .commit();

                            }
                        }, (Response.ErrorListener) getActivity())
                        .execute();

            }
        });
        builder.show(getFragmentManager(), "rival_game");

        // Sent last, after the controllers and the waiting dialog exist, so any reply finds the
        // screen ready.
        SocketManager.sendMsg(new SocketDataWaitForPlayDTO(), "", false);

        return rootView;
    }

    /**
     * Builds a game-done result locally for when the match ends without one from the server. Own
     * balance and level come from the stored user data. Names, photos and rival data come from
     * userPlayDTO, or are blank strings and zeros if play never started. For example, with no
     * userPlayDTO the rival uid is "" and its level is 0. Callers adjust win and points
     * afterwards.
     */
    private SocketResponseGameDoneDTO getForceSocketResponseGameDoneDTO() {
        SocketResponseGameDoneDTO data = new SocketResponseGameDoneDTO();
        data.data = new SocketResponseGameDoneDTO.Data();
        data.data.my = new SocketResponseGameDoneDTO.UserMy();
        data.data.rival = new SocketResponseGameDoneDTO.UserRival();
        data.data.game_draw = false;
        data.data.my.win = false;
        data.data.my.points_earned = 0;
        // getUserData must return stored data here; a null result would throw on the next line.
        ResponseInitDTO initDTO = SharedPrefs.getUserData();
        data.data.my.current_balance = initDTO.current_balance;
        data.data.my.level = initDTO.level;
        data.data.my.level_progress = initDTO.level_progress;
        data.data.my.points_count = 0;
        data.data.my.uid = initDTO.uid;
        data.data.my.photo = userPlayDTO == null ? "" : userPlayDTO.data.my.photo;
        data.data.my.name = userPlayDTO == null ? "" : userPlayDTO.data.my.name;
        data.data.rival.level = userPlayDTO == null ? 0 : userPlayDTO.data.rival.level;
        data.data.rival.level_progress = userPlayDTO == null ? 0 : userPlayDTO.data.rival.level_progress;
        // The rival's running total is copied from the play payload's points field.
        data.data.rival.points_count = userPlayDTO == null ? 0 : userPlayDTO.data.rival.points;
        data.data.rival.uid = userPlayDTO == null ? "" : userPlayDTO.data.rival.uid;
        data.data.rival.photo = userPlayDTO == null ? "" : userPlayDTO.data.rival.photo;
        data.data.rival.name = userPlayDTO == null ? "" : userPlayDTO.data.rival.name;
        return data;
    }

    /**
     * Shows a notice that the rival left, then after 5000 ms on a Handler either declares this
     * player the winner or withdraws the request. The activity is captured before the delay so the
     * later transaction still has one to use. commitAllowingStateLoss and the try/catch let the
     * switch run even after the activity has saved its state.
     */
    private void rivalCanceled() {
        DialogModalProgress.Builder builder = new DialogModalProgress.Builder();
        builder.setMessage("Соперник покинул игру");
        final DialogModalProgress dialog = builder.show(getFragmentManager());
        final MainActivity activity = (MainActivity) getActivity();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismissAllowingStateLoss();
                if(userPlayDTO != null) {
                    SocketResponseGameDoneDTO data = getForceSocketResponseGameDoneDTO();
                    data.data.my.win = true;
                    // Winnings are the player's stored points plus the unclaimed tour bank; for
                    // example, 40 points with a bank of 10 gives 50.
                    data.data.my.points_earned = SharedPrefs.getMyPoints() + SharedPrefs.getTourBank();
                    data.data.rival.points_earned = 0;
                    if(activity != null){

                        try{
                            activity.getFragmentManager().beginTransaction()
                                    .replace(R.id.container, GameRivalFinishFragment.newInstance(data), GameRivalFinishFragment.class.getName()).commitAllowingStateLoss();
                        }catch (Exception e){
                            L.e(e);
                        }
                    }
                }else{
                    // If play never started there is no result to show, so the request is
                    // cancelled instead.
                    forceCancel();
                }
            }
        }, 5000);
    }

    /**
     * During play, leaving needs confirmation: "Сдаюсь" sends a give-up message and "Продолжить"
     * just closes the dialog. Before play there is no match to lose, so the request is cancelled
     * at once.
     */
    private void doCancel() {
        DialogModalInfo.Builder builder = new DialogModalInfo.Builder();
        builder.setMessage("Если вы покинете игру, ваш соперник выиграет");
        builder.setCancelMessage("Продолжить");
        builder.setOkMessage("Сдаюсь");
        builder.setOkRunnable(new Runnable() {

            @Override
            public void run() {
                SocketManager.sendMsg(new SocketDataGiveUpDTO(), "", false);

            }
        });

        if(userPlayDTO != null) {
            builder.show(getFragmentManager());
        }else{
            forceCancel();
        }
    }

    /**
     * The cancel reply arrives asynchronously. The isAdded check skips the screen switch if this
     * fragment has already left its activity by then.
     */
    private void forceCancel() {
        RivalCancel
                .get(requestId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(
                            String response) {
                        if(isAdded()) {
                            // Closes the waiting dialog before replacing the fragment, so the
                            // dialog does not stay over the main screen.
                            removeDialogs();
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(
                                            R.id.container,
                                            MainFragment
                                                    .newInstance(),
                                            MainFragment.class
                                                    .getName())
                                    .commit();
                        }
                    }
                }, (Response.ErrorListener) getActivity())
                .execute();
    }

    /**
     * Removes the waiting dialog by its tag if it is still showing. The transaction is committed
     * even when nothing was found, and allows state loss so it can run late.
     */
    private void removeDialogs() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("rival_game");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Called after the player submits an answer; the notice is passed to the controllers in a
     * fixed order ending with the send-answer controller.
     */
    @Override
    public void onSendAnswer() {
        iGameControllerAnswers.onSendAnswer();
        iGameControllerQuestAns.onSendAnswer();
        iGameControllerUsers.onSendAnswer();
        iGameControllerTourInfo.onSendAnswer();
        iGameControllerSendAnswer.onSendAnswer();
    }

    /**
     * Serves both a fresh start and a restored game; restoreGame tells the controllers which one
     * it is. The waiting dialog goes first, and the payload is stored before the controllers run.
     */
    private void handle(SocketResponseUserPlayDTO data, boolean restoreGame) {
        removeDialogs();
        userPlayDTO = data;

        L.e(String.valueOf(data.data.tour_bank));

        iGameControllerAnswers.onUserPlay(data, restoreGame);
        iGameControllerQuestAns.onUserPlay(data, restoreGame);
        iGameControllerTourInfo.onUserPlay(data, restoreGame);
        iGameControllerUsers.onUserPlay(data, restoreGame);
        iGameControllerSendAnswer.onUserPlay(data, restoreGame);

        // The bank is cleared after the controllers have read the payload, so a forced finish does
        // not add an old tour's bank.
        SharedPrefs.setTourBank(0);
    }

    /**
     * The server sends two answer shapes. dataTypeIsBoolean decides which subclass to cast to. The
     * boolean form passes null as the extra argument, the other passes the full message so
     * controllers can read its extra fields.
     */
    private void handle(SocketResponseAnswerDTO data) {
        SocketResponseAnswerDTO.Data answerData;
        if (data.dataTypeIsBoolean) {
            SocketResponseAnswerData1DTO data1 = (SocketResponseAnswerData1DTO) data;
            answerData = data1.data;

            iGameControllerUsers.onAnswer(answerData, null);
            iGameControllerQuestAns.onAnswer(answerData, null);
            iGameControllerTourInfo.onAnswer(answerData, null);
            iGameControllerAnswers.onAnswer(answerData, null);
            iGameControllerSendAnswer.onAnswer(answerData, null);
        } else {
            SocketResponseAnswerData2DTO data2 = (SocketResponseAnswerData2DTO) data;
            answerData = data2.data;
            iGameControllerUsers.onAnswer(answerData, data2);
            iGameControllerQuestAns.onAnswer(answerData, data2);
            iGameControllerTourInfo.onAnswer(answerData, data2);
            iGameControllerAnswers.onAnswer(answerData, data2);
            iGameControllerSendAnswer.onAnswer(answerData, data2);
        }

        L.e(String.valueOf(answerData.tour_bank));
        // Stores the current bank so a forced finish or a loss can add it to the points earned.
        SharedPrefs.setTourBank(answerData.tour_bank);
    }

    /**
     * Tour end is passed to every controller, then the bank is reset because its points have been
     * settled for this tour.
     */
    private void handle(SocketResponseTourEndDTO data) {
        L.e(String.valueOf(data.data.bank_points));
        iGameControllerAnswers.onTourEnd(data);
        iGameControllerUsers.onTourEnd(data);
        iGameControllerQuestAns.onTourEnd(data);
        iGameControllerTourInfo.onTourEnd(data);
        iGameControllerSendAnswer.onTourEnd(data);

        SharedPrefs.setTourBank(0);
        if (data.data.draw) {

        } else {
            if (data.data.my_win) {

            } else {

            }
        }
    }

    /**
     * Updates the shared level display, then shows the final screen. On a loss the rival's earned
     * points are replaced with the stored rival points plus the current bank, e.g. 30 + 20 = 50.
     */
    private void handle(SocketResponseGameDoneDTO data) {
        BalanceLevelView.updateLevel(data.data.my.level, data.data.my.level_progress);
        if (!data.data.my.win) {
            data.data.rival.points_earned = SharedPrefs.getRivalPoints() + SharedPrefs.getTourBank();
        }
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, GameRivalFinishFragment.newInstance(data), GameRivalFinishFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * A restored game takes the user-play path with restoreGame set, so the controllers rebuild
     * their state instead of starting fresh.
     */
    private void handle(SocketResponseRestoreGameDTO data) {
        handle(data, true);
    }

    /**
     * A help use is passed to all five controllers; nothing is stored here.
     */
    private void handle(SocketResponseUseHelpDTO data) {
        iGameControllerUsers.onUseHelp(data);
        iGameControllerAnswers.onUseHelp(data);
        iGameControllerQuestAns.onUseHelp(data);
        iGameControllerTourInfo.onUseHelp(data);
        iGameControllerSendAnswer.onUseHelp(data);
    }

    /**
     * The rival disconnecting leads to the same delayed finish as a rival leaving.
     */
    private void handle(SocketResponseRivalDisconnectedDTO data) {
        rivalCanceled();
    }

    /**
     * This dismiss message also ends the match through the rival-left path.
     */
    private void handle(SocketResponseDissmissNitifDTO data) {
        rivalCanceled();
    }

    /**
     * Socket listeners are added on every resume but removed only in onDetach, so events are still
     * handled while paused. The back-key hook is tied to the resumed state only.
     */
    @Override
    public void onResume() {
        super.onResume();

        SocketManager.registerLocalBroadcastListener(SocketResponseUserPlayDTO.class, userPlayListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseAnswerDTO.class, answerListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseTourEndDTO.class, tourEndDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseGameDoneDTO.class, gameDoneDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseRestoreGameDTO.class, restoreGameDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseUseHelpDTO.class, useHelpDTOEventListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseExpiredDTO.class, expiredListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseRivalDisconnectedDTO.class, disconnectedListener);
        SocketManager.registerLocalBroadcastListener(SocketResponseDissmissNitifDTO.class, dissmissNitifDTOEventListener);

        HTOApplication.getInstance().setBackKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    /**
     * Stops this match's sound and switches the next match to another one, drops every socket
     * listener, and hides the keyboard through MainActivity's hidden edit text; the activity must
     * be a MainActivity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        HTOApplication.getInstance().getSound().stop(GameRandomController.getSoundToPlay(), true);
        GameRandomController.switchSoundToPlay();

        SocketManager.unregisterLocalBroadcastListener(userPlayListener);
        SocketManager.unregisterLocalBroadcastListener(answerListener);
        SocketManager.unregisterLocalBroadcastListener(tourEndDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(gameDoneDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(restoreGameDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(useHelpDTOEventListener);
        SocketManager.unregisterLocalBroadcastListener(expiredListener);
        SocketManager.unregisterLocalBroadcastListener(disconnectedListener);
        SocketManager.unregisterLocalBroadcastListener(dissmissNitifDTOEventListener);

        MainActivity mainActivity = (MainActivity) getActivity();
        UIUtils.hideKeyboard(mainActivity.hidenEditText);
    }

    /**
     * Back works like the menu icon, and returning true keeps the key from being handled anywhere
     * else.
     */
    @Override
    public boolean handleBackKey() {
        doCancel();
        return true;
    }
}
