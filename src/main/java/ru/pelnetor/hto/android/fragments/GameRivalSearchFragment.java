/*
 * Shows the waiting screen while a rival is being found, in one of three modes chosen by which
 * newInstance built it: answering a friend's game request, reserving a game with a friend
 * identified by fid, or a random search. onCreateView makes sure the socket is connected before
 * precedeSearch sends the matching request; a response with success false swaps in the not-success
 * screen. Socket events registered in onResume drive the rest: a found rival reveals the start
 * button and sets requestId, while an expired or disconnected rival shows a message, cancels, and
 * returns to the main menu. The cancel button and the back key both go through doCancel, which
 * uses requestId to decide whether the server must be told.
 */
package ru.pelnetor.hto.android.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.vidiger.sdk.AdInterstitial;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.ResponseRivalSearchDTO;
import ru.pelnetor.hto.android.dto.SocketResponseConnectionOkDTO;
import ru.pelnetor.hto.android.dto.SocketResponseExpiredDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRivalDisconnectedDTO;
import ru.pelnetor.hto.android.dto.SocketResponseRivalFoundedDTO;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgGameRequestDTO;
import ru.pelnetor.hto.android.fragments.dialogs.DialogModalProgress;
import ru.pelnetor.hto.android.service.EventListener;
import ru.pelnetor.hto.android.service.SocketManager;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.HintAssetsController;
import ru.pelnetor.hto.android.utils.SharedPrefs;
import ru.pelnetor.hto.android.volley.requests.RivalCancel;
import ru.pelnetor.hto.android.volley.requests.RivalSearch;
import ru.pelnetor.hto.android.volley.requests.RivalSearchFriendsReserve;
import ru.pelnetor.hto.android.volley.requests.RivalSearchInvoice;

public class GameRivalSearchFragment extends Fragment implements IBackKeyListener {

	AdInterstitial adInterstitial;

	private InterstitialAd interstitial;

	/**
	 * Stays -1 until rivalFounderListener stores the server's request id. doCancel treats -1 as
	 * "nothing to cancel on the server", and the start button passes this value to the game
	 * screen.
	 */
	private int requestId = -1;
	/**
	 * Non-null while a cancel request is in flight, so repeated taps or back presses send only
	 * one. It is reset when the request succeeds or fails.
	 */
	private RivalCancel mRivalCancel = null;
	/**
	 * Together with rivalSearchDTO and fid, selects the mode. A game request takes priority; a
	 * search DTO counts only when fid is non-empty; otherwise the search is random.
	 */
	private SocketResponseServiceMsgGameRequestDTO msgGameRequestDTO = null;
	private ResponseRivalSearchDTO rivalSearchDTO = null;
	private String fid = "";
	
	/**
	 * The progress and found layouts are switched by rivalFounderListener; the found layout starts
	 * hidden.
	 */
	private View mProgressView;
	private View mFoundView;

	private ProgressDialog progress;
	
	public static GameRivalSearchFragment newInstance() {
		GameRivalSearchFragment fragment = new GameRivalSearchFragment();
		return fragment;
	}
	
	public static GameRivalSearchFragment newInstance(SocketResponseServiceMsgGameRequestDTO socketResponseServiceMsgGameRequestDTO) {
		GameRivalSearchFragment fragment = new GameRivalSearchFragment();
		fragment.msgGameRequestDTO = socketResponseServiceMsgGameRequestDTO;
		return fragment;
	}
	
	/**
	 * Both values are needed for the friend-reserve mode. With an empty id, the fragment falls
	 * through to a random search.
	 */
	public static GameRivalSearchFragment newInstance(ResponseRivalSearchDTO socketResponseRivalSearchDTO, String facebookUserID) {
		GameRivalSearchFragment fragment = new GameRivalSearchFragment();
		fragment.fid = facebookUserID;
		fragment.rivalSearchDTO = socketResponseRivalSearchDTO;
		return fragment;
	}

