package com.ixrovo.wizard;

import com.wiyun.engine.nodes.MultiplexLayer;

/**
 * Public fields referencing the war screen's layers and level; nothing here assigns them.
 */
public final class WarMultiplexLayer extends MultiplexLayer
{
	public WarLayer warLayer;
	public WarPauseLayer pauseLayer;
	public WarHintLayer hintLayer;
	public LevelData levelData;
}
