package ru.pelnetor.hto.android.widget;

/**
 * Tells whether the portrait or the landscape variant is used
 */
public interface IViewLandPortProxy {

    /**
     * True when the portrait variant is in use.
     */
    boolean isPortrait();

}
