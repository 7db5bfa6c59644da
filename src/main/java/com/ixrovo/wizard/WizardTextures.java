/*
 * Holds texture objects in static fields shared by all callers. createTextures builds each
 * Texture2D from a PNG drawable resource, loadTextures then calls loadTexture on part of them, and
 * the getters hand out the frame rows of units, towers and traps. createTextures has to run first,
 * because until then every field is null and loadTextures or any getter throws
 * NullPointerException. Each call to createTextures assigns new objects to every field, so arrays
 * fetched earlier keep the textures from the previous call.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.opengl.Texture2D;

public final class WizardTextures {
   /**
    * Two frames from consecutive resource ids, created but not loaded by loadTextures.
    */
   public static Texture2D[] barFrames;
   /**
    * Ten frames, also left out of loadTextures; see createTextures for their order.
    */
   public static Texture2D[] bossFrames;
   /**
    * Created by createTextures but never passed to loadTexture in this class, as are bannerTex,
    * closeTex, musicTex, heartTex, trapTex, pointerTex and dialogTex.
    */
   public static Texture2D backgroundTex;
   public static Texture2D bannerTex;
   /**
    * Four frames, skipped by loadTextures, like arrowFrames, doorFrames, windowFrames, flagFrames,
    * gemFrames, enemyFrames, panelFrames and scrollFrames.
    */
   public static Texture2D[] cursorFrames;
   public static Texture2D[] arrowFrames;
   public static Texture2D closeTex;
   public static Texture2D coinTex;
   public static Texture2D dialogTex;
   public static Texture2D[] doorFrames;
   public static Texture2D[] enemyFrames;
   public static Texture2D frameTex;
   public static Texture2D[] flagFrames;
   public static Texture2D critTex;
   public static Texture2D homeTex;
   public static Texture2D[] heroFrames;
   public static Texture2D heartTex;
   /**
    * Six frames. With menuFrames, iconFrames, heroFrames and effectFrames, it is one of the flat
    * arrays that loadTextures loads in full.
    */
   public static Texture2D[] hudFrames;
   public static Texture2D hudTex;
   public static Texture2D logoTex;
   public static Texture2D[] menuFrames;
   public static Texture2D[] gemFrames;
   public static Texture2D[] iconFrames;
   public static Texture2D musicTex;
   public static Texture2D overlayTex;
   public static Texture2D panelTex;
   public static Texture2D[] panelFrames;
   public static Texture2D pointerTex;
   public static Texture2D buttonTex;
   public static Texture2D[] scrollFrames;
   public static Texture2D shopTex;
   public static Texture2D soundTex;
   public static Texture2D titleTex;
   public static Texture2D dodgeTex;
   public static Texture2D trapTex;
   /**
    * Private and reached only through getUnitFrames, which takes a row index from 0 to 14.
    */
   private static Texture2D[][] unitFrames;
   /**
    * Private. getTowerFrames reaches row id - 10, so only ids 10 to 14 are valid.
    */
   private static Texture2D[][] towerFrames;
   /**
    * Private. getTrapFrames uses the same id - 10 offset as towers, so it takes ids 10 to 14.
    */
   private static Texture2D[][] trapFrames;
   public static Texture2D[] windowFrames;
   public static Texture2D[] effectFrames;
   /**
    * tileFrames.length bounds the loop in loadTextures that loads all five tile arrays, so each of
    * the other four must hold at least as many entries.
    */
   public static Texture2D[] tileFrames;
   public static Texture2D[] tileHighlightFrames;
   public static Texture2D[] tileShadowFrames;
   public static Texture2D[] tileGlowFrames;
   public static Texture2D[] tileSelectFrames;

   /**
    * Only builds the Texture2D objects with makePNG and assigns every static field of the class.
    * Loading is a separate step in loadTextures, which LoadTask calls right after this.
    */
   public static void createTextures() {
      effectFrames = new Texture2D[4];
      effectFrames[0] = Texture2D.makePNG(2130837790);
      effectFrames[1] = Texture2D.makePNG(2130837791);
      effectFrames[2] = Texture2D.makePNG(2130837792);
      effectFrames[3] = Texture2D.makePNG(2130837793);
      // Fifteen unit rows of two to four frames each. Rows 4 and 5 have two, rows 1, 2, 3, 7, 8
      // and 9 have four, and the rest have three. Ids are consecutive within a row, but the rows
      // draw on separate ranges.
      unitFrames = new Texture2D[15][];
      unitFrames[0] = new Texture2D[]{Texture2D.makePNG(2130837695), Texture2D.makePNG(2130837696), Texture2D.makePNG(2130837697)};
      unitFrames[1] = new Texture2D[]{Texture2D.makePNG(2130837774), Texture2D.makePNG(2130837775), Texture2D.makePNG(2130837776), Texture2D.makePNG(2130837777)};
      unitFrames[2] = new Texture2D[]{Texture2D.makePNG(2130837724), Texture2D.makePNG(2130837725), Texture2D.makePNG(2130837726), Texture2D.makePNG(2130837727)};
      unitFrames[3] = new Texture2D[]{Texture2D.makePNG(2130837732), Texture2D.makePNG(2130837733), Texture2D.makePNG(2130837734), Texture2D.makePNG(2130837735)};
      unitFrames[4] = new Texture2D[]{Texture2D.makePNG(2130837540), Texture2D.makePNG(2130837541)};
      unitFrames[5] = new Texture2D[]{Texture2D.makePNG(2130837529), Texture2D.makePNG(2130837530)};
      unitFrames[6] = new Texture2D[]{Texture2D.makePNG(2130837681), Texture2D.makePNG(2130837682), Texture2D.makePNG(2130837683)};
      unitFrames[7] = new Texture2D[]{Texture2D.makePNG(2130837769), Texture2D.makePNG(2130837770), Texture2D.makePNG(2130837771), Texture2D.makePNG(2130837772)};
      unitFrames[8] = new Texture2D[]{Texture2D.makePNG(2130837728), Texture2D.makePNG(2130837729), Texture2D.makePNG(2130837730), Texture2D.makePNG(2130837731)};
      unitFrames[9] = new Texture2D[]{Texture2D.makePNG(2130837585), Texture2D.makePNG(2130837586), Texture2D.makePNG(2130837587), Texture2D.makePNG(2130837588)};
      unitFrames[10] = new Texture2D[]{Texture2D.makePNG(2130837571), Texture2D.makePNG(2130837572), Texture2D.makePNG(2130837573)};
      unitFrames[11] = new Texture2D[]{Texture2D.makePNG(2130837579), Texture2D.makePNG(2130837580), Texture2D.makePNG(2130837581)};
      unitFrames[12] = new Texture2D[]{Texture2D.makePNG(2130837778), Texture2D.makePNG(2130837779), Texture2D.makePNG(2130837780)};
      unitFrames[13] = new Texture2D[]{Texture2D.makePNG(2130837784), Texture2D.makePNG(2130837785), Texture2D.makePNG(2130837786)};
      unitFrames[14] = new Texture2D[]{Texture2D.makePNG(2130837761), Texture2D.makePNG(2130837762), Texture2D.makePNG(2130837763)};
      // Each of the five tower rows holds three frames, while in trapFrames below only row 3 holds
      // more than one.
      towerFrames = new Texture2D[5][];
      towerFrames[0] = new Texture2D[]{Texture2D.makePNG(2130837574), Texture2D.makePNG(2130837575), Texture2D.makePNG(2130837576)};
      towerFrames[1] = new Texture2D[]{Texture2D.makePNG(2130837582), Texture2D.makePNG(2130837583), Texture2D.makePNG(2130837584)};
      towerFrames[2] = new Texture2D[]{Texture2D.makePNG(2130837781), Texture2D.makePNG(2130837782), Texture2D.makePNG(2130837783)};
      towerFrames[3] = new Texture2D[]{Texture2D.makePNG(2130837787), Texture2D.makePNG(2130837788), Texture2D.makePNG(2130837789)};
      towerFrames[4] = new Texture2D[]{Texture2D.makePNG(2130837764), Texture2D.makePNG(2130837765), Texture2D.makePNG(2130837766)};
      trapFrames = new Texture2D[5][];
      trapFrames[0] = new Texture2D[]{Texture2D.makePNG(2130837565)};
      trapFrames[1] = new Texture2D[]{Texture2D.makePNG(2130837564)};
      trapFrames[2] = new Texture2D[]{Texture2D.makePNG(2130837560)};
      trapFrames[3] = new Texture2D[]{Texture2D.makePNG(2130837561), Texture2D.makePNG(2130837562), Texture2D.makePNG(2130837563)};
      trapFrames[4] = new Texture2D[]{Texture2D.makePNG(2130837559)};
      hudTex = Texture2D.makePNG(2130837550);
      coinTex = Texture2D.makePNG(2130837549);
      homeTex = Texture2D.makePNG(2130837518);
      titleTex = Texture2D.makePNG(2130837558);
      shopTex = Texture2D.makePNG(2130837698);
      soundTex = Texture2D.makePNG(2130837699);
      musicTex = Texture2D.makePNG(2130837700);
      closeTex = Texture2D.makePNG(2130837701);
      dodgeTex = Texture2D.makePNG(2130837722);
      critTex = Texture2D.makePNG(2130837527);
      heartTex = Texture2D.makePNG(2130837516);
      buttonTex = Texture2D.makePNG(2130837723);
      panelTex = Texture2D.makePNG(2130837628);
      frameTex = Texture2D.makePNG(2130837663);
      backgroundTex = Texture2D.makePNG(2130837548);
      // The one texture here that is named through the generated R class instead of a raw numeric
      // id.
      bannerTex = Texture2D.makePNG(R.drawable.banner1);
      // Built from the same resource id as trapFrames[4], through a separate makePNG call.
      trapTex = Texture2D.makePNG(2130837559);
      pointerTex = Texture2D.makePNG(2130837716);
      dialogTex = Texture2D.makePNG(2130837709);
      overlayTex = Texture2D.makePNG(2130837665);
      hudFrames = new Texture2D[6];
      hudFrames[0] = Texture2D.makePNG(2130837551);
      hudFrames[1] = Texture2D.makePNG(2130837552);
      hudFrames[2] = Texture2D.makePNG(2130837553);
      hudFrames[3] = Texture2D.makePNG(2130837554);
      hudFrames[4] = Texture2D.makePNG(2130837555);
      hudFrames[5] = Texture2D.makePNG(2130837556);
      tileFrames = new Texture2D[4];
      // All four tileFrames entries come from one resource id, each through its own makePNG call.
      // The other four tile arrays follow the same pattern, each with its own id.
      tileFrames[0] = Texture2D.makePNG(2130837590);
      tileFrames[1] = Texture2D.makePNG(2130837590);
      tileFrames[2] = Texture2D.makePNG(2130837590);
      tileFrames[3] = Texture2D.makePNG(2130837590);
      tileHighlightFrames = new Texture2D[4];
      tileHighlightFrames[0] = Texture2D.makePNG(2130837592);
      tileHighlightFrames[1] = Texture2D.makePNG(2130837592);
      tileHighlightFrames[2] = Texture2D.makePNG(2130837592);
      tileHighlightFrames[3] = Texture2D.makePNG(2130837592);
      tileShadowFrames = new Texture2D[4];
      tileShadowFrames[0] = Texture2D.makePNG(2130837594);
      tileShadowFrames[1] = Texture2D.makePNG(2130837594);
      tileShadowFrames[2] = Texture2D.makePNG(2130837594);
      tileShadowFrames[3] = Texture2D.makePNG(2130837594);
      tileGlowFrames = new Texture2D[4];
      tileGlowFrames[0] = Texture2D.makePNG(2130837595);
      tileGlowFrames[1] = Texture2D.makePNG(2130837595);
      tileGlowFrames[2] = Texture2D.makePNG(2130837595);
      tileGlowFrames[3] = Texture2D.makePNG(2130837595);
      tileSelectFrames = new Texture2D[4];
      tileSelectFrames[0] = Texture2D.makePNG(2130837596);
      tileSelectFrames[1] = Texture2D.makePNG(2130837596);
      tileSelectFrames[2] = Texture2D.makePNG(2130837596);
      tileSelectFrames[3] = Texture2D.makePNG(2130837596);
      menuFrames = new Texture2D[4];
      menuFrames[0] = Texture2D.makePNG(2130837624);
      menuFrames[1] = Texture2D.makePNG(2130837625);
      menuFrames[2] = Texture2D.makePNG(2130837626);
      menuFrames[3] = Texture2D.makePNG(2130837627);
      panelFrames = new Texture2D[4];
      panelFrames[0] = Texture2D.makePNG(2130837748);
      panelFrames[1] = Texture2D.makePNG(2130837749);
      panelFrames[2] = Texture2D.makePNG(2130837750);
      panelFrames[3] = Texture2D.makePNG(2130837751);
      scrollFrames = new Texture2D[3];
      scrollFrames[0] = Texture2D.makePNG(2130837752);
      scrollFrames[1] = Texture2D.makePNG(2130837753);
      scrollFrames[2] = Texture2D.makePNG(2130837754);
      arrowFrames = new Texture2D[3];
      arrowFrames[0] = Texture2D.makePNG(2130837758);
      arrowFrames[1] = Texture2D.makePNG(2130837759);
      arrowFrames[2] = Texture2D.makePNG(2130837760);
      doorFrames = new Texture2D[3];
      doorFrames[0] = Texture2D.makePNG(2130837542);
      doorFrames[1] = Texture2D.makePNG(2130837543);
      doorFrames[2] = Texture2D.makePNG(2130837544);
      windowFrames = new Texture2D[3];
      windowFrames[0] = Texture2D.makePNG(2130837545);
      windowFrames[1] = Texture2D.makePNG(2130837546);
      windowFrames[2] = Texture2D.makePNG(2130837547);
      barFrames = new Texture2D[2];
      barFrames[0] = Texture2D.makePNG(2130837577);
      barFrames[1] = Texture2D.makePNG(2130837578);
      flagFrames = new Texture2D[4];
      flagFrames[0] = Texture2D.makePNG(2130837708);
      flagFrames[1] = Texture2D.makePNG(2130837710);
      flagFrames[2] = Texture2D.makePNG(2130837711);
      flagFrames[3] = Texture2D.makePNG(2130837712);
      gemFrames = new Texture2D[3];
      gemFrames[0] = Texture2D.makePNG(2130837713);
      gemFrames[1] = Texture2D.makePNG(2130837714);
      gemFrames[2] = Texture2D.makePNG(2130837715);
      cursorFrames = new Texture2D[4];
      cursorFrames[0] = Texture2D.makePNG(2130837642);
      cursorFrames[1] = Texture2D.makePNG(2130837643);
      cursorFrames[2] = Texture2D.makePNG(2130837644);
      cursorFrames[3] = Texture2D.makePNG(2130837645);
      enemyFrames = new Texture2D[5];
      enemyFrames[0] = Texture2D.makePNG(2130837637);
      enemyFrames[1] = Texture2D.makePNG(2130837638);
      enemyFrames[2] = Texture2D.makePNG(2130837639);
      enemyFrames[3] = Texture2D.makePNG(2130837640);
      enemyFrames[4] = Texture2D.makePNG(2130837641);
      // Index 9 is made from an id lying between those of indexes 0 and 1, so the array is not in
      // id order.
      bossFrames = new Texture2D[10];
      bossFrames[0] = Texture2D.makePNG(2130837738);
      bossFrames[1] = Texture2D.makePNG(2130837740);
      bossFrames[2] = Texture2D.makePNG(2130837741);
      bossFrames[3] = Texture2D.makePNG(2130837742);
      bossFrames[4] = Texture2D.makePNG(2130837743);
      bossFrames[5] = Texture2D.makePNG(2130837744);
      bossFrames[6] = Texture2D.makePNG(2130837745);
      bossFrames[7] = Texture2D.makePNG(2130837746);
      bossFrames[8] = Texture2D.makePNG(2130837747);
      bossFrames[9] = Texture2D.makePNG(2130837739);
      iconFrames = new Texture2D[3];
      iconFrames[0] = Texture2D.makePNG(2130837531);
      iconFrames[1] = Texture2D.makePNG(2130837532);
      iconFrames[2] = Texture2D.makePNG(2130837533);
      heroFrames = new Texture2D[4];
      heroFrames[0] = Texture2D.makePNG(2130837534);
      heroFrames[1] = Texture2D.makePNG(2130837535);
      heroFrames[2] = Texture2D.makePNG(2130837536);
      heroFrames[3] = Texture2D.makePNG(2130837537);
      // Assigned last here, yet loadTextures loads logoTex before any other single texture.
      logoTex = Texture2D.makePNG(2130837557);
   }

   /**
    * Returns the stored row itself rather than a copy, so a caller that writes into it changes
    * what every later caller gets. The index must be 0 to 14.
    */
   public static Texture2D[] getUnitFrames(int index) {
      return unitFrames[index];
   }

   /**
    * Calls loadTexture on every entry of the unit, hud, menu, tower, trap, icon, hero, effect and
    * five tile arrays, then on thirteen single textures. It must follow createTextures, because it
    * reads the lengths of those arrays and a null field throws NullPointerException.
    */
   public static void loadTextures() {
      // Inner loops read each row's own length, so unit rows of two, three or four frames are all
      // covered without a fixed width.
      for(int i = 0; i < unitFrames.length; ++i) {
         for(int j = 0; j < unitFrames[i].length; ++j) {
            unitFrames[i][j].loadTexture();
         }
      }

      for(int i = 0; i < hudFrames.length; ++i) {
         hudFrames[i].loadTexture();
      }

      for(int i = 0; i < menuFrames.length; ++i) {
         menuFrames[i].loadTexture();
      }

      // Tower and trap rows get the same nested walk, and a trap row of one frame runs the inner
      // loop once.
      for(int i = 0; i < towerFrames.length; ++i) {
         for(int j = 0; j < towerFrames[i].length; ++j) {
            towerFrames[i][j].loadTexture();
         }
      }

      for(int i = 0; i < trapFrames.length; ++i) {
         for(int j = 0; j < trapFrames[i].length; ++j) {
            trapFrames[i][j].loadTexture();
         }
      }

      for(int i = 0; i < iconFrames.length; ++i) {
         iconFrames[i].loadTexture();
      }

      for(int i = 0; i < heroFrames.length; ++i) {
         heroFrames[i].loadTexture();
      }

      for(int i = 0; i < effectFrames.length; ++i) {
         effectFrames[i].loadTexture();
      }

      // All five tile arrays have the same length
      for(int i = 0; i < tileFrames.length; ++i) {
         tileFrames[i].loadTexture();
         tileHighlightFrames[i].loadTexture();
         tileShadowFrames[i].loadTexture();
         tileGlowFrames[i].loadTexture();
         tileSelectFrames[i].loadTexture();
      }

      // Thirteen single textures, logoTex through overlayTex, are loaded here. The eight other
      // single textures that createTextures builds are not loaded.
      logoTex.loadTexture();
      homeTex.loadTexture();
      shopTex.loadTexture();
      soundTex.loadTexture();
      hudTex.loadTexture();
      coinTex.loadTexture();
      dodgeTex.loadTexture();
      critTex.loadTexture();
      buttonTex.loadTexture();
      panelTex.loadTexture();
      frameTex.loadTexture();
      titleTex.loadTexture();
      overlayTex.loadTexture();
   }

   // Tower and trap ids start at 10
   public static Texture2D[] getTowerFrames(int id) {
      // Subtracting 10 maps ids 10 to 14 onto rows 0 to 4, so id 12 returns towerFrames[2]. Any
      // other id throws ArrayIndexOutOfBoundsException, and the row is returned directly, not
      // copied.
      return towerFrames[id - 10];
   }

   public static Texture2D[] getTrapFrames(int id) {
      // Uses the same offset as getTowerFrames. Id 13 returns trapFrames[3], the one trap row with
      // three frames, while id 10 returns a single-frame row.
      return trapFrames[id - 10];
   }
}
