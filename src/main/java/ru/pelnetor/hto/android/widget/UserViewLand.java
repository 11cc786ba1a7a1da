/*
 * Custom LinearLayout that draws one player's panel in the landscape layout: avatar with a
 * highlight ring, name, level and progress bar, three error marks, up to three bonus icons, and
 * one slot that switches between a countdown and a points counter. The constructor inflates the
 * layout and caches every child, so the other methods only update those views. Error state lives
 * in errorValues and is redrawn by updateErrorImage after each change. showTimerStart and
 * showTimerFinish pass the shared slot back and forth, and the timer's onFinish calls
 * showTimerFinish itself.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.BonusDTO;
import ru.pelnetor.hto.android.game.IUserView;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;

public class UserViewLand extends LinearLayout implements IUserView {

    private TextView timerText;
    private ImageView avatar;
    private ImageView highlight;
    private TextView pointsText;
    private TextView name;
    private TextView level;
    private ProgressBar levelProgress;
    /**
     * Three fixed slots each; setBonuses and updateErrorImage use indices 0 to 2 directly.
     */
    private ImageView[] errorsViews = new ImageView[3];
    private ImageView[] bonusesViews = new ImageView[3];
    /**
     * One flag per error mark, filled from index 0 upward by addError; fullErrors reads only the
     * last slot.
     */
    private boolean[] errorValues = new boolean[3];
    private View viewErrors;
    private View viewTimer;
    private View viewPoints;
    private View errors;
    private View bonuses;

    private CountDownTimer mCountDownTimer;

    /**
     * Last value passed to setPoints, kept so getPoints does not have to parse the formatted text.
     */
    private int points;

    public UserViewLand(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflates the children straight into this layout, so the findViewById calls below resolve
        // against them.
        LayoutInflater.from(context).inflate(R.layout.view_user_land, this);

        errors = findViewById(R.id.label_errors);
        errorsViews[0] = (ImageView) findViewById(R.id.image_error_1);
        errorsViews[1] = (ImageView) findViewById(R.id.image_error_2);
        errorsViews[2] = (ImageView) findViewById(R.id.image_error_3);
        viewErrors = findViewById(R.id.label_errors);
        viewTimer = findViewById(R.id.timer_view);
        timerText = (TextView) findViewById(R.id.timer);
        viewPoints = findViewById(R.id.points_view);
        pointsText = (TextView) findViewById(R.id.points);
        name = (TextView) findViewById(R.id.user_name);
        level = (TextView) findViewById(R.id.user_level_label);
        levelProgress = (ProgressBar) findViewById(R.id.user_level_progress);
        bonuses = findViewById(R.id.label_bonuses);
        bonusesViews[0] = (ImageView) findViewById(R.id.image_bonus_1);
        bonusesViews[1] = (ImageView) findViewById(R.id.image_bonus_2);
        bonusesViews[2] = (ImageView) findViewById(R.id.image_bonus_3);
        avatar = (ImageView) findViewById(R.id.image_);
        highlight = (ImageView) findViewById(R.id.image_highlight);

        //fonts...
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "DS-DIGI.TTF");
        pointsText.setTypeface(tf);
        timerText.setTypeface(tf);
    }

    @Override
    public void setViewOwner(boolean isMy) {
        // Only hides the bonus row on another player's panel and never shows it again; a later
        // setBonuses with have_bonuses set makes it visible anyway.
        if (!isMy) {
            bonuses.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserImage(String image) {
        if (!image.startsWith("http"))
            image = "http://" + SharedPrefs.getIP() + image;

        ImagesController.displayImage(getContext(), image, avatar, null, true);
    }

    @Override
    public void setErrors(boolean[] errors) {
        // Keeps the caller's array itself, not a copy, so later addError calls write into it; it
        // needs at least three entries because updateErrorImage reads indices 0 to 2.
        errorValues = errors;
        updateErrorImage();
    }

    @Override
    public void addError() {
        int i = 0;
        // Stops at the first unset flag among the first two; if both are set, i ends at 2 and the
        // third slot is marked. E.g. {true,false,false} sets index 1, and {true,true,true} stays
        // the same.
        for (; i < 2; i++) {
            if (i >= errorValues.length || !errorValues[i])
                break;
        }
        if (i < 3)
            errorValues[i] = true;
        updateErrorImage();
    }

    @Override
    public boolean fullErrors() {
        // addError fills slots in order, so once the third flag is set all three errors are used.
        return errorValues[2];
    }

    @Override
    public void setActive(boolean active) {
        if (active)
            highlight.setImageResource(R.drawable.avatar_highlight_active);
        else
            highlight.setImageResource(R.drawable.avatar_highlight_not_active);
    }

    @Override
    public void showTimerStart(long millis) {

        // Cancels any earlier countdown so that two timers never write into timerText at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        viewPoints.setVisibility(GONE);
        viewTimer.setVisibility(VISIBLE);

        // Ticks once per second with the remaining time formatted as minutes; at zero it hands the
        // slot back to points.
        mCountDownTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText(UIUtils.formatTimeMinutes(millisUntilFinished));
            }

            public void onFinish() {
                showTimerFinish();
            }
        }.start();
    }

    @Override
    public void showTimerFinish() {

        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

        viewTimer.setVisibility(GONE);
        viewPoints.setVisibility(VISIBLE);
    }

    @Override
    public void showPoints() {
        // Only shows the points slot; unlike showTimerFinish, it leaves the timer view as it is.
        viewPoints.setVisibility(VISIBLE);
    }

    @Override
    public void setPoints(int points) {
        this.points = points;
        pointsText.setText(UIUtils.formatDigits(points));
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public void setBonuses(BonusDTO bonus) {
        if (bonus.have_bonuses)
            bonuses.setVisibility(View.VISIBLE);
        else
            bonuses.setVisibility(View.INVISIBLE);

        // Resets every icon first, so bonuses missing from this update lose their old icons.
        bonusesViews[0].setVisibility(View.INVISIBLE);
        bonusesViews[1].setVisibility(View.INVISIBLE);
        bonusesViews[2].setVisibility(View.INVISIBLE);

        // Next free icon slot: the bonuses that are present pack from the left in the order first
        // move, multiplier, tips. E.g. fturn false, multi_data 3 and help_count 25 put x3 in slot
        // 0 and the 20-tip icon in slot 1.
        int i = 0;
        if (bonus.fturn) {
            bonusesViews[i].setVisibility(View.VISIBLE);
            if (bonus.fturn_warn)
                bonusesViews[i].setImageResource(R.drawable.store_item_first_move_day);
            else
                bonusesViews[i].setImageResource(R.drawable.store_item_first_move_week);
            i++;
        }
        // A multiplier of 1 or less shows nothing; values above 5 fall into default and show the
        // x2 image.
        if (bonus.multi && bonus.multi_data > 1) {
            bonusesViews[i].setVisibility(View.VISIBLE);
            switch (bonus.multi_data) {
                case 2:
                    bonusesViews[i].setImageResource(R.drawable.store_item_multiplication_x_2);
                    break;
                case 3:
                    bonusesViews[i].setImageResource(R.drawable.store_item_multiplication_x_3);
                    break;
                case 4:
                    bonusesViews[i].setImageResource(R.drawable.store_item_multiplication_x_4);
                    break;
                case 5:
                    bonusesViews[i].setImageResource(R.drawable.store_item_multiplication_x_5);
                    break;
                default:
                    bonusesViews[i].setImageResource(R.drawable.store_item_multiplication_x_2);
                    break;
            }

            i++;
        }
        if (bonus.help && bonus.help_count > 0) {
            bonusesViews[i].setVisibility(View.VISIBLE);
            // Picks the largest pack not above the count: 50 and up, 20–49, 10–19, 5–9, 3–4 and
            // 1–2 map to the 50, 20, 10, 5, 3 and 1 tip icons.
            if (bonus.help_count > 49) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_50);
            } else if (bonus.help_count > 19) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_20);
            } else if (bonus.help_count > 9) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_10);
            } else if (bonus.help_count > 4) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_5);
            } else if (bonus.help_count > 2) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_3);
            } else if (bonus.help_count > 0) {
                bonusesViews[i].setImageResource(R.drawable.store_item_tip_1);
            }
        }
    }

    @Override
    public void setUserProgress(int progress) {
        levelProgress.setProgress(progress);
    }

    @Override
    public void setUserLevel(int userLevel) {
        level.setText("Уровень " + userLevel);
    }

    @Override
    public void setUserName(String userName) {
        name.setText(userName);
    }

    private void updateErrorImage() {
        for (int i = 0; i < 3; i++) {
            if (errorValues[i])
                errorsViews[i].setImageResource(R.drawable.error_yes);
            else
                errorsViews[i].setImageResource(R.drawable.error_no);
        }
    }
}
