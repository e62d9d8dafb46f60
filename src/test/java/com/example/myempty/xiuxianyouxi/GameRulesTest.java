/*
 * Unit-level tests of GameManager's rules, called directly without an activity: tribulation,
 * pills, alchemy, the shop, missions, adventure, enlightenment, save and load, and offline income.
 * Each test clears the singleton, starts a game named 壬 and fixes the root at FIVE. rolls scripts
 * the next nextInt draws and elapse moves GameManager's clock marks back, so chance and cooldowns
 * are fixed. atPeakOf sets up tribulation and enlightenment cases by moving the player to a
 * realm's peak sub-stage.
 */
package com.example.myempty.xiuxianyouxi;

import static com.example.myempty.xiuxianyouxi.GameTestSupport.elapse;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.freshGameManager;
import static com.example.myempty.xiuxianyouxi.GameTestSupport.rolls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that GameManager's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private GameManager gm;
    private Player player;

    @Before
    public void startAGame() {
        gm = freshGameManager();
        gm.startNewGame("壬");
        player = gm.getPlayer();
        player.setSpiritRoot(SpiritRootType.FIVE);
    }

    /**
     * breakThrough sets the realm and setSubRealm(3) then puts the player at its peak, where
     * tribulation is allowed.
     */
    private void atPeakOf(Realm realm) {
        player.breakThrough(realm);
        player.setSubRealm(3);
    }

    @Test
    public void tribulationIsBoundByTheRootTakesABoneForZhujiAndUsesATalisman() {
        atPeakOf(Realm.JINDAN);
        // The FIVE root caps at 金丹, so a tribulation from the 金丹 peak is refused and
        // canAttemptTribulation agrees.
        assertEquals("灵根资质有限，无法突破至【元婴】！最高可达【金丹】", gm.attemptTribulation());
        assertFalse(gm.canAttemptTribulation());

        atPeakOf(Realm.LIANQI);
        // Rising from 练气 to 筑基 needs a 妖兽骨, and without one the attempt stops with that message.
        assertTrue(gm.attemptTribulation().startsWith("🦴 晋升筑基需要消耗一个妖兽骨"));
        player.addItem(new Item("beast_bone", "妖兽骨", Item.ItemType.MATERIAL, "", 1));
        player.setExperience(100);
        rolls(gm, 99);
        // Roll 99 misses the 30% rate; the failure still consumes the bone, clears experience and
        // drops one sub-stage to 练气后.
        assertEquals("💥 渡劫失败！修为倒退至练气后（成功率30%）", gm.attemptTribulation());
        assertEquals(0, player.getItemCount("beast_bone"));
        assertEquals(0, player.getExperience());

        atPeakOf(Realm.ZHUJI);
        rolls(gm, 99, 99);
        gm.attemptTribulation();
        // Each failure drops a sub-stage, so the peak is set again before the next attempt.
        player.setSubRealm(3);
        // The 练气 failure and the two 筑基 failures make three in a row, which doubles the next
        // attempt's rate.
        assertTrue(gm.attemptTribulation().endsWith("（已连续失败3次，下次渡劫成功率翻倍！）"));
        player.setSubRealm(3);
        player.addItem(Item.createTalisman("talisman_1", "渡劫符（下品）", "渡劫成功率+15%", 400));
        // Roll 89 succeeds at the doubled rate with the talisman counted; the talisman is consumed
        // and the failure count resets to 0.
        rolls(gm, 89);
        assertEquals("🎉 渡劫成功！成功突破至【金丹】！寿元达到500岁！", gm.attemptTribulation());
        assertEquals(0, player.getItemCount("talisman_1"));
        assertEquals(0, player.getTribulationFailCount());
    }

    @Test
    public void experienceOverflowsAcrossSubStagesStopsAtThePeakAndAgeCanEndItPartWay() {
        Item pill = Item.createPill("pill_high", "上品培元丹", Item.PillQuality.HIGH, "+1000修为经验", 120);
        player.addItem(pill);
        gm.usePill(pill);
        assertEquals(3, player.getSubRealm());
        // 1000 experience from 凡人初 climbs three sub-stages and stops at the peak with 25, the rest
        // not kept; each stage gained adds a year, so 15 becomes 18.
        assertEquals(25, player.getExperience());
        assertEquals(18, player.getAge());

        player.breakThrough(Realm.FANREN);
        // At 73, two stage gains reach the lifespan of 75, so the game ends part way at 后 (index
        // 2).
        player.setAge(73);
        // The first use left the item at quantity 0, so it is reset to 1 before being added again.
        pill.setQuantity(1);
        player.addItem(pill);
        gm.usePill(pill);
        assertTrue(gm.isGameOver());
        assertEquals(2, player.getSubRealm());
        assertEquals(75, player.getAge());
    }

    @Test
    public void pillsGiveTheirQualitysExperienceAndWastePillsNothing() {
        player.breakThrough(Realm.DACHENG);
        Item herb = Item.createHerb("herb_碧血花", "碧血花", "", 5);
        player.addItem(herb);
        // A herb passed to usePill is rejected by type.
        assertEquals("这不是丹药！", gm.usePill(herb));

        long[] gains = {200, 450, 1000, 2500};
        Item.PillQuality[] qualities = {Item.PillQuality.LOW, Item.PillQuality.MEDIUM,
                Item.PillQuality.HIGH, Item.PillQuality.ULTIMATE};
        for (int i = 0; i < gains.length; i++) {
            Item pill = Item.createPill("pill_" + i, qualities[i].getName() + "培元丹", qualities[i], qualities[i].getDesc(), 0);
            player.addItem(pill);
            long before = player.getExperience();
            gm.usePill(pill);
            assertEquals(gains[i], player.getExperience() - before);
            assertEquals("+" + gains[i] + "修为经验", qualities[i].getDesc());
            // Each pill was made with quantity 1, so a second use is refused.
            assertEquals("丹药不足！", gm.usePill(pill));
        }

        Item waste = Item.createPill("pill_mortal", "废丹", Item.PillQuality.MORTAL, Item.PillQuality.MORTAL.getDesc(), 0);
        player.addItem(waste);
        assertEquals("凡品丹药无效果...", gm.usePill(waste));
        // A 凡品 pill is refused without being consumed, so its count stays 1.
        assertEquals(1, player.getItemCount("pill_mortal"));
    }

    @Test
    public void craftedPillsStackWithTheShopsAndMissingHerbsAreRefused() {
        player.addItem(Item.createHerb("herb_灵犀草", "灵犀草", "", 5));
        assertEquals("灵草不足，需要两种不同的灵草各1株！", gm.alchemy("herb_灵犀草", "herb_碧血花"));
        // A failed alchemy leaves the herb that was present untouched.
        assertEquals(1, player.getItemCount("herb_灵犀草"));

        player.addItem(Item.createHerb("herb_碧血花", "碧血花", "", 5));
        player.setContribution(30);
        assertEquals("兑换成功！获得【下品培元丹】", gm.exchangeItem("pill_low"));
        rolls(gm, 49);
        // Roll 49 crafts a 下品 pill whose id matches the shop's pill_low, so it stacks into the
        // bought one: one inventory entry, count 2, quality LOW.
        gm.alchemy("herb_灵犀草", "herb_碧血花");
        assertEquals(1, player.getInventory().size());
        assertEquals(2, player.getItemCount("pill_low"));
        assertEquals(Item.PillQuality.LOW, player.getInventory().get(0).getPillQuality());
    }

    @Test
    public void theShopStacksPurchasesOfItsOwnItemsOnly() {
        player.setContribution(1300);
        gm.exchangeItem("talisman_2");
        gm.exchangeItem("talisman_2");
        assertEquals("物品不存在！", gm.exchangeItem("beast_bone"));
        // 1300 points buy talisman_2 twice, so each costs 650; the unknown id costs nothing.
        assertEquals(0, player.getContribution());
        assertEquals(1, player.getInventory().size());
        assertEquals(2, player.getItemCount("talisman_2"));
        assertTrue(player.getInventory().get(0).isTribulationTalisman());
    }

    @Test
    public void aFailedHuntCostsExperienceAndASuccessfulOneMayDropABone() {
        // These draws shape the one-mission board so that mission 0 is a beast hunt; index 1 does
        // not exist.
        rolls(gm, 1, 0, 0);
        gm.generateMissions(1);
        assertEquals("任务不存在！", gm.acceptMission(1));
        gm.acceptMission(0);
        assertEquals("该任务已接取！", gm.acceptMission(0));
        player.setExperience(600);

        gm.completeMission(0);
        assertTrue(gm.completeMission(0).startsWith("⏳ 猎杀妖兽正在执行中（剩余"));
        // The hunt runs for 30 seconds, so nothing finishes before elapse.
        assertNull(gm.checkAndFinishExecutions());
        elapse(gm, 30000);
        // Roll 0 fails the 50% rate and the hunt costs 500 experience, so 600 becomes 100; the
        // mission then cools down instead of completing.
        rolls(gm, 0);
        assertEquals("❌ 猎杀妖兽失败（成功率50%）！修为倒退，扣除500经验", gm.checkAndFinishExecutions());
        assertEquals(100, player.getExperience());
        assertFalse(gm.getAvailableMissions().get(0).isCompleted());
        assertTrue(gm.completeMission(0).startsWith("⏳ 冷却中，请等待"));

        elapse(gm, 30000);
        gm.completeMission(0);
        elapse(gm, 30000);
        // After the cooldown and a new run, rolls 50 and 19 give success plus a bone drop, and the
        // reward is added to a contribution of 0.
        rolls(gm, 50, 19);
        int reward = gm.getAvailableMissions().get(0).getContributionReward();
        assertEquals("✅ 猎杀妖兽完成（成功率50%）！获得" + reward + "贡献点（获得妖兽骨×1）", gm.checkAndFinishExecutions());
        assertEquals(reward, player.getContribution());
        assertEquals(1, player.getItemCount("beast_bone"));
        assertEquals("该任务已完成！", gm.completeMission(0));
    }

    @Test
    public void failedExploreAndRefineMissionsCostByRealmOrNothing() {
        player.breakThrough(Realm.LIANQI);
        // At 练气, a failed exploration costs 400 experience, so 1000 becomes 600.
        player.setExperience(1000);
        rolls(gm, 2, 0, 3, 0);
        gm.generateMissions(2);
        gm.acceptMission(0);
        gm.completeMission(0);
        elapse(gm, 30000);
        rolls(gm, 44);
        assertEquals("❌ 探索秘境失败（成功率55%）！遭遇秘境陷阱，扣除400经验", gm.checkAndFinishExecutions());
        assertEquals(600, player.getExperience());

        elapse(gm, 30000);
        gm.completeMission(0);
        elapse(gm, 30000);
        rolls(gm, 99);
        gm.checkAndFinishExecutions();
        gm.acceptMission(1);
        elapse(gm, 30000);
        gm.completeMission(1);
        // The refine mission finishes after 15 seconds; its failure for lacking realm costs no
        // experience, leaving 600.
        elapse(gm, 15000);
        rolls(gm, 0);
        assertEquals("❌ 炼制丹药失败（成功率55%）！境界不足", gm.checkAndFinishExecutions());
        assertEquals(600, player.getExperience());
    }

    @Test
    public void adventureOutcomesChangeThePlayer() {
        player.setSubRealm(2);
        player.setExperience(10);
        // Each block scripts one adventure outcome and waits out the 30-second cooldown before the
        // next; here a beast drops 后 to 中 and clears experience.
        rolls(gm, 30, 0);
        assertEquals("🐺 遭遇【烈风狼】袭击！身负重伤，修为从凡人后跌落至中...", gm.adventure());
        assertEquals(1, player.getSubRealm());
        assertEquals(0, player.getExperience());

        player.setSpiritStone(2);
        elapse(gm, 30000);
        rolls(gm, 45, 4);
        // Robbers take all the stones held, here 2.
        assertEquals("💰 遭遇劫修！仅有的2灵石被抢走...", gm.adventure());
        assertEquals(0, player.getSpiritStone());

        elapse(gm, 30000);
        rolls(gm, 60, 0, 0, 0);
        assertEquals("🏛️ 发现一座古老洞府！获得【下品培元丹】！", gm.adventure());
        // A cave pill gets an id starting with pill_cave_, so it does not stack with shop pills.
        assertTrue(player.getInventory().get(0).getId().startsWith("pill_cave_"));

        elapse(gm, 30000);
        rolls(gm, 75, 0);
        gm.adventure();
        assertEquals(3, player.getSpiritStone());

        elapse(gm, 30000);
        rolls(gm, 90);
        gm.adventure();
        // Roll 90 grants the hidden talent and raises cultivation speed to at least 1.5.
        assertTrue(player.getCultivationSpeed() >= 1.5);
        assertTrue(player.isHasHiddenTalent());

        player.breakThrough(Realm.YUANYING);
        elapse(gm, 30000);
        rolls(gm, 59);
        // At 元婴, roll 59 still lands on the herb find.
        assertTrue(gm.adventure().startsWith("🌿 在野外发现了"));
    }

    @Test
    public void enlightenmentBreaksThroughAtThePeakButNotPastTheRoot() {
        rolls(gm, 0);
        // Below the peak no enlightenment happens, whatever the roll.
        assertNull(gm.checkEnlightenment());

        player.setSpiritRoot(SpiritRootType.THREE);
        atPeakOf(Realm.HUASHEN);
        rolls(gm, 5, 0);
        // With the THREE root at the 化神 peak, enlightenment may not pass the root's limit, so both
        // draws yield nothing and the realm is unchanged.
        assertNull(gm.checkEnlightenment());
        assertNull(gm.checkEnlightenment());
        assertEquals(Realm.HUASHEN, player.getCurrentRealm());

        player.setSpiritRoot(SpiritRootType.ONE);
        rolls(gm, 4);
        // With the ONE root, roll 4 lifts the peak two steps: into 炼虚初, then 炼虚中.
        assertEquals("✨ 顿悟！修为暴涨2个小境界，当前【炼虚中】", gm.checkEnlightenment());
    }

    @Test
    public void saveAndLoadRoundTripThePlayerItemsAndBoard() {
        Context context = RuntimeEnvironment.getApplication();
        player.addItem(Item.createPill("pill_high", "上品培元丹", Item.PillQuality.HIGH, "+1000修为经验", 120));
        player.addItem(Item.createTalisman("talisman_2", "渡劫符（中品）", "渡劫成功率+40%", 650));
        player.addItem(new Item("beast_bone", "妖兽骨", Item.ItemType.MATERIAL, "突破筑基的稀有材料", 2));
        gm.acceptMission(2);
        atPeakOf(Realm.ZHUJI);
        gm.saveGame(context);

        GameManager loaded = freshGameManager();
        // A fresh singleton loading from the same context must rebuild the player, items with pill
        // quality, the board order and accepted missions.
        assertTrue(loaded.loadGame(context));
        Player back = loaded.getPlayer();
        assertEquals("壬", back.getName());
        assertEquals(SpiritRootType.FIVE, back.getSpiritRoot());
        assertEquals("筑基巅峰", back.getRealmDisplay());
        assertEquals(Item.PillQuality.HIGH, back.getInventory().get(0).getPillQuality());
        assertTrue(loaded.usePill(back.getInventory().get(0)).endsWith("增加1000点经验！"));
        assertEquals(70, back.getTribulationSuccessRate());
        assertEquals(2, back.getItemCount("beast_bone"));
        assertEquals(gm.getAvailableMissions().get(2).getId(), loaded.getAvailableMissions().get(2).getId());
        assertTrue(back.getAcceptedMissions().get(0).isAccepted());
        assertFalse(loaded.isGameOver());

        // A save made at the lifespan loads as a game that is already over.
        back.setAge(back.getMaxAge());
        loaded.saveGame(context);
        assertTrue(freshGameManager().loadGame(context));
        assertTrue(GameManager.getInstance().isGameOver());
    }

    @Test
    public void offlineStonesPayTenPerFullHalfHour() {
        long now = System.currentTimeMillis();
        // 29 minutes is under one half-hour, so no stones and an empty message; 95 minutes holds
        // three full half-hours, 30 stones, taking 10 to 40.
        assertEquals("", gm.processSpiritStoneIncome(now, now - 29 * 60 * 1000L));
        assertEquals(10, player.getSpiritStone());
        assertEquals("💎 灵石矿脉产出30灵石！", gm.processSpiritStoneIncome(now, now - 95 * 60 * 1000L));
        assertEquals(40, player.getSpiritStone());
    }
}
