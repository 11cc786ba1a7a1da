/*
 * Shows the screen reached when a rival search response reports failure: it lists the payment
 * options from the response, shows the current balance, counts down the response's timeout and
 * states the bonus on offer. The response must be set through newInstance before the view is
 * created, because onCreateView and onResume read its payment, timeout, to_bonus and
 * current_balance fields. The countdown timer is built in onCreateView and cancelled in onDetach.
 * The back key is claimed between onResume and onPause, and the cancel button leads back to the
 * main screen.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.AnimationUtils;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.utils.UIUtils;
import ru.pelnetor.hto.android.widget.BalanceLevelView;
import ru.pelnetor.hto.android.widget.IPaymentView;

public class GameRivalNotSuccessFragment extends Fragment implements IBackKeyListener {

	private ResponseRivalSearchDTO rivalSearchDTO;
	/**
	 * Only one timer runs at a time: a newly created view cancels the previous timer before
	 * replacing it, and onDetach cancels the last one.
	 */
	private CountDownTimer mCountDownTimer;
	
	final Runnable cleanPrefRunnable = new Runnable() {
	     public void run() {
	    	 L.e("removed");
	    	 PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("deviceId").commit();
	    	 PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("user_data").commit();
	    	 PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("UID").commit();
	    	 L.e(SharedPrefs.getDeviceId());
	    	 L.e(new Gson().toJson(SharedPrefs.getUserData()));
	    	 L.e(SharedPrefs.getUID());
	     }
	};
	
	public static GameRivalNotSuccessFragment newInstance(ResponseRivalSearchDTO rivalSearchDTO) {
		GameRivalNotSuccessFragment fragment = new GameRivalNotSuccessFragment();
		fragment.rivalSearchDTO = rivalSearchDTO;
		return fragment;
	}

	public GameRivalNotSuccessFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(
				R.layout.screen_rival_not_success, container, false);

		Analytics.trackScreen("No money screen");

		IPaymentView layout_payments = (IPaymentView) rootView
				.findViewById(R.id.layout_payments);
		// The adapter receives only the payment part of the response, with the two middle
		// arguments passed as null.
		PaymentAdapter balanceAdapter = new PaymentAdapter(getActivity(),
				getFragmentManager(), null, null,
				rivalSearchDTO.payment);
		layout_payments.addViews(balanceAdapter);



		BalanceLevelView balanceLevelView = (BalanceLevelView) rootView
				.findViewById(R.id.balance_level_view);
		balanceLevelView.setFragmentManager(getFragmentManager());
		// The cast requires the host activity to be MainActivity, whose duplicate text view is
		// handed to the balance view.
		MainActivity activity = (MainActivity) getActivity();
		balanceLevelView.setDuplicateTextView(activity
				.getDuplicateTextView());

		final TextView rival_error_timeout2 = (TextView) rootView.findViewById(R.id.rival_error_timeout_2);
		// Writes the full timeout before the timer starts, so the field is not blank until the
		// first tick.
		rival_error_timeout2.setText(UIUtils.formatTimeMinutes(rivalSearchDTO.timeout));
		if(mCountDownTimer != null) {
	        mCountDownTimer.cancel();
	    }
		// The timeout is in milliseconds, with one tick per second; for example, a timeout of 3000
		// gives ticks with about 3000, 2000 and 1000 ms left, and then onFinish runs.
		mCountDownTimer = new CountDownTimer(rivalSearchDTO.timeout, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				rival_error_timeout2.setText(UIUtils.formatTimeMinutes(millisUntilFinished));
			}
			
			@Override
			public void onFinish() {
				// The remaining time is not passed to onFinish, so the final value is written here
				// as a literal.
				rival_error_timeout2.setText("00:00:00");
			}
		}.start();

		final TextView rival_error_timeout3 = (TextView) rootView.findViewById(R.id.rival_error_timeout_3);
		// Puts the to_bonus coin count into a fixed Russian sentence about the bonus.
		rival_error_timeout3.setText("и получите бонус "+String.valueOf(rivalSearchDTO.to_bonus)+" монет");
		
		ImageView mRays = (ImageView) rootView
				.findViewById(R.id.iv_spinning_rays);
		// The rays image is optional: if the layout lacks it, no animation starts.
		if (mRays != null) {
			mRays.startAnimation(AnimationUtils.createInfRotateAnimation(10000));
		}

		View backGame = rootView.findViewById(R.id.rival_cancel);
		
		backGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this screen with the main screen; in this fragment, this button is the
				// way out, since handleBackKey does nothing.
				getFragmentManager().beginTransaction()
						.replace(R.id.container, MainFragment.newInstance(),
								MainFragment.class.getName()).commit();
			}
		});

		return rootView;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		HTOApplication.getInstance().setBackKeyListener(this);
		// Refreshes the shared balance display from the stored response on every resume.
		BalanceLevelView.updateBalance(rivalSearchDTO.current_balance);
	}

	@Override
	public void onPause() {
		super.onPause();
		HTOApplication.getInstance().removeBackKeyListener(this);
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the countdown so that onTick no longer writes into the view of a detached
		// fragment.
		if(mCountDownTimer != null) {
	        mCountDownTimer.cancel();
	    }
	}

	@Override
	public boolean handleBackKey() {
		return true;
	}

}
