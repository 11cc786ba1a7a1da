/*
 * Custom LinearLayout for a player's panel in the portrait layout: an avatar on the left or right
 * side, three error marks, and one of three areas shown at a time (errors, countdown or points).
 * setViewOwner picks which side's avatar and highlight the panel uses, so it must run before
 * setUserImage or setActive, which use those fields. showTimerStart, showTimerFinish and
 * showPoints each show one area and hide the other two. The error flags work the same way as in
 * the landscape panel.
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
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.BonusDTO;
import ru.pelnetor.hto.android.game.IUserView;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;

public class UserViewPortrait extends LinearLayout implements IUserView {

	private TextView timer;
	private ImageView avatar;
	private ImageView highlight;
	private TextView pointsText;
	private ImageView[] errorsViews = new ImageView[3];
	private boolean[] errorValues = new boolean[3];
	
	private View viewErrors;
	private View viewTimer;
	private View viewPoints;
	private View errors;
	
	private CountDownTimer mCountDownTimer;
	
	private int points;
	
	public UserViewPortrait(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_user_port, this);
		errors = findViewById(R.id.label_errors);
		
		errorsViews[0] = (ImageView) findViewById(R.id.image_error_1);
		errorsViews[1] = (ImageView) findViewById(R.id.image_error_2);
		errorsViews[2] = (ImageView) findViewById(R.id.image_error_3);
		viewErrors = findViewById(R.id.label_errors);
		viewTimer = findViewById(R.id.timer_view);
		timer = (TextView) findViewById(R.id.timer);
		viewPoints = findViewById(R.id.points_view);
		pointsText = (TextView) findViewById(R.id.points);
		
		// Timer and points start hidden, so the error marks are the visible area until a show
		// method runs.
		viewTimer.setVisibility(View.INVISIBLE);
		viewPoints.setVisibility(View.INVISIBLE);
		
		//fonts...
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "DS-DIGI.TTF");
		
		timer.setTypeface(tf);
		pointsText.setTypeface(tf);
	}

	@Override
	public void setUserLevel(int level) {
	}

	@Override
	public void setBonuses(BonusDTO bonus) {
	}

	@Override
	public void setViewOwner(boolean isMy) {
		// The player's own panel uses the right-hand avatar and hides the left one; another
		// player's panel uses the left and hides the right.
		if (isMy) {
			findViewById(R.id.image_left_view).setVisibility(GONE);
			avatar = (ImageView) findViewById(R.id.image_right);
			highlight = (ImageView) findViewById(R.id.image_right_highlight);
		} else {
			findViewById(R.id.image_right_view).setVisibility(GONE);
			avatar = (ImageView) findViewById(R.id.image_left);
			highlight = (ImageView) findViewById(R.id.image_left_highlight);
		}
	}
	
	@Override
	public void setUserImage(String image) {
		if (!image.startsWith("http"))
			image = "http://" + SharedPrefs.getIP() + image;
		
		ImagesController.displayImage(getContext(), image, avatar, null, true);
	}
	
	@Override
	public void setUserName(String name) {
	}
	
	@Override
	public void setErrors(boolean[] errors) {
		// Keeps the caller's array, not a copy; it needs at least three entries for
		// updateErrorImage.
		errorValues = errors;
		updateErrorImage();
	}
	
	@Override
	public void addError() {
		int i = 0;
		// Marks the first unset flag of the first two, or the third if both are set, then redraws.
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
		// True only once the third slot is set, which addError reaches after the first two.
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
	public void setUserProgress(int progress) {
	}
	
	@Override
	public void showTimerStart(long millis) {
		viewTimer.setVisibility(VISIBLE);
		viewErrors.setVisibility(INVISIBLE);
		viewPoints.setVisibility(INVISIBLE);
		
		// Cancels an earlier countdown so that only one timer updates the text.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new CountDownTimer(millis, 1000) {
			public void onTick(long millisUntilFinished) {
				timer.setText(UIUtils.formatTimeMinutes(millisUntilFinished));
			}

			// At zero it only shows the formatted zero time; the timer area stays visible until
			// showTimerFinish brings the errors back.
			public void onFinish() {
				timer.setText(UIUtils.formatTimeMinutes(0L));
			}
		}.start();
	}

	@Override
	public void showTimerFinish() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		viewTimer.setVisibility(INVISIBLE);
		viewErrors.setVisibility(VISIBLE);
		viewPoints.setVisibility(INVISIBLE);
	}
	
	@Override
	public void showPoints() {
		viewPoints.setVisibility(VISIBLE);
		viewTimer.setVisibility(INVISIBLE);
		viewErrors.setVisibility(INVISIBLE);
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
	
	private void updateErrorImage() {
		for (int i = 0; i < 3; i++) {
			if (errorValues[i])
				errorsViews[i].setImageResource(R.drawable.error_yes);
			else
				errorsViews[i].setImageResource(R.drawable.error_no);
		}
	}

}
