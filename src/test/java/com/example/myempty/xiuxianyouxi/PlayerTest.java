/*
 * Tests Player without Android: how the tribulation rate combines spirit root, the best held
 * talisman and repeated failures, how inventory entries stack and are removed, and how missions
 * pay contribution.
 */
package com.example.myempty.xiuxianyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Player's rules: tribulation rate, the inventory and missions. */
public class PlayerTest {
    /**
     * A quantity of zero lets a test check that a talisman held at zero gives no bonus.
     */
    private static Item talisman(String id, int quantity) {
        Item talisman = Item.createTalisman(id, "渡劫符", "", 0);
        talisman.setQuantity(quantity);
        return talisman;
    }

    @Test
    public void tribulationRateTakesTheBestTalismanDoublesAfterThreeFailuresAndCapsAt95() {
        Player player = new Player();
        assertEquals(0, player.getTribulationSuccessRate());
        player.setSpiritRoot(SpiritRootType.FIVE);
        assertEquals(30, player.getTribulationSuccessRate());

        // talisman_2 at zero adds nothing and talisman_1 adds 15 (30 to 45). Raising talisman_2 to
        // one gives 70, so only the best talisman's +40 counts, not both.
        player.addItem(talisman("talisman_2", 0));
        player.addItem(talisman("talisman_1", 1));
        assertEquals(45, player.getTribulationSuccessRate());
        player.getInventory().get(0).setQuantity(1);
        assertEquals(70, player.getTribulationSuccessRate());

        player.getInventory().clear();
        for (int i = 0; i < 3; i++) {
            player.onTribulationFailed();
        }
        // Three failures double the rate: 30 becomes 60, and with talisman_1 it is (30 + 15) × 2 =
        // 90, so the doubling comes after the talisman bonus.
        assertEquals(60, player.getTribulationSuccessRate());
        player.addItem(talisman("talisman_1", 1));
        assertEquals(90, player.getTribulationSuccessRate());
        player.resetTribulationFailCount();
        player.setSpiritRoot(SpiritRootType.TWO);
        player.addItem(talisman("talisman_2", 1));
        // A TWO root with talisman_2 is clamped to 95.
        assertEquals(95, player.getTribulationSuccessRate());
    }

    @Test
    public void itemsStackByIdAndAreRemovedOnlyWhenEnoughAreHeld() {
        Player player = new Player();
        Item herb = Item.createHerb("herb_灵犀草", "灵犀草", "", 5);
        herb.setQuantity(2);
        player.addItem(herb);
        // The second herb with the same id merges into the first object (2 + 1 = 3), and
        // beast_bone added by id leaves one entry.
        player.addItem(Item.createHerb("herb_灵犀草", "灵犀草", "", 5));
        player.addItemById("beast_bone", 1);
        assertEquals(1, player.getInventory().size());
        assertSame(herb, player.getInventory().get(0));
        assertEquals(3, herb.getQuantity());

        // Asking for more than is held fails and changes nothing, while removing the whole stack
        // deletes the entry.
        assertFalse(player.removeItem("herb_灵犀草", 4));
        assertEquals(3, player.getItemCount("herb_灵犀草"));
        assertTrue(player.removeItem("herb_灵犀草", 3));
        assertTrue(player.getInventory().isEmpty());
        assertFalse(player.removeItem("beast_bone", 1));
    }

    @Test
    public void aMissionPaysOnlyOnceAndOnlyWhenAccepted() {
        Player player = new Player();
        Mission mission = new Mission("m1", Mission.MissionType.HUNT, "猎杀烈风狼×1");
        // An unaccepted mission pays 0, a double accept keeps one copy, and a repeat completion
        // pays 0.
        assertEquals(0, player.completeMission(mission));

        player.acceptMission(mission);
        player.acceptMission(mission);
        assertEquals(1, player.getAcceptedMissions().size());
        int reward = player.completeMission(mission);
        assertTrue(reward >= 10 && reward <= 20);
        assertEquals(0, player.completeMission(mission));
        assertEquals(reward, player.getContribution());
    }
}
