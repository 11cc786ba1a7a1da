/*
 * Exercises social accounts: Google sign-in through the auth dialog and the preferences toggle, VK
 * and OK login and logout from preferences, and the invite screen that appears after a run of
 * resumes. Tests act through click and see, then inspect the requests the server recorded. sent
 * keeps those on exactly one path, last takes the newest, and has checks that given name=value
 * pairs are among the query parameters. loginThenLogout carries the shared VK and OK flow, which
 * differs only in button, uid, logged-in text and expected init attributes.
 */
package ru.pelnetor.hto.android;

import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelnetor.hto.android.service.state.StateInitiated;
import ru.pelnetor.hto.android.utils.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16 Google sign-in, J17 VK / OK login and logout, J18 the social-invite screen. */
public class SocialJobsTest extends JobTestBase {

    private static final String VK_UID = "100000002", OK_UID = "100000000003";

    @Test
    public void googleSignInFromAuthDialogAndPreferencesSendsPlayIdOncePerInit() {
        startApp();
        // The guest uid is kept to check the uid parameter of the gp_id request.
        String uid = SharedPrefs.getUID();
        click("iv_tb_friends");
        signInFromAuthDialog();
        assertTrue(screen.waitFor(() -> sent("/mobile/gp_id").size() == 1, 5000));
        assertTrue(has(sent("/mobile/gp_id").get(0), "gid=100000000000000000001", "uid=" + uid));

        click("iv_tb_preferences");
        assertGplusLabel("Выйти");
        click("iv_gplus");
        confirmLogout();
        assertGplusLabel("Войти");
        assertFalse(activity.getGameHelper().isSignedIn());
        click("iv_gplus");
        assertGplusLabel("Выйти");
        assertTrue(activity.getGameHelper().isSignedIn());
        // Signing out and back in during the same init must not send gp_id again, so this wait is
        // expected to time out after 1000 ms.
        assertFalse(screen.waitFor(() -> sent("/mobile/gp_id").size() > 1, 1000));
    }

    @Test
    public void vkLoginReachesNextInitAndLogoutSendsOldUid() {
        loginThenLogout("iv_vk", VK_UID, "Вы вошли через ВКонтакте",
                "sid=1", "gender=2", "age=1.1.1990", "pic_1=http://photos.example/vk/" + VK_UID + "_50.jpg", "country=Россия");
    }

    @Test
    public void okLoginWhileSocketIsConnectedReachesNextInitAndLogoutSendsOldUid() {
        loginThenLogout("iv_ok", OK_UID, "Вы вошли через Одноклассники",
                "sid=0", "gender=male", "age=34", "pic_1=http://photos.example/ok/" + OK_UID + "_1.jpg", "country=Россия");
    }

    @Test
    public void socialInviteOnEveryTwentiethResumeSkipBackAndVk() {
        startApp();
        // Each count, after start, after skip and after back, is 19 pause-resume cycles, so both
        // skip and back restart the count.
        assertEquals(19, resumesUntilInvite());
        click("soc_invite_enter_skip");
        menu();
        assertEquals(19, resumesUntilInvite());
        screen.back();
        menu();
        assertEquals(19, resumesUntilInvite());
        click("soc_invite_enter_vk");
        see("ID " + VK_UID);
        // The newest initial request must carry the VK uid and sid=1.
        assertTrue(has(last("/mobile/initial"), "uid=" + VK_UID, "sid=1"));
    }

    @Test
    public void socialInviteOkLogsIn() {
        startApp();
        assertEquals(19, resumesUntilInvite());
        click("soc_invite_enter_ok");
        see("ID " + OK_UID);
        assertTrue(has(last("/mobile/initial"), "uid=" + OK_UID, "sid=0"));
    }

