/*
 * Checks the game database's item bag, using a separate database name so the game's own save is
 * not touched. The first test fills the bag to its limit: addItem returns 1 for each of the first
 * fifty items and 0 after that. The second test equips rings by id, kind and side, checks that a
 * new ring replaces the one worn on the same kind and side, and checks that unequip moves a ring
 * back. getEquipped(1) lists worn items and getEquipped(0) lists the bag.
 */
package com.ixrovo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrovo.wizard.encounter.Encounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The saved bag: how many items it holds, and which are worn. */
@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
    private GameDatabase database;

    @Before
    public void openDatabase() {
        // Constructed anew before each test.
        database = new GameDatabase(RuntimeEnvironment.getApplication(), "BAG_TEST_DB");
    }

    @Test
    public void theBagHoldsFiftyItemsAndRefusesTheNext() {
        for (int i = 0; i < 50; i++) {
            assertEquals(1, database.addItem(new Encounter(LayerConfig.wandTable[0])));
        }

        // The 51st item is refused even though it is a different kind, and the count stays at 50.
        assertEquals(0, database.addItem(new Encounter(LayerConfig.ringTable[0])));
        assertEquals(50, database.getEquipped(0).size());
    }

    @Test
    public void equipReplacesTheItemWornInTheSameKindAndSideAndUnequipReturnsIt() {
        for (int i = 0; i < 3; i++) {
            database.addItem(new Encounter(LayerConfig.ringTable[i])); // rings, kind 3
        }
        // With nothing worn, the worn list is null rather than empty.
        assertNull(database.getEquipped(1));
        List<Integer> bag = ids(database.getEquipped(0));
        int first = bag.get(0);
        int second = bag.get(1);
        int third = bag.get(2);

        database.equip(first, 3, 0);
        database.equip(second, 3, 1);
        assertEquals(List.of(first, second), ids(database.getEquipped(1)));

        // The third ring takes side 0 of kind 3, which sends the first ring back to the bag.
        database.equip(third, 3, 0);
        ArrayList worn = database.getEquipped(1);
        assertEquals(List.of(second, third), ids(worn));
        assertEquals(false, ((Encounter) worn.get(0)).isFirstSide()); // side 1, the second ring slot
        assertEquals(true, ((Encounter) worn.get(1)).isFirstSide()); // side 0, the first
        assertEquals(List.of(first), ids(database.getEquipped(0)));

        // Unequipping puts the second ring back in the bag next to the first, leaving only the
        // third worn.
        database.unequip(second);
        assertEquals(List.of(third), ids(database.getEquipped(1)));
        assertEquals(List.of(first, second), ids(database.getEquipped(0)));
    }

    /**
     * Reduces raw lists to ids; every item is cast to Encounter.
     */
    private static List<Integer> ids(ArrayList items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((Encounter) item).getId());
        }
        return ids;
    }
}
