/*
 * Drives the answer input row. init wires a send button and the keyboard's send, done or Enter
 * action to one shared runnable. That runnable trims the typed text, sends it through
 * SocketManager when it is non-empty, notifies the listener and clears the field. The socket
 * callbacks then show or hide the row according to whose turn it is, and my_turn remembers the
 * last turn flag so onUseHelp can restore the row after a failed help. init must run before any
 * callback, because every other method uses the views and the listener it sets.
 */
package ru.pelnetor.hto.android.game;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketDataAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.utils.UIUtils;

public class GameControllerSendAnswer implements IGameController {
	private EditText mEditText;
	private View mEditLayout;
	private SendAnswerListener listener = null;
	/**
	 * Turn flag from the last onAnswer or onUserPlay; only onUseHelp reads it.
	 */
	private boolean my_turn = false;

	@Override
	public void init(View v, SendAnswerListener l) {
		listener = l;

		mEditText = (EditText) v.findViewById(R.id.game_edit_text);
		// Makes the soft keyboard show a send key, which the editor listener below treats the same
		// as the button.
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		mEditLayout = v.findViewById(R.id.game_edit_layout);

        // Shared by the button and the editor action so both paths send the same way. Input of
        // only spaces, such as "  ", trims to empty and is not sent, but the field is cleared
        // either way.
        final Runnable sendAnswer = new Runnable() {
            @Override
            public void run() {
                SocketDataAnswerDTO data = new SocketDataAnswerDTO();
                data.answer = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(data.answer)) {
                    SocketManager.sendMsg(data, "", false);
                    listener.onSendAnswer();
                }
                mEditText.setText("");
            }
        };
		View mButton = v.findViewById(R.id.game_answers_send);
		mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAnswer.run();
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key event or an IME send or done action triggers a send.
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendAnswer.run();
				}
				return false;
			}
		});
	}

	@Override
	public void onAnswer(SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2) {
		UIUtils.hideKeyboard(mEditText);

		// hide hidden keyboard
        MainActivity activity = (MainActivity) listener.getActivity();
        UIUtils.hideKeyboard(activity.hidenEditText);

		// The field is enabled and the row shown only on this player's turn. On the rival's turn
		// the row goes INVISIBLE, so it keeps its layout space.
		mEditText.setEnabled(answerData.now_my_turn);
		mEditText.setText("");
		my_turn = answerData.now_my_turn;
		if (answerData.now_my_turn) {
			mEditLayout.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.VISIBLE);
			// Called only when the turn has passed to this player.
			HTOApplication.getInstance().getSocketStateContext().notifyUser(HTOApplication.getInstance());
		} else {
			mEditLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onTourEnd(SocketResponseTourEndDTO data) {
		mEditLayout.setVisibility(View.INVISIBLE);
		UIUtils.hideKeyboard(mEditText);

		// hide hidden keyboard
        MainActivity activity = (MainActivity) listener.getActivity();
        UIUtils.hideKeyboard(activity.hidenEditText);
		mEditText.setText("");
	}

	@Override
	public void onUseHelp(SocketResponseUseHelpDTO data) {
		// After a failed help request the row reappears, but only if the last known turn was this
		// player's.
		if (!data.data.success && my_turn) {
			mEditLayout.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onUserPlay(SocketResponseUserPlayDTO data, boolean restoreGame) {
		// Unlike onAnswer, this makes the field itself visible on every round start or restore,
		// while the row's visibility and the enabled state follow my_turn.
		mEditText.setEnabled(data.data.my_turn);
		mEditText.setVisibility(View.VISIBLE);
		my_turn = data.data.my_turn;
		if (data.data.my_turn) {
			mEditLayout.setVisibility(View.VISIBLE);
			HTOApplication.getInstance().getSocketStateContext().notifyUser(HTOApplication.getInstance());
		} else {
			mEditLayout.setVisibility(View.INVISIBLE);
		}
		mEditText.setText("");
	}

	@Override
	public void onSendAnswer() {
		// Hides the row right after a send, so nothing more can be typed until onAnswer or
		// onUserPlay shows it again.
		mEditLayout.setVisibility(View.INVISIBLE);
		UIUtils.hideKeyboard(mEditText);

		// hide hidden keyboard
        MainActivity activity = (MainActivity) listener.getActivity();
        UIUtils.hideKeyboard(activity.hidenEditText);
	}

}
