/*
 * Announces a newly opened achievement from a socket service message. It shows the achievement's
 * picture, a fixed text and the money bonus, and offers sharing when possible. When the stored
 * social type is "vk" and the message carries a posting, the okay button becomes a share button
 * that posts to the wall and dismisses, and the close button stays visible. Otherwise the close
 * button is hidden and okay only dismisses. While resumed, the dialog is the application's
 * back-key listener.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.pelnetor.hto.android.HTOApplication;
import ru.pelnetor.hto.android.IBackKeyListener;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAchievementDTO;
import ru.pelnetor.hto.android.utils.EItemTypeAchievement;
import ru.pelnetor.hto.android.utils.HTOVKListener;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class MsgAchievementDialog extends HTODialog implements IBackKeyListener {
    /**
     * Set only by newInstance; onCreateView reads it without a null check, so the fragment must be
     * created through newInstance.
     */
    private SocketResponseServiceMsgAchievementDTO dto;

    public static MsgAchievementDialog newInstance(SocketResponseServiceMsgAchievementDTO dto) {
        MsgAchievementDialog fragment = new MsgAchievementDialog();
        fragment.dto = dto;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_msg_achievement, null);
        buildDialog(rootView);

        TextView dialog_msg_text = (TextView) rootView.findViewById(R.id.dialog_msg_text);
        View closeButton = rootView.findViewById(R.id.dialog_msg_popup_close);
        ImageView ach = (ImageView) rootView.findViewById(R.id.dialog_msg_ach);
        Button okay = (Button) rootView.findViewById(R.id.msg_okay);

            // The bonus block is made visible for every achievement, even when the money amount is
            // zero.
            View bonusView = rootView.findViewById(R.id.dialog_msg_just_balance);
            TextView bonusText = (TextView) rootView.findViewById(R.id.dialog_msg_just_balance_tv_balance);
            bonusView.setVisibility(View.VISIBLE);
            bonusText.setText("Бонус: " + String.valueOf(dto.data.content.money));

        // The picture comes from the EItemTypeAchievement constant looked up by the content id.
        ach.setImageResource(EItemTypeAchievement.valueOf(dto.data.content.id).drawable);
        dialog_msg_text.setText("Вы открыли новое достижение");
        // Both conditions are needed. Calling equalsIgnoreCase on the literal accepts the stored
        // type in any letter case and also handles a null type, and a null posting falls back to
        // the plain layout.
        if ("vk".equalsIgnoreCase(SharedPrefs.getSocialType()) && dto.data.content.posting != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            okay.setText("Поделиться");
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posting and dismissal happen on the same tap; postToWall receives the
                    // activity before dismiss, while the fragment is still attached.
                    HTOVKListener.postToWall(getActivity(), dto.data.content.posting);
                    dismiss();
                }
            });
        } else {
            // Without sharing, the close button is hidden and okay is the button that closes the
            // dialog; outside taps still cancel it because HTODialog.onResume enables that.
            closeButton.setVisibility(View.GONE);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTOApplication.getInstance().setBackKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HTOApplication.getInstance().removeBackKeyListener(this);
    }

    @Override
    public boolean handleBackKey() {
        // Returns false, unlike DialogModalProgress, which returns true.
        return false;
    }
}
