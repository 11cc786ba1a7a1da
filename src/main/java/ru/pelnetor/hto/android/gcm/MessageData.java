/*
 * Holds the title, subtitle and description read from one push message.
 */
package ru.pelnetor.hto.android.gcm;

public class MessageData {
	public String title, 
		subtitle,
		description;
}
