package com.example.myempty.xiuxianyouxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

/** Drives the game as a player would: a fresh GameManager, clicks, dialogs, timers and the real clock. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    /** A Random whose nextInt answers the given rolls first, then draws at random. */
    static final class ScriptedRandom extends Random {
        private final Deque<Integer> rolls = new ArrayDeque<>();

        ScriptedRandom(int... rolls) {
            for (int roll : rolls) {
                this.rolls.add(roll);
            }
        }

        @Override
        public int nextInt(int bound) {
            return rolls.isEmpty() ? super.nextInt(bound) : rolls.poll();
        }
    }

    /** Drops the singleton, as a new process would, and returns the new GameManager. */
    static GameManager freshGameManager() {
        set(GameManager.class, null, "instance", null);
        return GameManager.getInstance();
    }

    /** The GameManager's next random draws. */
    static void rolls(GameManager gm, int... rolls) {
        set(GameManager.class, gm, "random", new ScriptedRandom(rolls));
    }

    /** Moves the GameManager's real-clock marks back, as if ms had passed. */
    static void elapse(GameManager gm, long ms) {
        for (String name : new String[]{"lastAdventureTime", "singleMissionExecutionStart",
                "singleMissionCompleteTime", "speedBoostEndTime"}) {
            long value = (long) get(GameManager.class, gm, name);
            if (value > 0) {
                set(GameManager.class, gm, name, value - ms);
            }
        }
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a view past the 300 ms fast-click guard. */
    static void click(MainActivity activity, int id) {
        set(MainActivity.class, activity, "lastClickTime", 0L);
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Opens the start dialog with a click on cultivate and answers it with the name. */
    static Player startGame(MainActivity activity, String name) {
        click(activity, R.id.btnCultivate);
        answerStartDialog(name);
        return GameManager.getInstance().getPlayer();
    }

    static void answerStartDialog(String name) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        positive(dialog);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    static void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Taps a row of the latest list dialog. */
    static void pick(int index) {
        shadowOf(dialog()).clickOnItem(index);
        idle(0);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper's timers for the given seconds. */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object get(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
