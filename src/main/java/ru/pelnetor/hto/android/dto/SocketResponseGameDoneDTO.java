/*
 * Game-end event: Data holds per-player results typed UserMy for my and UserRival for rival, both
 * built on User, plus roomId, penalty and friend, revanche and draw flags.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseGameDoneDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    /**
     * Results common to both players, such as level progress, points earned and the win and loose
     * counts.
     */
    public static class User
    {
        public String photo;
        public String name;
        public String uid;
        public int level;
        public int level_progress;
        public int points_earned;
        public int win_num;
        public int loose_num;
        public int points_count;
        public boolean is_guest;
    }
    
    /**
     * Adds only the abuse flag to User.
     */
    public static class UserRival extends User
    {
        public boolean abuse;
    }
    
    public static class UserMy extends User
    {
        public boolean win;
        public boolean need_pay;
        public int current_balance;
        public boolean goupalevel;
        public int points_next;
    }
    
    public static class Data
    {
        public UserMy my;
        public UserRival rival;
        public int roomId;
        public int penalty;
        public boolean friend_game;
        public boolean friend_game_pay;
        public boolean revanche;
        public boolean game_draw;
    }
}
