/*
 * Shows the settings dialog: music, sound-effect and notification switches, a Google
 * sign-in/sign-out button, VK and OK social login rows, and links to the rating and rules dialogs.
 * onCreateView only finds the views and wires the two links. onResume calls inflateViews to load
 * saved values and attach the switch and button listeners, and onPause calls savePreferences to
 * write the switches back. Sign-in and sign-out callbacks call inflateViews again so the Google
 * button and social row show the new login state. Logout actions go through a confirmation dialog
 * first.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.example.games.basegameutils.GameHelper;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.PreferencesDTO;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.widget.ISocialNetworksRowView;

public class PreferencesDialog extends HTODialog {
	private Switch music;
	private Switch sounds;
	private Switch notify;
	private TextView google_plus;
	private ISocialNetworksRowView socialNetworksRowView;

	public static PreferencesDialog newInstance() {
		PreferencesDialog fragment = new PreferencesDialog();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		inflateViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		savePreferences();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Views are stored in fields here but get their values and listeners only in inflateViews,
		// which onResume calls after this method.
		final View rootView = inflater.inflate(R.layout.dialog_preferences, null);
		buildDialog(rootView);

		music = (Switch) rootView.findViewById(R.id.s_music);
		sounds = (Switch) rootView.findViewById(R.id.s_sound_effects);
		notify = (Switch) rootView.findViewById(R.id.s_notifications);
		google_plus = (TextView) rootView.findViewById(R.id.iv_gplus);
		socialNetworksRowView = (ISocialNetworksRowView) rootView.findViewById(R.id.s_n_v);

		rootView.findViewById(R.id.tv_rate_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgRateGameDialog.newInstance().show(getFragmentManager(), "dialog");
			}
		});
		rootView.findViewById(R.id.tv_game_rules).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RulesDialog.newInstance().show(getFragmentManager(), "dialog", true);
			}
		});

		return rootView;
	}

	private void inflateViews() {
		// Called on every resume and after each Google sign-in or sign-out, so it rebuilds the
		// whole state from SharedPrefs and the game helper each time.
		PreferencesDTO dto = SharedPrefs.getPreferences();

		// The saved value is set before this call attaches its listener, so restoring it does not
		// go through that listener.
		music.setChecked(dto.music);
		music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				// Each toggle is saved right away rather than waiting for onPause, then music
				// starts looping or stops to match.
				savePreferences();
				if (checked)
					HTOApplication.getInstance().getSound().play(HTOSound.TYPE_SCREEN_MAIN, true);
				else
					HTOApplication.getInstance().getSound().stop(HTOSound.TYPE_SCREEN_MAIN);
			}
		});
		sounds.setChecked(dto.soundEffects);
		sounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				savePreferences();
				if (checked)
					HTOApplication.getInstance().getSound().play(HTOSound.TYPE_EFFECT_CORRECT, false);
				else
					HTOApplication.getInstance().getSound().stop(HTOSound.TYPE_EFFECT_CORRECT);
			}
		});
		notify.setChecked(dto.notifications);

		// The host activity must be a MainActivity; the button text and click action depend on
		// whether the game helper is signed in when this runs.
		if (((MainActivity) getActivity()).getGameHelper().isSignedIn()) {
			google_plus.setText(R.string.IDS_LOGOUT);
			google_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// run() is called at once, and it only opens the confirmation dialog; sign-out
					// and the refresh happen after the user confirms.
					new LogoutRunnable(new Runnable() {
						@Override
						public void run() {
							((MainActivity) getActivity()).getGameHelper().signOut();
							inflateViews();
						}
					}).run();
				}
			});
		} else {
			google_plus.setText(R.string.IDS_LOGIN);
			google_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).beginUserInitiatedSignIn(new GameHelper.GameHelperListener() {
						@Override
						public void onSignInFailed() {
							inflateViews();
						}

						@Override
						public void onSignInSucceeded() {
							inflateViews();
						}
					});
				}
			});
		}

		MainActivity activity = ((MainActivity) getActivity());
		// The flags are true only when a social id of at least 0 is stored and its type matches:
		// an id of 5 with type "ok" gives false, true. The second expression is the same test as
		// the first, written with negations. Login actions run and then close this dialog. Logout
		// actions also ask for confirmation first.
		socialNetworksRowView.init(
				SharedPrefs.getSocialId() >= 0 && "vk".equals(SharedPrefs.getSocialType()),
				!(SharedPrefs.getSocialId() < 0 || !"ok".equals(SharedPrefs.getSocialType())),
				new RunRunnable(activity.onVkLogin),
				new LogoutRunnable(new RunRunnable(activity.onVkLogout)),
				new RunRunnable(activity.onOkLogin),
				new LogoutRunnable(new RunRunnable(activity.onOkLogout)));
	}

	/**
	 * Builds a new DTO from the three switches' current states, so all three values are written
	 * together.
	 */
	private void savePreferences() {
		PreferencesDTO dto = new PreferencesDTO();
		dto.music = music.isChecked();
		dto.soundEffects = sounds.isChecked();
		dto.notifications = notify.isChecked();
		SharedPrefs.putPreferences(dto);
	}

	/**
	 * Runs the wrapped action, then calls this dialog's dismiss with the host activity.
	 */
	private class RunRunnable implements Runnable {
		Runnable runnable;

		RunRunnable(Runnable r) {
			runnable = r;
		}

		@Override
		public void run() {
			runnable.run();
			PreferencesDialog.this.dismiss(getActivity());
		}
	}

	/**
	 * Opens a yes/no dialog asking whether to log out, and runs the wrapped action only on "yes".
	 * Choosing "no" does nothing further.
	 */
	private class LogoutRunnable implements Runnable {
		Runnable runnable;

		LogoutRunnable(Runnable r) {
			runnable = r;
		}

		@Override
		public void run() {
			new DialogModalInfo.Builder()
					.setMessage("Вы действительно хотите выйти?")
					.setOkMessage("Да")
					.setOkRunnable(new Runnable() {
						@Override
						public void run() {
							runnable.run();
						}
					})
					.setCancelMessage("Нет")
					.show(getFragmentManager(), "ask_dialog");
		}
	}
}
