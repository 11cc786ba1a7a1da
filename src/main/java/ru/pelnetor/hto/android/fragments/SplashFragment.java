/*
 * Drives a loading screen that runs a strictly sequential chain of network requests while moving a
 * progress bar and percentage label forward. The route request stores ip and uid, then the init
 * request stores user data and initializes the socket state context, then makeCache fetches store,
 * rules, rating and achievements in turn into Cache. Progress goes 10, 30, 40, 50, 60, 70, 80, and
 * the screen then moves to MainFragment. Errors in the route or init step go to the activity's
 * error listener and end the chain. Errors in a cache step are reported but still move on to the
 * next step. The host activity must implement Response.ErrorListener, because every error path
 * casts it.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseInitDTO;
import ru.pelnetor.hto.android.dto.ResponseRouteDTO;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.dto.ResponseStoreGetDTO;
import ru.pelnetor.hto.android.dto.WrapperResponseRatingDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.AnimationUtils;
import ru.pelnetor.hto.android.utils.Cache;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.requests.AchievementsGetRequest;
import ru.pelnetor.hto.android.volley.requests.InitRequest;
import ru.pelnetor.hto.android.volley.requests.RatingGetRequest;
import ru.pelnetor.hto.android.volley.requests.RouteRequest;
import ru.pelnetor.hto.android.volley.requests.RulesGetRequest;
import ru.pelnetor.hto.android.volley.requests.StoreGetRequest;

public class SplashFragment extends Fragment
{
	/**
	 * These views are assigned in onCreateView; updateProgress writes to them, so it only works
	 * once the view exists.
	 */
	private ProgressBar mProgress;
	private ImageView mRays;
	private TextView mPercentage;

	public SplashFragment()
	{
	}

	public static SplashFragment newInstance()
	{
		final SplashFragment fragment = new SplashFragment();
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.screen_splash, container, false);
		Analytics.trackScreen("Loading process screen");
		mProgress = (ProgressBar) rootView.findViewById(R.id.pb_splash);
		mRays = (ImageView) rootView.findViewById(R.id.iv_spinning_rays);
		mPercentage = (TextView) rootView.findViewById(R.id.tv_progress_percentage);
		// Spins the rays continuously, one turn per 10000 ms.
		mRays.startAnimation(AnimationUtils.createInfRotateAnimation(10000L));
		// The bar and label are set to 10% before the first request is issued.
		updateProgress(10);
		continueWithRequest();
		return rootView;
	}

	private void continueWithRequest()
	{
		// Each request is issued only from the previous one's success callback, so a route or init
		// failure leaves the bar where it was and goForth is never called.
		RouteRequest.get(
				new Response.Listener<ResponseRouteDTO>()
				{
					@Override
					public void onResponse(final ResponseRouteDTO responseRouteDTO)
					{
						L.d(responseRouteDTO.ip);
						L.d(responseRouteDTO.uid);
						// IP and UID are stored before the init request starts.
						SharedPrefs.putIP(responseRouteDTO.ip);
						SharedPrefs.putUID(responseRouteDTO.uid);
						updateProgress(30);
						InitRequest.get(
								new Response.Listener<ResponseInitDTO>()
								{
									@Override
									public void onResponse(final ResponseInitDTO responseInitDTO)
									{
										SharedPrefs.putUserData(responseInitDTO);
										SharedPrefs.setInitGoogle(true);
										// The socket state context gets the same init response
										// that was just saved to prefs.
										HTOApplication.getInstance().getSocketStateContext().init(responseInitDTO);
										// makeCache calls this runnable once, after the
										// achievements step, whether that step succeeded or
										// failed.
										makeCache(
												new Runnable()
												{
													@Override
													public void run()
													{
														updateProgress(80);
														goForth();
													}
												});
									}
								},
								(Response.ErrorListener) getActivity()
						).execute();
					}
				},
				(Response.ErrorListener) getActivity()).execute();
	}

	/**
	 * The listeners are declared in reverse order of execution because each one's callbacks start
	 * the next request and so must reference a listener declared before it. They run as store,
	 * rules, rating, achievements. Each listener's success and error callbacks set the same
	 * progress value and start the same next step, so one failed cache request only loses that
	 * cache entry. For example, a rules error still reports to the activity, shows 50% and fetches
	 * rating.
	 */
	private void makeCache(final Runnable onFinish)
	{
		final MakeCacheListener<String> achievementsGetRequestMakeCacheListener = new MakeCacheListener<String>()
		{
			@Override
			public void onErrorResponse(final VolleyError volleyError)
			{
				final Response.ErrorListener errorListener = (Response.ErrorListener) getActivity();
				errorListener.onErrorResponse(volleyError);
				updateProgress(70);
				onFinish.run();
			}

			@Override
			public void onResponse(final String achievementsJson)
			{
				// Achievements are cached as the raw JSON string, unlike the other steps, which
				// cache DTOs.
				Cache.putCache(achievementsJson);
				updateProgress(70);
				onFinish.run();
			}
		};
		final MakeCacheListener<WrapperResponseRatingDTO> ratingGetRequestMakeCacheListener = new
				MakeCacheListener<WrapperResponseRatingDTO>()
				{
					@Override
					public void onErrorResponse(final VolleyError volleyError)
					{
						final Response.ErrorListener errorListener = (Response.ErrorListener) getActivity();
						errorListener.onErrorResponse(volleyError);
						updateProgress(60);
						AchievementsGetRequest.get(
								achievementsGetRequestMakeCacheListener,
								achievementsGetRequestMakeCacheListener).execute();
					}

					@Override
					public void onResponse(final WrapperResponseRatingDTO wrapperResponseRatingDTO)
					{
						Cache.putCache(wrapperResponseRatingDTO);
						updateProgress(60);
						AchievementsGetRequest.get(
								achievementsGetRequestMakeCacheListener,
								achievementsGetRequestMakeCacheListener).execute();
					}
				};
		final MakeCacheListener<ResponseRulesDTO> rulesGetRequestMakeCacheListener = new MakeCacheListener<ResponseRulesDTO>()
		{
			@Override
			public void onErrorResponse(final VolleyError volleyError)
			{
				final Response.ErrorListener errorListener = (Response.ErrorListener) getActivity();
				errorListener.onErrorResponse(volleyError);
				updateProgress(50);
				RatingGetRequest.get(
						ratingGetRequestMakeCacheListener,
						ratingGetRequestMakeCacheListener).execute();
			}

			@Override
			public void onResponse(final ResponseRulesDTO responseRulesDTO)
			{
				Cache.putCache(responseRulesDTO);
				updateProgress(50);
				RatingGetRequest.get(
						ratingGetRequestMakeCacheListener,
						ratingGetRequestMakeCacheListener).execute();
			}
		};
		final MakeCacheListener<ResponseStoreGetDTO> storeGetRequestMakeCacheListener = new
				MakeCacheListener<ResponseStoreGetDTO>()
				{
					@Override
					public void onErrorResponse(final VolleyError volleyError)
					{
						final Response.ErrorListener errorListener = (Response.ErrorListener) getActivity();
						errorListener.onErrorResponse(volleyError);
						updateProgress(40);
						RulesGetRequest.get(
								rulesGetRequestMakeCacheListener,
								rulesGetRequestMakeCacheListener).execute();
					}

					@Override
					public void onResponse(final ResponseStoreGetDTO responseStoreGetDTO)
					{
						Cache.putCache(responseStoreGetDTO);
						updateProgress(40);
						RulesGetRequest.get(
								rulesGetRequestMakeCacheListener,
								rulesGetRequestMakeCacheListener).execute();
					}
				};
		// Starting the store request begins the cache chain, and the rest follows through the
		// listeners above.
		StoreGetRequest.get(storeGetRequestMakeCacheListener, storeGetRequestMakeCacheListener).execute();
	}

	/**
	 * Sets the bar and the label to the same value; 40 shows "40%".
	 */
	private void updateProgress(final int progress)
	{
		mProgress.setProgress(progress);
		mPercentage.setText(progress + "%");
	}

	private void goForth()
	{
		// commitAllowingStateLoss lets this run from a late network callback after state is saved
		// without throwing, and the back stack entry is named after MainFragment's class.
		getFragmentManager().beginTransaction().
				replace(R.id.container, MainFragment.newInstance(), MainFragment.class.getName()).
				addToBackStack(MainFragment.class.getName()).
				commitAllowingStateLoss();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	/**
	 * Combines both Volley listener interfaces so one object can be passed as both the success and
	 * error argument of each request's get.
	 */
	private abstract class MakeCacheListener<T> implements Response.Listener<T>, Response.ErrorListener
	{

	}
}
