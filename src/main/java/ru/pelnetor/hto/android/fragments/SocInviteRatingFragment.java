package ru.pelnetor.hto.android.fragments;

/**
 * The social-invite screen opened from the rating tab while no social account is set. It keeps
 * SocInviteEnterFragment's hooks as they are: skip and back return to the menu, VK or OK log in.
 */
public class SocInviteRatingFragment extends SocInviteEnterFragment {

    public static SocInviteRatingFragment newInstance() {
        return new SocInviteRatingFragment();
    }
}
