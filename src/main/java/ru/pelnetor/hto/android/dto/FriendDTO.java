/*
 * Friend record holding a uid array, while the nested FriendUIDTO holds one uid with name, photo,
 * gid, inGame and score.
 */
package ru.pelnetor.hto.android.dto;

public class FriendDTO
{
    public String gid;
    public boolean ingame;
    public String[] uid;
    public int score;

    public static class FriendUIDTO
    {
        public String uid;
        public String name;
        public String photo;
        public String gid;
        public boolean inGame;
        public int score;
    }
}
