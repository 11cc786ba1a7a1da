/*
 * Callback contract exposing the host activity and an answer-sent notification.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Activity;

public interface SendAnswerListener {

    public Activity getActivity();

    public void onSendAnswer();
}
