/*
 * Base class for the app's dialog fragments. Subclasses supply only a content view, which
 * onCreateDialog wraps in a CustomDialog. show() replaces any fragment under the same tag, can add
 * the transaction to the back stack, and records the tag and the flag that dismiss(Activity) and
 * onDismiss rely on later. A static list of weak references, shared by all instances, is read when
 * a back-stacked dialog is dismissed so that other dialogs with its tag are removed. Each instance
 * removes itself from that list on dismiss and on detach.
 */
package ru.pelnetor.hto.android.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.L;
import ru.pelnetor.hto.android.widget.dialog.CustomDialog;

public abstract class HTODialog extends DialogFragment {


    /**
     * Tag given in the last show call; dismiss(Activity) and removePrevFragments look fragments up
     * by it, so it stays null until show has run.
     */
    private String dialogTag;
    private boolean addToBackStack;
    /**
     * Weak references let entries lose their fragment once it is collected, and every reader skips
     * such cleared entries.
     */
    private static List<WeakReference<HTODialog>> fragList = new ArrayList<WeakReference<HTODialog>>();

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog.Builder b = new CustomDialog.Builder(getActivity());
        // The abstract onCreateView(LayoutInflater) is this class's own hook, not
        // Fragment.onCreateView, and it is called once each time the dialog is created.
        b.setView(onCreateView(LayoutInflater.from(getActivity())));
        return b.create();
    }

    public abstract View onCreateView(LayoutInflater inflater);

    public void show(FragmentManager fm, String tag, boolean addToBackStack) {
        // A null manager falls back to this fragment's own manager, which is itself null unless
        // the fragment is already added.
        if (fm == null) {
            fm = getFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Removing the old fragment in the same transaction keeps only one dialog per tag on
        // screen.
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        setDialogTag(tag);
        setAddToBackStack(addToBackStack);
        // DialogFragment.show commits the transaction, which throws IllegalStateException after
        // the activity has saved its state; the dialog is then not shown, and only a log entry
        // remains.
        try {
            super.show(ft, tag);
        } catch (IllegalStateException e) {
            L.e(e);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // The two-argument show never uses the back stack.
        show(fm, tag, false);
    }

    protected void buildDialog(View v) {
        // Each of these controls is optional in a layout. Close and fader dismiss by tag, while
        // back pops the back stack, which only leads somewhere when the dialog was shown with
        // addToBackStack true.
        if (v.findViewById(R.id.iv_popup_close) != null) {
            v.findViewById(R.id.iv_popup_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(getActivity());
                }
            });
        }
        if (v.findViewById(R.id.ll_fader) != null) {
            v.findViewById(R.id.ll_fader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(getActivity());
                }
            });
        }
        if (v.findViewById(R.id.iv_popup_back) != null) {
            v.findViewById(R.id.iv_popup_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Subclasses that must not close on outside taps set this back to false after calling
            // super.onResume.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public String getDialogTag() {
        return dialogTag;
    }

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.v(getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeThisFromActiveFragments();
        L.v(getClass().getSimpleName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        removeThisFromActiveFragments();
        // Only back-stacked dialogs clear the other registered dialogs that share their tag.
        if (isAddToBackStack()) {
            removePrevFragments(getDialogTag());
        }
        L.v(getClass().getSimpleName());
    }

    private void removePrevFragments(String tag) {
        Activity activity = getActivity();
        // Nothing is removed once the fragment has no activity; commitAllowingStateLoss lets the
        // removal go through after the state was saved.
        if (activity != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            List<HTODialog> fragments = getActiveFragments(tag);
            for (HTODialog fr: fragments) {
                fragmentTransaction.remove(fr);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void removeThisFromActiveFragments() {
        // Iterating over a copy lets entries be removed from fragList without a
        // ConcurrentModificationException.
        List<WeakReference<HTODialog>> cloneFragList = new ArrayList<WeakReference<HTODialog>>();
        cloneFragList.addAll(fragList);
        for (WeakReference<HTODialog> ref : cloneFragList) {
            Fragment f = ref.get();
            if (f != null)
                if (f == this) {
                    fragList.remove(ref);
                }
        }
    }

    private List<HTODialog> getActiveFragments(String tag) {
        ArrayList<HTODialog> ret = new ArrayList<HTODialog>();
        for (WeakReference<HTODialog> ref : fragList) {
            HTODialog f = ref.get();
            if (f != null) {
                // Tags are compared ignoring case, so "Dialog" and "dialog" match.
                if (f.getDialogTag().equalsIgnoreCase(tag)) {
                    ret.add(f);
                }
            }
        }
        return ret;
    }

    public void dismiss(Activity activity) {
        FragmentManager fragmentManager = getFragmentManager();
        try {
            // Removes whatever fragment holds this dialog's tag, looked up through the manager.
            // Any failure, such as a missing fragment manager, is logged instead of thrown.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(getDialogTag());
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            L.e("Error while dismissing dialog",e);
        }
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }
}
