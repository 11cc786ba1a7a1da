package ru.pelnetor.hto.android;

import android.app.Application;
import android.media.AudioManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.pelnetor.hto.android.service.WatchSocketHolder;
import ru.pelnetor.hto.android.service.state.SocketStateContext;
import ru.pelnetor.hto.android.sound.HTOSound;

/**
 * Holds the app-wide singletons: the Volley queue, the socket state machine and holder, the sound
 * player, and the back-key and offer-change listeners. The listener sets are copy-on-write, so a
 * listener may add or remove listeners while the set is being iterated.
 */
public class HTOApplication extends Application {

    private static HTOApplication mInstance;

    private RequestQueue mRequestQueue;
    private SocketStateContext mSocketStateContext;
    private WatchSocketHolder mWatchSocketHolder;
    private final Set<IBackKeyListener> mBackKeyListeners = new CopyOnWriteArraySet<IBackKeyListener>();
    private final Set<Runnable> mActionChangeListeners = new CopyOnWriteArraySet<Runnable>();

    public static HTOApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mSocketStateContext = new SocketStateContext();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // HurlStack explicitly, so the AndroidHttpClient path is never taken.
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return mRequestQueue;
    }

    public SocketStateContext getSocketStateContext() {
        return mSocketStateContext;
    }

    /**
     * Built on first use, which must be on the main thread: its Handler takes the current Looper.
     */
    public synchronized WatchSocketHolder getWatchSocketHolder() {
        if (mWatchSocketHolder == null) {
            mWatchSocketHolder = new WatchSocketHolder();
        }
        return mWatchSocketHolder;
    }

    /**
     * After releaseSound the next call builds a new player.
     */
    public HTOSound getSound() {
        return HTOSound.init((AudioManager) getSystemService(AUDIO_SERVICE), this);
    }

    public void releaseSound() {
        getSound().release();
    }

    public Set<IBackKeyListener> getBackKeyListenerSet() {
        return mBackKeyListeners;
    }

    public void setBackKeyListener(IBackKeyListener listener) {
        mBackKeyListeners.add(listener);
    }

    public void removeBackKeyListener(IBackKeyListener listener) {
        mBackKeyListeners.remove(listener);
    }

    public Set<Runnable> getActionChangeListeners() {
        return mActionChangeListeners;
    }

    public void setActionChangeListeners(Runnable listener) {
        mActionChangeListeners.add(listener);
    }

    public void removeActionChangeListeners(Runnable listener) {
        mActionChangeListeners.remove(listener);
    }
}
