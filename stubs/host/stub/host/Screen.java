// The start's stand-in for a person at the screen: reads and drives the shown windows.
package stub.host;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a person at the phone's screen, under Robolectric: reads the visible windows,
 * clicks and types into views by their id names, taps rows by their text, presses back and lets
 * the main looper's clock run.
 */
public class Screen {

    private final Activity activity;

    public Screen(Activity activity) {
        this.activity = activity;
    }

    /** The shown windows' root views, the topmost last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View root : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
                if (root.isShown()) {
                    shown.add(root);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of the app's clock. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the clock in small steps, with real time for the server's replies, until done. */
    public boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            advance(50);
        }
        return true;
    }

    public boolean waitForText(String text, long timeoutMs) {
        return waitFor(() -> text().contains(text), timeoutMs);
    }

    /** The visible texts, and the ids of the views one can click, window by window. */
    public String text() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append("--\n");
            dump(root, out);
        }
        return out.toString();
    }

    private void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        String id = v.isClickable() && v.getId() > 0 ? idName(v.getId()) : null;
        if (id != null || !text.isEmpty()) {
            out.append(id != null ? "[" + id + "] " : "").append(text.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), out);
            }
        }
    }

    private String idName(int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view with this id name, from the topmost window down. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View v = find(roots.get(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean click(String idName) {
        View v = find(idName);
        if (v == null) {
            return false;
        }
        v.performClick();
        advance(10);
        return true;
    }

    /**
     * Taps the shown row holding this text, topmost window first: the TextView whose text it is,
     * or its nearest parent with a click listener.
     */
    public boolean tap(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performClick();
                advance(10);
                return true;
            }
        }
        return false;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types text into an EditText, then presses the keyboard's action key where it has one. */
    public boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) {
            return false;
        }
        EditText edit = (EditText) v;
        edit.setText(text);
        int action = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (action > EditorInfo.IME_ACTION_NONE) {
            edit.onEditorAction(action);
        }
        advance(10);
        return true;
    }

    /** The back key, sent to the topmost window. */
    public void back() {
        List<View> roots = windows();
        View top = roots.isEmpty() ? activity.getWindow().getDecorView() : roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        advance(10);
    }
}
