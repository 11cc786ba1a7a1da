/*
 * Wraps the default SharedPreferences in one instance, rebuilt when HTOApplication's instance
 * changes. Every read and write goes through prefs(), which fetches the preferences from the
 * application each time. Each write is applied, then fieldUpdated calls that key's listeners
 * synchronously. Listeners live in a per-key copy-on-write set inside a concurrent map.
 */
package ru.pelnetor.hto.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.pelnetor.hto.android.HTOApplication;

/**
 * Typed access to the application's default SharedPreferences. Listeners added for a key are
 * called on the writing thread after every put or removeField of that key.
 */
public class BaseSharedPrefer {

    public interface IPrefsListener {
        void onFieldUpdated(String key);
    }

    private static BaseSharedPrefer mInstance;

    /**
     * Captured once, at construction; get() compares it with the current application to tell when
     * to rebuild.
     */
    private final HTOApplication mApp = HTOApplication.getInstance();
    private final Map<String, Set<IPrefsListener>> mListeners = new ConcurrentHashMap<String, Set<IPrefsListener>>();

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized BaseSharedPrefer get() {
        // A new application (as under Robolectric, one per test) starts with no listeners.
        if (mInstance == null || mInstance.mApp != HTOApplication.getInstance()) {
            mInstance = new BaseSharedPrefer();
        }
        return mInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    public String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply changes the in-memory values at once and writes to disk later, so a listener reading
     * the key inside onFieldUpdated sees the new value.
     */
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
        fieldUpdated(key);
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        fieldUpdated(key);
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        fieldUpdated(key);
    }

    /**
     * Listeners are told about a removal too; a get afterwards returns the caller's default.
     */
    public void removeField(String key) {
        prefs().edit().remove(key).apply();
        fieldUpdated(key);
    }

    /**
     * The set for a key is created with its first listener; adding the same listener again to that
     * key changes nothing.
     */
    public void addListener(String key, IPrefsListener listener) {
        Set<IPrefsListener> set = mListeners.get(key);
        if (set == null) {
            set = new CopyOnWriteArraySet<IPrefsListener>();
            mListeners.put(key, set);
        }
        set.add(listener);
    }

    /**
     * Removes the listener from every key's set; sets left empty stay in the map.
     */
    public void removeListener(IPrefsListener listener) {
        for (Set<IPrefsListener> set : mListeners.values()) {
            set.remove(listener);
        }
    }

    /**
     * A key that never had a listener does nothing. Iterating a copy-on-write set lets a listener
     * remove itself during the call.
     */
    private void fieldUpdated(String key) {
        Set<IPrefsListener> set = mListeners.get(key);
        if (set != null) {
            for (IPrefsListener listener : set) {
                listener.onFieldUpdated(key);
            }
        }
    }
}
