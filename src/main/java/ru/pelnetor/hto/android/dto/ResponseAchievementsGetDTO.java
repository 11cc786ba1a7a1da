/*
 * Achievements response with counters; init re-parses the raw JSON and records whether each
 * entry's progress came as an object or a boolean.
 */
package ru.pelnetor.hto.android.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAchievementsGetDTO
{
    public boolean have_ach;
    public boolean have_inactive;
    public int inactive_count;
    public int ach_total;
    public int my_ach_count;
    public AchievementItemDTP[] achievements;

    /**
     * dto.achievements must already hold non-null entries for every index of the JSON array; a
     * missing achievements key throws JSONException out of init.
     */
    public static void init(ResponseAchievementsGetDTO dto, String dataString) throws JSONException
    {
        JSONObject json = new JSONObject(dataString);
        JSONArray jsonAchievements = json.getJSONArray("achievements");
        for (int i = 0; i < jsonAchievements.length(); i++) {
            JSONObject jsonAchievement = jsonAchievements.getJSONObject(i);

            // "progress" is either an object with percent/status or a plain boolean
            try {
                // This is set before parsing, so a boolean progress still leaves a Progress object
                // with default or partly read values.
                dto.achievements[i].progressObjectValue = new AchievementItemDTP.Progress();
                dto.achievements[i].progressObjectValue.percent = jsonAchievement.getJSONObject("progress").getInt("percent");
                dto.achievements[i].progressObjectValue.status = jsonAchievement.getJSONObject("progress").getString("status");
                dto.achievements[i].progressTypeIsBoolean = false;
            } catch (JSONException e) {
                dto.achievements[i].progressTypeIsBoolean = true;
            }
        }
    }
}
