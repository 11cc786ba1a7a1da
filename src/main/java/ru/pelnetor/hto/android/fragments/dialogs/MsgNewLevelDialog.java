/*
 * Announces a level-up from a socket service message. It reuses the achievement layout with the
 * bonus block hidden, and takes its picture and text from the new level. Sharing and closing
 * follow the same rule as in MsgAchievementDialog: a "vk" social type with a posting turns okay
 * into a share button and keeps close visible; otherwise close is hidden and okay only dismisses.
 * The dialog registers as the back-key listener while resumed.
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
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgNewLevelDTO;
import ru.pelnetor.hto.android.utils.EItemTypeLevel;
import ru.pelnetor.hto.android.utils.HTOVKListener;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class MsgNewLevelDialog extends HTODialog implements IBackKeyListener {

    /**
     * Must be set through newInstance, because onCreateView dereferences it directly.
     */
    private SocketResponseServiceMsgNewLevelDTO dto;

    public static MsgNewLevelDialog newInstance(SocketResponseServiceMsgNewLevelDTO dto) {
        MsgNewLevelDialog fragment = new MsgNewLevelDialog();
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
        View bonusView = rootView.findViewById(R.id.dialog_msg_just_balance);
        // The shared layout's balance block has no content for a level message, so it is hidden.
        bonusView.setVisibility(View.GONE);

        ach.setImageResource(EItemTypeLevel.valueOf(dto.data.content.level).drawable);
        // The level number goes into the text, so level 5 gives a first line saying the player
        // reached level 5.
        dialog_msg_text.setText("Вы перешли на " + dto.data.content.level + " уровень!\nТак держать!");
        // Calling equalsIgnoreCase on the literal handles a null social type, and a null posting
        // means no share option.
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
                    // The wall post is started before dismiss, while getActivity still returns the
                    // host.
                    HTOVKListener.postToWall(getActivity(), dto.data.content.posting);
                    dismiss();
                }
            });
        } else {
            // Outside taps still cancel the dialog, because HTODialog.onResume enables that and
            // this class does not turn it off.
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
        // Returns false, the same as the other message dialogs in this package.
        return false;
    }
}
