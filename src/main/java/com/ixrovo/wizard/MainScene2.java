package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Scene;

public final class MainScene2 extends Scene
{
	public WarSlotSelectLayer menuLayer;

	public MainScene2()
	{
		// The layer is created and attached once, at construction.
		this.menuLayer = new WarSlotSelectLayer();
		this.menuLayer.autoRelease();
		addChild(this.menuLayer);
		autoRelease(true);
	}
}
