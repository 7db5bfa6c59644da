package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Scene;

public final class MainScene extends Scene {
	/**
	 * Public so callers can reach the scene's only layer.
	 */
	public MainLayerr mainLayer;

	public MainScene() {
		mainLayer = new MainLayerr();
		addChild(mainLayer);
		autoRelease(true);
	}
}
