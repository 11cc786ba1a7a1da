/*
 * Shows an app offer message from appOfferDTO, which newInstance sets directly on the fragment.
 * The dialog shows the offer text and an optional image, and its open button launches a link and
 * then dismisses the dialog.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgAppOfferDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.ImagesController;
import ru.pelnetor.hto.android.utils.UIUtils;

public class ActionAppOfferDialog extends HTODialog {

    private SocketResponseServiceMsgAppOfferDTO appOfferDTO;

    public static ActionAppOfferDialog newInstance(SocketResponseServiceMsgAppOfferDTO appOfferDTO) {
        ActionAppOfferDialog fragment=new ActionAppOfferDialog();
        fragment.appOfferDTO = appOfferDTO;
        return fragment;
    }




    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_app_offer,null);

        buildDialog(rootView);

        Analytics.trackScreen("App offer dialog");

        TextView text = (TextView) rootView.findViewById(R.id.dialog_msg_title);
        text.setText(appOfferDTO.data.content.text);


        ImageView image = (ImageView) rootView.findViewById(R.id.dialog_msg_image);
        // The image is loaded from download_url only when url is empty. When url is set, the image
        // view is hidden.
        if (TextUtils.isEmpty(appOfferDTO.data.content.url)) {
            ImagesController.displayImage(getActivity(), appOfferDTO.data.content.download_url, image, null);
        } else {
            image.setVisibility(View.GONE);
        }


        // url is used when non-empty, otherwise request_url. For example, an empty url with
        // request_url set opens request_url. The choice is captured in a final local, so the click
        // listener opens the link picked when the view was built.
        final String url = TextUtils.isEmpty(appOfferDTO.data.content.url) ? appOfferDTO.data.content.request_url : appOfferDTO.data.content.url;

        rootView.findViewById(R.id.dialog_msg_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.openUrl(getActivity(), url);
                dismiss();
            }
        });



        return rootView;
    }
}
