/*
 * Drives the game's shop and equipment screens by tapping nodes through a GameDriver. It then
 * checks money, the saved bag and the worn list through the activity, and what is drawn through
 * node textures, label colours and centre positions. Items put straight into the database with
 * addItem or equipItem only reach the screens after reloadBag rereads ItemRepository's static
 * lists. The equipment screen is reached through the shop, so openEquipment calls openShop first,
 * and Back from equipment lands on the shop scene.
 */
package com.ixrovo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ScreenProbe;
import com.wiyun.engine.types.WYColor3B;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop and the equipment screen, driven by touches from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Rebuilt before each test, so every test starts on the main menu with a balance of 0: adding
     * 5000 makes the gold label read exactly "5000".
     */
    private GameDriver game;

    @Before
    public void startGame() {
        game = new GameDriver();
        // The database is fresh, but ItemRepository's lists are static and were read once, when the
        // first activity of this JVM made the class; a new process would read them from this one.
        reloadBag();
    }

    // ---- the jobs ----

    @Test
    public void buyingARingTakesItsPriceAndPutsItInTheBag() {
        game.activity.addMoney(5000);
        WarShopLayer shop = openShop();
        assertEquals("5000", shop.goldLabel.getText());

        // After this tab the grid shows boss_1 and no treasure_1, so the tab replaced the items
        // listed before it.
        game.tap(shop.menuItems[3]);
        assertTrue(shows(R.drawable.boss_1));
        assertFalse(shows(R.drawable.treasure_1));

        Encounter ring = new Encounter(LayerConfig.ringTable[2]); // level 12: green, 3456 coins
        game.tap(shop.itemSprites[2]);
        // The selected item's description label takes its quality colour: green is 0,255,0 here,
        // and blue is 100,200,255 in the later tests.
        assertColour(0, 255, 0, labelWithText(ring.getDescription()));

        game.tap(shop.buyButton);
        // The price comes straight off the balance and the gold label follows it: 5000 - 3456 =
        // 1544. No toast appears, since the purchase went through.
        assertEquals(5000 - 3456, game.activity.getMoney());
        assertEquals("1544", shop.goldLabel.getText());
        assertNull(ShadowToast.getTextOfLatestToast());
        ArrayList bag = game.activity.getEquipped(0);
        assertEquals(1, bag.size());
        assertEquals(3, ((Encounter) bag.get(0)).getKind());
        assertEquals(12, ((Encounter) bag.get(0)).getLevel());
        // The ring lands in the first owned slot as boss_2. Across these tests rings show boss_1
        // at level 4, boss_2 at level 12 and boss_3 at level 22.
        assertCentredOn(firstOwnedSlot(), lastShowing(R.drawable.boss_2));

        game.tap(shop.menuItems[2]);
        game.tap(shop.itemSprites[0]); // the first necklace, level 4 as in every table: 128 coins
        game.tap(shop.buyButton);
        // The balance keeps falling across purchases: 1544 - 128 = 1416.
        assertEquals(1544 - 128, game.activity.getMoney());

        // btnpunch opens the equipment screen, which draws the owned ring's boss_2 icon too; gomap
        // leaves it for the slot-select scene.
        game.tap(R.drawable.btnpunch);
        assertSame(game.activity.armedScene, game.scene());
        assertTrue(shows(R.drawable.boss_2));

        game.tap(R.drawable.gomap);
        assertSame(game.activity.slotSelectScene, game.scene());
    }

    @Test
    public void sellingAnOwnedItemPaysItsShareAndEmptiesTheSlot() {
        game.activity.addMoney(100);
        addToBag(new Encounter(LayerConfig.necklaceTable[4])); // necklace, level 22: blue, share 2129
        Encounter necklace = (Encounter) game.activity.getEquipped(0).get(0);
        WarShopLayer shop = openShop();
        // The added necklace shows as herb_3 in the first owned slot, and tapping that icon
        // selects it.
        assertCentredOn(firstOwnedSlot(), lastShowing(R.drawable.herb_3));

        game.tap(lastShowing(R.drawable.herb_3));
        assertColour(100, 200, 255, labelWithText(necklace.getDescription()));

        game.tap(shop.saleButton);
        // Selling pays the item's share rather than its price: 100 + 2129 = 2229. An emptied bag
        // reads back as null, not as an empty list.
        assertEquals(100 + 2129, game.activity.getMoney());
        assertEquals("2229", shop.goldLabel.getText());
        assertNull(game.activity.getEquipped(0));
        assertFalse(shows(R.drawable.herb_3));

        game.back();
        assertSame(game.activity.mainScene, game.scene());
    }

    @Test
    public void puttingOnAWandWearsItInItsSlotAndRaisesAttack() {
        addToBag(new Encounter(LayerConfig.amuletTable[0]));
        addToBag(new Encounter(LayerConfig.wandTable[3])); // wand, level 17: green, attack 119
        WarArmedLayer armed = openEquipment();
        // With only the unworn amulet, the line headed by R.string.join reads 40. The trailing
        // newline stops 40 from matching the start of a longer number.
        assertTrue(statsText().contains(string(R.string.join) + 40 + "\n"));

        game.tap(lastShowing(R.drawable.treasure_2));
        assertColour(0, 255, 0,
                labelWithText(string(R.string.green_weapon_firstname_b) + " " + string(R.string.gun_name)));

        // Putting on moves the wand from bag slot 0 to worn slot 0, and the amulet's monster_1
        // moves up into bag slot 0. The join line rises by the wand's 119: 40 + 119 = 159.
        game.tap(armed.putOnButton);
        assertCentredOn(equipSlot(0), lastShowing(R.drawable.treasure_2));
        assertCentredOn(inventorySlot(0), lastShowing(R.drawable.monster_1));
        assertTrue(statsText().contains(string(R.string.join) + 159 + "\n"));
        assertEquals(1, game.activity.getEquipped(1).size());

        game.back();
        assertSame(game.activity.shopScene, game.scene());
        game.tap(R.drawable.gomap);
        assertSame(game.activity.slotSelectScene, game.scene());
    }

    @Test
    public void takingOffAnAmuletReturnsItToTheBagAndLowersLife() {
        addToBag(new Encounter(LayerConfig.amuletTable[4])); // amulet, level 22: blue, life 880
        Encounter amulet = (Encounter) game.activity.getEquipped(0).get(0);
        // The amulet is worn through the activity itself, so reloadBag runs again before the
        // screen reads the lists.
        game.activity.equipItem(amulet.getId(), 1, 0);
        reloadBag();
        WarArmedLayer armed = openEquipment();
        assertCentredOn(equipSlot(4), lastShowing(R.drawable.monster_3));
        // The achieve line includes the worn amulet's life: 200 + 880 = 1080.
        assertTrue(statsText().contains(string(R.string.achieve) + 1080 + "\n"));

        game.tap(equipSlot(4));
        assertColour(100, 200, 255,
                labelWithText(string(R.string.blue_weapon_firstname_a) + " " + string(R.string.amulet_name)));

        // Taking off returns monster_3 to bag slot 0, drawn once only, and the achieve line drops
        // back to 200. The worn list then reads back as null.
        game.tap(armed.takeOffButton);
        assertCentredOn(inventorySlot(0), lastShowing(R.drawable.monster_3));
        assertEquals(1, showing(R.drawable.monster_3).size());
        assertTrue(statsText().contains(string(R.string.achieve) + 200 + "\n"));
        assertNull(game.activity.getEquipped(1));

        game.tap(R.drawable.back);
        assertSame(game.activity.shopScene, game.scene());
    }

    // ---- the rules ----

    @Test
    public void buyingWithTooLittleMoneyIsRefusedWithANotice() {
        game.activity.addMoney(1000);
        WarShopLayer shop = openShop();
        game.tap(shop.itemSprites[1]); // level 8: 1024 coins

        game.tap(shop.buyButton);
        // A refused buy shows the not_enough_exp toast and leaves the balance, its label and the
        // bag unchanged.
        assertEquals(string(R.string.not_enough_exp), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, game.activity.getMoney());
        assertEquals("1000", shop.goldLabel.getText());
        assertNull(game.activity.getEquipped(0));
    }

    @Test
    public void buyingWithAFullBagIsRefusedWithANotice() {
        game.activity.addMoney(5000);
        // Fills the saved bag to LayerConfig.bagCapacity with the first wand of the table.
        for (int i = 0; i < LayerConfig.bagCapacity; i++) {
            game.activity.addItem(new Encounter(LayerConfig.wandTable[0]));
        }
        // One of the fifty is worn: the bag counts worn and unworn items together.
        game.activity.equipItem(((Encounter) game.activity.getEquipped(0).get(0)).getId(), 0, 0);
        reloadBag();
        WarShopLayer shop = openShop();

        // No item was tapped, so Buy acts on the first item. Its 128 coins are affordable, which
        // leaves the full bag as the only reason for the refusal.
        game.tap(shop.buyButton); // the first item, 128 coins
        assertEquals(string(R.string.bag_full), ShadowToast.getTextOfLatestToast());
        assertEquals(5000, game.activity.getMoney());
        assertEquals(49, game.activity.getEquipped(0).size());
    }

    @Test
    public void aRingAsksWhichOfItsTwoSlotsAndTakesTheOneTouched() {
        addToBag(new Encounter(LayerConfig.ringTable[0])); // ring, level 4, crit 1
        addToBag(new Encounter(LayerConfig.ringTable[4])); // ring, level 22, crit 3
        WarArmedLayer armed = openEquipment();

        // The first bag item, the level 4 ring, is not worn at once. A toast asks for a position,
        // and one bagslot marker appears over each of worn slots 2 and 3.
        game.tap(armed.putOnButton);
        assertEquals(string(R.string.please_select_position), ShadowToast.getTextOfLatestToast());
        List<Node> markers = showing(R.drawable.bagslot);
        assertEquals(2, markers.size());
        assertCentredOn(equipSlot(2), markers.get(0));
        assertCentredOn(equipSlot(3), markers.get(1));
        assertNull(game.activity.getEquipped(1));

        // Touching the second marker removes both markers and wears the ring in slot 3.
        game.tap(markers.get(1));
        assertTrue(showing(R.drawable.bagslot).isEmpty());
        assertCentredOn(equipSlot(3), lastShowing(R.drawable.boss_1));

        game.tap(armed.putOnButton); // the other ring, now first in the bag
        game.tap(showing(R.drawable.bagslot).get(0));
        assertCentredOn(equipSlot(2), lastShowing(R.drawable.boss_3));
        assertCentredOn(equipSlot(3), lastShowing(R.drawable.boss_1));
        assertEquals(2, game.activity.getEquipped(1).size());
        // With both rings worn, the difficulty line reads 5%.
        assertTrue(statsText().contains(string(R.string.difficulty) + 5 + "%"));
    }

    // ---- support ----

    private static void reloadBag() {
        // Rereads ItemRepository's static lists, and any direct addItem or equipItem needs this
        // before a screen opens.
        ItemRepository.refreshCurrentItems();
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
    }

    /** Puts an item in the saved bag as a bought one lands, and lets the lists read it. */
    private void addToBag(Encounter item) {
        // Fails the test unless addItem returns 1 for the one item.
        assertEquals(1, game.activity.addItem(item));
        reloadBag();
    }

    private WarShopLayer openShop() {
        game.tap(R.drawable.m_shop_normal);
        assertSame(game.activity.shopScene, game.scene());
        return game.activity.shopScene.shopLayer;
    }

    private WarArmedLayer openEquipment() {
        openShop();
        game.tap(R.drawable.btnpunch);
        assertSame(game.activity.armedScene, game.scene());
        return game.activity.armedScene.armedLayer;
    }

    private String string(int id) {
        return game.activity.getResources().getString(id);
    }

    private List<Node> showing(int drawableId) {
        List<Node> found = new ArrayList<>();
        // Nodes with no texture are skipped, and the order of game.nodes() is kept, so lastShowing
        // takes the last one it lists.
        for (Node node : game.nodes()) {
            if (node.getTexture() != null && node.getTexture().getResourceId() == drawableId) {
                found.add(node);
            }
        }
        return found;
    }

    private boolean shows(int drawableId) {
        return !showing(drawableId).isEmpty();
    }

    /** The node drawn last (topmost) with the drawable. */
    private Node lastShowing(int drawableId) {
        List<Node> found = showing(drawableId);
        assertFalse("nothing shows drawable " + drawableId, found.isEmpty());
        return found.get(found.size() - 1);
    }

    private List<Node> slots() {
        return showing(R.drawable.slot);
    }

    /** The shop's owned grid: its first slot is the top-left slot below the Buy button. */
    private Node firstOwnedSlot() {
        // In window coordinates y grows upwards, so "below the Buy button" means a smaller y, and
        // the greatest such y is the top row.
        float buyY = ScreenProbe.y(game.activity.shopScene.shopLayer.buyButton);
        Node first = null;
        for (Node slot : slots()) {
            float y = ScreenProbe.y(slot);
            // Keeps the greatest y below the button, and among equal y the smallest x. With slots
            // at (40,300), (100,300) and (40,250) it returns the one at (40,300).
            if (y < buyY && (first == null || y > ScreenProbe.y(first)
                    || (y == ScreenProbe.y(first) && ScreenProbe.x(slot) < ScreenProbe.x(first)))) {
                first = slot;
            }
        }
        return first;
    }

    /** The equipment screen draws its five worn slots first, then the ten of the bag page. */
    private Node equipSlot(int index) {
        return slots().get(index);
    }

    private Node inventorySlot(int index) {
        // Skips the five worn slots, so bag index 0 is the sixth slot drawn; this only holds on
        // the equipment screen.
        return slots().get(5 + index);
    }

    private String statsText() {
        // The first label whose text starts with the levelinfo heading is taken, and the stat
        // lines the tests look for are inside that same text.
        String heading = string(R.string.levelinfo);
        for (Label label : game.find(Label.class)) {
            if (label.getText().startsWith(heading)) {
                return label.getText();
            }
        }
        throw new AssertionError("no stats panel shown");
    }

    private Label labelWithText(String text) {
        // Needs a whole-text match and returns the first one found; the error names the text that
        // was looked for.
        for (Label label : game.find(Label.class)) {
            if (label.getText().equals(text)) {
                return label;
            }
        }
        throw new AssertionError("no label shows \"" + text + "\"");
    }

    private static void assertColour(int r, int g, int b, Node node) {
        WYColor3B colour = node.getColor();
        // Joining the three channels into one string lets a mismatch report all of them at once.
        assertEquals("colour", r + "," + g + "," + b, colour.r + "," + colour.g + "," + colour.b);
    }

    private static void assertCentredOn(Node slot, Node icon) {
        // Both centres must agree within half a unit on each axis, which absorbs float rounding.
        assertEquals(ScreenProbe.x(slot), ScreenProbe.x(icon), 0.5f);
        assertEquals(ScreenProbe.y(slot), ScreenProbe.y(icon), 0.5f);
    }
}