	public GameRivalSearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.screen_rival_search, container, false);

		Analytics.trackScreen("Rival searching screen");
		
		mProgressView = rootView.findViewById(R.id.layout_progress);
		mFoundView = rootView.findViewById(R.id.layout_found);

		mFoundView.setVisibility(View.GONE);
		
		rootView.findViewById(R.id.rival_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("Level", "start -------->");
						// Starts the game with the requestId last stored by rivalFounderListener.
						getFragmentManager()
								.beginTransaction()
								.replace(
										R.id.container,
										GameRivalGameFragment
												.newInstance(requestId),
										GameRivalGameFragment.class.getName())
								.commit();
					}
				});

		rootView.findViewById(R.id.rival_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doCancel();
					}
				});
		
		TextView wait_message = (TextView) rootView
				.findViewById(R.id.wait_message);

		// Decides whether the cancel button reappears after the 30-second delay. In a random
		// search with a zero balance, the wait message and cancel button are hidden and stay
		// hidden; in every other case the button is shown after the delay.
		final boolean tempVisibleButton;
		if (msgGameRequestDTO != null) {
			wait_message.setText("Ожидаем ответа от друга...");
			tempVisibleButton = true;
		} else if (rivalSearchDTO != null && !TextUtils.isEmpty(fid)) {
			wait_message.setText("Ожидаем ответа от друга...");
			tempVisibleButton = true;
		} else {
			if (SharedPrefs.getUserData().current_balance == 0) {
				tempVisibleButton = false;
				wait_message.setVisibility(View.GONE);
				rootView.findViewById(R.id.rival_cancel).setVisibility(
						View.GONE);
			} else {
				tempVisibleButton = true;
			}
		}
		
		TextView hint = (TextView) rootView.findViewById(R.id.hint_text); 
		hint.setText(HintAssetsController.getHint(getActivity()));
        
    	if (!SharedPrefs.getSocketStatus()) {
    		// Asks the socket holder to connect and defers the search to the ConnectionOk handler
    		// below; if the socket is already up, the search starts at once.
    		HTOApplication.getInstance().getWatchSocketHolder().socketConnect();
        	SocketManager.registerLocalBroadcastListener(SocketResponseConnectionOkDTO.class, new EventListener<SocketResponseConnectionOkDTO>() {
    			@Override
    			public void onEvent(SocketResponseConnectionOkDTO data) {
    				// Only the first ConnectionOk searches, and only while this screen is shown.
    				SocketManager.unregisterLocalBroadcastListener(this);
    				if (isAdded()) {
    					precedeSearch();
    				}
    			}
    		});
        } else {
        	precedeSearch();
        }

		// rootView is captured so the delayed runnable can show the cancel button 30000 ms after
		// the view is created, but only when tempVisibleButton is true.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tempVisibleButton) {
					rootView.findViewById(R.id.rival_cancel).setVisibility(
							View.VISIBLE);
				}
			}
		}, 30000);

		return rootView;
	}

	/**
	 * Sends one of three requests, mirroring the mode chosen in onCreateView. A response with
	 * success false replaces this screen with GameRivalNotSuccessFragment carrying that response;
	 * a successful response changes nothing here, and the screen waits for socket events. Network
	 * errors go to the host activity, which must implement Response.ErrorListener for the cast to
	 * succeed.
	 */
	private void precedeSearch() {
		if (msgGameRequestDTO != null) {
			// Answers the incoming request using the reqId taken from its message content.
			RivalSearchInvoice.get(msgGameRequestDTO.data.content.reqId,
					new Response.Listener<ResponseRivalSearchDTO>() {
						@Override
						public void onResponse(ResponseRivalSearchDTO response) {
							if (!response.success) {
								getFragmentManager()
										.beginTransaction()
										.replace(
												R.id.container,
												GameRivalNotSuccessFragment.newInstance(response),
												GameRivalGameFragment.class
														.getName()).commit();
							}
						}
					}, (Response.ErrorListener) getActivity())
					.execute();
		} else if (rivalSearchDTO != null && !TextUtils.isEmpty(fid)) {
			// Reserves a game with the friend identified by fid, based on the earlier search
			// response.
			RivalSearchFriendsReserve.get(rivalSearchDTO, fid, new Response.Listener<ResponseRivalSearchDTO>() {
						@Override
						public void onResponse(ResponseRivalSearchDTO response) {
							if (!response.success) {
								getFragmentManager()
										.beginTransaction()
										.replace(
												R.id.container,
												GameRivalNotSuccessFragment.newInstance(response),
												GameRivalGameFragment.class
														.getName()).commit();
							}
						}
					}, (Response.ErrorListener) getActivity())
					.execute();
		} else {
			RivalSearch.get(new Response.Listener<ResponseRivalSearchDTO>() {
				@Override
				public void onResponse(ResponseRivalSearchDTO response) {
					if (!response.success) {
						getFragmentManager()
								.beginTransaction()
								.replace(
										R.id.container,
										GameRivalNotSuccessFragment
												.newInstance(response),
										GameRivalGameFragment.class.getName())
								.commit();
					}

				}
			}, (Response.ErrorListener) getActivity())
					.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * With requestId still -1, returns straight to the main screen without a network call.
	 * Otherwise it sends a single RivalCancel and navigates only once the server replies.
	 */
	private void doCancel() {
		if (requestId != -1) {
			if (mRivalCancel == null) {
				mRivalCancel = RivalCancel.get(requestId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								getFragmentManager()
										.beginTransaction()
										.replace(
												R.id.container,
												MainFragment.newInstance(),
												MainFragment.class.getName())
										.commit();
								mRivalCancel = null;
							}
						}, cancelErrorListener(new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								mRivalCancel = null;
							}
						}));
				// Executed only after the field is assigned, so a tap that arrives while the
				// request is pending sees it as non-null and sends nothing.
				mRivalCancel.execute();
			}
		} else {
			getFragmentManager().beginTransaction()
					.replace(R.id.container, MainFragment.newInstance(), MainFragment.class.getName())
					.commit();
		}
	}

	/**
	 * The activity's error listener, with onError run first (given a null response), so that a
	 * failed cancel does not leave this screen waiting for a reply that never comes.
	 */
	private Response.ErrorListener cancelErrorListener(final Response.Listener<String> onError) {
		// Resolves the activity when the listener is built, not when the error arrives.
		final Response.ErrorListener activity = (Response.ErrorListener) getActivity();
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onError.onResponse(null);
				activity.onErrorResponse(volleyError);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// These listeners are removed in onDetach, not onPause, so socket events still reach the
		// fragment while it is paused.
		SocketManager.registerLocalBroadcastListener(
				SocketResponseRivalFoundedDTO.class, rivalFounderListener);
		SocketManager.registerLocalBroadcastListener(
				SocketResponseExpiredDTO.class, expiredListener);
		SocketManager.registerLocalBroadcastListener(
				SocketResponseRivalDisconnectedDTO.class, disconnectedListener);
		

		// Routes the back key to handleBackKey only while the fragment is resumed.
		HTOApplication.getInstance().setBackKeyListener(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		HTOApplication.getInstance().removeBackKeyListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SocketManager.unregisterLocalBroadcastListener(rivalFounderListener);
		SocketManager.unregisterLocalBroadcastListener(expiredListener);
		SocketManager.unregisterLocalBroadcastListener(disconnectedListener);
	}

	/**
	 * Swaps the progress layout for the found layout and records the request id, after which
	 * cancelling goes through the server.
	 */
	private EventListener<SocketResponseRivalFoundedDTO> rivalFounderListener = new EventListener<SocketResponseRivalFoundedDTO>() {
		@Override
		public void onEvent(SocketResponseRivalFoundedDTO data) {
			Analytics.trackScreen("Rival founded screen");
			mProgressView.setVisibility(View.GONE);
			mFoundView.setVisibility(View.VISIBLE);
			requestId = data.data.requestId;
		}
	};

	/**
	 * Handled exactly like a disconnect: show a message, cancel requestId after a delay, then
	 * return to the main screen, whether the cancel succeeds or fails.
	 */
	private EventListener<SocketResponseExpiredDTO> expiredListener = new EventListener<SocketResponseExpiredDTO>() {
		@Override
		public void onEvent(SocketResponseExpiredDTO data) {
			
			final DialogModalProgress.Builder b = new DialogModalProgress.Builder();
			b.setMessage("Соперник покинул игру");
			final DialogModalProgress dialogModalProgress = b.show(getFragmentManager());
			// The 2000 ms delay keeps the message on screen before the cancel is sent.
			new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	// Serves as both success and error handler through cancelErrorListener, so
		            	// either outcome dismisses the dialog and opens the main screen.
		            	final Response.Listener<String> toMenu = new Response.Listener<String>() {
		        					@Override
		        					public void onResponse(String response) {
		        						dialogModalProgress.dismiss();
		        						getFragmentManager()
		        								.beginTransaction()
		        								.replace(
		        										R.id.container,
		        										MainFragment.newInstance(),
		        										MainFragment.class.getName())
		        								.commit();
		        					}
		        				};
		            	RivalCancel.get(requestId, toMenu, cancelErrorListener(toMenu))
		        				.execute();
		            }
		        }, 2000);
		}
	};

	/**
	 * Runs the same sequence as expiredListener: message, cancel after 2000 ms, then the main
	 * screen on either outcome.
	 */
	private EventListener<SocketResponseRivalDisconnectedDTO> disconnectedListener = new EventListener<SocketResponseRivalDisconnectedDTO>() {
		@Override
		public void onEvent(SocketResponseRivalDisconnectedDTO data) {
			
			final DialogModalProgress.Builder b = new DialogModalProgress.Builder();
			b.setMessage("Соперник покинул игру");
			final DialogModalProgress dialogModalProgress = b.show(getFragmentManager());
			new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	final Response.Listener<String> toMenu = new Response.Listener<String>() {
		        					@Override
		        					public void onResponse(String response) {
		        						dialogModalProgress.dismiss();
		        						getFragmentManager()
		        								.beginTransaction()
		        								.replace(
		        										R.id.container,
		        										MainFragment.newInstance(),
		        										MainFragment.class.getName())
		        								.commit();
		        					}
		        				};
		            	RivalCancel.get(requestId, toMenu, cancelErrorListener(toMenu))
		        				.execute();
		            }
		        }, 2000);
		}
	};

	@Override
	public boolean handleBackKey() {
		// Cancels just as the cancel button does, then reports the key as handled.
		doCancel();
		return true;
	}

}
