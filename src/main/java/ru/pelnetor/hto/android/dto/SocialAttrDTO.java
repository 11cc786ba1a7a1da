/*
 * Five string attributes that InitDTO also declares under the same names.
 */
package ru.pelnetor.hto.android.dto;

public class SocialAttrDTO
{
    public String pic_3;
    public String pic_1;
    public String country;
    public String gender;
    public String age;
}
