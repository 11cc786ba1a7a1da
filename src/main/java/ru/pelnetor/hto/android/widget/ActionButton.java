/*
 * Shows a countdown banner for whichever promotion is still running, checking the action from
 * SharedPrefs first and the starter pack second, and hides itself when neither ends in the future.
 * init picks the promotion and, in short mode, wires a click that opens its dialog; setTimer draws
 * the remaining time at once and then starts a one-second CountDownTimer. The attach-state
 * callbacks flip a flag on the current CountDownListener, and each tick reads it, so a detached
 * button cancels its timer and goes invisible instead of updating text.
 */
package ru.pelnetor.hto.android.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgActionDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.fragments.dialogs.ActionActionDialog;
import ru.pelnetor.hto.android.fragments.dialogs.ActionStarterPackDialog;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;

public class ActionButton extends LinearLayout implements View.OnAttachStateChangeListener {

    private TextView timer;
    /**
     * At most one timer runs, because setTimer cancels the previous one before creating the next.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Holds the detached flag for the current countdown; a tick that sees the view detached sets
     * this to null, after which the attach callbacks have nothing to update.
     */
    private CountDownListener mCountDownListener = null;
    private boolean isStarterPack = false;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_action_button, this);
        timer = (TextView) findViewById(R.id.action_timer);
        addOnAttachStateChangeListener(this);
    }

    public void init(final FragmentManager fragmentManager, boolean longAndDisabled){
        final SocketResponseServiceMsgStarterPackDTO starterPackDTO = SharedPrefs.getStarterPackDTO();
        final SocketResponseServiceMsgActionDTO actionDTO = SharedPrefs.getActionDTO();
        // The content.to values are compared with System.currentTimeMillis, so they are end times
        // in epoch milliseconds; when both promotions are running, the action wins. For example, a
        // to value 90,000 ms ahead of now starts a 90-second countdown.
        if(actionDTO.data.content.to > System.currentTimeMillis()){
            isStarterPack = false;
            setVisibility(VISIBLE);
            // Long mode shows the full sentence prefix and sets no click listener here.
            if(longAndDisabled){
                setLongText(actionDTO.data.content.to - System.currentTimeMillis());
            } else {
                setShotText(actionDTO.data.content.to - System.currentTimeMillis());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionActionDialog.newInstance(actionDTO).show(fragmentManager, "dialog");
                    }
                });
            }
        } else if(starterPackDTO.data.content.to > System.currentTimeMillis()){
            isStarterPack = true;
            setVisibility(VISIBLE);
            if(longAndDisabled){
                setLongText(starterPackDTO.data.content.to - System.currentTimeMillis());
            } else {
                setShotText(starterPackDTO.data.content.to - System.currentTimeMillis());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionStarterPackDialog.newInstance(starterPackDTO).show(fragmentManager, "dialog");
                    }
                });
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void setLongText(long milliseconds){
        setTimer("Акция закончится через ", milliseconds);
    }

    public void setShotText(long milliseconds){
        setTimer("Акция ", milliseconds);
    }

    private void formatText(String prefix, String time){
        final StringBuilder sb = new StringBuilder();
        sb
                .append(prefix)
                .append("<FONT COLOR=\"" + "#FFD200" + "\">")
                .append(time)
                .append("</FONT>");
        timer.setText(Html.fromHtml(sb.toString()));
    }

    private void setTimer(final String prefix, long milliseconds){
        mCountDownListener = new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once detached, the listener drops itself from the button and hides it;
                // reattaching does not resume the countdown until setTimer runs again.
                if(isOnViewDetachedFromWindow()) {
                    if(mCountDownListener != null) mCountDownListener = null;
                    setVisibility(INVISIBLE);
                } else {
                    formatText(prefix, UIUtils.formatTimeMinutes(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                if(!isOnViewDetachedFromWindow()) {
                    setVisibility(INVISIBLE);
                }
            }
        };
        // The text is drawn before the timer starts, so the button shows the remaining time
        // without waiting for the first tick.
        formatText(prefix, UIUtils.formatTimeMinutes(milliseconds));
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mCountDownTimer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(mCountDownListener != null){
                    // cancel stops later ticks, but this tick still reaches the listener so it can
                    // hide the button.
                    if(mCountDownListener.isOnViewDetachedFromWindow()) cancel();
                    mCountDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if(mCountDownListener != null){
                    // The listener checks the same flag again before hiding, so a detached button
                    // is left untouched at the end.
                    if(!mCountDownListener.isOnViewDetachedFromWindow()) {
                        mCountDownListener.onFinish();
                    }
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        L.d("");
        // A new listener starts with the flag false, so this only matters for a listener that saw
        // a detach and no tick since.
        if(mCountDownListener != null) mCountDownListener.setOnViewDetachedFromWindow(false);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        L.d("");
        if(mCountDownListener != null) mCountDownListener.setOnViewDetachedFromWindow(true);
    }

    /**
     * Pairs the tick and finish callbacks with a detached flag that the attach-state callbacks
     * write and the timer reads on the same instance.
     */
    private static abstract class CountDownListener {

        private boolean onViewDetachedFromWindow;

        public boolean isOnViewDetachedFromWindow() {
            return onViewDetachedFromWindow;
        }

        public void setOnViewDetachedFromWindow(boolean onViewDetachedFromWindow) {
            this.onViewDetachedFromWindow = onViewDetachedFromWindow;
        }

        public abstract void onTick(long millisUntilFinished);
        public abstract void onFinish();
    }
}
