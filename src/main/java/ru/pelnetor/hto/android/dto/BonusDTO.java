/*
 * Plain bonus flags and counters with no logic; vip_timeout is typed Object, so callers must check
 * its runtime type.
 */
package ru.pelnetor.hto.android.dto;

public class BonusDTO
{
    public boolean vip;
    public Object vip_timeout;
    public boolean help;
    public int help_count;
    public boolean fturn;
    public boolean fturn_warn;
    public boolean multi;
    public int multi_data;
    public boolean multi_warn;
    public boolean have_bonuses;
}
