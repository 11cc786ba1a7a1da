/*
 * Shows a starter pack offer: an action button plus one payment row for each payment in the pack,
 * taken from the DTO that newInstance sets. PaymentAdapter makes the rows, and they are added
 * directly to payment_container.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.adapters.PaymentAdapter;
import ru.pelnetor.hto.android.dto.SocketResponseServiceMsgStarterPackDTO;
import ru.pelnetor.hto.android.utils.Analytics;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.widget.ActionButton;

public class ActionStarterPackDialog extends HTODialog {

    private PaymentAdapter balanceAdapter;
    private SocketResponseServiceMsgStarterPackDTO starterPackDTO;

    public static ActionStarterPackDialog newInstance(SocketResponseServiceMsgStarterPackDTO starterPackDTO) {
        ActionStarterPackDialog fragment=new ActionStarterPackDialog();
        fragment.starterPackDTO = starterPackDTO;
        return fragment;
    }





    @Override
    public View onCreateView(final LayoutInflater inflater) {
        View rootView=inflater.inflate(R.layout.dialog_starterpack,null);

        buildDialog(rootView);

        Analytics.trackScreen("Starter Pack dialog");

        ActionButton actionButton = (ActionButton) rootView.findViewById(R.id.action_button);
        actionButton.init(getFragmentManager(), true);


        // Any exception while casting the host to MainActivity or building the rows is logged, and
        // the dialog dismisses itself. The view is still returned, and rows added before the
        // failure remain in it.
        try {
            MainActivity activity = (MainActivity) getActivity();
            FragmentManager fm = getFragmentManager();

            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.payment_container);

            balanceAdapter = new PaymentAdapter(activity, fm, null, null,starterPackDTO.data.content.payments);
            // Each position is inflated once and never recycled, so every payment exists as a view
            // at the same time.
            for (int i = 0; i < balanceAdapter.getCount(); i++) {
                View v = balanceAdapter.getView(i, null, viewGroup);
                viewGroup.addView(v);
            }
        } catch (Exception e) {
            L.e(e);
            dismiss();
        }

        return rootView;
    }
}
