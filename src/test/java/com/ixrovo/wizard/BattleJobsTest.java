package com.ixrovo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ScreenProbe;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYRect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The battle as a player meets it: a level played from its first frame to its end menu. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {
    private GameDriver game;

    @After
    public void takeOffWornItems() {
        BattleSupport.takeOffWornItems();
    }

    @Test
    public void levelOneIsWonFromItsCellToTheVictoryMenu() {
        game = new GameDriver();
        // The first load waits 3 s with the hint shown.
        LayerConfig.firstBattleLoad = true;
        game.tap(R.drawable.m_start_normal);
        game.tap(R.drawable.bg_blackrock);
        game.frames(700);
        assertTrue(game.scene() instanceof GameScene);
        game.tap(R.drawable.level_bg);
        assertTrue(game.scene() instanceof BattleScene);
        assertNotNull("the hint shows while the battle loads", game.withTexture(R.drawable.hint_bar));

        WarLayer war = BattleSupport.awaitBattle(game);
        assertNull(game.withTexture(R.drawable.hint_bar));
        assertEquals(400, war.hero.getPositionX(), 0.01);
        assertEquals(240, war.hero.getPositionY(), 0.01);
        assertEquals(Collections.singletonList("1"), BattleSupport.levelText(game));
        assertEquals(String.valueOf(LayerConfig.heroHealth), BattleSupport.healthText(game));
        assertEquals("0", BattleSupport.coinText(game));

        // Dragged up-left of centre, the hero faces right and its shots cross the third wave's lane.
        BattleSupport.drag(game, 400, 240, 200, 370);
        assertEquals(200, war.hero.getPositionX(), 0.01);
        assertEquals(370, war.hero.getPositionY(), 0.01);
        game.frames(200);
        assertFalse("the hero fires on its own", BattleSupport.shots(game).isEmpty());

        // A foe that crashes into the hero blows up on it; one blowing up far off was shot down.
        float[] farthestBlast = {0};
        BattleSupport.play(game, () -> {
            for (Node node : war.getChildren()) {
                if (node.getTag() == 6) {
                    farthestBlast[0] = Math.max(farthestBlast[0], Math.abs(node.getPositionX()
                            - war.hero.getPositionX()) + Math.abs(node.getPositionY() - war.hero.getPositionY()));
                }
            }
            return game.withTexture(R.drawable.success_title) != null;
        }, 60_000);
        assertTrue("a foe is shot down: " + farthestBlast[0], farthestBlast[0] > 150);
        assertTrue(game.find(WarLayer.class).isEmpty());
        assertNotNull(game.withTexture(R.drawable.shop_1));
        assertNotNull(game.withTexture(R.drawable.select_1));
        assertEquals(2, game.activity.database.getLevel(1).getStatus());
        assertEquals(1, game.activity.database.getLevel(2).getStatus());

        game.tap(R.drawable.select_1);
        assertTrue(game.scene() instanceof GameScene);
    }

    @Test
    public void heroKilledByFoesShowsTheDefeatMenu() {
        game = new GameDriver();
        LayerConfig.firstBattleLoad = false;
        BattleSupport.completeLevelsBefore(game, 10);
        // No dodges and no crits: the foes of level 10 wear the idle hero down the same way each run.
        LayerConfig.heroDodge = 0;
        LayerConfig.heroCrit = 0;
        GirlWar.instance.messageHandler.sendEmptyMessage(110);
        WarLayer war = BattleSupport.awaitBattle(game);

        BattleSupport.play(game, () -> game.withTexture(R.drawable.retry_game_1) != null, 60_000);
        assertNotNull(game.withTexture(R.drawable.pasue_title));
        assertNotNull(game.withTexture(R.drawable.shop_1));
        assertNotNull(game.withTexture(R.drawable.main_scene_1));
        assertNull(game.withTexture(R.drawable.success_title));
        assertTrue(game.find(WarLayer.class).isEmpty());
        assertFalse(WarLayer.gameAlive);
        assertEquals(0, game.activity.database.getLevel(11).getStatus());

        // A revive goes on with the same field, foes and HUD, the health bar full again.
        game.find(WarPauseLayer.class).get(0).reviveGame();
        game.frames(100);
        assertSame(war, game.find(WarLayer.class).get(0));
        assertTrue(WarLayer.gameAlive);
        assertFalse(BattleSupport.foes(war).isEmpty());
        assertEquals(String.valueOf(LayerConfig.heroHealth), BattleSupport.healthText(game));
        SpriteEx fill = null;
        for (Node node : game.find(HealthBar.class).get(0).getChildren()) {
            fill = node.getTexture() == WizardTextures.coinTex ? (SpriteEx) node : fill;
        }
        WYRect clip = fill.getClipRect();
        assertEquals(WizardTextures.hudTex.getWidth(), clip.size.width, 0.01);
        assertEquals(WizardTextures.hudTex.getHeight(), clip.size.height, 0.01);
        BattleSupport.play(game, () -> game.withTexture(R.drawable.retry_game_1) != null, 60_000);

        game.tap(R.drawable.shop_1);
        assertTrue(game.scene() instanceof WarShopScene);
    }

    @Test
    public void backPausesTheBattleAndEachPauseMenuItemWorks() {
        game = new GameDriver();
        LayerConfig.firstBattleLoad = false;
        GirlWar.instance.messageHandler.sendEmptyMessage(101);
        WarLayer war = BattleSupport.awaitBattle(game);
        game.frames(2000);
        Node foe = BattleSupport.foes(war).get(0);

        game.back();
        assertFalse(game.activity.isFinishing());
        assertPauseMenu();
        float x = foe.getPositionX();
        float y = foe.getPositionY();
        game.frames(2000);
        assertEquals(x, foe.getPositionX(), 0.001);
        assertEquals(y, foe.getPositionY(), 0.001);

        game.tap(R.drawable.continue_1);
        assertFalse(game.find(WarLayer.class).isEmpty());
        game.frames(500);
        assertTrue(foe.getPositionX() != x || foe.getPositionY() != y);

        BattleSupport.drag(game, 400, 240, 300, 100);
        game.back();
        assertPauseMenu();
        game.tap(R.drawable.retry_game_1);
        assertFalse(game.find(WarLayer.class).isEmpty());
        assertEquals(400, war.hero.getPositionX(), 0.01);
        assertEquals(240, war.hero.getPositionY(), 0.01);
        assertTrue(BattleSupport.foes(war).isEmpty());
        game.frames(2000);
        assertFalse("the retried battle runs its waves again", BattleSupport.foes(war).isEmpty());

        game.back();
        assertPauseMenu();
        game.tap(R.drawable.main_scene_1);
        assertSame(game.activity.mainScene, game.scene());
        assertFalse(WarLayer.gameAlive);
    }

    @Test
    public void bossOfLevelTenComesIsShotDownAndDropsItsLoot() {
        game = new GameDriver();
        LayerConfig.firstBattleLoad = false;
        // A worn item makes the hero strong enough to fell the boss with one shot and to dodge
        // every blow, so the boss fight takes seconds of game time instead of minutes.
        game.activity.addItem(new Encounter(new int[] {0, 0, 60000, 0, 99, 0, 0, 0, 10}));
        game.activity.equipItem(1, 0, 0);
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
        BattleSupport.completeLevelsBefore(game, 10);
        GirlWar.instance.messageHandler.sendEmptyMessage(110);
        WarLayer war = BattleSupport.awaitBattle(game);

        BattleSupport.play(game, () -> BattleSupport.boss(war) != null, 30_000);
        Node boss = BattleSupport.boss(war);
        float enteredAt = boss.getPositionX();
        assertTrue("the boss starts off the left edge", enteredAt < 0);
        float[] furthest = {enteredAt};
        List<List<Node>> coinsBefore = new ArrayList<>(Collections.singletonList(null));
        List<List<Node>> fieldBefore = new ArrayList<>(Collections.singletonList(null));
        BattleSupport.hunt(game, war, () -> {
            furthest[0] = Math.max(furthest[0], boss.getPositionX());
            if (boss.getParent() == war) {
                coinsBefore.set(0, BattleSupport.coins(war));
                fieldBefore.set(0, war.getChildren());
                return false;
            }
            return true;
        }, 30_000);
        assertTrue("the boss came in", furthest[0] > enteredAt + 50);

        // The boss's nine drops hold one to three cards, the rest gold.
        List<Node> coins = BattleSupport.coins(war);
        coins.removeAll(coinsBefore.get(0));
        assertTrue("gold dropped by the boss: " + coins.size(), coins.size() >= 6);
        Node coin = coins.get(0);
        int moneyBefore = game.activity.getMoney();
        BattleSupport.drag(game, war.hero.getPositionX(), war.hero.getPositionY(),
                coin.getPositionX(), coin.getPositionY());
        game.frames(100);
        int money = game.activity.getMoney();
        assertTrue("picked-up gold is saved: " + moneyBefore + " -> " + money,
                money > moneyBefore && (money - moneyBefore) % 20 == 0);
        assertEquals(String.valueOf(money), BattleSupport.coinText(game));

        // Its cards go into the bag when the hero touches one; what is left expires after 6 s.
        Node card = null;
        for (Node node : war.getChildren()) {
            if (!fieldBefore.get(0).contains(node) && node.getTexture() != null && game.activity
                    .getResources().getResourceEntryName(node.getTexture().getResourceId())
                    .matches("(treasure|monster|herb|boss)_\\d")) {
                card = node;
            }
        }
        assertNotNull("the boss dropped a card", card);
        int bagBefore = unwornItems();
        BattleSupport.drag(game, war.hero.getPositionX(), war.hero.getPositionY(),
                card.getPositionX(), card.getPositionY());
        game.frames(100);
        assertEquals(bagBefore + 1, unwornItems());
        assertNull(card.getParent());
        game.frames(6000);
        for (Node drop : coins) {
            assertNull("dropped gold expires", drop.getParent());
        }

        BattleSupport.hunt(game, war, () -> game.withTexture(R.drawable.success_title) != null, 60_000);
        assertEquals(2, game.activity.database.getLevel(10).getStatus());
        assertEquals(1, game.activity.database.getLevel(11).getStatus());
    }

    /** The bag's unworn items; the database gives null for none. */
    private int unwornItems() {
        List<?> items = game.activity.getEquipped(0);
        return items == null ? 0 : items.size();
    }

    private void assertPauseMenu() {
        assertTrue(game.find(WarLayer.class).isEmpty());
        assertNotNull(game.withTexture(R.drawable.pasue_title));
        assertNotNull(game.withTexture(R.drawable.continue_1));
        assertNotNull(game.withTexture(R.drawable.retry_game_1));
        assertNotNull(game.withTexture(R.drawable.main_scene_1));
    }
}

