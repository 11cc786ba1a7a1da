/*
 * Holds the rules as an array of title and text string pairs.
 */
package ru.pelnetor.hto.android.dto;

public class ResponseRulesDTO
{
    public static class RulesPairsDTO {
        public String title;
        public String text;
    }

    public RulesPairsDTO[] rules;
}
