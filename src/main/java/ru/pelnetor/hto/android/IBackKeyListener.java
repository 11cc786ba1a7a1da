package ru.pelnetor.hto.android;

/**
 * Asked by MainActivity.onBackPressed; true means the key was handled and the default back action
 * is skipped.
 */
public interface IBackKeyListener {
    boolean handleBackKey();
}
