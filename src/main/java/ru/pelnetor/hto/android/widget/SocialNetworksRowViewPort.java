/*
 * A portrait sign-in row for VK and OK whose container background, info texts and click handlers
 * follow one of three states given to init. The OK state wins over VK when both are true. In a
 * signed-in state both the container and the visible button run the matching logout runnable; when
 * signed out the container has no handler and each button runs its own login runnable.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru.pelnetor.hto.android.R;

public class SocialNetworksRowViewPort extends LinearLayout implements ISocialNetworksRowView {

    private View vk;
    private View ok;

    private View soc_container;
    private View orText;
    private View tv_info;
    private View tv_info_vk;
    private View tv_info_ok;

    public SocialNetworksRowViewPort(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_social_networks_row_port, this);
        vk = findViewById(R.id.iv_vk);
        ok = findViewById(R.id.iv_ok);

        soc_container = findViewById(R.id.soc_container);
        orText = findViewById(R.id.tv_or);
        tv_info = findViewById(R.id.tv_info);
        tv_info_vk = findViewById(R.id.tv_info_vk);
        tv_info_ok = findViewById(R.id.tv_info_ok);
    }

    @Override
    public void init(boolean isVkLoggedIn, boolean isOKLoggedIn, final Runnable onVkLogin, final Runnable onVkLogout, final Runnable onOkLogin, final Runnable onOkLogout) {
        // OK is checked first, so isVkLoggedIn is ignored whenever isOKLoggedIn is true.
        if (isOKLoggedIn) {
            soc_container.setBackgroundResource(R.drawable.preferences_item_bgr_ok);
            orText.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);

            tv_info_vk.setVisibility(View.GONE);
            tv_info_ok.setVisibility(View.VISIBLE);

            // The whole container acts as the logout button, not just the OK icon.
            soc_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkLogout.run();
                }
            });
            vk.setVisibility(View.GONE);
            // The hidden VK button loses its listener, so a VK handler from an earlier state
            // cannot fire.
            vk.setOnClickListener(null);

            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkLogout.run();
                }
            });
        } else if (isVkLoggedIn) {
            soc_container.setBackgroundResource(R.drawable.preferences_item_bgr_vk);
            orText.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);

            tv_info_vk.setVisibility(View.VISIBLE);
            tv_info_ok.setVisibility(View.GONE);

            // Mirrors the OK branch: the container and the VK button both run onVkLogout.
            soc_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVkLogout.run();
                }
            });
            ok.setVisibility(View.GONE);
            ok.setOnClickListener(null);

            vk.setVisibility(View.VISIBLE);
            vk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVkLogout.run();
                }
            });
        } else {
            // Logged out: neutral background with the "or" and info texts; only the two buttons
            // get login handlers here, and the container's logout handler is cleared.
            soc_container.setBackgroundResource(R.drawable.preferences_item_bgr_port);
            // Clears any logout handler left on the container by an earlier signed-in state.
            soc_container.setOnClickListener(null);
            orText.setVisibility(View.VISIBLE);
            tv_info.setVisibility(View.VISIBLE);

            tv_info_vk.setVisibility(View.GONE);
            tv_info_ok.setVisibility(View.GONE);

            // Show login buttons
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkLogin.run();
                }
            });
            vk.setVisibility(View.VISIBLE);
            vk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVkLogin.run();
                }
            });
        }
    }
}
