/*
 * Keeps the two player panels in step with the game: turn highlight, countdown, points, error
 * marks and bonuses. onUserPlay fills both panels from the round start data and starts the active
 * timer, extended by the ad time from setTime plus 2500 ms. onAnswer switches the active side,
 * marks errors and plays sound effects. onTourEnd stops the timers and counts the winner's points
 * up by the bank. One Handler, created in init, schedules a warning sound 5 s before this player's
 * time ends, and each callback that ends or pauses the turn removes it.
 */
package ru.pelnetor.hto.android.game;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.utils.IntCountDownTimer;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.widget.BalanceLevelView;

public class GameControllerUsers implements IGameController {
    /**
     * Animates the winner's points at tour end. onAnswer and onUserPlay cancel it first, so an
     * unfinished count stops before new points are set.
     */
    private IntCountDownTimer mCountDownTimer = new IntCountDownTimer();

    private SendAnswerListener listener = null;

    private IUserView mUserViewMy;
    private IUserView mUserViewRival;

    // time spent on the ad before the tour started
    static long millis;

    private int helpCount = 0;

    /**
     * Static so GameControllerTourInfo can set it without a reference to this object. The value
     * stays until the next call overwrites it.
     */
    public static void setTime(long time) {
        millis = time;
    }

    @Override
    public void init(View v, SendAnswerListener listener) {
        this.listener = listener;
        mHandler = new Handler();
        mUserViewMy = (IUserView) v.findViewById(R.id.game_user_my);
        mUserViewMy.setViewOwner(true);
        mUserViewRival = (IUserView) v.findViewById(R.id.game_user_rival);
        mUserViewRival.setViewOwner(false);
    }

