/*
 * User profile with uid, name parts, gender, birthday, age, an email flag and pic_ fields, plus a
 * nested Location holding country and city strings.
 */
package ru.pelnetor.hto.android.dto;

public class OdnoklassnikiUserDTO
{
    public String uid;
    public String first_name;
    public String last_name;
    public String gender;
    public String birthday;
    public int age;
    public boolean has_email;
    public Location location;
    public String pic_3;
    public String pic_2;
    public String name;
    public String pic_1;

    public static class Location
    {
        public String countryCode;
        public String countryName;
        public String city;
        public String country;
    }
}
