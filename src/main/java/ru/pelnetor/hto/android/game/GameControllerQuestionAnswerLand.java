/*
 * Manages the landscape question panel: the question, a loading indicator, the last answer given,
 * a rival-turn marker and the tour bank in a digital font. Each event first hides the switchable
 * views via clearViews, which also cancels any pending delayed step, then shows what fits the
 * event. After an answer it shows who answered and the processed answer text and, unless the tour
 * has ended, brings the question back later. At tour end it starts a bank count-down unless the
 * tour was a draw. my_turn carries the last known turn, so a failed help request can restore the
 * right views.
 */
package ru.pelnetor.hto.android.game;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;
import ru.pelnetor.hto.android.utils.CenzAssetsController;
import ru.pelnetor.hto.android.utils.IntCountDownTimer;
import ru.pelnetor.hto.android.utils.UIUtils;

public class GameControllerQuestionAnswerLand implements IGameController {
    private TextView mQuestion;
    private TextView tourBank;
    private TextView answerUser;
    private TextView answerAnswer;
    private View progress;
    private View answerView;
    private View rivalTurn;
    private SendAnswerListener listener = null;
    /**
     * onAnswer and onTourEnd cancel this before writing the bank, so ticks from an earlier
     * count-down stop overwriting the new value.
     */
    private IntCountDownTimer mCountDownTimer = new IntCountDownTimer();
    /**
     * Set by onAnswer and onUserPlay, read by onUseHelp.
     */
    private boolean my_turn = false;
    /** Runs the step that brings the question back after an answer; clearViews cancels it. */
    private final Handler handler = new Handler();

    @Override
    public void init(View v, SendAnswerListener listener) {
        this.listener = listener;

        mQuestion = (TextView) v.findViewById(R.id.dash_game_question);
        progress = v.findViewById(R.id.dash_progressBar);

        answerView = v.findViewById(R.id.dash_answer_view);
        answerUser = (TextView) v.findViewById(R.id.dash_answer_user);
        answerAnswer = (TextView) v.findViewById(R.id.dash_answer_answer);
        tourBank = (TextView) v.findViewById(R.id.tour_bank);

        rivalTurn = v.findViewById(R.id.dash_game_rival_turn);
        // Loads the typeface from assets on every init; only the bank text uses it.
        Typeface tf = Typeface.createFromAsset(HTOApplication.getInstance().getAssets(), "DS-DIGI.TTF");
        tourBank.setTypeface(tf);
    }

    @Override
    public void onAnswer(final SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {
        mCountDownTimer.cancel();
        tourBank.setText(UIUtils.formatDigits(answerData.tour_bank));
        // now_my_turn true means the answer just shown was the rival's. false means it was the
        // player's and the rival plays next, so the rival-turn marker is shown too.
        if (answerData.now_my_turn) {
            // Показать ответ соперника
            if (!TextUtils.isEmpty(answerData.raw_answer)) {
                // Views are cleared only when answer text exists, so an empty raw_answer leaves
                // the current views as they are.
                clearViews();
                answerView.setVisibility(View.VISIBLE);
                answerUser.setText("Соперник ответил:");
                answerAnswer.setText(CenzAssetsController.handleCenz(answerUser.getContext(), answerData.raw_answer));
            }
        } else {
            if (!TextUtils.isEmpty(answerData.raw_answer)) {
                clearViews();
                answerView.setVisibility(View.VISIBLE);
                answerUser.setText("Вы ответили:");
                answerAnswer.setText(CenzAssetsController.handleCenz(answerUser.getContext(), answerData.raw_answer));
            }
            // Shown even when no answer text arrived.
            rivalTurn.setVisibility(View.VISIBLE);
        }

        my_turn = answerData.now_my_turn;
        // The answer stays up for 2000 ms, then the question returns, unless another event
        // clears the views first.
        if (!answerData.tour_end) {
            // The runnable reads answerData, so the marker it restores follows this answer's turn,
            // not a later value of my_turn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearViews();
                    if (! answerData.now_my_turn) {
                        rivalTurn.setVisibility(View.VISIBLE);
                    }
                    mQuestion.setVisibility(View.VISIBLE);
                }
            }, 2000);
        } else {
            // Nothing is scheduled at tour end; views stay hidden until a later event shows them.
            clearViews();
        }
    }

    @Override
    public void onTourEnd(final SocketResponseTourEndDTO data) {
        clearViews();
        mCountDownTimer.cancel();
        tourBank.setText(UIUtils.formatDigits(data.data.bank_points));
        mQuestion.setVisibility(View.VISIBLE);
        if (!data.data.draw) {
            // Starts the shared count-down with bank_points, 0 and 10000, writing each ticked
            // value into the bank; a draw leaves bank_points on screen.
            mCountDownTimer.start(data.data.bank_points, 0, 10000, new IntCountDownTimer.Listener() {
                @Override
                public void onTick(int currentValue) {
                    tourBank.setText(UIUtils.formatDigits(currentValue));
                }
            });
        }
    }

    @Override
    public void onUseHelp(SocketResponseUseHelpDTO data) {
        // Only a failed help request changes the panel: it drops what was shown and restores the
        // question, plus the rival marker when the stored turn is the rival's.
        if (!data.data.success) {
            clearViews();
            if (!my_turn) {
                rivalTurn.setVisibility(View.VISIBLE);
            }
            mQuestion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserPlay(final SocketResponseUserPlayDTO data, boolean restoreGame) {
        // Clearing first cancels a pending step from the previous round, which would otherwise
        // hide the new question.
        clearViews();
        SocketResponseUserPlayDTO.Data event_data = data.data;
        tourBank.setText(UIUtils.formatDigits(data.data.tour_bank));
        mQuestion.setText(event_data.question);
        mQuestion.setVisibility(View.VISIBLE);
        my_turn = data.data.my_turn;
        if (! data.data.my_turn) {
            rivalTurn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSendAnswer() {
        // The question stays visible beside the loading indicator after the player sends an
        // answer.
        clearViews();
        progress.setVisibility(View.VISIBLE);
        mQuestion.setVisibility(View.VISIBLE);
    }

    private void clearViews() {
        // A null token removes every queued callback and message; the delayed question-restore
        // step is the only thing this class posts.
        handler.removeCallbacksAndMessages(null);
        mQuestion.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        answerView.setVisibility(View.INVISIBLE);
        rivalTurn.setVisibility(View.INVISIBLE);
    }
}
