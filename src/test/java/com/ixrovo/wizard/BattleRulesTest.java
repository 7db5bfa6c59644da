/*
 * Checks the battle's rules directly, without playing through the menus. It covers StageLoader's
 * wave timing and its boss requests for levels 1 to 50, how worn items add to the hero's stats,
 * when a hit hurts the hero, how drags move the hero under the opposite and slow effects, and
 * ItemDropper's drop tiers and gold values. Each test first builds a GameDriver. Tests that need a
 * live battle send message 101 to GirlWar's handler and wait in BattleSupport.awaitBattle.
 * BossRecorder stands in for the battle layer wherever only the stage's boss requests matter.
 */
package com.ixrovo.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrovo.wizard.data.StageLoader;
import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.GoldItem;
import com.ixrovo.wizard.encounter.Item;
import com.ixrovo.wizard.encounter.ItemDropper;
import com.ixrovo.wizard.encounter.ItemRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the battle rests on: stage waves, the hero's stats, damage, movement and drops. */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
    private GameDriver game;

    /**
     * Runs after every test, so items one test wore do not raise the stats the next test checks.
     */
    @After
    public void takeOffWornItems() {
        BattleSupport.takeOffWornItems();
    }

    /** A battle layer that only records the bosses the stage asks for. */
    private static final class BossRecorder extends WarLayer {
        final List<String> bosses = new ArrayList<>();

        /**
         * WarLayer's constructor takes the multiplex layer, so a fresh one is passed even though
         * nothing here draws.
         */
        BossRecorder() {
            super(new WarMultiplexLayer());
        }

        /**
         * Replaces WarLayer's boss creation, so no boss is built; only the request is kept.
         */
        @Override
        public void notifyMakeBoss(int count, int firstId) {
            // One boss with id 101 is stored as "1x101".
            bosses.add(count + "x" + firstId);
        }
    }

    @Test
    public void stageLoaderHandsOutLevelOneWavesWhenTheirTimeComes() {
        game = new GameDriver();
        // The battle layer sets the tile size (an eighth of the 800 x 480 window) that spawn
        // fields are measured in.
        StageLoader stage = new StageLoader(new BossRecorder(), 1);
        // Level 1 has three timelines, each handed out as one wave.
        assertEquals(3, stage.timeLines.size());

        // The first wave is due at 1500 ms, so a time 1 ms short of it yields an empty list and
        // 1500 yields the wave.
        assertTrue(stage.nextWave(1499).isEmpty());
        List<?> walkers = stage.nextWave(1500);
        assertEquals(3, walkers.size());
        for (int j = 0; j < 3; j++) {
            UnitStats unit = (UnitStats) walkers.get(j);
            assertEquals(1, unit.getCount());
            assertEquals(900, unit.getStar());
            assertEquals(120, unit.getRank());
            // Speed falls by 30 per unit: 700, 670 and 640.
            assertEquals(700 - 30 * j, unit.getSpeedX(), 0);
            assertEquals(120, unit.getSpeedY(), 0);
            assertEquals(j, unit.getAttackValue());
            assertEquals(1, unit.getGold());
            assertEquals(1, unit.getLevel());
            assertEquals(0, unit.getShield());
            assertArrayEquals(new float[] {-2, -1}, unit.getPosition(), 0);
        }

        assertTrue(stage.nextWave(3499).isEmpty());
        // The second wave is due at 3500 ms.
        List<?> chasers = stage.nextWave(3500);
        assertEquals(2, chasers.size());
        for (int j = 0; j < 2; j++) {
            UnitStats unit = (UnitStats) chasers.get(j);
            assertEquals(2, unit.getCount());
            // Chasers step by 25: 700 and 675.
            assertEquals(700 - 25 * j, unit.getSpeedX(), 0);
            assertEquals(480, unit.getSpeedY(), 0);
            assertNull("chasers take no heading", unit.getPosition());
        }

        // The last wave still comes out for 3000, below the 3500 already asked for, so the waves
        // leave in list order.
        List<?> last = stage.nextWave(3000);
        assertEquals(3, last.size());
        assertArrayEquals(new float[] {-1, 0}, ((UnitStats) last.get(0)).getPosition(), 0);
        assertTrue(stage.timeLines.isEmpty());
        // Once every timeline is gone, no time, however late, yields units.
        assertTrue(stage.nextWave(Long.MAX_VALUE).isEmpty());
        WarLayer.gameAlive = false;
    }

    @Test
    public void everyLevelShipsWavesAndEachChapterEndStartsItsBoss() {
        game = new GameDriver();
        for (int level = 1; level <= 50; level++) {
            BossRecorder layer = new BossRecorder();
            StageLoader stage = new StageLoader(layer, level);
            int units = 0;
            // Long.MAX_VALUE makes each call hand out the next wave, so the loop ends once every
            // timeline has been taken.
            while (!stage.timeLines.isEmpty()) {
                units += stage.nextWave(Long.MAX_VALUE).size();
            }
            assertTrue("level " + level + " has foes", units > 0);
            List<String> expected;
            // Levels 10 to 40 ask for one boss each, with ids 101 to 104. Level 50 asks for two
            // bosses starting at id 103.
            switch (level) {
                case 10:
                    expected = Collections.singletonList("1x101");
                    break;
                case 20:
                    expected = Collections.singletonList("1x102");
                    break;
                case 30:
                    expected = Collections.singletonList("1x103");
                    break;
                case 40:
                    expected = Collections.singletonList("1x104");
                    break;
                case 50:
                    expected = Collections.singletonList("2x103");
                    break;
                default:
                    expected = Collections.emptyList();
                    break;
            }
            // Every other level must make no boss request at all.
            assertEquals("bosses of level " + level, expected, layer.bosses);
        }
        WarLayer.gameAlive = false;
    }

    @Test
    public void wornItemsAddToTheHeroBaseStats() {
        game = new GameDriver();
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
        // With nothing worn, the base stats are damage 40, life 200, dodge 1 and crit 1.
        assertEquals(Arrays.asList(40, 200, 1, 1), stats());

        // {id, slot, ATTACK, LIFE, DODGE, LUCK, equipped, side, level}, stored as the shop stores
        // a card, then worn as the equipment screen wears it.
        game.activity.addItem(new Encounter(new int[] {0, 0, 15, 100, 5, 7, 0, 0, 3}));
        game.activity.addItem(new Encounter(new int[] {0, 1, 25, 50, 10, 3, 0, 0, 3}));
        game.activity.addItem(new Encounter(new int[] {0, 2, 1000, 1000, 1000, 1000, 0, 0, 3}));
        // Only the first two items are worn. The third stays in the bag, and its 1000s would show
        // in the sums if it counted.
        game.activity.equipItem(1, 0, 0);
        game.activity.equipItem(2, 1, 0);
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
        // Worked sums: 40+15+25=80, 200+100+50=350, 1+5+10=16, 1+7+3=11.
        assertEquals("damage, life, dodge %, crit %", Arrays.asList(80, 350, 16, 11), stats());

        game.activity.unequipItem(2);
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
        // With item 2 taken off, only item 1 adds: 40+15=55, 200+100=300, 1+5=6, 1+7=8.
        assertEquals(Arrays.asList(55, 300, 6, 8), stats());
    }

    /**
     * Kept in the same order as the expected lists: damage, life, dodge, crit.
     */
    private static List<Integer> stats() {
        return Arrays.asList(LayerConfig.heroAttack, LayerConfig.heroHealth, LayerConfig.heroDodge,
                LayerConfig.heroCrit);
    }

    @Test
    public void hitsHurtTheHeroUnlessItDodgesOrIsStillInvincible() {
        game = new GameDriver();
        LayerConfig.firstBattleLoad = false;
        // With no dodge chance, every hit that is not blocked by invincibility lands.
        LayerConfig.heroDodge = 0;
        GirlWar.instance.messageHandler.sendEmptyMessage(101);
        WarLayer war = BattleSupport.awaitBattle(game);
        int hurts = BattleSupport.played(R.raw.hurt);

        // A 30-point hit takes life from 200 to 170 and plays the hurt sound once.
        assertTrue(war.checkHeroIsHurt(30));
        assertEquals("170", BattleSupport.healthText(game));
        assertEquals(hurts + 1, BattleSupport.played(R.raw.hurt));
        assertFalse("a hit is void while the hero flashes", war.checkHeroIsHurt(30));
        assertEquals("170", BattleSupport.healthText(game));
        // After 2100 ms, past the 2000 ms invincibility, the next hit lands: 170-30=140.
        game.frames(2100);
        assertTrue(war.checkHeroIsHurt(30));
        assertEquals("140", BattleSupport.healthText(game));

        // A sure dodge: the hit is absorbed, a star marks it and the hero is briefly invincible.
        LayerConfig.heroDodge = 100;
        // Back opens the pause menu, and retry restarts the battle at full life.
        game.back();
        game.tap(R.drawable.retry_game_1);
        assertEquals("200", BattleSupport.healthText(game));
        hurts = BattleSupport.played(R.raw.hurt);
        int star = WizardTextures.dodgeTex.getResourceId();
        assertNull(game.withTexture(star));
        // A dodged hit still reports true, yet life stays at 200 and the hurt sound does not play.
        assertTrue(war.checkHeroIsHurt(30));
        assertNotNull(game.withTexture(star));
        assertFalse(war.checkHeroIsHurt(30));
        // The star is a TimedEffect of 2000 ms, so it is gone by 2100 ms and a hit counts again.
        game.frames(2100);
        assertNull("the star goes when the invincibility ends", game.withTexture(star));
        assertTrue(war.checkHeroIsHurt(30));
        assertEquals("200", BattleSupport.healthText(game));
        assertEquals(hurts, BattleSupport.played(R.raw.hurt));
    }

    @Test
    public void heroFollowsTheDragMirroredWhileLockedSlowedWhileHeldAndStaysOnScreen() {
        game = new GameDriver();
        LayerConfig.firstBattleLoad = false;
        GirlWar.instance.messageHandler.sendEmptyMessage(101);
        WarLayer war = BattleSupport.awaitBattle(game);

        // The hero moves by the same offset as the finger: +100, +50.
        BattleSupport.drag(game, 400, 240, 500, 290);
        assertHeroAt(war, 500, 290);

        // While the opposite effect is on, a +40, +20 drag moves the hero -40, -20: 500-40=460,
        // 290-20=270.
        war.notifyPlayerOpposite();
        BattleSupport.drag(game, 500, 290, 540, 310);
        assertHeroAt(war, 460, 270);
        // After 5100 ms the effect has ended, so a +20, +10 drag moves the hero the same way as
        // the finger.
        game.frames(5100);
        BattleSupport.drag(game, 460, 270, 480, 280);
        assertHeroAt(war, 480, 280);

        // While slowed, an +80, +40 drag moves the hero a quarter as far: 480+20=500, 280+10=290.
        war.notifyPlayerSlow();
        BattleSupport.drag(game, 480, 280, 560, 320);
        assertHeroAt(war, 500, 290);
        game.frames(5100);

        // The +780, -460 drag would put the hero at 1280, -170, so it is held at the 800 x 480
        // window's edge, 800, 0.
        BattleSupport.drag(game, 10, 470, 790, 10);
        assertHeroAt(war, 800, 0);
    }

    private static void assertHeroAt(WarLayer war, float x, float y) {
        assertEquals(x, war.hero.getPositionX(), 0.01);
        assertEquals(y, war.hero.getPositionY(), 0.01);
    }

    @Test
    public void itemDropperTiers() {
        game = new GameDriver();
        boolean[] tierThreeOutcomes = new boolean[3];
        boolean bossDropsSeveralCards = false;
        // 2000 rolls per tier make it near sure that each random outcome shows up at least once.
        for (int roll = 0; roll < 2000; roll++) {
            // Tier 4 (a boss) always drops nine: one to three cards, the rest gold.
            List<?> boss = ItemDropper.rollDrops(10, 4);
            assertEquals(9, boss.size());
            // Type 2 items are cards and type 1 items are gold.
            int cards = count(boss, 2);
            assertTrue(cards >= 1 && cards <= 3);
            assertEquals(9 - cards, count(boss, 1));
            bossDropsSeveralCards |= cards > 1;

            // Tier 0 drops at most a card; tiers 1-3 (foe levels) a card, a coin or nothing.
            List<?> none = ItemDropper.rollDrops(10, 0);
            // Tier 0 never drops gold.
            assertTrue(none.size() <= 1 && count(none, 1) == 0);
            for (int tier = 1; tier <= 3; tier++) {
                List<?> drop = ItemDropper.rollDrops(10, tier);
                assertTrue(drop.size() <= 1);
                if (tier == 3) {
                    // The outcomes are indexed by item type: 0 means nothing dropped, 1 gold, 2 a
                    // card.
                    tierThreeOutcomes[drop.isEmpty() ? 0 : ((Item) drop.get(0)).getType()] = true;
                }
            }
        }
        assertTrue(bossDropsSeveralCards);
        assertTrue(tierThreeOutcomes[0] && tierThreeOutcomes[1] && tierThreeOutcomes[2]);

        // Gold is worth 20 for each started block of ten levels.
        assertEquals(20, goldValue(1));
        assertEquals(20, goldValue(10));
        // Level 11 starts a second block of ten, so 2 x 20 = 40. Level 50 ends the fifth block, so
        // 5 x 20 = 100.
        assertEquals(40, goldValue(11));
        assertEquals(100, goldValue(50));

        try {
            // An out-of-range tier fails with ArrayIndexOutOfBoundsException.
            ItemDropper.rollDrops(10, 5);
            fail("tiers run 0 to 4");
        } catch (ArrayIndexOutOfBoundsException expected) {
            // no table entry for tier 5
        }
    }

    /**
     * Counts the items whose getType matches, so a mix of cards and gold can be split.
     */
    private static int count(List<?> items, int type) {
        int n = 0;
        for (Object item : items) {
            if (((Item) item).getType() == type) {
                n++;
            }
        }
        return n;
    }

    private static int goldValue(int level) {
        // A boss roll always holds at least six gold, since at most three of its nine drops are
        // cards, so the first GoldItem's value is the level's gold value.
        for (Object item : ItemDropper.rollDrops(level, 4)) {
            if (item instanceof GoldItem) {
                return ((GoldItem) item).getValue();
            }
        }
        throw new AssertionError("a boss always drops gold");
    }
}
