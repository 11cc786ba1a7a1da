/*
 * Shows a screen where the user signs in through one of two social networks or skips. Every path
 * ends in exitRunnable, which puts a new MainFragment into R.id.container. The VK path sets an SDK
 * listener before it starts authorization. When a token arrives, the listener stores the token's
 * data in SharedPrefs, fetches the user's profile fields and stores them too, then leaves the
 * screen and asks the activity to start game initialization. The back key is handled only while
 * the fragment is resumed.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocialAttrDTO;
import ru.pelnetor.hto.android.utils.Const;
import ru.pelnetor.hto.android.utils.HTOVKListener;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

@SuppressWarnings("FieldCanBeLocal")
public class SocInviteEnterFragment extends Fragment implements IBackKeyListener
{
	/**
	 * Replaces the container contents without adding to the back stack, so back cannot return to
	 * this screen; any exception from the transaction is logged and not rethrown.
	 */
	private final Runnable exitRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				getFragmentManager().beginTransaction().
						replace(R.id.container, MainFragment.newInstance(), MainFragment.class.getName()).
						commit();
			}
			catch (final Exception e)
			{
				L.e(e);
			}
		}

	};

	@SuppressWarnings("FieldCanBeLocal")
	private final Runnable onOkLogin = new Runnable()
	{
		@Override
		public void run()
		{
			// The cast requires the host activity to be a MainActivity.
			final MainActivity activity = (MainActivity) getActivity();
			// The activity runs the sign-in; the fragment only leaves the screen once the activity
			// invokes this callback.
			activity.requestOdnoklassnikiAuthorization(new Runnable()
			{
				@Override
				public void run()
				{
					exitRunnable.run();
				}
			});
		}
	};

	@SuppressWarnings("FieldCanBeLocal")
	private final Runnable onVkLogin = new Runnable()
	{
		@Override
		public void run()
		{
			// The listener must be set before VKSdk.authorize below so the new-token callback
			// reaches it.
			VKSdk.setSdkListener(new HTOVKListener(getActivity())
			{
				@Override
				public void onReceiveNewToken(final VKAccessToken newToken)
				{
					super.onReceiveNewToken(newToken);
					// The social id 1, the type "vk" and the token's user id are saved before the
					// profile request, so they persist even if that request never completes.
					SharedPrefs.putSocialId(1);
					SharedPrefs.putUID(newToken.userId);
					SharedPrefs.putSocialType("vk");
					// Taken now: the user may leave this screen before the profile reply comes.
					final MainActivity activity = (MainActivity) getActivity();

					// Asks for the profile fields copied below; the response's parsed model is
					// read as a VKList of full users.
					VKApi.users().get(VKParameters.from("fields", "sex,bdate,photo_50,photo_200,country")).executeWithListener
							(new VKRequest.VKRequestListener()
							{
								@Override
								public void onComplete(final VKResponse response)
								{
									L.i(new Gson().toJson(response.json));
									//noinspection unchecked
									VKApiUserFull user = ((VKList<VKApiUserFull>) response.parsedModel).get(0);
									SocialAttrDTO socialAttrDTO = new SocialAttrDTO();
									// String.valueOf turns a null bdate into the text "null"
									// rather than leaving age null.
									socialAttrDTO.gender = String.valueOf(user.sex);
									socialAttrDTO.age = String.valueOf(user.bdate);
									socialAttrDTO.pic_1 = user.photo_50;
									socialAttrDTO.pic_3 = user.photo_200;
									//noinspection ConstantConditions
									if (user.country != null)
									{
										socialAttrDTO.country = user.country.title;
									}
									SharedPrefs.putSocialAttrs(socialAttrDTO);
									// The activity was taken with the token, so game initialization
									// runs even if the user has left this screen. Action data is
									// cleared before game initialization starts.
									exitRunnable.run();
									SharedPrefs.clearActionsData();
									activity.runGameInitialization();

								}

								@Override
								public void onError(final VKError error)
								{
								}

								@Override
								public void attemptFailed(final VKRequest request, final int attemptNumber, final int totalAttempts)
								{
								}
							}
							);
				}
			}

			);
			// Starts authorization with the app's scopes; the result comes back through the
			// listener set above.
			VKSdk.authorize(Const.VK_SCOPES, true, false);
		}
	};

	public SocInviteEnterFragment()
	{

	}

	public static SocInviteEnterFragment newInstance()
	{
		final SocInviteEnterFragment fragment = new SocInviteEnterFragment();
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.screen_soc_invite_enter_first, container, false);
		initView(rootView);
		return rootView;
	}

	/**
	 * Wires the skip button first, then the two sign-in buttons.
	 */
	protected void initView(final View rootView)
	{
		intSkipButton(rootView);
		intSocButtons(rootView);
	}

	protected void intSocButtons(final View rootView)
	{
		rootView.findViewById(R.id.soc_invite_enter_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onOkLogin.run();
			}
		});

		rootView.findViewById(R.id.soc_invite_enter_vk).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				onVkLogin.run();
			}
		});
	}

	protected void intSkipButton(final View rootView)
	{
		rootView.findViewById(R.id.soc_invite_enter_skip).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				exitRunnable.run();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering here and removing in onPause means only a visible instance receives back
		// presses.
		HTOApplication.getInstance().setBackKeyListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		HTOApplication.getInstance().removeBackKeyListener(this);
	}

	@Override
	public boolean handleBackKey()
	{
		// Back leads to the main screen, and returning true marks the key as consumed.
		exitRunnable.run();
		return true;
	}
}
