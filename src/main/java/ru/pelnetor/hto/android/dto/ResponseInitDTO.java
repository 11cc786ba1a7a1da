/*
 * Init response with host and a port array, session, score and level data; ad_show_config is an
 * untyped Object.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseInitDTO
{
    public String uid;
    public boolean allow_sms;
    public String host;
    public int[] port;
    public String session;
    public int score;
    public int level;
    public int score_next;
    public int level_max;
    public int level_progress;
    public int lang_version;
    public int current_balance;
    public Object ad_show_config;
}
