/*
 * Scene whose constructor creates one MainLayer, adds it as a child and keeps it in mainLayer.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Scene;

public final class MainScene extends Scene {
	public MainLayer mainLayer;

	public MainScene() {
		mainLayer = new MainLayer();
		addChild(mainLayer);
		autoRelease(true);
	}
}
