/*
 * Holds the event names of the socket protocol and the tables that tie DTO classes to them.
 * eventsMap ties each response class to its event name, with every service message class sharing
 * service_msg; msgsMap gives each service message subclass its tpl value; dataRequestMap ties
 * outgoing event names to request DTO classes. SocketBroadcastData searches eventsMap and msgsMap
 * by value to pick a class for an incoming message, and getEventAction goes the other way, from a
 * class to the action string used for broadcasts. All tables are filled once at class load and are
 * package-private.
 */
package ru.pelnetor.hto.android.service;

import java.util.HashMap;
import java.util.Map;

import ru.pelnetor.hto.android.dto.SocketDataAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketDataGiveUpDTO;
import ru.pelnetor.hto.android.dto.SocketDataInitDTO;
import ru.pelnetor.hto.android.dto.SocketDataUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketDataWaitForPlayDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionLostDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionOkDTO;
import ru.pelnetor.hto.android.dto.SocketResponseDissmissNitifDTO;
import ru.pelnetor.hto.android.dto.SocketResponseExpiredDTO;
import ru.pelnetor.hto.android.dto.SocketResponseGameDoneDTO;
import ru.pelnetor.hto.android.dto.SocketResponseInitialDTO;
import ru.pelnetor.hto.android.dto.SocketResponsePaymentDTO;
import ru.pelnetor.hto.android.dto.SocketResponseReconnectDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRestoreGameDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRivalDisconnectedDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRivalFoundedDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAchievementDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgActionDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAppOfferDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgGameRequestDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgGameWinPublishDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgInvitationDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgNewLevelDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.dto.SocketResponseTourEndDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUseHelpDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.dto.SocketResponseWaitForPlayDTO;
import ru.pelnetor.hto.android.utils.L;

public class SocketConstants {
	
	//RESPONSE
	static final String ANSWER = "answer";
	/**
	 * Values of the event field in server messages, like ANSWER above; each maps to a response
	 * class in eventsMap.
	 */
	static final String DISMISS_NOTIF = "dismiss_notif";
	static final String EXPIRED_REQUEST = "expired_request";
	static final String GAME_DONE = "game_done";
	static final String INITIAL = "initial";
	static final String RECONNECT = "reconnect";
	static final String RIVAL_FOUNDED = "rival_founded";
	static final String RIVAL_DISCONNECTED = "rival_disconnected";
	static final String USER_PLAY = "user_play";
	static final String WAIT_FOR_PLAY = "wait_for_play";
	static final String RESTORE_GAME = "restore_game";
	static final String TOUR_END = "tour_end";
	static final String USE_HELP = "use_help";
	static final String SERVICE_MSG = "service_msg";
	static final String PAYMENT = "payment";
	
	//LOCAL MSG
	static final String LOCAL_MSG_CONNECTION_LOST = "SocketResponseConnectionLostDTO";
	/**
	 * These local names equal the simple names of their DTO classes and do not come from the
	 * server; PacketHandler obtains the connection-ok name through getEventAction after an initial
	 * or reconnect event.
	 */
	static final String LOCAL_MSG_CONNECTION_OK = "SocketResponseConnectionOkDTO";
	
	//SERVICE_MSG TPL
	static final String SERVICE_MSG_TPL_STARTERPACK = "starterpack";
	/**
	 * Values of data.tpl inside a service_msg event, like SERVICE_MSG_TPL_STARTERPACK above;
	 * msgsMap maps them to subclasses.
	 */
	static final String SERVICE_MSG_TPL_ACTION = "action";
	static final String SERVICE_MSG_TPL_GAMEWIN_PUBLISH = "gamewin_publish";
	static final String SERVICE_MSG_TPL_ACHIEVEMENT = "achievement";
	static final String SERVICE_MSG_TPL_NEWLEVEL = "newlevel";
	static final String SERVICE_MSG_TPL_INVITATION = "invitation";
	static final String SERVICE_MSG_TPL_GAME_REQUEST = "game_request";
	static final String SERVICE_MSG_TPL_APP_OFFER = "app_offer";
	
