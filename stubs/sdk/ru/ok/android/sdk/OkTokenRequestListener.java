// Stand-in for the Odnoklassniki Android SDK's OkTokenRequestListener.
package ru.ok.android.sdk;

public interface OkTokenRequestListener {
    void onSuccess(String accessToken);

    void onError();

    void onCancel();
}
