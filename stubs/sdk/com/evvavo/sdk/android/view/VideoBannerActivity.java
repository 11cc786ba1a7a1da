// Stand-in for the evvavo ad SDK's direct-deal video player; no direct deals are served, so it just closes.
package com.evvavo.sdk.android.view;

import android.app.Activity;
import android.os.Bundle;

public class VideoBannerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
