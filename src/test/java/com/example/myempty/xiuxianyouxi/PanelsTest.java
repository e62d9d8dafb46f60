/*
 * Drives the main activity under Robolectric through the task, shop, inventory and tab panels, and
 * checks the toasts, panel texts and Player state that each action leaves. Each test starts from a
 * new GameManager and a launched activity with a started game. It then taps views and picks list
 * entries by index, using the GameTestSupport helpers to feed fixed rolls and elapsed time so that
 * random outcomes and timers can be asserted.
 */
package com.example.myempty.xiuxianyouxi;

import static com.example.myempty.xiuxianyouxi.GameTestSupport.click;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.elapse;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.freshGameManager;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.idle;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.launch;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.pick;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.rolls;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.startGame;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.text;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8, 9, 10 and 11: missions, shop, inventory and pills, tabs. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    private GameManager gm;
    private MainActivity activity;
    private Player player;

    @Before
    public void startAGame() {
        gm = freshGameManager();
        activity = launch();
        player = startGame(activity, "辛");
        // Fixes the spirit root to FIVE so that every test starts from the same root.
        player.setSpiritRoot(SpiritRootType.FIVE);
    }

    @Test
    public void aMissionIsAcceptedStartedAndFinishedByTheTimer() {
        click(activity, R.id.tabTasks);
        // Six zero rolls come before generation so that the three missions are predictable, and
        // the first one is the 灵犀草 gathering task accepted below.
        rolls(gm, 0, 0, 0, 0, 0, 0);
        click(activity, R.id.btnGenerateMissions);
        assertEquals("📜 任务已刷新！", toast());
        assertEquals(3, gm.getAvailableMissions().size());
        Mission mission = gm.getAvailableMissions().get(0);

        click(activity, R.id.tvAvailableTasks);
        pick(0);
        assertTrue(toast().startsWith("接取任务：采集灵犀草×1"));
        // A second accept while the first mission is unfinished must be refused, so only one open
        // mission is held at a time.
        click(activity, R.id.tvAvailableTasks);
        pick(1);
        assertEquals("当前已有未完成的任务，请先完成再接取新任务！", toast());

        click(activity, R.id.tvAcceptedTasks);
        pick(0);
        assertEquals("⏳ 开始收集材料（需15秒执行时间）...", toast());
        idle(1);
        assertTrue(text(activity, R.id.tvMissionCooldown).startsWith("⏳ 收集材料执行中("));

        // The roll of 99 is set before the 15000 ms pass, so the completion at the 15-second mark
        // uses it. The reward lands in contribution, which started at zero, so the panel shows
        // exactly the reward.
        rolls(gm, 99);
        elapse(gm, 15000);
        idle(1);
        int reward = mission.getContributionReward();
        assertEquals("✅ 收集材料完成（成功率50%）！获得" + reward + "贡献点", toast());
        assertEquals(String.valueOf(reward), text(activity, R.id.tvContribution));
        assertTrue(text(activity, R.id.tvMissionCooldown).startsWith("⏳ 冷却中("));
    }

    @Test
    public void theShopSellsForContributionAndRefusesTooLittle() {
        // Starting from 100, the first two purchases leave 10, so the fifth entry, priced at 400,
        // must fail and leave the talisman count at zero.
        player.setContribution(100);
        click(activity, R.id.tabShop);
        assertTrue(text(activity, R.id.tvShop).contains("下品培元丹 - +200修为经验"));

        click(activity, R.id.tvShop);
        pick(0);
        assertEquals("兑换成功！获得【下品培元丹】", toast());
        click(activity, R.id.tvShop);
        pick(1);
        assertEquals("10", text(activity, R.id.tvContribution));
        click(activity, R.id.tvShop);
        pick(4);
        assertEquals("贡献点不足！需要400点", toast());
        assertEquals(1, player.getItemCount("pill_low"));
        assertEquals(1, player.getItemCount("pill_medium"));
        assertEquals(0, player.getItemCount("talisman_1"));
    }

    @Test
    public void aPillFromTheInventoryAddsExperience() {
        click(activity, R.id.tabInventory);
        click(activity, R.id.tvInventory);
        assertEquals("背包中没有可用的丹药", toast());

        // The pill is bought through the GameManager rather than the shop panel, and the inventory
        // tab is selected again before its text is read.
        player.setContribution(30);
        gm.exchangeItem("pill_low");
        click(activity, R.id.tabInventory);
        assertTrue(text(activity, R.id.tvInventory).contains("• 下品培元丹 ×1  (下品 - +200修为经验)  [点击使用]"));
        click(activity, R.id.tvInventory);
        pick(0);
        assertEquals("✨ 服用下品培元丹成功！修为精进，增加200点经验！", toast());
        // One pill's 200 experience moves the fresh character to 凡人巅峰, and using it empties the
        // stack.
        assertEquals("凡人巅峰", text(activity, R.id.tvRealm));
        assertEquals(0, player.getItemCount("pill_low"));
    }

    @Test
    public void eachTabShowsItsOwnPanel() {
        int[] tabs = {R.id.tabLog, R.id.tabTasks, R.id.tabInventory, R.id.tabShop};
        int[] panels = {R.id.panelLog, R.id.panelTasks, R.id.panelInventory, R.id.panelShop};
        int gold = activity.getColor(R.color.gold_text);
        // Tab 0 comes last, so its panel is checked after the others have hidden it. For each
        // click only the shown panel is VISIBLE and only its tab's text is gold.
        for (int shown : new int[]{1, 2, 3, 0}) {
            click(activity, tabs[shown]);
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == shown ? View.VISIBLE : View.GONE, activity.findViewById(panels[i]).getVisibility());
                assertEquals(i == shown, ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor() == gold);
            }
        }
    }
}