    @Test
    public void socialInviteVkThenBackAtOnceStillLogsIn() {
        startApp();
        assertEquals(19, resumesUntilInvite());
        // performClick and back run with nothing waited for between them, and the VK login must
        // still finish.
        screen.find("soc_invite_enter_vk").performClick();
        screen.back();
        see("ID " + VK_UID);
    }

    /** From the preferences' social row: login (the splash runs, init carries the account), then logout. */
    private void loginThenLogout(String button, String uid, String loggedIn, String... attrs) {
        startApp();
        String guest = SharedPrefs.getUID();
        // Login starts while the socket state is StateInitiated, so the OK case runs with the
        // socket connected.
        assertTrue(HTOApplication.getInstance().getSocketStateContext().getState() instanceof StateInitiated);
        click("iv_tb_preferences");
        see("Войдите через соцсеть");
        click(button);
        see("ID " + uid);
        // The expected init parameters are the caller's attributes plus the account's uid.
        List<String> init = new ArrayList<>(Arrays.asList(attrs));
        init.add("uid=" + uid);
        assertTrue(last("/mobile/initial"), has(last("/mobile/initial"), init.toArray(new String[0])));

        click("iv_tb_preferences");
        see(loggedIn);
        click(button);
        confirmLogout();
        // The trailing newline makes the match cover the whole guest ID, not the prefix of a
        // longer one.
        see("ID " + guest + "\n");
        assertTrue(screen.waitFor(() -> sent("/mobile/logout").size() == 1, 5000));
        assertTrue(sent("/mobile/logout").get(0), has(sent("/mobile/logout").get(0), "uid=" + uid));
        // After logout, init no longer carries profile fields such as gender, and the social type
        // reads none.
        assertFalse(last("/mobile/initial"), last("/mobile/initial").contains("gender="));
        assertEquals("none", SharedPrefs.getSocialType());
    }

    private void signInFromAuthDialog() {
        assertTrue(screen.waitFor(() -> screen.find("iv_login_btn") != null, 5000));
        click("iv_login_btn");
        // The login button disappearing marks the end of the sign-in flow.
        assertTrue(screen.waitFor(() -> screen.find("iv_login_btn") == null, 5000));
        assertTrue(activity.getGameHelper().isSignedIn());
    }

    private void confirmLogout() {
        see("Вы действительно хотите выйти?");
        click("dialog_modal_info_positive");
    }

    private void assertGplusLabel(String label) {
        assertTrue(screen.waitFor(() -> screen.find("iv_gplus") != null
                && label.equals(((TextView) screen.find("iv_gplus")).getText().toString()), 5000));
    }

    private void menu() {
        assertTrue(screen.text(), screen.waitFor(() -> screen.find("iv_start_game") != null, 5000));
    }

    /** Pauses and resumes the app until the invite shows; how many resumes that took. */
    private int resumesUntilInvite() {
        // Tries at most 20 cycles and returns -1 if the invite never shows, and the 10 ms advance
        // lets posted UI work run before looking.
        for (int i = 1; i <= 20; i++) {
            controller.pause().resume();
            screen.advance(10);
            if (screen.find("soc_invite_enter_skip") != null) {
                return i;
            }
        }
        return -1;
    }

    /** The requests the server got on exactly this path. */
    private List<String> sent(String path) {
        List<String> out = new ArrayList<>();
        for (String r : server.requests()) {
            // An exact path, or the path followed by a query, so a longer path sharing the prefix
            // does not match.
            if (r.equals(path) || r.startsWith(path + "?")) {
                out.add(r);
            }
        }
        return out;
    }

    private String last(String path) {
        List<String> all = sent(path);
        // Returns an empty string when nothing matched, so has then sees a single empty parameter
        // and fails for any expected pair.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    private static boolean has(String request, String... params) {
        // With no '?', indexOf gives -1 and the whole request is split. Pairs must match as whole
        // name=value strings, in any order.
        List<String> query = Arrays.asList(request.substring(request.indexOf('?') + 1).split("&"));
        return query.containsAll(Arrays.asList(params));
    }
}
