/*
 * Init request fields; mobile_id defaults to 1 and os to "android", so callers need not set them.
 */
package ru.pelnetor.hto.android.dto;

public class InitDTO
{
    public String uid;
    public String country;
    public String age;
    public String gender;
    public String device_id;
    public String pic_3;
    public String pic_1;
    public int sid;
    public int mobile_id = 1;
    public String os = "android";
}
