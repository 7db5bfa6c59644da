/*
 * Creates a WarShopLayer, keeps it in the public shopLayer field, adds it as this scene's child
 * and marks the scene for auto-release.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

public final class WarShopScene extends Scene {
   public WarShopLayer shopLayer;

   public WarShopScene() {
      Director.getInstance().getWindowSize();
      this.shopLayer = new WarShopLayer();
      this.addChild(this.shopLayer);
      this.autoRelease(true);
   }
}
