/*
 * Prepares and opens a battle on whatever thread runs it. Textures are created and then loaded,
 * and ten sound effects are preloaded. The hint layer's battleStage then gets a fresh or reset
 * WarLayer fed its levelData, plus a pause layer, before switchTo(1). createTextures must come
 * before loadTextures, because loadTextures walks the arrays that createTextures fills.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.sound.AudioManager;

final class LoadTask implements Runnable {
   private WarHintLayer hintLayer;

   LoadTask(WarHintLayer hintLayer) {
      this.hintLayer = hintLayer;
   }

   @Override
   public final void run() {
      WizardTextures.createTextures();
      WizardTextures.loadTextures();
      // On the first battle load, the flag is cleared and this thread waits 3 s. An interrupt just ends the
      // wait early.
      if (LayerConfig.firstBattleLoad) {
         LayerConfig.firstBattleLoad = false;

         try {
            Thread.sleep(3000L);
         } catch (Exception e) {
            ;
         }
      }

      AudioManager.preloadEffect(2130968576);
      AudioManager.preloadEffect(2130968577);
      AudioManager.preloadEffect(2130968578);
      AudioManager.preloadEffect(2130968579);
      AudioManager.preloadEffect(2130968580);
      AudioManager.preloadEffect(2130968592);
      AudioManager.preloadEffect(2130968586);
      AudioManager.preloadEffect(2130968585);
      AudioManager.preloadEffect(2130968588);
      AudioManager.preloadEffect(2130968591);
      WarMultiplexLayer layer = this.hintLayer.battleStage;
      // A first battle creates the WarLayer. A later battle reuses it after stopping its
      // scheduler, clearing the static gameAlive and battleActive flags and removing all its
      // children, so initData rebuilds an empty layer.
      if(layer.warLayer == null) {
         layer.warLayer = new WarLayer(layer);
      } else {
         layer.warLayer.stopScheduler();
         WarLayer.gameAlive = false;
         WarLayer.battleActive = false;
         layer.warLayer.removeAllChildren(true);
      }

      layer.warLayer.initData(layer.levelData);
      // The pause layer is made once and then reused by every later battle.
      if(layer.pauseLayer == null) {
         layer.pauseLayer = new WarPauseLayer(layer);
      }

      layer.addLayer(layer.warLayer);
      layer.addLayer(layer.pauseLayer);
      layer.switchTo(1);
   }
}