	/**
	 * Double-brace initialization builds an anonymous HashMap subclass at class load. Values are
	 * distinct except SERVICE_MSG, which nine classes share, so a search by value yields a single
	 * class only for the other names; a service class gets its action from msgsMap instead.
	 */
	static final Map<Class<? extends SocketResponseBaseDTO>, String> eventsMap = new HashMap<Class<? extends SocketResponseBaseDTO>, String>() {
		{
			// EMPTY_EVENT keeps an incoming message as the base class without any table search.
			put(SocketResponseBaseDTO.class, "EMPTY_EVENT");
			put(SocketResponseInitialDTO.class, INITIAL);
			put(SocketResponseReconnectDTO.class, RECONNECT);
			put(SocketResponseRivalFoundedDTO.class, RIVAL_FOUNDED);
			put(SocketResponseWaitForPlayDTO.class, WAIT_FOR_PLAY);
			put(SocketResponseRivalDisconnectedDTO.class, RIVAL_DISCONNECTED);
			put(SocketResponseExpiredDTO.class, EXPIRED_REQUEST);
			put(SocketResponseDissmissNitifDTO.class, DISMISS_NOTIF);
			put(SocketResponseUserPlayDTO.class, USER_PLAY);
			put(SocketResponseAnswerDTO.class, ANSWER);
			put(SocketResponseTourEndDTO.class, TOUR_END);
			put(SocketResponseGameDoneDTO.class, GAME_DONE);
			put(SocketResponseRestoreGameDTO.class, RESTORE_GAME);
			put(SocketResponseUseHelpDTO.class, USE_HELP);
			// Local messages are listed too, so getEventAction can give them a broadcast action.
			put(SocketResponseConnectionLostDTO.class, LOCAL_MSG_CONNECTION_LOST);
			put(SocketResponseConnectionOkDTO.class, LOCAL_MSG_CONNECTION_OK);
			put(SocketResponsePaymentDTO.class, PAYMENT);
			//SERVICE MESSAGES
			put(SocketResponseServiceMsgDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgStarterPackDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgActionDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgGameWinPublishDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgAchievementDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgNewLevelDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgInvitationDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgGameRequestDTO.class, SERVICE_MSG);
			put(SocketResponseServiceMsgAppOfferDTO.class, SERVICE_MSG);
		}
	};
	

	/**
	 * Maps event names of outgoing requests to request DTO classes; give_up appears only here,
	 * with no response class.
	 */
	static final Map<String, Class<?>> dataRequestMap = new HashMap<String, Class<?>>() {
		{
			put(ANSWER, SocketDataAnswerDTO.class);
			put(WAIT_FOR_PLAY, SocketDataWaitForPlayDTO.class);
			put(INITIAL, SocketDataInitDTO.class);
			put(USE_HELP, SocketDataUseHelpDTO.class);
			// GIVE_UP is declared further down, but as a compile-time constant its value is
			// inlined here, so the key is not null.
			put(GIVE_UP, SocketDataGiveUpDTO.class);
		}
	};
	
	/**
	 * Keys are the eight service subclasses; SocketResponseServiceMsgDTO itself has no entry.
	 */
	static final Map<Class<? extends SocketResponseBaseDTO>, String> msgsMap = new HashMap<Class<? extends SocketResponseBaseDTO>, String>() {
		{
			put(SocketResponseServiceMsgStarterPackDTO.class, SERVICE_MSG_TPL_STARTERPACK);
			put(SocketResponseServiceMsgActionDTO.class, SERVICE_MSG_TPL_ACTION);
			put(SocketResponseServiceMsgGameWinPublishDTO.class, SERVICE_MSG_TPL_GAMEWIN_PUBLISH);
			put(SocketResponseServiceMsgAchievementDTO.class, SERVICE_MSG_TPL_ACHIEVEMENT);
			put(SocketResponseServiceMsgNewLevelDTO.class, SERVICE_MSG_TPL_NEWLEVEL);
			put(SocketResponseServiceMsgInvitationDTO.class, SERVICE_MSG_TPL_INVITATION);
			put(SocketResponseServiceMsgGameRequestDTO.class, SERVICE_MSG_TPL_GAME_REQUEST);
			put(SocketResponseServiceMsgAppOfferDTO.class, SERVICE_MSG_TPL_APP_OFFER);
		}
	};
	
	
	static final String GIVE_UP = "give_up";
	
	/**
	 * dataClass must be a key of eventsMap, since the looked-up value is dereferenced. Example:
	 * SocketResponseServiceMsgNewLevelDTO gives service_msg from eventsMap and then newlevel from
	 * msgsMap; SocketResponseInitialDTO gives initial unchanged.
	 */
	public static String getEventAction(Class<? extends SocketResponseBaseDTO> dataClass) {
		String action = eventsMap.get(dataClass);
		// Only classes mapped to service_msg take this second step, so their broadcasts carry the
		// tpl value and not service_msg.
		if (action.equals(SERVICE_MSG)) {
			action = msgsMap.get(dataClass);
		}
		L.v(action + " -> " + dataClass.getName());
		return action;
	}
}
