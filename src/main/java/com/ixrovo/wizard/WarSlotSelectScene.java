/*
 * A scene holding one child, a new WarSlotSelectLayer, which the constructor builds and adds,
 * marking both for auto release.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Scene;

public final class WarSlotSelectScene extends Scene
{
	public WarSlotSelectLayer slotSelectLayer;

	public WarSlotSelectScene()
	{
		this.slotSelectLayer = new WarSlotSelectLayer();
		this.slotSelectLayer.autoRelease();
		addChild(this.slotSelectLayer);
		autoRelease(true);
	}
}
