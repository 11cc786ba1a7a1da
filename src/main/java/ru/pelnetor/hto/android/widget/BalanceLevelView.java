/*
 * Shows the user's balance, and in some layouts a level with a progress bar and a tap target that
 * opens a balance dialog, all read from the user-data object in SharedPrefs. The visible_elements
 * layout attribute picks one of four Formats, and init() shows the matching sub-layouts and wires
 * click handlers before filling every balance and level field through
 * updateBalance(ResponseInitDTO). While the view is attached, a listener on the "user_data"
 * preference runs that fill again on each change. The current_balance field keeps the last value
 * shown, so a drop in balance can play as a moving, fading number on an outside TextView.
 */
package ru.pelnetor.hto.android.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.fragments.dialogs.BalanceDialog;
import ru.pelnetor.hto.android.utils.BaseSharedPrefer;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class BalanceLevelView extends LinearLayout implements View.OnAttachStateChangeListener{

    /**
     * Each id is the integer the visible_elements attribute must hold, so 0 gives just_balance and
     * 100 gives balance_and_level.
     */
    private enum Format {
        just_balance(0),
        balance_and_button(10),
        balance_and_level(100),
        balance_and_level_and_just_balance(1000);

        int id;

        Format(int id){
            this.id = id;
        }

        /**
         * Linear search over the four constants; any id that matches none, such as 5, throws
         * IllegalArgumentException, which makes the constructor fail.
         */
        static Format fromId(int idf){
            for(Format format : Format.values()){
                if(format.id == idf)
                    return format;
            }
            throw new IllegalArgumentException();
        }

    }

    /**
     * Only a default; the constructor always replaces it with the parsed attribute, which itself
     * defaults to 0, the id of just_balance.
     */
    private Format format = Format.just_balance;

    private ProgressBar mLevelProgress;
    private FragmentManager fragmentManager;
    private ResponseStoreGetDTO responseStoreGetDTO;

    /**
     * Reads the stored user data, replaces only current_balance and writes the whole object back;
     * it touches no view and needs no instance.
     */
    public static void updateBalance(int current_balance){
        ResponseInitDTO data= SharedPrefs.getUserData();
        data.current_balance=current_balance;
        SharedPrefs.putUserData(data);
    }

    /**
     * Same read-change-write pattern as updateBalance(int), but for level and level_progress
     * together.
     */
    public static void updateLevel(int level, int level_progress){
        ResponseInitDTO data= SharedPrefs.getUserData();
        data.level=level;
        data.level_progress = level_progress;
        SharedPrefs.putUserData(data);
    }

    /**
     * The refill and balance click handlers read this through the getter at click time, so setting
     * it after inflation still takes effect.
     */
    public void setFragmentManager(FragmentManager fm){
        this.fragmentManager = fm;
    }

    public FragmentManager getFragmentManager(){
        return fragmentManager;
    }

    /**
     * Needed only by the balance_and_button format: its refill click does nothing while this or
     * the fragment manager is null.
     */
    public void setResponseStoreGetDTO(ResponseStoreGetDTO r){
        this.responseStoreGetDTO = r;
    }

    public ResponseStoreGetDTO getResponseStoreGetDTO(){
        return responseStoreGetDTO;
    }


    /**
     * Ignores which field changed and reloads the whole user-data object, so every balance and
     * level view is refreshed on each update.
     */
    private BaseSharedPrefer.IPrefsListener mPrefListener = new BaseSharedPrefer.IPrefsListener() {
        @Override
        public void onFieldUpdated(String field) {
            ResponseInitDTO item = SharedPrefs.getUserData();
            updateBalance(item);
        }
    };

    /**
     * Registration is tied to attachment, so a detached view gets no updates and is not held by
     * the prefs listener list.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        L.d("");
        SharedPrefs.get().addListener("user_data", mPrefListener);
    }

    /**
     * Pairs with the add above; removal goes by listener object, not by the "user_data" key.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        L.d("");
        SharedPrefs.get().removeListener(mPrefListener);
    }

    public BalanceLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, no listener is added and init() never runs, so
        // the view stays empty there.
        if (!this.isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_balance_level, this);

            // The TypedArray is recycled in finally so it is returned even when fromId throws for
            // an unknown id.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BalanceLevelView);
            try {
                int visible_elements = a.getInt(R.styleable.BalanceLevelView_visible_elements, 0);
                format = BalanceLevelView.Format.fromId(visible_elements);
            }finally {
                a.recycle();
            }

            // The progress bar is cached once; other children are looked up by id on every update.
            mLevelProgress = (ProgressBar) findViewById(R.id.bl_balance_and_level_pb_level);

            // The view listens to its own attach and detach events, which drive the prefs listener
            // above.
            this.addOnAttachStateChangeListener(this);
            init();
        }
    }

    /**
     * Each case sets the visibility of all three sub-layouts and wires that format's click target;
     * the closing updateBalance call then writes the bare balance number into all three balance
     * TextViews, whatever text a case set before it.
     */
    private void init() {
        switch (format){
            case just_balance:
                findViewById(R.id.bl_balance_and_button).setVisibility(GONE);
                findViewById(R.id.bl_just_balance).setVisibility(VISIBLE);
                findViewById(R.id.bl_balance_and_level).setVisibility(GONE);
                ((TextView) findViewById(R.id.bl_just_balance_tv_balance)).setText("\u0412\u0430\u0448 \u0431\u0430\u043b\u0430\u043d\u0441: "+SharedPrefs.getUserData().current_balance);
                break;
            case balance_and_button:
                findViewById(R.id.bl_balance_and_button).setVisibility(VISIBLE);
                findViewById(R.id.bl_just_balance).setVisibility(GONE);
                findViewById(R.id.bl_balance_and_level).setVisibility(GONE);
                ((TextView) findViewById(R.id.bl_balance_and_button_tv_balance)).setText(SharedPrefs.getUserData().current_balance+"");
                findViewById(R.id.bl_balance_and_button_fl_balance_refill).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both values are needed: the dialog is built with the store data and
                        // shown through the fragment manager.
                        if(getFragmentManager()!= null && getResponseStoreGetDTO() != null){
                            BalanceDialog.newInstance(true, getResponseStoreGetDTO()).show(getFragmentManager(), "dialog", true);
                        }
                    }
                });
                break;
            case balance_and_level:
                findViewById(R.id.bl_balance_and_button).setVisibility(GONE);
                findViewById(R.id.bl_just_balance).setVisibility(GONE);
                findViewById(R.id.bl_balance_and_level).setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.bl_just_balance_tv_balance)).setText("\u0412\u0430\u0448 \u0431\u0430\u043b\u0430\u043d\u0441: "+SharedPrefs.getUserData().current_balance);
                findViewById(R.id.bl_balance_and_level_balance_container).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the refill button, this dialog needs no store data, so only the
                        // fragment manager is checked.
                        if(getFragmentManager()!= null){
                            BalanceDialog.newInstance(false).show(getFragmentManager(), "dialog");
                        }
                    }
                });
                break;
            case balance_and_level_and_just_balance:
                findViewById(R.id.bl_balance_and_button).setVisibility(GONE);
                findViewById(R.id.bl_just_balance).setVisibility(VISIBLE);
                findViewById(R.id.bl_balance_and_level).setVisibility(VISIBLE);
                findViewById(R.id.bl_balance_and_level_balance_container).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getFragmentManager()!= null){
                            BalanceDialog.newInstance(false).show(getFragmentManager(), "dialog");
                        }
                    }
                });
                break;
        }
        // Runs for every format, so hidden TextViews are filled too and show current data if made
        // visible later.
        ResponseInitDTO item = SharedPrefs.getUserData();
        updateBalance(item);
    }

    /**
     * Starts at 0 and is the last balance shown; the first update compares against 0, so a
     * positive starting balance never plays the drop animation.
     */
    private int current_balance = 0;

    /**
     * Looks up all three balance TextViews by id, so each must exist in the inflated layout in
     * every format.
     */
    private void updateBalance(ResponseInitDTO responseInitDTO) {
        int balanceColor = getContext().getResources().getColor(R.color.balance_white);
        // Only an exact zero balance turns red; any other value, negative included, stays white.
        if (responseInitDTO.current_balance == 0) {
            balanceColor = getContext().getResources().getColor(R.color.balance_red);
        }
        TextView tv_balance = (TextView) findViewById(R.id.bl_balance_and_level_tv_balance);
        TextView tv_balance_button = (TextView) findViewById(R.id.bl_balance_and_button_tv_balance);
        TextView tv_balance_just = (TextView) findViewById(R.id.bl_just_balance_tv_balance);
        tv_balance.setTextColor(balanceColor);
        tv_balance_button.setTextColor(balanceColor);
        tv_balance_just.setTextColor(balanceColor);

        tv_balance.setText(String.valueOf(responseInitDTO.current_balance));
        tv_balance_button.setText(String.valueOf(responseInitDTO.current_balance));
        tv_balance_just.setText(String.valueOf(responseInitDTO.current_balance));

        // Worked case: shown balance 50, new balance 30, difference is -20, which
        // updateDuplicateTextView plays; a rise to 70 gives +20 and plays nothing.
        int difference = responseInitDTO.current_balance - current_balance;
        updateDuplicateTextView(difference);
        // Stored after the difference is taken, so the next update compares against this value.
        current_balance = responseInitDTO.current_balance;

        TextView tv_level = (TextView) findViewById(R.id.bl_balance_and_level_tv_level);
        tv_level.setText(responseInitDTO.level + " " + getResources().getString(R.string.IDS_LEVEL));

        // The progress bar range is fixed at 0 to 100, so level_progress is read as a percentage.
        mLevelProgress.setMax(100);
        mLevelProgress.setProgress(responseInitDTO.level_progress);
    }

    /**
     * Supplied from outside through setDuplicateTextView; while it is null no drop animation
     * plays.
     */
    private TextView duplicateTextView = null;

    public void setDuplicateTextView(TextView textView){
        this.duplicateTextView = textView;
    }

    /**
     * Plays only in the balance_and_level format, with a duplicate TextView set and a negative
     * difference, and shows the signed amount, such as "-20".
     */
    public void updateDuplicateTextView(int difference){
        L.d(String.valueOf(difference));
        if(duplicateTextView != null && Format.balance_and_level.equals(format) && difference < 0){
            L.d(String.valueOf(difference));

            duplicateTextView.setText(String.valueOf(difference));
            TextView tv_balance = (TextView) findViewById(R.id.bl_balance_and_level_tv_balance);
            int[] location=new int[2];
            tv_balance.getLocationInWindow(location);

            // The true argument makes both animations share the set's interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            // Moves the duplicate 100 pixels down from where it sits, over 4000 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 100
                    );
            translateAnimation.setDuration(4000);

            animationSet.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(3000);
            // The fade starts 1000 ms in and lasts 3000 ms, so it ends with the 4000 ms move.
            alphaAnimation.setStartOffset(1000);
            animationSet.addAnimation(alphaAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the view once the set ends, so the number does not stay in its resting
                    // place after the animation.
                    duplicateTextView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Made visible before starting so the animation has something to draw.
            duplicateTextView.setVisibility(View.VISIBLE);
            duplicateTextView.startAnimation(animationSet);
        }
    }
}