/** What the battle tests share: starting a battle, dragging the hero, reading the field and HUD. */
final class BattleSupport {
    private BattleSupport() {
    }

    /** Waits, a frame at a time, for the loader thread to put the battle layer on screen. */
    static WarLayer awaitBattle(GameDriver game) {
        long realDeadline = System.nanoTime() + 20_000_000_000L;
        while (game.find(WarLayer.class).isEmpty()) {
            if (System.nanoTime() > realDeadline) {
                throw new AssertionError("the battle layer never showed");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            game.frames(16);
        }
        return game.find(WarLayer.class).get(0);
    }

    /** Marks every level before the given one completed, as winning them does. */
    static void completeLevelsBefore(GameDriver game, int level) {
        for (int n = 1; n < level; n++) {
            game.activity.completeLevel(game.activity.database.getLevel(n));
        }
    }

    /** Lets game time pass, a tenth of a second at a time, until the condition holds. */
    static void play(GameDriver game, BooleanSupplier condition, long maxGameMs) {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t >= maxGameMs) {
                throw new AssertionError("condition not met in " + maxGameMs + " ms of game time");
            }
            game.frames(100);
        }
    }

    /**
     * Plays as a player would until the condition holds: every quarter second the hero is dragged
     * level with the boss or with a foe that stays on the field (a chaser or caster), on the side
     * from which its shots fly toward it.
     */
    static void hunt(GameDriver game, WarLayer war, BooleanSupplier condition, long maxGameMs) {
        for (long t = 0; !condition.getAsBoolean(); t += 250) {
            if (t >= maxGameMs) {
                throw new AssertionError("condition not met in " + maxGameMs + " ms of game time");
            }
            Node target = boss(war);
            for (Node foe : foes(war)) {
                if (target == null && foe.getTag() >= 3) {
                    target = foe;
                }
            }
            if (target != null) {
                float x = target.getPositionX() < 400 ? Math.max(420, target.getPositionX() + 200)
                        : Math.min(380, target.getPositionX() - 200);
                drag(game, war.hero.getPositionX(), war.hero.getPositionY(), x,
                        target.getPositionY() + 10);
            }
            game.frames(250);
        }
    }

    static void drag(GameDriver game, float fromX, float fromY, float toX, float toY) {
        game.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        game.touch(MotionEvent.ACTION_MOVE, toX, toY);
        game.touch(MotionEvent.ACTION_UP, toX, toY);
    }

    static int played(int effect) {
        return Collections.frequency(AudioManager.getPlayedEffects(), effect);
    }

    /** Foes on the field: units entering (tag 1), heading off (2), chasing (3) or casting (4). */
    static List<Node> foes(WarLayer war) {
        List<Node> foes = new ArrayList<>();
        for (Node node : war.getChildren()) {
            if (node.getTag() >= 1 && node.getTag() <= 4) {
                foes.add(node);
            }
        }
        return foes;
    }

    /** The hero's shots in flight (WarLayer tags them 50-99). */
    static List<Node> shots(GameDriver game) {
        List<Node> shots = new ArrayList<>();
        for (Node node : game.nodes()) {
            if (node.getTag() >= 50 && node.getTag() < 100 && node.getParent() instanceof WarLayer) {
                shots.add(node);
            }
        }
        return shots;
    }

    /** The level-10 boss's sprite (Boss tags it 301), or null. */
    static Node boss(WarLayer war) {
        for (Node node : war.getChildren()) {
            if (node.getTag() == 301) {
                return node;
            }
        }
        return null;
    }

    /** Dropped gold on the field, known by its flashing coin frames. */
    static List<Node> coins(WarLayer war) {
        List<Node> coins = new ArrayList<>();
        for (Node node : war.getChildren()) {
            for (Texture2D frame : WizardTextures.menuFrames) {
                if (node.getTexture() == frame) {
                    coins.add(node);
                    break;
                }
            }
        }
        return coins;
    }

    /** The HUD's plain labels in draw order: the coin count, then the hero's health. */
    private static List<Label> hudLabels(GameDriver game) {
        List<Label> labels = new ArrayList<>();
        for (Node node : ScreenProbe.shown(game.find(HealthBar.class).get(0))) {
            if (node instanceof Label) {
                labels.add((Label) node);
            }
        }
        return labels;
    }

    static String coinText(GameDriver game) {
        return hudLabels(game).get(0).getText();
    }

    static String healthText(GameDriver game) {
        return hudLabels(game).get(1).getText();
    }

    static List<String> levelText(GameDriver game) {
        List<String> texts = new ArrayList<>();
        for (AtlasLabel label : game.find(AtlasLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** Takes off whatever a test wore, so the bag's static list and the stats carry no further. */
    static void takeOffWornItems() {
        if (GirlWar.instance == null) {
            return;
        }
        List<?> worn = GirlWar.instance.getEquipped(1);
        if (worn != null) {
            for (Object item : worn) {
                GirlWar.instance.unequipItem(((Encounter) item).getId());
            }
        }
        ItemRepository.refreshEquippedItems();
        ItemRepository.recalculateStats();
    }
}
