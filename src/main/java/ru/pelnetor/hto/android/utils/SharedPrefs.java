/*
 * Static accessors over the key-value store returned by get() from BaseSharedPrefer. Plain values
 * are stored directly, and DTOs are stored as Gson JSON strings and parsed again on read. Every
 * getter passes a fallback, so a missing key yields that fallback rather than failing. Each put
 * goes under the same key its getter reads, and clearActionsData drops the two stored action
 * messages together.
 */
package ru.pelnetor.hto.android.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.UUID;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.dto.PreferencesDTO;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.SocialAttrDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgActionDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.sound.HTOSound;

public class SharedPrefs extends BaseSharedPrefer {

    /**
     * Store keys for the values below; the getters and setters further down that take literal
     * strings use their own inline keys in the same store.
     */
    public final static String UID = "UID";
    public final static String USER_DATA = "user_data";
    public final static String PREFERENCES = "Preferences";
    public final static String GAME_IP = "game_ip";
    public final static String SOCIAL_ID = "sid";
    public final static String SN_TYPE = "sn_type";
    public final static String SOCIAL_ATTRS = "SOCIAL_ATTRS";
    public final static String SOC_INVITE_COUNT = "SOC_INVITE_COUNT";
    public static final String DEVICE_ID = "deviceId";
    public static final String GCM_ID = "GCM_ID";
    public static final String INIT_GOOGLE = "INIT_GOOGLE";
    public static final String ACTION_STARTER_PAK = "ACTION_STARTER_PAK";
    public static final String ACTION_ACTION = "ACTION_ACTION";


    public static String getUID(){
        return get().get(UID, null);
    }

    public static String getIP(){
        return get().get(GAME_IP, null);
    }

    public static ResponseInitDTO getUserData(){
        // With nothing stored the fallback "{}" is parsed, so the caller gets a ResponseInitDTO
        // with default field values instead of null.
        return new Gson().fromJson(get().get(USER_DATA, "{}"), ResponseInitDTO.class);
    }

    public static void putSocialType(String type){
        get().put(SN_TYPE, type);
    }

    public static String getSocialType(){
        return get().get(SN_TYPE, "none");
    }

    public static int getSocialId(){
        // Returns -1 until putSocialId has stored an id.
        return get().get(SOCIAL_ID, -1);
    }

    public static void putUID(String uid){
        get().put(UID, uid);
    }

    public static void putIP(String ip){
        get().put(GAME_IP, ip);
    }

    public static void putUserData(ResponseInitDTO dto){
        get().put(USER_DATA, new Gson().toJson(dto));
    }

    public static void putSocialId(int socialId){
        get().put(SOCIAL_ID, socialId);
    }

    public static void putPreferences(PreferencesDTO dto){
        get().put(PREFERENCES, new Gson().toJson(dto));
    }

    public static PreferencesDTO getPreferences(){
        // The fallback is serialized and then parsed back, so with no saved preferences the result
        // is a new DTO with music, soundEffects and notifications all true.
        PreferencesDTO defaultValue = new PreferencesDTO();
        defaultValue.music = true;
        defaultValue.soundEffects = true;
        defaultValue.notifications = true;
        return new Gson().fromJson(get().get(PREFERENCES, new Gson().toJson(defaultValue)), PreferencesDTO.class);
    }

    public static void putSocialAttrs(SocialAttrDTO dto){
        get().put(SOCIAL_ATTRS, new Gson().toJson(dto));
    }

    public static SocialAttrDTO getSocialAttrs(){
        return new Gson().fromJson(get().get(SOCIAL_ATTRS, "{}"), SocialAttrDTO.class);
    }

