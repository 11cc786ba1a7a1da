/*
 * Covers the rating, achievements, friends, preferences and rules screens: a guest's tap opens an
 * auth dialog first, a VK sign-in gives a social account id, and the lists then load from the
 * server. Two tests reach private members by reflection: AchievementsDialog.handleResponse, to
 * feed it a crafted list, and HTOSound's SoundPool, to report the menu track as loaded.
 * rulesRequests counts lang requests to tell a server fetch from a cache hit.
 */
package ru.pelnetor.hto.android;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import ru.pelnetor.hto.android.adapters.RulesAdapter;
import ru.pelnetor.hto.android.dto.AchievementItemDTP;
import ru.pelnetor.hto.android.dto.ResponseRulesDTO;
import ru.pelnetor.hto.android.fragments.dialogs.AchievementsDialog;
import ru.pelnetor.hto.android.sound.HTOSound;
import ru.pelnetor.hto.android.utils.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 rating, J20 achievements, J21 friends, J22 preferences, J23 rules. */
public class ListsJobsTest extends JobTestBase {

    @Test
    public void ratingAsksSignInThenSocialInviteThenListsRowsWithVkName() {
        startApp();
        // The guest uid is kept so that the player's own row can be found in the rating later.
        String guest = SharedPrefs.getUID();
        click("iv_tb_rating");
        // The first tap as a guest opens the auth dialog; after sign-in the same tap goes on to
        // the social invite.
        signInFromAuthDialog();
        click("iv_tb_rating");
        see("Пропустить");
        click("soc_invite_enter_vk");
        see("ID 100000002");
        // Waits up to 5 s for the game helper to report sign-in before the rating is opened.
        assertTrue(screen.waitFor(() -> activity.getGameHelper().isSignedIn(), 5000));
        click("iv_tb_rating");
        see("Ваше место: 2 из 2");
        see("Игрок " + guest);
        see("Петров Иван");
    }

    @Test
    public void achievementsShowForSocialAccountAfterSignIn() {
        startApp();
        // There is no achievements button for a guest; it appears after the VK sign-in.
        assertNull(screen.find("iv_tb_ach"));
        click("iv_tb_preferences");
        click("iv_vk");
        see("ID 100000002");
        click("iv_tb_ach");
        signInFromAuthDialog();
        click("iv_tb_ach");
        see("Выполнено: 0 из 3");
        see("Первая победа");
        see("Три победы");
    }

    @Test
    public void achievementsSortByPriorityWhenActiveStatesTie() throws ReflectiveOperationException {
        startApp();
        AchievementsDialog.newInstance().show(activity.getFragmentManager(), "dialog");
        see("Выполнено: 0 из 3");
        // handleResponse is private; it gets the list's root view and JSON with two inactive
        // entries, B with priority 2 listed before A with priority 1.
        Method handle = AchievementsDialog.class.getDeclaredMethod("handleResponse", View.class, String.class);
        handle.setAccessible(true);
        ListView list = (ListView) screen.find("lv_achivements_list");
        handle.invoke(activity.getFragmentManager().findFragmentByTag("dialog"), list.getRootView(), "{\"achievements\":["
                + "{\"title\":\"B\",\"priority\":\"2\",\"active\":false},{\"title\":\"A\",\"priority\":\"1\",\"active\":false}]}");
        // With equal active states, the entry with priority 1 must come first.
        assertEquals("A", ((AchievementItemDTP) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void friendsAskSignInThenShowPlaceholder() {
        startApp();
        click("iv_game_together");
        signInFromAuthDialog();
        click("iv_game_together");
        see("Список друзей пока недоступен");
    }

    @Test
    public void preferencesStoreSwitchesDriveMenuMusicAndOpenRateGame() {
        startApp();
        menuMusicLoaded();
        // The main menu track must be playing once it is reported loaded.
        assertTrue(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPlaying());
        click("iv_tb_preferences");
        click("s_music");
        assertFalse(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPlaying());
        click("s_sound_effects");
        click("s_notifications");
        click("iv_popup_close");
        click("iv_tb_preferences");
        see("Музыка");
        for (String id : new String[]{"s_music", "s_sound_effects", "s_notifications"}) {
            // After the dialog is closed and reopened, the three switches turned off must still
            // read off, which shows they were stored.
            assertFalse(id, ((Switch) screen.find(id)).isChecked());
        }
        click("s_music");
        assertTrue(HTOSound.SOUNDS.get(HTOSound.TYPE_SCREEN_MAIN).isPlaying());

        click("tv_rate_app");
        see("Оценить");
        click("msg_okay");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirming the rating prompt starts a VIEW intent to the store page for this package.
        assertEquals("http://play.google.com/store/apps/details?id=ru.pelnetor.hto.android", store.getDataString());
    }

    @Test
    public void rulesComeFromServerThenFromCache() {
        startApp();
        // the splash cached the rules; empty the cache as when its request failed
        SharedPrefs.putCacheString("ResponseRulesDTO", "");
        // The splash has already made lang requests, so the count so far is kept as the base.
        int asked = rulesRequests();
        click("iv_tb_preferences");
        click("tv_game_rules");
        see("Как играть");
        see("Туры");
        // With the cache empty, opening the rules fetches them once; opening them again must reuse
        // the cached copy and send no new request.
        assertEquals(asked + 1, rulesRequests());
        click("iv_popup_close");
        // Waits for the rules list to close before the dialog is opened again.
        assertTrue(screen.waitFor(() -> screen.find("lv_rules_list") == null, 5000));
        click("iv_tb_preferences");
        click("tv_game_rules");
        see("Как играть");
        assertEquals(asked + 1, rulesRequests());
    }

    @Test
    public void rulesRowRecycledFromAnEntryWithoutTitleShowsTheNextTitle() {
        ResponseRulesDTO.RulesPairsDTO untitled = new ResponseRulesDTO.RulesPairsDTO();
        ResponseRulesDTO.RulesPairsDTO titled = new ResponseRulesDTO.RulesPairsDTO();
        untitled.text = "Без заголовка";
        titled.title = "Туры";
        titled.text = "Три тура";
        RulesAdapter adapter = new RulesAdapter(RuntimeEnvironment.getApplication(), null, null, Arrays.asList(untitled, titled));
        // Row 0 has no title, and its view is passed back as convertView for row 1, whose title
        // view must be visible again.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_title).getVisibility());
    }

    private void signInFromAuthDialog() {
        // The login button appearing and then disappearing marks the auth dialog opening and
        // closing.
        assertTrue(screen.waitFor(() -> screen.find("iv_login_btn") != null, 5000));
        click("iv_login_btn");
        assertTrue(screen.waitFor(() -> screen.find("iv_login_btn") == null, 5000));
    }

    /** The stand-in SoundPool reports the menu track loaded, so the play queued at start begins. */
    private void menuMusicLoaded() {
        try {
            Field pool = HTOSound.class.getDeclaredField("mSPool");
            pool.setAccessible(true);
            // Tells the shadow of the private pool that main_menu loaded successfully, which
            // starts the playback queued at launch.
            shadowOf((SoundPool) pool.get(HTOApplication.getInstance().getSound())).notifyResourceLoaded(R.raw.main_menu, true);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private int rulesRequests() {
        int n = 0;
        for (String r : server.requests()) {
            // Only request paths that start with /mobile/lang? count as rules requests.
            n += r.startsWith("/mobile/lang?") ? 1 : 0;
        }
        return n;
    }
}
