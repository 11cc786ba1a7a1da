/*
 * A landscape row of two text buttons for VK and OK sign-in, built from one of three states given
 * to init. The OK state is checked first, so when both flags are true only the OK logout button is
 * shown and VK is hidden; when neither is true both buttons show login and call their login
 * runnables.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;

public class SocialNetworksRowViewLand extends LinearLayout implements ISocialNetworksRowView {

    private TextView vk;
    private TextView ok;

    public SocialNetworksRowViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_social_networks_row_land, this);
        vk = (TextView) findViewById(R.id.iv_vk_l);
        ok = (TextView) findViewById(R.id.iv_ok_l);
    }

    @Override
    public void init(boolean isVkLoggedIn, boolean isOKLoggedIn, final Runnable onVkLogin, final Runnable onVkLogout, final Runnable onOkLogin, final Runnable onOkLogout) {
        // OK wins over VK: isVkLoggedIn true with isOKLoggedIn true still lands here.
        if (isOKLoggedIn) {
            ok.setVisibility(View.VISIBLE);
            ok.setText(R.string.IDS_LOGOUT);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkLogout.run();
                }
            });
            // Hidden rather than cleared: any click listener from an earlier init call stays on
            // vk.
            vk.setVisibility(View.GONE);
        } else if (isVkLoggedIn) {
            vk.setVisibility(View.VISIBLE);
            vk.setText(R.string.IDS_LOGOUT);
            vk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVkLogout.run();
                }
            });
            // Mirrors the OK branch with the roles swapped.
            ok.setVisibility(View.GONE);
        } else {
            // Show login buttons
            ok.setVisibility(View.VISIBLE);
            ok.setText(R.string.IDS_LOGIN);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkLogin.run();
                }
            });
            vk.setVisibility(View.VISIBLE);
            vk.setText(R.string.IDS_LOGIN);
            vk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVkLogin.run();
                }
            });
        }
    }
}