    public static String getDeviceId(){
        // The first call fills and saves the id, so later calls return the same value.
        String devId = get().get(DEVICE_ID, "");
        if(TextUtils.isEmpty(devId)){
            L.e("empty");
            // When nothing is cached the platform ANDROID_ID is used, and if that is empty as well
            // a random UUID takes its place.
            devId =  Settings.Secure.getString(HTOApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if(TextUtils.isEmpty(devId)) {
                devId = UUID.randomUUID().toString();
            }
            get().put(DEVICE_ID, devId);
        }
        return devId;
    }

    public static void putGCMId(String id){
        L.v("");
        get().put(GCM_ID, id);
    }

    public static String getGCMId(){
        L.v("");
        return get().get(GCM_ID, "");
    }

    public static void setInitGoogle(boolean value){
        get().put(INIT_GOOGLE, value);
    }

    public static boolean getInitGoogle(){
        // Reads true until setInitGoogle has stored a value.
        return get().get(INIT_GOOGLE, true);
    }

    public static void putStarterPackDTO(SocketResponseServiceMsgStarterPackDTO dto) {
        L.v("");
        get().put(ACTION_STARTER_PAK, new Gson().toJson(dto));
    }

    public static SocketResponseServiceMsgStarterPackDTO getStarterPackDTO() {
        L.v("");
        // With nothing stored, the fallback JSON parsed here nests a "to" of 0 under data.content.
        return new Gson().fromJson(get().get(ACTION_STARTER_PAK, "{\"data\":{\"content\" :{\"to\":0}}}"), SocketResponseServiceMsgStarterPackDTO.class);
    }

    public static void putActionDTO(SocketResponseServiceMsgActionDTO dto) {
        L.v("");
        get().put(ACTION_ACTION, new Gson().toJson(dto));
    }

    public static SocketResponseServiceMsgActionDTO getActionDTO() {
        L.v("");
        return new Gson().fromJson(get().get(ACTION_ACTION, "{\"data\":{\"content\" :{\"to\":0}}}"), SocketResponseServiceMsgActionDTO.class);
    }

    /**
     * After this, getStarterPackDTO and getActionDTO return their fallback objects until new
     * messages are saved.
     */
    public static void clearActionsData() {
        L.v("");
        get().removeField(ACTION_STARTER_PAK);
        get().removeField(ACTION_ACTION);
    }

    /**
     * Counts calls in the store: the counter starts at 1 and is incremented on each call, and the
     * result is true when the value read is a multiple of 20. The 1st call reads 1 and returns
     * false; the 20th reads 20 and returns true, and so does the 40th.
     */
    public static boolean showSocInvite(){
        int res =  get().get(SOC_INVITE_COUNT, 1);
        L.v(String.valueOf(res));
        get().put(SOC_INVITE_COUNT, res +1);
        return  res % 20 ==0;
    }

    /**
     * Arbitrary keys share the store with the named keys above, so a key equal to one of those
     * constants overwrites that value.
     */
    public static void putCacheString(String key, String value){
        get().put(key, value);
    }

    public static String getCacheString(String key){
        return get().get(key, "");
    }


    public static void setSocketStatus(boolean status){
        get().put("SocketStatus", status);
    }

    public static boolean getSocketStatus(){
        return get().get("SocketStatus", false);
    }

    public static void setMinimumHeight(int h){
        get().put("setMinimumHeight", h);
    }

    public static int getMinimumHeight(){
        // The getter reads the key its setter writes, "setMinimumHeight", and returns 0 until it
        // is set.
        return get().get("setMinimumHeight", 0);
    }

    public static void setRivalPoints(int points){
        get().put("RivalPoints", points);
    }

    public static int getRivalPoints(){
        return get().get("RivalPoints", 0);
    }

    public static void setMyPoints(int points){
        get().put("MyPoints", points);
    }

    public static int getMyPoints(){
        return get().get("MyPoints", 0);
    }


    public static void setTourBank(int bank){
        get().put("TourBank", bank);
    }

    public static int getTourBank(){
        return get().get("TourBank", 0);
    }

    public static void setGameSound(int type){
        get().put("GameSound", type);
    }

    public static int getGameSound(){
        // Falls back to HTOSound.TYPE_SCREEN_GAME_14 until setGameSound has stored a type.
        return get().get("GameSound", HTOSound.TYPE_SCREEN_GAME_14);
    }


}
