/*
 * Callbacks a game screen controller implements. init binds views and the listener once; then the
 * socket handlers receive round start (onUserPlay), answer results, help use and tour end, and
 * onSendAnswer follows a local submit.
 */
package ru.pelnetor.hto.android.game;

import android.view.View;

import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.fragments.SendAnswerListener;

public interface IGameController {
	void init(View v, SendAnswerListener listener);

	void onAnswer(SocketResponseAnswerDTO.Data answerData, SocketResponseAnswerData2DTO answerData2);

	void onTourEnd(SocketResponseTourEndDTO data);

	void onUseHelp(SocketResponseUseHelpDTO data);

	void onUserPlay(SocketResponseUserPlayDTO data, boolean restoreGame);

	void onSendAnswer();
}
