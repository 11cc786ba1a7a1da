// Stand-in for VK SDK 1.x VKApiUserFull (the fields the app reads).
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public int sex;
    public String bdate;
    public String photo_50;
    public String photo_200;
    public Country country;

    public static class Country {
        public String title;
    }
}
