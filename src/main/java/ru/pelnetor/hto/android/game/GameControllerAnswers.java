/*
 * Drives the six answer rows of the board from socket game events, addressing each row by the
 * answer index the server sends. A user-play event resets the listed rows and subscribes this
 * controller to their use-help taps. An answer event reveals one row, and a tour-end event reveals
 * its answers one per second. The last revealed row is handed a collapse step that, 2000 ms later,
 * hides all rows one every 700 ms. Use-help buttons show only while help remains and it is the
 * player's turn. init must run first, since it creates the Handler and fills the row list.
 */
package ru.pelnetor.hto.android.game;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketDataUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.widget.AnswerView;

public class GameControllerAnswers implements IGameController, AnswerView.UseHelpListener {
    /**
     * Rows are added in layout order answer_view_1 to answer_view_6, so list position equals the
     * server's answer index; an index outside 0..5 throws IndexOutOfBoundsException.
     */
    private List<AnswerView> mAnswersArray = new ArrayList<>();
    private SendAnswerListener listener = null;
    private Handler mHandler = null;

    /**
     * Waits 2000 ms, then starts hideRow over a fresh iterator of all rows. It is either passed to
     * the last row revealed at tour end or run directly when the tour end carries no answers.
     */
    private final Runnable mayCollapseRunnable = new Runnable() {
        @Override
        public void run() {
            L.d("");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Iterator<AnswerView> iterator = mAnswersArray.iterator();
                    hideRow(iterator);
                }
            }, 2000);
        }
    };

    @Override
    public void init(View v, SendAnswerListener listener) {
        this.listener = listener;
        mHandler = new Handler();
        // Clearing first lets init run again on a new view without doubling the list.
        mAnswersArray.clear();
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_1));
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_2));
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_3));
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_4));
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_5));
        mAnswersArray.add((AnswerView) v.findViewById(R.id.answer_view_6));
    }

    @Override
    public void onAnswer(SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {
        // A null second payload means no row is revealed; otherwise the row at the given index
        // shows its text and points, with no completion step.
        boolean dataTypeIsBoolean = answerData2 == null;
        if (!dataTypeIsBoolean) {
            mAnswersArray.get(answerData2.data.answer.index).showRow(answerData2.data.answer.answer, String.valueOf(answerData2.data.answer.points), null);
        }

        // For example, help_count 1 with now_my_turn true shows help on all six rows, while
        // help_count 0 or the rival's turn hides it on all of them.
        if (answerData.bonus.help_count > 0 && answerData.now_my_turn) {
            for (AnswerView answerView : mAnswersArray) {
                answerView.showUseHelp(true);
            }
        } else {
            for (AnswerView answerView : mAnswersArray) {
                answerView.showUseHelp(false);
            }
        }
    }

    @Override
    public void onUseHelp(SocketResponseUseHelpDTO data) { }

    @Override
    public void onUserPlay(SocketResponseUserPlayDTO data, boolean restoreGame) {
        for (SocketResponseUserPlayDTO.Answer answer : data.data.answers) {
            // Only rows named in the event are reset and hooked to this listener; unlisted rows
            // keep their previous state.
            mAnswersArray.get(answer.index).hideRow(data.data.bonus.help);
            mAnswersArray.get(answer.index).addUseHelpListener(this);

            // Answers that already carry text are shown at once with their points, which
            // repopulates rows when a game is restored.
            if (!answer.dataTypeIsBoolean) {
                mAnswersArray.get(answer.index).showRow(answer.stringValue, String.valueOf(answer.points), null);
            }
        }

        if (data.data.bonus.help_count > 0 && data.data.my_turn) {
            for (AnswerView answerView : mAnswersArray) {
                answerView.showUseHelp(true);
            }
        } else {
            for (AnswerView answerView : mAnswersArray) {
                answerView.showUseHelp(false);
            }
        }
    }

    /**
     * Hides one row, then reposts itself 700 ms later with the same iterator until it is
     * exhausted. With six rows, the last hide comes 5 × 700 = 3500 ms after the first.
     */
    private void hideRow(final Iterator<AnswerView> iterator) {
        if (iterator.hasNext()) {
            AnswerView answer = iterator.next();
            answer.hideRowAnimation();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideRow(iterator);
                }
            }, 700);
        }
    }

    @Override
    public void onTourEnd(SocketResponseTourEndDTO data) {
        for (AnswerView view : mAnswersArray) {
            view.showUseHelp(false);
        }

        // An empty answers array skips the reveal and goes straight to the collapse step.
        final List<SocketResponseTourEndDTO.Answer> list = Arrays.asList(data.data.answers);
        if (list.size() == 0) {
            mayCollapseRunnable.run();
        } else {
            Iterator<SocketResponseTourEndDTO.Answer> iterator = list.iterator();
            showRow(iterator, list);
        }
    }

    private void showRow(final Iterator<SocketResponseTourEndDTO.Answer> iterator, final List<SocketResponseTourEndDTO.Answer> list) {
        if (iterator.hasNext()) {
            SocketResponseTourEndDTO.Answer answer = iterator.next();
            // The answer at the list's final position receives mayCollapseRunnable; every other
            // row gets no completion step.
            if (list.indexOf(answer) == list.size() - 1) {
                mAnswersArray.get(answer.index).showRow(answer.answer, String.valueOf(answer.points), mayCollapseRunnable);
            } else {
                mAnswersArray.get(answer.index).showRow(answer.answer, String.valueOf(answer.points), null);
            }
            // Each next reveal is 1000 ms after the previous one; for example, three answers
            // appear at 0, 1000 and 2000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRow(iterator, list);
                }
            }, 1000);
        }
    }

    @Override
    public void onSendAnswer() {

    }

    @Override
    public void onUseHelp(int id) {
        // Help buttons are hidden on every row first, so no further help can be picked until a
        // later event shows them again.
        for (AnswerView view : mAnswersArray) {
            view.showUseHelp(false);
        }

        SocketDataUseHelpDTO socketDataUseHelpDTO = new SocketDataUseHelpDTO();
        socketDataUseHelpDTO.answer_id = id;
        SocketManager.sendMsg(socketDataUseHelpDTO, "use_help", true);
        // Lets the screen react as it does after a submitted answer.
        listener.onSendAnswer();
    }
}