    @Override
    public void onAnswer(SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {
        // The pending warning and any point animation stop before the new turn is applied.
        mHandler.removeCallbacks(timeoutRunnable);
        mCountDownTimer.cancel();
        // A null answerData2 counts as a wrong answer. The error mark goes to whoever just
        // answered, which is the side whose turn has now ended.
        boolean noData2 = answerData2 == null;


        if (answerData.now_my_turn) {
            mUserViewMy.setActive(true);
            mUserViewMy.showTimerStart(answerData.timeDef);
            // The warning fires 5 s before the limit; for example, timeDef 30000 schedules it
            // after 25000 ms. Unlike onUserPlay, no ad time is added here.
            mHandler.postDelayed(timeoutRunnable, answerData.timeDef - 1000 * 5);
            mUserViewRival.setActive(false);
            mUserViewRival.showTimerFinish();
        } else {
            mUserViewMy.setActive(false);
            mUserViewMy.showTimerFinish();
            mUserViewRival.setActive(true);
            mUserViewRival.showTimerStart(answerData.timeDef);
        }

        mUserViewMy.setBonuses(answerData.bonus);
        mUserViewMy.setPoints(answerData.my.points);
        // Points are mirrored into SharedPrefs every time they are set on screen.
        SharedPrefs.setMyPoints(answerData.my.points);
        mUserViewRival.setPoints(answerData.rival.points);
        SharedPrefs.setRivalPoints(answerData.rival.points);

        // The incorrect sound plays only when this player answered wrong, and the correct sound
        // only when this player answered right. The rival's answers make no sound.
        if (noData2) {
            if (answerData.now_my_turn) {
                mUserViewRival.addError();
            } else {
                mUserViewMy.addError();
                HTOApplication.getInstance().getSocketStateContext().playGameMusic(HTOSound.TYPE_EFFECT_INCORRECT, false);
            }
        } else {
            if (!answerData.now_my_turn) {
                HTOApplication.getInstance().getSocketStateContext().playGameMusic(HTOSound.TYPE_EFFECT_CORRECT, false);
            }
        }

        // The round is closed out when the server flags tour_end or either panel reports full
        // errors: timers stop and both panels switch to showing points.
        if (answerData.tour_end || mUserViewMy.fullErrors() || mUserViewRival.fullErrors()) {
            mHandler.removeCallbacks(timeoutRunnable);
            mUserViewMy.showTimerFinish();
            mUserViewRival.showTimerFinish();
            mUserViewMy.showPoints();
            mUserViewRival.showPoints();
        }
    }

    @Override
    public void onTourEnd(SocketResponseTourEndDTO data) {
        mHandler.removeCallbacks(timeoutRunnable);
        mUserViewMy.showTimerFinish();
        mUserViewRival.showTimerFinish();
        mUserViewMy.showPoints();
        mUserViewRival.showPoints();

        IUserView mUserViewWin;
        // On a draw no count runs. Otherwise the winner's saved points already include the bank,
        // while the panel counts up to the same total.
        if (data.data.draw) {
            mUserViewWin = null; // игнорируем
        } else if (data.data.my_win) {
            mUserViewWin = mUserViewMy;
            SharedPrefs.setMyPoints(mUserViewMy.getPoints() + data.data.bank_points);
        } else {
            mUserViewWin = mUserViewRival;
            SharedPrefs.setRivalPoints(mUserViewRival.getPoints() + data.data.bank_points);
        }
        if (mUserViewWin != null) {
            final IUserView view = mUserViewWin;
            // For example, a winner at 120 with bank_points 30 counts from 120 to 150 over 10000
            // ms, and each tick writes the current value to the panel.
            mCountDownTimer.start(mUserViewWin.getPoints(), mUserViewWin.getPoints() + data.data.bank_points, 1000 * 10, new IntCountDownTimer.Listener() {
                @Override
                public void onTick(int currentValue) {
                    view.setPoints(currentValue);
                }
            });
        }
    }

    @Override
    public void onUseHelp(SocketResponseUseHelpDTO data) {
        // приостанавливаем таймер, когда помощь, для истечения времени в таймауте
        mHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onUserPlay(SocketResponseUserPlayDTO data, boolean restoreGame) {
        mCountDownTimer.cancel();
        mHandler.removeCallbacks(timeoutRunnable);

        SocketResponseUserPlayDTO.Data event_data = data.data;
        mUserViewMy.setUserImage(event_data.my.photo);
        // Exactly three error slots are read per player, so the server data must carry at least
        // three entries or this throws.
        boolean[] myErrors = {event_data.my.errors[0].error, event_data.my.errors[1].error, event_data.my.errors[2].error};
        mUserViewMy.setErrors(myErrors);
        mUserViewMy.setActive(event_data.my_turn);
        mUserViewMy.setBonuses(data.data.bonus);
        mUserViewMy.setUserName(GameUtils.getMyName(data.data.my.name));
        mUserViewMy.setUserLevel(data.data.my.level);
        mUserViewMy.setUserProgress(data.data.my.level_progress);
        BalanceLevelView.updateLevel(event_data.my.level, event_data.my.level_progress);

        mUserViewRival.setUserImage(event_data.rival.photo);
        boolean[] rivalErrors = {event_data.rival.errors[0].error, event_data.rival.errors[1].error, event_data.rival.errors[2].error};
        mUserViewRival.setErrors(rivalErrors);
        mUserViewRival.setActive(!event_data.my_turn);
        mUserViewRival.setUserName(GameUtils.getRivalName(data.data.rival.name));
        mUserViewRival.setUserLevel(data.data.rival.level);
        mUserViewRival.setUserProgress(data.data.rival.level_progress);


        if (event_data.my_turn) {
            Log.i("Level", "aaa " + String.valueOf(millis));
            // Ad time plus 2500 ms is added to the shown timer, and the warning comes 5 s before
            // it ends; e.g. timeDef 30000 and millis 7200 show 39700 and warn after 34700 ms.
            mUserViewMy.showTimerStart(event_data.timeDef + millis + 2500);
            mHandler.postDelayed(timeoutRunnable, event_data.timeDef + millis + 2500 - 1000 * 5);
            mUserViewRival.showTimerFinish();
        } else {
            Log.i("Level", "bbb " + String.valueOf(millis));
            mUserViewMy.showTimerFinish();
            // The rival's timer gets the same extension, but no warning is scheduled on the
            // rival's turn.
            mUserViewRival.showTimerStart(event_data.timeDef + millis + 2500);
        }

        mUserViewMy.setPoints(data.data.my.points);
        SharedPrefs.setMyPoints(data.data.my.points);
        mUserViewRival.setPoints(data.data.rival.points);
        SharedPrefs.setRivalPoints(data.data.rival.points);
    }

    @Override
    public void onSendAnswer() {
        // Once this player sends an answer, the 5 s warning is dropped; the next onAnswer
        // schedules it again if the turn comes back.
        mHandler.removeCallbacks(timeoutRunnable);
    }

    private Handler mHandler = null;
    /**
     * Only plays the 5 s warning sound; it neither ends the turn nor sends anything.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            HTOApplication.getInstance().getSocketStateContext().playGameMusic(HTOSound.TYPE_EFFECT_5SEC_TIMEOUT, false);
        }
    };
}
