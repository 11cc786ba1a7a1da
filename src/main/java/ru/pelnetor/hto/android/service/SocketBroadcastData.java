/*
 * Wraps one raw socket message with the DTO class and broadcast action chosen for it, so it can
 * travel as a Parcelable intent extra. getBroadcastData reads the event field to pick the class:
 * service messages are refined by their data.tpl value through SocketConstants.msgsMap, other
 * events are looked up in SocketConstants.eventsMap, and anything unmatched stays
 * SocketResponseBaseDTO. The raw JSON is kept instead of the parsed object, and getData parses it
 * again into the chosen class on each call. Parcelling writes and reads the event, the class name
 * and the JSON, in that order.
 */
package ru.pelnetor.hto.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Map;

import org.json.JSONException;

import ru.pelnetor.hto.android.dto.SocketResponseAnswerDTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData1DTO;
import ru.pelnetor.hto.android.dto.SocketResponseAnswerData2DTO;
import ru.pelnetor.hto.android.dto.SocketResponseBaseDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRestoreGameDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgDTO;
import ru.pelnetor.hto.android.dto.SocketResponseUserPlayDTO;
import ru.pelnetor.hto.android.utils.L;

public class SocketBroadcastData implements Parcelable {
	/**
	 * Broadcast action, taken from SocketConstants.getEventAction for dataClass.
	 */
	public String dataEvent;
	/**
	 * Class that getData parses dataString into.
	 */
	public Class<? extends SocketResponseBaseDTO> dataClass;
	/**
	 * The message JSON as received, without the "||" delimiter.
	 */
	public String dataString;
	
	static final String EXTRA_KEY = "EXTRA_KEY";
	
	/**
	 * Example: {"event":"service_msg","data":{"tpl":"newlevel"}} becomes
	 * SocketResponseServiceMsgNewLevelDTO with action "newlevel"; {"event":"initial"} becomes
	 * SocketResponseInitialDTO with action "initial".
	 */
	public static SocketBroadcastData getBroadcastData(String msg) {
		JsonReader reader = new JsonReader(new StringReader(msg));
		// Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
		reader.setLenient(true);
		SocketResponseBaseDTO baseEvent = new Gson().fromJson(reader, SocketResponseBaseDTO.class);
		Class<? extends SocketResponseBaseDTO> classType = SocketResponseBaseDTO.class;
		
		L.d(baseEvent.event);
		
		if(!baseEvent.event.equals("EMPTY_EVENT")) {
			if(baseEvent.event.equals(SocketConstants.SERVICE_MSG)) {
				// A fresh reader is needed because the first parse consumed the previous one.
				reader = new JsonReader(new StringReader(msg));
				reader.setLenient(true);
				SocketResponseServiceMsgDTO newBaseEvent = new Gson().fromJson(reader, SocketResponseServiceMsgDTO.class);
				classType = SocketResponseServiceMsgDTO.class;
				// If no tpl value matches, the class stays SocketResponseServiceMsgDTO.
				for(Map.Entry<Class<? extends SocketResponseBaseDTO>, String> e : SocketConstants.msgsMap.entrySet()){
					if(e.getValue().equals(newBaseEvent.data.tpl)) {
						classType = e.getKey();
					}
				}
			} else {
				// Apart from service_msg, event names occur once each in eventsMap, so at most one
				// entry matches here; service_msg never reaches this loop.
				for(Map.Entry<Class<? extends SocketResponseBaseDTO>, String> e : SocketConstants.eventsMap.entrySet()){
					if(e.getValue().equals(baseEvent.event)) {
						classType = e.getKey();
					}
				}
			}
		}
		
		SocketBroadcastData res = new SocketBroadcastData();
		
		res.dataEvent = SocketConstants.getEventAction(classType);
		res.dataClass = classType;
		res.dataString = msg;
		
		return res;
	}

    @SuppressWarnings("unchecked")
	public <T extends SocketResponseBaseDTO> T getData() {
		T res = null;
		JsonReader reader = new JsonReader(new StringReader(dataString));
		reader.setLenient(true);
		
		// An answer is parsed first as SocketResponseAnswerData1DTO and, if Gson throws, as
		// SocketResponseAnswerData2DTO; dataTypeIsBoolean records which shape succeeded.
		if(dataClass.equals(SocketResponseAnswerDTO.class)) {
			try{
				reader = new JsonReader(new StringReader(dataString));
				reader.setLenient(true);
				res = (T)new Gson().fromJson(reader, SocketResponseAnswerData1DTO.class);
				((SocketResponseAnswerData1DTO)res).dataTypeIsBoolean = true;
			} catch (Exception e) {
                L.d(e.getMessage());
                reader = new JsonReader(new StringReader(dataString));
				reader.setLenient(true);
				res = (T)new Gson().fromJson(reader, SocketResponseAnswerData2DTO.class);
				((SocketResponseAnswerData2DTO)res).dataTypeIsBoolean = false;
			}
		}else if (dataClass.equals(SocketResponseUserPlayDTO.class)
                || dataClass.equals(SocketResponseRestoreGameDTO.class)) {
            // User-play and restore-game responses get a second pass in which
            // SocketResponseUserPlayDTO.init reads the raw JSON; a JSONException there is logged
            // and the Gson result is still returned.
            res = (T) new Gson().fromJson(reader, dataClass);
            try {
                SocketResponseUserPlayDTO.init((SocketResponseUserPlayDTO) res, dataString);
            } catch (JSONException ex) {
                L.e(ex);
            }
        } else {
			res = (T)new Gson().fromJson(reader, dataClass);
		}
		
		return res;
	}
	
	/**
	 * Used by getBroadcastData, which fills the fields directly.
	 */
	public SocketBroadcastData() {
		
	}
	
	@SuppressWarnings("unchecked")
	protected SocketBroadcastData(Parcel in) {
		// Reads in writeToParcel's order: event, class name, JSON. If the class cannot be loaded,
		// dataClass stays null and the JSON is still read.
		dataEvent = in.readString();
		try {
			dataClass = (Class<? extends SocketResponseBaseDTO>) Class.forName(in.readString());
		} catch (Exception e) {
			L.e(e);
		}
        dataString = in.readString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(dataEvent);
    	if (dataClass != null) {
    		dest.writeString(dataClass.getName());
    	}
        dest.writeString(dataString);
    }

	/**
	 * Lets Android rebuild the object from an intent extra through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SocketBroadcastData> CREATOR = new Parcelable.Creator<SocketBroadcastData>() {
        @Override
        public SocketBroadcastData createFromParcel(Parcel in) {
            return new SocketBroadcastData(in);
        }

        @Override
        public SocketBroadcastData[] newArray(int size) {
            return new SocketBroadcastData[size];
        }
    };
}
