/*
 * Each entry into this scene builds a fresh battle layer that gets the level set earlier and a
 * hint layer, then starts level loading on its own thread. Leaving the scene stops its actions,
 * removes its children and drops the layer.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;

public final class BattleScene extends Scene implements INodeVirtualMethods {
	private WarMultiplexLayer battleStage;
	private LevelData level;
	
	public BattleScene() {
		this.setJavaVirtualMethods(this);
	}
	
	/**
	 * Call this before the scene is entered: jOnEnter copies the value into the new layer, so a
	 * later call only affects the next entry.
	 */
	public final void setLevel(LevelData level) {
		this.level = level;
	}

	@Override
	public final void jDraw() {}

	@Override
	public final void jOnEnter() {
		this.battleStage = new WarMultiplexLayer();
		this.battleStage.levelData = this.level;
		this.battleStage.hintLayer = new WarHintLayer(this.battleStage);
		this.battleStage.addLayer(this.battleStage.hintLayer);
		this.battleStage.autoRelease(true);
		this.battleStage.switchTo(0);
		// 在后台线程中加载关卡
		new Thread(new LoadTask(this.battleStage.hintLayer)).start();
		
		this.addChild(this.battleStage);
	}

	@Override
	public final void jOnEnterTransitionDidFinish() {}

	@Override
	public final void jOnExit() {
		stopAllActions(true);
		removeAllChildren(true);
		
		this.battleStage = null;
	}

}
