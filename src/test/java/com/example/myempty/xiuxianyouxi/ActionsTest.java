/*
 * Robolectric tests that play single actions through MainActivity's buttons and dialogs: speed-up,
 * adventure, alchemy, tribulation and enlightenment. Each test clears the GameManager singleton,
 * launches the activity, starts a game named 庚 and fixes the spirit root at FIVE. Random outcomes
 * come from rolls, which scripts the next nextInt draws. Cooldowns and boosts are moved on with
 * elapse, which pushes GameManager's clock marks back, and with idle, which runs the main looper's
 * timers.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4, 5, 6, 7 and 16: speed-up, adventure, alchemy, tribulation and enlightenment. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private GameManager gm;
    private MainActivity activity;
    private Player player;

    @Before
    public void startAGame() {
        // The singleton is dropped before launch, so the activity does not inherit a player or
        // timers from an earlier test.
        gm = freshGameManager();
        activity = launch();
        player = startGame(activity, "庚");
        // With the FIVE root one cultivate click gives 10 experience, which the speed-up test
        // doubles to 20.
        player.setSpiritRoot(SpiritRootType.FIVE);
    }

    @Test
    public void speedUpSpendsFiveStonesForTenSecondsOfDoubledExperience() {
        click(activity, R.id.btnSpeedUp);
        assertEquals("✨ 消耗5灵石，修炼加速10秒！", toast());
        // The game starts with 10 stones, so paying 5 leaves "5".
        assertEquals("5", text(activity, R.id.tvSpiritStone));
        // Either 9 or 10 is accepted because the countdown may have ticked once before the text is
        // read.
        assertTrue(text(activity, R.id.btnSpeedUp).matches("⚡(9|10)秒"));
        assertFalse(activity.findViewById(R.id.btnSpeedUp).isEnabled());
        click(activity, R.id.btnCultivate);
        assertEquals(20, player.getExperience());

        // elapse moves speedBoostEndTime 10 seconds back, and idle(1) lets the looper refresh the
        // button back to its idle label.
        elapse(gm, 10000);
        idle(1);
        assertEquals("灵石加速", text(activity, R.id.btnSpeedUp));
        // 4 stones is one short of the 5 needed; the refusal must leave the count unchanged.
        player.setSpiritStone(4);
        click(activity, R.id.btnSpeedUp);
        assertEquals("灵石不足，需要至少5灵石！", toast());
        assertEquals(4, player.getSpiritStone());
    }

    @Test
    public void adventureFindsHerbsAndRefusesASecondTryWithinThirtySeconds() {
        // The scripted draws 0, 0, 1 steer the adventure to the herb outcome shown, two 灵犀草.
        rolls(gm, 0, 0, 1);
        click(activity, R.id.btnAdventure);
        assertEquals("🌿 在野外发现了【灵犀草】×2！收入囊中。", text(activity, R.id.tvResult));
        assertEquals(2, player.getItemCount("herb_灵犀草"));

        click(activity, R.id.btnAdventure);
        // The second try comes straight after the first, inside the 30-second cooldown; 29 or 30
        // is accepted for the same ticking reason.
        assertTrue(text(activity, R.id.tvResult).matches("⏳ 历练需休整，(29|30)秒后才能再次出发！"));
    }

    @Test
    public void alchemyTurnsTwoChosenHerbsIntoAPill() {
        player.addItem(Item.createHerb("herb_灵犀草", "灵犀草", "野外采集所得", 5));
        click(activity, R.id.btnAlchemy);
        // A single herb kind is refused, since alchemy needs two different herbs, one of each.
        assertTrue(toast().startsWith("灵草不足，至少需要2种不同的灵草各1株！"));

        player.addItem(Item.createHerb("herb_碧血花", "碧血花", "野外采集所得", 5));
        rolls(gm, 30);
        click(activity, R.id.btnAlchemy);
        // Each pick(0) answers one herb-choice list dialog with its first row; afterwards both
        // herbs are used up and one pill_low exists, with the roll of 30 giving the 下品 result.
        pick(0);
        pick(0);
        assertEquals("🔥 丹成！获得【下品培元丹】（下品）！", text(activity, R.id.tvResult));
        assertEquals(0, player.getItemCount("herb_灵犀草"));
        assertEquals(0, player.getItemCount("herb_碧血花"));
        assertEquals(1, player.getItemCount("pill_low"));
    }

    @Test
    public void tribulationAtThePeakEntersTheNextRealm() {
        // A player at 凡人初 is not at the peak, so the toast refuses.
        click(activity, R.id.btnTribulation);
        assertEquals("当前不在巅峰境界，无法渡劫！继续修炼吧！", toast());

        // Sub-realm 3 is the peak; roll 0 makes the tribulation succeed, raising the lifespan to
        // 100 while the age stays 15.
        player.setSubRealm(3);
        rolls(gm, 0);
        click(activity, R.id.btnTribulation);
        assertEquals("🎉 渡劫成功！成功突破至【练气】！寿元达到100岁！", text(activity, R.id.tvResult));
        assertEquals("练气初", text(activity, R.id.tvRealm));
        assertEquals("15/100", text(activity, R.id.tvAge));
    }

    @Test
    public void enlightenmentFromHuashenLiftsTwoSubStages() {
        // The ONE root does not block stages past 化神; idle(60) lets the enlightenment timer fire,
        // and roll 0 triggers it, lifting 初 (index 0) two steps to 后 (index 2).
        player.setSpiritRoot(SpiritRootType.ONE);
        player.breakThrough(Realm.HUASHEN);
        rolls(gm, 0);
        idle(60);
        assertEquals("✨ 顿悟！修为暴涨2个小境界，当前【化神后】", text(activity, R.id.tvResult));
        assertEquals("化神后", text(activity, R.id.tvRealm));
    }
}
