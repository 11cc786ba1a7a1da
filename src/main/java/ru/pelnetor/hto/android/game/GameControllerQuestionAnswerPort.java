/*
 * Manages the portrait question panel: the question, a loading indicator, a result block with the
 * bank in a digital font and a round label, the last answer given and a rival-turn marker. Each
 * event starts by hiding all switchable views via clearViews, which also cancels a pending delayed
 * step, then shows what fits the event. An answer shows who answered and the processed text and,
 * unless the tour ended, brings the question back after 2000 ms. A tour end shows the result block
 * labelled by the gameStep saved from the last user-play event, and counts the bank down unless
 * the tour was a draw.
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

public class GameControllerQuestionAnswerPort implements IGameController {
    private TextView mQuestion;
    private TextView resultBank;
    private TextView resultLabel;
    private TextView answerUser;
    private TextView answerAnswer;
    private View progress;
    private View resultView;
    private View answerView;
    private View rivalTurn;
    private SendAnswerListener listener = null;
    private IntCountDownTimer mCountDownTimer = new IntCountDownTimer();
    private boolean my_turn = false;
    /** Runs the step that brings the question back after an answer; clearViews cancels it. */
    private final Handler handler = new Handler();
    /**
     * Round kind saved by onUserPlay. onTourEnd maps 1, 2 and 3 to labels and leaves the label
     * unchanged for any other value, including the initial 0.
     */
    private int gameStep;

    @Override
    public void init(View v, SendAnswerListener listener) {
        this.listener = listener;

        mQuestion = (TextView) v.findViewById(R.id.dash_game_question);
        progress = v.findViewById(R.id.dash_progressBar);
        resultView = v.findViewById(R.id.dash_result_view);
        resultBank = (TextView) v.findViewById(R.id.dash_result_bank);
        resultLabel = (TextView) v.findViewById(R.id.dash_result_label);
        answerView = v.findViewById(R.id.dash_answer_view);
        answerUser = (TextView) v.findViewById(R.id.dash_answer_user);
        answerAnswer = (TextView) v.findViewById(R.id.dash_answer_answer);
        rivalTurn = v.findViewById(R.id.dash_game_rival_turn);

        Typeface tf = Typeface.createFromAsset(HTOApplication.getInstance().getAssets(), "DS-DIGI.TTF");
        resultBank.setTypeface(tf);
        resultBank.setTypeface(tf);
    }

    @Override
    public void onAnswer(final SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {
        mCountDownTimer.cancel();
        // The count-down is cancelled first, so its ticks cannot overwrite this bank value.
        resultBank.setText(UIUtils.formatDigits(answerData.tour_bank));
        // true means the answer came from the rival, false from the player. No rival marker is
        // shown at once here; the delayed step adds it when the rival is to play.
        if (answerData.now_my_turn) {
            // Показать ответ соперника
            if (!TextUtils.isEmpty(answerData.raw_answer)) {
                // Without answer text nothing is cleared, so the previous views stay up until the
                // delayed step.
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
        }

        my_turn = answerData.now_my_turn;

        // The answer stays up for 2000 ms, then the question returns, unless another event
        // clears the views first.
        if (!answerData.tour_end) {
            // Captures answerData, so the restored marker follows this answer's turn; a later
            // clearViews cancels the step.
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
            // At tour end nothing is scheduled, and views stay hidden until a later event.
            clearViews();
        }
    }

    @Override
    public void onTourEnd(final SocketResponseTourEndDTO data) {
        clearViews();
        mCountDownTimer.cancel();
        resultView.setVisibility(View.VISIBLE);
        resultBank.setText(UIUtils.formatDigits(data.data.bank_points));
        // 1, 2 and 3 select the single, double and reversed game labels; for example, gameStep 2
        // shows the double game's totals.
        switch (gameStep) {
            case 1: {
                resultLabel.setText("итоги одинарной игры");
                break;
            }

            case 2: {
                resultLabel.setText("итоги двойной игры");
                break;
            }

            case 3: {
                resultLabel.setText("итоги игры наоборот");
                break;
            }
        }

        if (!data.data.draw) {
            // Counts down from bank_points with arguments 0 and 10000, writing each ticked value
            // into the bank; a draw leaves bank_points shown.
            mCountDownTimer.start(data.data.bank_points, 0, 10000, new IntCountDownTimer.Listener() {
                @Override
                public void onTick(int currentValue) {
                    resultBank.setText(UIUtils.formatDigits(currentValue));
                }
            });
        }
    }

    @Override
    public void onUseHelp(SocketResponseUseHelpDTO data) {
        // Only a failed request restores the question, plus the rival marker when the stored turn
        // is the rival's.
        if (! data.data.success) {
            clearViews();
            if (! my_turn) {
                rivalTurn.setVisibility(View.VISIBLE);
            }
            mQuestion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserPlay(final SocketResponseUserPlayDTO data, boolean restoreGame) {
        // The question text and gameStep are set before clearViews, which only changes visibility
        // and cancels posts, so the new text is what reappears at the end.
        final SocketResponseUserPlayDTO.Data event_data = data.data;
        resultBank.setText(UIUtils.formatDigits(data.data.tour_bank));
        mQuestion.setText(event_data.question);
        gameStep = event_data.gameStep;
        clearViews();
        my_turn = data.data.my_turn;
        if (! data.data.my_turn) {
            rivalTurn.setVisibility(View.VISIBLE);
        }
        mQuestion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendAnswer() {
        // Only the loading indicator remains; the question stays hidden until a later event shows
        // it.
        clearViews();
        progress.setVisibility(View.VISIBLE);
    }

    private void clearViews() {
        // A null token removes every queued callback and message, including the pending
        // question-restore step.
        handler.removeCallbacksAndMessages(null);
        mQuestion.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        resultView.setVisibility(View.INVISIBLE);
        answerView.setVisibility(View.INVISIBLE);
        rivalTurn.setVisibility(View.INVISIBLE);
    }
}
