/*
 * Scene that builds a fresh LevelSelectLayer each time it is entered and drops all its children on
 * exit. setJavaVirtualMethods routes the engine's draw, enter and exit callbacks to the j-methods
 * here.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;

public final class GameScene extends Scene
	implements INodeVirtualMethods
{
	private LevelSelectLayer mainLayer;

	public GameScene()
	{
		setJavaVirtualMethods(this);
	}

	@Override
	public final void jDraw()
	{
	}

	@Override
	public final void jOnEnter()
	{
		this.mainLayer = new LevelSelectLayer();
		this.mainLayer.autoRelease();
		addChild(this.mainLayer);
		autoRelease(true);
	}

	@Override
	public final void jOnEnterTransitionDidFinish()
	{
	}

	@Override
	public final void jOnExit()
	{
		// Clearing the children here keeps the next jOnEnter from stacking a second layer on top
		// of the old one.
		removeAllChildren(true);
		this.mainLayer = null;
	}
}
