/*
 * Robolectric tests of whole-game flow through MainActivity: opening the start dialog, cultivating
 * to the peak, saving, restoring on a new activity with offline stone income, starting over and
 * yearly ageing. Each test clears the GameManager singleton and launches a fresh activity. save()
 * opens the same private SharedPreferences the game writes, so tests can check or alter keys such
 * as player_data and last_save_time. A restart is simulated by dropping the singleton again and
 * launching a second activity.
 */
package com.example.myempty.xiuxianyouxi;

import static com.example.myempty.xiuxianyouxi.GameTestSupport.answerStartDialog;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.click;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.dialog;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.dialogTitle;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.freshGameManager;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.idle;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.launch;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.positive;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.startGame;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.text;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2, 3, 12, 13, 14 and 15: start, cultivate, save, load, new game and ageing. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    private GameManager gm;
    private MainActivity activity;

    @Before
    public void launchGame() {
        gm = freshGameManager();
        activity = launch();
    }

    /**
     * The preferences name must match the game's save file, or the checks on player_data and
     * last_save_time would read an empty store.
     */
    private SharedPreferences save() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("xiuxian_save", Context.MODE_PRIVATE);
    }

    @Test
    public void anActionBeforeAGameOpensTheStartDialogAndANameStartsIt() {
        // Any action clicked before a game exists opens the start dialog instead of acting.
        click(activity, R.id.btnAdventure);
        assertEquals("☯ 踏上修仙之路", dialogTitle());
        answerStartDialog("云逸散人");

        Player player = gm.getPlayer();
        assertEquals("云逸散人", text(activity, R.id.tvPlayerName));
        assertEquals(player.getSpiritRoot().getName(), text(activity, R.id.tvPlayerRoot));
        assertEquals("凡人初", text(activity, R.id.tvRealm));
        // A new 凡人 is 15 with a lifespan of 75.
        assertEquals("15/75", text(activity, R.id.tvAge));
        assertEquals(3, gm.getAvailableMissions().size());
    }

    @Test
    public void cultivateFillsTheBarUpToThePeakAndEndsAtTheLifespan() {
        Player player = startGame(activity, "甲");
        player.setSpiritRoot(SpiritRootType.FIVE);
        // With the FIVE root each click gives 10 toward the 25 needed per sub-stage.
        click(activity, R.id.btnCultivate);
        assertEquals("10/25", text(activity, R.id.tvExp));

        // Three clicks make 30: 25 moves to 凡人中, the leftover 5 carries over, and the advance adds
        // a year, so 15 becomes 16.
        click(activity, R.id.btnCultivate);
        click(activity, R.id.btnCultivate);
        assertEquals("凡人中", text(activity, R.id.tvRealm));
        assertEquals("16/75", text(activity, R.id.tvAge));
        assertEquals("5/25", text(activity, R.id.tvExp));

        // From 中 with 5: two clicks reach 25 and move to 后 with 0, then three reach 30 and move to
        // 巅峰, where the button turns into the tribulation prompt.
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.btnCultivate);
        }
        assertEquals("凡人巅峰", text(activity, R.id.tvRealm));
        assertEquals("⚡ 巅峰瓶颈 - 请渡劫", text(activity, R.id.btnCultivate));

        // Age 75 equals the lifespan, so the next click ends the game with the death dialog.
        player.setAge(75);
        click(activity, R.id.btnCultivate);
        assertEquals("☠️ 寿元耗尽", dialogTitle());
    }

    @Test
    public void saveWritesTheGameAndAsksForOneBefore() {
        click(activity, R.id.btnSave);
        assertEquals("☯ 踏上修仙之路", dialogTitle());
        // Without a game nothing is written to the save.
        assertFalse(save().contains("player_data"));

        startGame(activity, "乙");
        click(activity, R.id.btnSave);
        assertEquals("💾 存档已保存！", toast());
        assertTrue(save().getString("player_data", "").contains("乙"));
    }

    @Test
    public void aNewActivityRestoresTheSaveAndPaysOfflineStones() {
        Player player = startGame(activity, "丙");
        player.setSpiritStone(30);
        gm.getPlayer().addItem(Item.createTalisman("talisman_1", "渡劫符（下品）", "渡劫成功率+15%", 400));
        String firstMission = gm.getAvailableMissions().get(0).getId();
        click(activity, R.id.btnSave);
        // Backdating the save time by 61 minutes gives two full half-hours, 20 stones, so 30
        // becomes 50 after reload.
        save().edit().putLong("last_save_time", System.currentTimeMillis() - 61 * 60 * 1000L).commit();

        // A new singleton plus a new activity stand for a process restart; the reopened activity
        // is expected to load the save itself.
        GameManager restarted = freshGameManager();
        MainActivity reopened = launch();

        assertEquals("丙", text(reopened, R.id.tvPlayerName));
        assertEquals("50", text(reopened, R.id.tvSpiritStone));
        assertEquals("💎 灵石矿脉产出20灵石！", text(reopened, R.id.tvResult));
        assertEquals(1, restarted.getPlayer().getItemCount("talisman_1"));
        // The mission board is restored in the same order, not regenerated.
        assertEquals(firstMission, restarted.getAvailableMissions().get(0).getId());
    }

    @Test
    public void newGameDeletesTheSaveAndAnEmptyNameBecomesTheDefault() {
        startGame(activity, "丁");
        click(activity, R.id.btnSave);

        click(activity, R.id.btnNewGame);
        assertEquals("🔄 重新开始", dialogTitle());
        // Confirming the reset removes player_data and reopens the start dialog.
        positive(dialog());
        assertFalse(save().contains("player_data"));
        assertEquals("☯ 踏上修仙之路", dialogTitle());

        // A name of only spaces falls back to 无名修士.
        answerStartDialog("   ");
        assertEquals("无名修士", text(activity, R.id.tvPlayerName));
    }

    @Test
    public void aYearPassesEveryFifteenSecondsAndTheLifespanEndsTheGame() {
        Player player = startGame(activity, "戊");
        // One year is added every 15 seconds of looper time, and the log records it.
        idle(15);
        assertEquals("16/75", text(activity, R.id.tvAge));
        assertTrue(text(activity, R.id.tvLog).contains("【寿元】戊道友年岁增长，现年16岁"));

        // At 74, the next 15-second tick reaches the lifespan of 75 and ends the game; confirming
        // leads to the start dialog, and the new game ages from 15 again.
        player.setAge(74);
        idle(15);
        assertEquals("☠️ 寿元耗尽", dialogTitle());
        positive(dialog());
        answerStartDialog("己");
        idle(15);
        assertEquals("16/75", text(activity, R.id.tvAge));
    }
}
