/*
 * Drives the game from its first screen through a GameDriver, which touches sprites by the
 * drawable they show, presses Back and advances the main looper's clock. Saved progress is written
 * straight into the level table, so a test can begin at any point. Scene changes, the ad banner's
 * visibility, effects played since a baseline count, level statuses and unlocked achievements are
 * then checked. Battles are won by emptying the war layer's pending waves and foes through
 * reflection, and then waiting for the victory title. Statics that outlive a test are reset before
 * each one.
 */
package com.ixrovo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ixrovo.wizard.data.StageLoader;
import com.ralrorix.ad.a;
import com.thirdparty.analytics.AnalyticsBridge;
import com.thirdparty.games.GameService;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ScreenProbe;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The core jobs from GirlWar's start, driven by touches and keys: main menu, chapter map, level
 * map, saved progress and the victory menu's way back; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Shared-preferences file that holds the "sound" flag; the sound-off test writes it before the
     * game starts, so the game reads it at launch.
     */
    private static final String PREFS = "m3java_girlwar";
    /**
     * Achievement id expected to unlock once level 10, the last of the first chapter, is won.
     */
    private static final String ACHIEVEMENT_10 = "27814e30ec4bfa01";
    /**
     * Achievement id expected to unlock once level 50, the last level in the database, is won.
     */
    private static final String ACHIEVEMENT_50 = "18403de410515535";

    /**
     * Rebuilt at the start of each test, so each test starts a new activity.
     */
    private GameDriver game;

    @Before
    public void freshProcessStatics() {
        // A real run starts a fresh process; the JVM keeps these statics from earlier tests.
        LayerConfig.unlockedLevel = 0;
        // The locked-slot test asserts this stays 0, so a chapter chosen by an earlier test must
        // not leak into it.
        LayerConfig.currentChapter = 0;
        // Skips LoadTask's 3 s first-load wait (the flag the code itself clears).
        LayerConfig.firstBattleLoad = false;
    }

    // ---- main menu ----

    @Test
    public void soundToggleSavesSoundAndSilencesEffects() {
        game = new GameDriver();
        // Baseline count: the effect list only grows, so later checks compare against this size
        // instead of against zero.
        int played = AudioManager.getPlayedEffects().size();

        // The toggle shows setting_off while sound is on; touching it saves false and swaps the
        // sprite to setting_on.
        game.tap(R.drawable.setting_off);

        assertFalse(prefs().getBoolean("sound", true));
        assertNotNull(game.withTexture(R.drawable.setting_on));
        openChapter(R.drawable.bg_blackrock);
        assertSame(game.activity.levelSelectScene, game.scene());
        // Opening a chapter plays click_map when sound is on, so an unchanged count shows that
        // effects are now silent.
        assertEquals(played, AudioManager.getPlayedEffects().size());
    }

    @Test
    public void startOpensChapterMap() {
        game = new GameDriver();

        game.tap(R.drawable.m_start_normal);

        assertTrue(game.scene() instanceof WarSlotSelectScene);
        assertSame(game.activity.slotSelectScene, game.scene());
    }

    @Test
    public void shopOpensShopWithoutBannerAndBackShowsMenuWithBanner() {
        game = new GameDriver();

        game.tap(R.drawable.m_shop_normal);

        assertTrue(game.scene() instanceof WarShopScene);
        // The banner is hidden while the shop runs, and Back brings it back on the main menu.
        assertEquals(View.GONE, game.activity.adView.getVisibility());

        game.back();

        assertSame(game.activity.mainScene, game.scene());
        assertEquals(View.VISIBLE, game.activity.adView.getVisibility());
    }

    @Test
    public void quitFinishesActivity() {
        game = new GameDriver();

        game.tap(R.drawable.m_quit_normal);

        assertTrue(game.activity.isFinishing());
    }

    // ---- chapter map ----

    @Test
    public void openSlotFlashesPlaysItsSoundAndOpensItsLevelMap() {
        game = new GameDriver();
        // With ten levels won, the second chapter slot shows bg_ocean; the locked-slot test shows
        // it without that texture when nothing is saved.
        saveProgress(10);
        game.tap(R.drawable.m_start_normal);
        Node slot2 = game.withTexture(R.drawable.bg_ocean);
        int played = AudioManager.getPlayedEffects().size();

        game.tap(slot2);

        // The flash is detected by a blue channel below full; the untouched first slot keeps 255.
        assertNotEquals(255, slot2.getColor().b);
        assertEquals(255, game.withTexture(R.drawable.bg_blackrock).getColor().b);
        assertEquals(List.of(R.raw.click_map), played(played));
        // Chapters count from zero, so the second slot selects chapter 1.
        assertEquals(1, LayerConfig.currentChapter);
        // The level map only replaces the chapter map after the 600 ms flash, which the next step
        // waits out.
        assertTrue(game.scene() instanceof WarSlotSelectScene);

        game.frames(600);

        assertSame(game.activity.levelSelectScene, game.scene());
        // Drawable b marks the second chapter's level map, as e marks the fifth.
        assertNotNull(game.withTexture(R.drawable.b));
    }

    @Test
    public void lockedSlotDoesNothing() {
        game = new GameDriver();
        game.tap(R.drawable.m_start_normal);
        // Taken from the layer field because a locked slot does not show bg_ocean and cannot be
        // found by that texture.
        Node slot2 = game.activity.slotSelectScene.slotSelectLayer.slot2Sprite;
        assertNotEquals(R.drawable.bg_ocean, slot2.getTexture().getResourceId());
        int played = AudioManager.getPlayedEffects().size();

        game.tap(slot2);
        // 700 ms is longer than the 600 ms flash, so any delayed scene change would already have
        // happened.
        game.frames(700);

        assertSame(game.activity.slotSelectScene, game.scene());
        assertEquals(0, LayerConfig.currentChapter);
        assertEquals(played, AudioManager.getPlayedEffects().size());
        assertEquals(255, slot2.getColor().b);
    }

    @Test
    public void chapterMapNextButtonOpensShop() {
        game = new GameDriver();
        game.tap(R.drawable.m_start_normal);

        // The button animates between two frames, and which one is showing depends on the frame
        // the touch lands on.
        game.tap(shownEither(R.drawable.s1_1, R.drawable.s1_2));

        assertSame(game.activity.shopScene, game.scene());
        assertEquals(View.GONE, game.activity.adView.getVisibility());
    }

    @Test
    public void chapterMapBackReturnsToMainMenu() {
        game = new GameDriver();
        game.tap(R.drawable.m_start_normal);

        // Both the Back key and the on-screen btn_back return to the main menu.
        game.back();
        assertSame(game.activity.mainScene, game.scene());

        game.tap(R.drawable.m_start_normal);
        game.tap(R.drawable.btn_back);
        assertSame(game.activity.mainScene, game.scene());
    }

    // ---- level map ----

    @Test
    public void levelMapLaysTenCellsOnThePathMarkedFromSavedLevels() {
        game = new GameDriver();
        saveProgress(3);

        openChapter(R.drawable.bg_blackrock);

        // A cell uses either of two backgrounds, so both are gathered to get the chapter's ten.
        List<Node> cells = shown(R.drawable.level_bg);
        cells.addAll(shown(R.drawable.level_bg2));
        assertEquals(10, cells.size());
        Node first = cells.get(0);
        // Each cell sits at the first cell's point plus its path-table offset in whole cells: an
        // entry two columns right and one row down of entry 0 gives x + 2 widths and y − 1 height.
        for (int k = 0; k < 10; k++) {
            assertEquals(ScreenProbe.x(first) + (LayerConfig.pathTableA[k][0] - LayerConfig.pathTableA[0][0])
                    * first.getWidth(), ScreenProbe.x(cells.get(k)), 0.01f);
            assertEquals(ScreenProbe.y(first) + (LayerConfig.pathTableA[k][1] - LayerConfig.pathTableA[0][1])
                    * first.getHeight(), ScreenProbe.y(cells.get(k)), 0.01f);
        }
        // Won, current and locked marks are each expected to sit on the matching cell, in draw
        // order.
        List<Node> won = shown(R.drawable.unlockded);
        List<Node> current = shown(R.drawable.unlocked1);
        List<Node> locked = shown(R.drawable.locked);
        // With three levels saved as won, levels 1–3 are won, level 4 is current and levels 5–10
        // are locked: 3 + 1 + 6 = 10.
        assertEquals(3, won.size());
        assertEquals(1, current.size());
        assertEquals(6, locked.size());
        assertSameCentre(cells.get(1), won.get(1));
        // Cell index 3 is level 4, the one saveProgress(3) makes playable.
        assertSameCentre(cells.get(3), current.get(0));
        assertSameCentre(cells.get(9), locked.get(5));
    }

    @Test
    public void wonCellStartsThatLevelsBattleWithoutBanner() {
        game = new GameDriver();
        saveProgress(3);
        openChapter(R.drawable.bg_blackrock);
        int played = AudioManager.getPlayedEffects().size();

        // The second won mark opens level 2.
        game.tap(shown(R.drawable.unlockded).get(1));

        assertSame(game.activity.battleScene, game.scene());
        assertEquals(List.of(R.raw.click_level), played(played));
        assertEquals(View.GONE, game.activity.adView.getVisibility());
        WarMultiplexLayer stage = loadedStage();
        // The multiplex layer and its war layer are expected to hold the same level.
        assertEquals(2, stage.levelData.getLevelNumber());
        assertEquals(2, stage.warLayer.levelData.getLevelNumber());
    }

    @Test
    public void lockedCellDoesNothing() {
        game = new GameDriver();
        openChapter(R.drawable.bg_blackrock);
        int played = AudioManager.getPlayedEffects().size();

        game.tap(shown(R.drawable.locked).get(0));
        game.frames(100);

        assertSame(game.activity.levelSelectScene, game.scene());
        // Still null, so no battle scene was ever built by the touch.
        assertNull(game.activity.battleScene);
        assertEquals(played, AudioManager.getPlayedEffects().size());
    }

    @Test
    public void levelMapStarOpensShop() {
        game = new GameDriver();
        openChapter(R.drawable.bg_blackrock);

        game.tap(shownEither(R.drawable.level_star20, R.drawable.level_star21));

        assertSame(game.activity.shopScene, game.scene());
    }

    @Test
    public void levelMapBackReturnsToChapterMap() {
        game = new GameDriver();
        openChapter(R.drawable.bg_blackrock);

        game.back();

        assertSame(game.activity.slotSelectScene, game.scene());
    }

    // ---- saved progress and the victory menu ----

    @Test
    public void winningAChaptersLastLevelSavesItUnlocksItsAchievementAndSelectGoesToChapterMap() {
        game = new GameDriver();
        // A fresh database holds 50 levels: only level 1 is playable (1), and the rest are locked
        // (0).
        List<LevelData> seeded = game.activity.getLevels();
        assertEquals(50, seeded.size());
        assertEquals(1, seeded.get(0).getStatus());
        assertEquals(0, seeded.get(1).getStatus());
        // Nine won makes level 10 the one current cell in chapter 1.
        saveProgress(9);
        openChapter(R.drawable.bg_blackrock);
        WarMultiplexLayer stage = startBattle(shown(R.drawable.unlocked1).get(0));
        assertEquals(10, stage.levelData.getLevelNumber());

        winBattle(stage);

        assertNotNull(game.withTexture(R.drawable.success_title));
        // Winning saves level 10 as won (2) and makes level 11 playable (1).
        assertEquals(2, status(10));
        assertEquals(1, status(11));
        // The achievement is expected only after frames have run, so time is advanced before it is
        // checked.
        game.frames(250);
        assertTrue(GameService.isUnlocked(ACHIEVEMENT_10));

        // After a chapter's last level, select_1 leads to the chapter map, where slot 2 now shows
        // bg_ocean; after any other level, it leads to the level map.
        game.tap(R.drawable.select_1);

        assertSame(game.activity.slotSelectScene, game.scene());
        assertEquals(R.drawable.bg_ocean,
                game.activity.slotSelectScene.slotSelectLayer.slot2Sprite.getTexture().getResourceId());
    }

    @Test
    public void victoryMenuSelectLevelLeadsToLevelMapWithTheLevelWon() {
        game = new GameDriver();
        saveProgress(3);
        openChapter(R.drawable.bg_blackrock);
        WarMultiplexLayer stage = startBattle(shown(R.drawable.unlocked1).get(0));
        // Baseline for the ad-request count, checked once the post-victory frames have run.
        int adsAsked = a.a().getAskedCount();
        winBattle(stage);
        assertEquals(View.VISIBLE, game.activity.adView.getVisibility());
        game.frames(250);
        assertEquals("no online parameter: no ad", adsAsked, a.a().getAskedCount());

        game.tap(R.drawable.select_1);

        assertSame(game.activity.levelSelectScene, game.scene());
        // Winning level 4 from three saved gives four won cells, with level 5 as the current one.
        assertEquals(4, shown(R.drawable.unlockded).size());
        assertEquals(1, shown(R.drawable.unlocked1).size());
    }

    // ---- rules ----

    @Test
    public void onlineParameterOneAsksForAnAdAfterVictory() {
        // Setting the config parameter to "1" turns on the ad request after a victory; the finally
        // block clears it so later tests run without it.
        AnalyticsBridge.setConfigParam("wizard_google", "1");
        try {
            game = new GameDriver();
            saveProgress(1);
            openChapter(R.drawable.bg_blackrock);
            WarMultiplexLayer stage = startBattle(shown(R.drawable.unlocked1).get(0));
            int adsAsked = a.a().getAskedCount();

            winBattle(stage);
            game.frames(250);

            assertEquals(adsAsked + 1, a.a().getAskedCount());
        } finally {
            AnalyticsBridge.setConfigParam("wizard_google", null);
        }
    }

    @Test
    public void soundSavedOffShowsToggleOffAndTouchTurnsItOn() {
        // Written before the activity is built, so the game starts with sound off.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("sound", false).commit();
        game = new GameDriver();
        // With sound off, only setting_on is shown.
        assertNull(game.withTexture(R.drawable.setting_off));

        game.tap(R.drawable.setting_on);

        assertTrue(prefs().getBoolean("sound", false));
        game.tap(R.drawable.m_start_normal);
        int played = AudioManager.getPlayedEffects().size();
        game.tap(R.drawable.bg_blackrock);
        // Sound is on again, so opening a chapter plays click_map.
        assertEquals(List.of(R.raw.click_map), played(played));
    }

    @Test
    public void completeLevelOnAWonLevelChangesNothing() {
        game = new GameDriver();
        saveProgress(5);

        // Re-winning level 1 leaves levels 1–5 won, 6 playable and 7 locked; it does not unlock
        // past the saved progress.
        game.activity.completeLevel(game.activity.database.getLevel(1));

        for (int level = 1; level <= 5; level++) {
            assertEquals(2, status(level));
        }
        assertEquals(1, status(6));
        assertEquals(0, status(7));
    }

    @Test
    public void completeLevelOnTheLastLevelWinsItAndUnlocksItsAchievement() {
        game = new GameDriver();
        saveProgress(49);

        // Level 50 has no next level; winning it still saves status 2 and unlocks the last
        // achievement.
        game.activity.completeLevel(game.activity.database.getLevel(50));

        assertEquals(2, status(50));
        game.frames(250);
        assertTrue(GameService.isUnlocked(ACHIEVEMENT_50));
    }

    @Test
    public void fortyLevelsWonOpenAllFiveSlotsAndTheFifthOpensItsLevelMap() {
        game = new GameDriver();
        // Each chapter holds ten levels, so 40 won opens all five slots.
        saveProgress(40);
        game.tap(R.drawable.m_start_normal);
        for (int slot : new int[] {R.drawable.bg_blackrock, R.drawable.bg_ocean, R.drawable.bg_icevolcano,
                R.drawable.bg_icesea, R.drawable.bg_alliance}) {
            assertNotNull(game.withTexture(slot));
        }

        game.tap(R.drawable.bg_alliance);
        game.frames(600);

        // The fifth slot selects chapter index 4.
        assertEquals(4, LayerConfig.currentChapter);
        assertSame(game.activity.levelSelectScene, game.scene());
        assertNotNull(game.withTexture(R.drawable.e));
    }

    @Test
    public void chapterAllWonShowsTenWonCellsAndNoCurrentOne() {
        game = new GameDriver();
        // With all ten won, level 11 is the playable one, and it belongs to the next chapter, so
        // chapter 1 shows no current cell.
        saveProgress(10);

        openChapter(R.drawable.bg_blackrock);

        assertEquals(10, shown(R.drawable.unlockded).size());
        assertEquals(0, shown(R.drawable.unlocked1).size());
        assertEquals(0, shown(R.drawable.locked).size());
    }

    // ---- support ----

    private SharedPreferences prefs() {
        // Same file and mode as the game, so the test sees what the toggle saved.
        return game.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saved progress as the game keeps it: levels 1..won won, the next one playable. */
    private void saveProgress(int won) {
        // Writes the table directly: first every CURRENT_LEVEL ≤ won becomes 2, then won + 1
        // becomes 1; saveProgress(3) sets levels 1–3 to 2 and level 4 to 1, and saveProgress(50)
        // updates no second row.
        SQLiteDatabase db = game.activity.database.getWritableDatabase();
        ContentValues wonValues = new ContentValues();
        wonValues.put("STATUS", 2);
        db.update("T_LEVELS", wonValues, "CURRENT_LEVEL<=?", new String[] {String.valueOf(won)});
        ContentValues nextValues = new ContentValues();
        nextValues.put("STATUS", 1);
        db.update("T_LEVELS", nextValues, "CURRENT_LEVEL=?", new String[] {String.valueOf(won + 1)});
        db.close();
    }

    private int status(int level) {
        // Reads through the game's own accessor, so each check sees what the game reads.
        return game.activity.database.getLevel(level).getStatus();
    }

    /** From the main menu: Start, then the chapter slot, then the flash's 600 ms. */
    private void openChapter(int slotDrawable) {
        game.tap(R.drawable.m_start_normal);
        game.tap(slotDrawable);
        game.frames(600);
    }

    /** Touches a level cell and waits for BattleScene's LoadTask to finish loading. */
    private WarMultiplexLayer startBattle(Node cell) {
        game.tap(cell);
        return loadedStage();
    }

    private WarMultiplexLayer loadedStage() {
        assertTrue(game.scene() instanceof BattleScene);
        // The battle scene's first child is the stage layer; loading runs on a background thread,
        // so the wait covers up to 60 s of game time until the pause and war layers exist and the
        // war layer is attached.
        WarMultiplexLayer stage = (WarMultiplexLayer) game.scene().getChildren().get(0);
        game.until(() -> stage.pauseLayer != null && stage.warLayer != null
                && stage.warLayer.getParent() == stage, 60000);
        return stage;
    }

    /**
     * Takes away the waves still to come and the foes on the field, so that the battle's own
     * frame finds every wave gone and ends the level in victory.
     */
    private void winBattle(WarMultiplexLayer stage) {
        WarLayer war = stage.warLayer;
        ((StageLoader) field(war, "spawnScheduler")).timeLines.clear();
        ((List<?>) field(war, "enemies")).clear();
        // Victory is recognised by the success title appearing within 5 s of game time.
        game.until(() -> game.withTexture(R.drawable.success_title) != null, 5000);
    }

    /**
     * getDeclaredField only searches the runtime class itself, not its superclasses; a lookup
     * failure becomes an AssertionError so the test fails outright.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike GameDriver.withTexture, this collects every match in draw order; nodes without a
     * texture are skipped.
     */
    private List<Node> shown(int drawableId) {
        List<Node> found = new ArrayList<>();
        for (Node node : game.nodes()) {
            if (node.getTexture() != null && node.getTexture().getResourceId() == drawableId) {
                found.add(node);
            }
        }
        return found;
    }

    /** A node showing either frame of a two-frame animation. */
    private Node shownEither(int frame1, int frame2) {
        Node node = game.withTexture(frame1);
        return node != null ? node : game.withTexture(frame2);
    }

    /**
     * A view of the effects played since the baseline, compared by content against the expected
     * list.
     */
    private List<Integer> played(int since) {
        List<Integer> all = AudioManager.getPlayedEffects();
        return all.subList(since, all.size());
    }

    /**
     * Compares the screen points the probe reports for both nodes, within 0.01 on each axis.
     */
    private static void assertSameCentre(Node expected, Node actual) {
        assertEquals(ScreenProbe.x(expected), ScreenProbe.x(actual), 0.01f);
        assertEquals(ScreenProbe.y(expected), ScreenProbe.y(actual), 0.01f);
    }
}
