/*
 * Builds the dialog for one action message held in actionDTO, which newInstance sets directly on
 * the fragment rather than through arguments. onCreateView sets the title and inflates one row per
 * payment from a PaymentAdapter straight into payment_container. It shows the open-shop button
 * only when the action carries items.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgActionDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.widget.ActionButton;

/**
 * Shows the action's payments and opens {@link ActionStoreDialog} with the action's store items
 */
public class ActionActionDialog extends HTODialog {

    /**
     * Must be set through newInstance before the view is created, because onCreateView
     * dereferences it without a null check.
     */
    private SocketResponseServiceMsgActionDTO actionDTO;
    private PaymentAdapter balanceAdapter;

    public static ActionActionDialog newInstance(SocketResponseServiceMsgActionDTO actionDTO) {
        ActionActionDialog fragment=new ActionActionDialog();
        fragment.actionDTO = actionDTO;
        return fragment;
    }





    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_action,null);

        buildDialog(rootView);

        Analytics.trackScreen("Action dialog");

        ActionButton actionButton = (ActionButton) rootView.findViewById(R.id.action_button);
        actionButton.init(getFragmentManager(), true);

        TextView dialog_msg_title = (TextView) rootView.findViewById(R.id.dialog_msg_title);
        dialog_msg_title.setText(actionDTO.data.content.title);


        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.payment_container);

        // The adapter serves only as a row factory. Its views are added to a plain ViewGroup
        // rather than a list, so every payment row is inflated at once and none is recycled.
        balanceAdapter = new PaymentAdapter(getActivity(), getFragmentManager(), null, null,actionDTO.data.content.payments);
        for (int i = 0; i < balanceAdapter.getCount(); i++) {
            View v = balanceAdapter.getView(i, null, viewGroup);
            viewGroup.addView(v);
        }



        View dialog_msg_open_shop = rootView.findViewById(R.id.dialog_msg_open_shop);
        // A null or empty items array hides the button, so the click handler never opens
        // ActionStoreDialog with nothing to show.
        if (actionDTO.data.content.items == null || actionDTO.data.content.items.length == 0) {
            dialog_msg_open_shop.setVisibility(View.GONE);
        } else {
            dialog_msg_open_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionStoreDialog.newInstance(actionDTO.data.content.items).show(getFragmentManager(), "dialog");
                }
            });
        }




        return rootView;
    }
}
