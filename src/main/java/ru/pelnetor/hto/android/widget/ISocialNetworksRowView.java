package ru.pelnetor.hto.android.widget;

/**
 * Row with the social network login and logout buttons
 */
public interface ISocialNetworksRowView {

    /**
     * Each runnable runs on a click of the matching button.
     */
    public void init(boolean isVkLoggedIn, boolean isOKLoggedIn, Runnable onVkLogin, Runnable onVkLogout, Runnable onOkLogin, Runnable onOkLogout);
}
