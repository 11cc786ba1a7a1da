/*
 * Plays background music and short effects through one shared SoundPool, keyed by the integer type
 * constants below: positive types are music and negative types are effects. init creates a single
 * instance, which starts loading the main-menu track and the four effects. play then does one of
 * three things: it resumes the sound, starts it at once, or queues a PlayableItem until
 * onLoadComplete reports the sample loaded. Per-track state lives in the static SOUNDS map and is
 * guarded by mLock across play, stop and the load callback. release frees the pool and resets
 * every track, so a later init starts over.
 */
package ru.pelnetor.hto.android.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.sound.internal.PlayableItem;
import ru.pelnetor.hto.android.sound.internal.TrackDO;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class HTOSound implements SoundPool.OnLoadCompleteListener {
	/**
	 * Music types are positive and effect types are negative; isSound and isEffect look only at
	 * that sign.
	 */
	public static final int TYPE_SCREEN_MAIN = 1;
	public static final int TYPE_SCREEN_GAME_RANDOM = 2;

	public static final int TYPE_EFFECT_WIN = -3;
	public static final int TYPE_EFFECT_CORRECT = -4;
	public static final int TYPE_EFFECT_5SEC_TIMEOUT = -5;
	public static final int TYPE_EFFECT_INCORRECT = -6;

	public static final int TYPE_SCREEN_GAME_00 = 10;
	public static final int TYPE_SCREEN_GAME_01 = 11;
	public static final int TYPE_SCREEN_GAME_02 = 12;
	public static final int TYPE_SCREEN_GAME_03 = 13;
	public static final int TYPE_SCREEN_GAME_04 = 14;
	public static final int TYPE_SCREEN_GAME_05 = 15;
	public static final int TYPE_SCREEN_GAME_06 = 16;
	public static final int TYPE_SCREEN_GAME_07 = 17;
	public static final int TYPE_SCREEN_GAME_09 = 19;
	public static final int TYPE_SCREEN_GAME_10 = 20;
	public static final int TYPE_SCREEN_GAME_11 = 21;
	public static final int TYPE_SCREEN_GAME_12 = 22;
	public static final int TYPE_SCREEN_GAME_13 = 23;
	public static final int TYPE_SCREEN_GAME_14 = 24;

	/**
	 * The static block below fills this map before any constructor runs, so the constructor's
	 * lookups find their entries. Effects are built with ignoreIsPlayingFlag true, so they can be
	 * started again while already sounding.
	 */
	public static HashMap<Integer, TrackDO> SOUNDS = new HashMap<Integer, TrackDO>();

	// Tracks requested for playback that start once their loading completes
	private List<PlayableItem> mLoadlist;
	/**
	 * Guards mLoadlist and the track flags, which play, stop and the load-complete callback all
	 * read and change.
	 */
	private Object mLock = new Object();

	private Context mContext;
	private SoundPool mSPool;
	private AudioManager mAudioManager;

	private static HTOSound mInstance;

	private HTOSound(AudioManager am, Context ctx) {
		mAudioManager = am;
		mContext = ctx;

		createSoundPool();

		mLoadlist = new ArrayList<PlayableItem>();

		// Starting these loads early means the menu music and effects are usually ready when play
		// is first called.
		SOUNDS.get(TYPE_SCREEN_MAIN).acceptLoader(new RawTrackLoader(mContext), mSPool);
		SOUNDS.get(TYPE_EFFECT_5SEC_TIMEOUT).acceptLoader(new RawTrackLoader(mContext), mSPool);
		SOUNDS.get(TYPE_EFFECT_CORRECT).acceptLoader(new RawTrackLoader(mContext), mSPool);
		SOUNDS.get(TYPE_EFFECT_INCORRECT).acceptLoader(new RawTrackLoader(mContext), mSPool);
		SOUNDS.get(TYPE_EFFECT_WIN).acceptLoader(new RawTrackLoader(mContext), mSPool);
	}

	/**
	 * Returns the existing instance if there is one, so its arguments are ignored until release
	 * clears it.
	 */
	public static HTOSound init(AudioManager am, Context ctx) {
		if (mInstance == null)
			mInstance = new HTOSound(am, ctx);
		return mInstance;
	}

	static {
		SOUNDS.put(TYPE_SCREEN_MAIN, new RawTrackDO(R.raw.main_menu, false));

		SOUNDS.put(TYPE_EFFECT_INCORRECT, new RawTrackDO(R.raw.error, true));
		SOUNDS.put(TYPE_EFFECT_CORRECT, new RawTrackDO(R.raw.good, true));
		SOUNDS.put(TYPE_EFFECT_5SEC_TIMEOUT, new RawTrackDO(R.raw.timeoutin5sec, true));
		SOUNDS.put(TYPE_EFFECT_WIN, new RawTrackDO(R.raw.good, true));

		SOUNDS.put(TYPE_SCREEN_GAME_00, new RawTrackDO(R.raw.music00, false));
		SOUNDS.put(TYPE_SCREEN_GAME_01, new RawTrackDO(R.raw.music01, false));
		SOUNDS.put(TYPE_SCREEN_GAME_02, new RawTrackDO(R.raw.music02, false));
		SOUNDS.put(TYPE_SCREEN_GAME_03, new RawTrackDO(R.raw.music03, false));
		SOUNDS.put(TYPE_SCREEN_GAME_04, new RawTrackDO(R.raw.music04, false));
		SOUNDS.put(TYPE_SCREEN_GAME_05, new RawTrackDO(R.raw.music05, false));
		SOUNDS.put(TYPE_SCREEN_GAME_06, new RawTrackDO(R.raw.music06, false));
		SOUNDS.put(TYPE_SCREEN_GAME_07, new RawTrackDO(R.raw.music07, false));
		SOUNDS.put(TYPE_SCREEN_GAME_09, new RawTrackDO(R.raw.music09, false));
		SOUNDS.put(TYPE_SCREEN_GAME_10, new RawTrackDO(R.raw.music10, false));
		SOUNDS.put(TYPE_SCREEN_GAME_11, new RawTrackDO(R.raw.music11, false));
		SOUNDS.put(TYPE_SCREEN_GAME_12, new RawTrackDO(R.raw.music12, false));
		SOUNDS.put(TYPE_SCREEN_GAME_13, new RawTrackDO(R.raw.music13, false));
		SOUNDS.put(TYPE_SCREEN_GAME_14, new RawTrackDO(R.raw.music14, false));
	}

	public void createSoundPool() {
		// Allows at most three streams at once, on the music stream, with sample-rate quality 0.
		mSPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		mSPool.setOnLoadCompleteListener(this);
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		synchronized (mLock) {
			for (TrackDO track : SOUNDS.values()) {
				if (track.getSoundId() == sampleId) {
					track.setLoaded(true);

					for (PlayableItem item : mLoadlist) {
						if (item.getTrack() == track) {
							playTrack(track, item.isLooped());
							mLoadlist.remove(item);
							break;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Starts a load for every registered track through the same loader path as preload.
	 */
	private void loadFiles(Context ctx) {
		for (Integer res : SOUNDS.keySet()) {
			SOUNDS.get(res).acceptLoader(new RawTrackLoader(mContext), mSPool);
		}
	}

	public void preload(int type) {
		SOUNDS.get(type).acceptLoader(new RawTrackLoader(mContext), mSPool);
	}

	/**
	 * Checks run in this order. A disabled type returns. A track flagged playing is resumed if
	 * paused and otherwise left alone. A loaded track plays now. A sound ID of 0 means no load has
	 * started, so one is started and the request is queued. Any other ID means a load is in
	 * flight, so only the request is queued for onLoadComplete.
	 */
	public void play(int type, boolean loop) {
		synchronized (mLock) {
			L.d("Type = " + type);

			if (!isSoundEnabled(type)) {
				L.d("This sound type is disabled. Type = " + type);
				return;
			}

			// Effects always report not playing, so they skip this branch and get a new stream
			// each time.
			if (SOUNDS.get(type).isPlaying()) {
				if (SOUNDS.get(type).isPaused()) {
					L.d("Already Playing But Paused. Type = " + type);
					mSPool.resume(SOUNDS.get(type).getStreamId());
					SOUNDS.get(type).setPaused(false);
				} else
					L.d("Already Playing. Type = " + type);

				return;
			} else {
				if (SOUNDS.get(type).isLoaded()) {
					L.d("Already Loaded = " + type);
					playTrack(SOUNDS.get(type), loop);
					return;
				}

				if (SOUNDS.get(type).getSoundId() == 0) {
					L.d("Not Yet Loaded = " + type);
					SOUNDS.get(type).acceptLoader(new RawTrackLoader(mContext), mSPool);
					mLoadlist.add(new PlayableItem(SOUNDS.get(type), loop));
				} else {
					L.d("Already Loading. Adding to loadlist = " + type);
					mLoadlist.add(new PlayableItem(SOUNDS.get(type), loop));
				}
			}
		}
	}

	private void playTrack(TrackDO sound, boolean loop) {
		L.d("Playback for = " + sound);
		// Volume follows the device's music volume, e.g. level 7 of 15 gives about 0.47 on both
		// channels.
		float actVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actVolume / maxVolume;

		L.d("Starting Volume = " + volume);

		// Priority is 1 and rate 1 is normal speed. A loop value of -1 repeats until stopped, 0
		// plays once. The returned stream ID is kept so that stop and resume can address this
		// stream.
		int streamId = mSPool.play(sound.getSoundId(), volume, volume, 1, loop ? -1 : 0, 1f);

		sound.setPlaying(true);
		sound.setStreamId(streamId);

		L.d("Stream ID = " + streamId);
	}

	/**
	 * Stops the track's last stream. With unload, the sample is also freed from the pool and must
	 * load again before it can play.
	 */
	public void stop(int type, boolean unload) {
		synchronized (mLock) {
			mSPool.stop(SOUNDS.get(type).getStreamId());
			SOUNDS.get(type).setPlaying(false);

			if (unload) {
				mSPool.unload(SOUNDS.get(type).getSoundId());
				SOUNDS.get(type).setLoaded(false);
			}
		}
	}

	public void stop(int type) {
		stop(type, false);
	}

	public void pauseAll() {
		synchronized (mLock) {
			// autoPause pauses every active stream. setPaused only takes effect on tracks whose
			// isPlaying() is true, so effects are never marked paused.
			mSPool.autoPause();
			setPausedAllDataset(true);
		}
	}

	public void resumeAll() {
		synchronized (mLock) {
			mSPool.autoResume();
			setPausedAllDataset(false);
		}
	}

	/**
	 * Resets each track's sound ID to 0, so after a new init play treats every track as never
	 * loaded.
	 */
	public void release() {
		synchronized (mLock) {
			mSPool.release();
			mInstance = null;
			for (TrackDO track : SOUNDS.values()) {
				track.setPlaying(false);
				track.setLoaded(false);
				track.setPaused(false);
				track.setStreamId(0);
				track.setSoundId(0);
			}
		}
	}

	private void setPausedAllDataset(boolean paused) {
		for (TrackDO track : SOUNDS.values()) {
			track.setPaused(paused);
		}
	}

	public boolean isSoundEnabled(int type) {
		// && binds tighter than ||, so this reads (music type and music on) or (effect type and
		// effects on); type 0 is neither and is always disabled.
		return (isSound(type) && SharedPrefs.getPreferences().music || isEffect(type)
				&& SharedPrefs.getPreferences().soundEffects);
	}

	public boolean isEffect(int type) {
		return type < 0;
	}

	public boolean isSound(int type) {
		return type > 0;
	}
}
