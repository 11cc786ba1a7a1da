/*
 * Holds a parsed play-state socket message with answers, both players, the question, timers and
 * turn flags. The static init re-reads the raw JSON text to fill in each answer's value, because
 * that value may be a boolean or a string. init must run after dto.data and its answers array
 * exist, with an Answer at each index the JSON array has, since it only writes into existing
 * objects.
 */
package ru.pelnetor.hto.android.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseUserPlayDTO extends SocketResponseBaseDTO {

    public SocketResponseUserPlayDTO.Data data;


    // An answer value may be either a boolean or a string; fill in whichever is present.
    public static void init(SocketResponseUserPlayDTO dto, String dataString) throws JSONException {
        // Answers are matched to dto.data.answers by position, so the JSON order must line up with
        // the array.
        JSONArray jsonAnswers = new JSONObject(dataString).getJSONObject("data").getJSONArray("answers");
        for (int i = 0; i < jsonAnswers.length(); i++) {
            JSONObject jsonAnswer = jsonAnswers.getJSONObject(i);
            try {
                // dataTypeIsBoolean is set only after getBoolean succeeds, so a failed read falls
                // through to the string branch without leaving the flag true.
                dto.data.answers[i].booleanValue = jsonAnswer.getBoolean("answer");
                dto.data.answers[i].dataTypeIsBoolean = true;
            }
            catch (JSONException e) {
                dto.data.answers[i].stringValue = jsonAnswer.getString("answer");
                dto.data.answers[i].dataTypeIsBoolean = false;
            }
        }
    }

    public static class Answer {

        public int index;
        public int points;

        public boolean booleanValue;
        public String stringValue;
        /**
         * Tells which of booleanValue or stringValue init filled, while the other keeps its
         * default.
         */
        public boolean dataTypeIsBoolean;

    }

    public static class Data {

        public Answer[] answers;
        public int first_delay;
        public int questionId;
        public int roomId;
        public int timeDef;
        public int timeout;
        public int tour_bank;
        public User my;
        public User rival;
        public String question;
        public int gameStep;
        public boolean my_turn;
        public boolean now_my_turn;
        public BonusDTO bonus;
        public boolean user_question;
        public boolean can_surrend;

    }

    public static class Error {

        public boolean error;

    }

    public static class User {

        public String uid;
        public int level;
        public int points;
        public int level_progress;
        public boolean avatar;
        public String name;
        public Object[] achievements_list;
        public String photo;
        public boolean is_guest;
        public boolean vip;
        public Error[] errors;

    }

}
