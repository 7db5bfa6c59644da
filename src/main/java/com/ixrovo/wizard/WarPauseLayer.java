/*
 * A pause and end-of-battle overlay: a full-window background with a title and a menu rebuilt for
 * the mode number passed to setMenu. Each menu item calls back into one of this layer's methods by
 * name through TargetSelector. Those methods resume the Director's UI. They then either switch the
 * parent back to index 1 to continue, retry or revive the battle, or release the parent's war
 * layer, clear the parent and hand control to GirlWar through a message code or a level
 * notification.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemSprite;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class WarPauseLayer extends Layer {
	private Menu menu;
	private Sprite titleSprite;
	private AtlasLabel label;

	private float screenWidth = 0;
	private float screenHeight = 0;

	/**
	 * These flags record which children are attached, so setMenuP removes each old child only once
	 * before adding new ones.
	 */
	private boolean menuShown = false;
	private boolean titleShown = false;
	private boolean labelShown = false;

	/**
	 * The parent owns warLayer and levelData, which the action methods reach through it.
	 */
	private WarMultiplexLayer parent;

	private Sprite background;

	public WarPauseLayer(WarMultiplexLayer parent) {
		this.parent = parent;
		WYSize windowSize = Director.getInstance().getWindowSize();
		this.screenWidth = windowSize.width;
		this.screenHeight = windowSize.height;

		// The background is stretched to the window size with auto-fit, and blending is off so it
		// draws opaque over the battle.
		background = Sprite.make(Texture2D.makePNG(R.drawable.pause));
		background.setPosition(this.screenWidth/2, this.screenHeight/2);
		background.autoRelease();
		background.setContentSize(this.screenWidth, this.screenHeight);
		background.setAutoFit(true);
		background.setBlend(false);
		this.addChild(background);

		this.setTouchEnabled(true);
		this.setKeyEnabled(true);
	}

	/**
	 * The war layer is released before the parent's children are removed, and message 0 is then
	 * sent to GirlWar's handler.
	 */
	public void mainScene() {
		this.parent.warLayer.release();
		this.parent.removeAllChildren(true);
		Director.getInstance().resumeUI();
		GirlWar.instance.messageHandler.sendEmptyMessage(0);
	}

	/**
	 * Besides switching back, this sets the static WarLayer.battleActive flag and hides the
	 * banner.
	 */
	public void resumeGame() {
		// 1 selects the war layer
		this.parent.switchTo(1);
		Director.getInstance().resumeUI();
		WarLayer.battleActive = true;
		GirlWar.instance.hideBanner();
	}

	/**
	 * The war layer's actions and children are cleared before its own retryGame runs, so it
	 * rebuilds from an empty layer.
	 */
	public void retryGame() {
		this.parent.switchTo(1);
		Director.getInstance().resumeUI();
		this.parent.warLayer.stopAllActions(true);
		this.parent.warLayer.removeAllChildren(true);
		this.parent.warLayer.retryGame();
	}

	/**
	 * Unlike retry, this leaves the war layer's children in place and lets it handle the revive
	 * itself.
	 */
	public void reviveGame() {
		this.parent.switchTo(1);
		Director.getInstance().resumeUI();
		this.parent.warLayer.notifyPlayerRevive();
	}

	public void setMenu(int type) {
		setMenuP(type);
	}


	/**
	 * Mode 1 gives continue, retry and main; mode 3 gives retry, shop and main; mode 2 gives the
	 * success title with shop and level select. Any other value shows only the pause title and
	 * leaves menuShown false.
	 */
	public void setMenuP(int end) {
		if (titleShown) {
			removeChild(titleSprite, true);
			titleShown = false;
		}
		if (labelShown) {
			removeChild(label, true);
			labelShown = false;
		}
		if (menuShown) {
			removeChild(menu, true);
			menuShown = false;
		}

		if (end==2) {
			titleSprite = Sprite.make(R.drawable.success_title);
		} else {
			titleSprite = Sprite.make(R.drawable.pasue_title);
		}

		titleSprite.autoRelease();
		addChild(titleSprite);
		// The title is centred at the top, 10dp below the edge: with a height of 480 and a title
		// 80 high, y is 440 minus 10dp.
		titleSprite.setPosition(
				screenWidth / 2,
				screenHeight - titleSprite.getHeight() / 2 - ResolutionIndependent.resolveDp(10));
		titleShown = true;

		if (end==1) {
			MenuItemSprite continueGame = MenuItemSprite.make(
					R.drawable.continue_1,
					R.drawable.continue_2,
					new TargetSelector(this, "resumeGame", null));
			MenuItemSprite retryGame = MenuItemSprite.make(
					R.drawable.retry_game_1,
					R.drawable.retry_game_2,
					new TargetSelector(this, "retryGame", null));
			MenuItemSprite mainScene = MenuItemSprite.make(
					R.drawable.main_scene_1,
					R.drawable.main_scene_2,
					new TargetSelector(this, "mainScene", null));

			menu = Menu.make(
					continueGame,
					retryGame,
					mainScene);
			// Mode 1 sets its position before aligning, with y at half the menu's current height,
			// whereas modes 3 and 2 align first and then centre on the screen.
			menu.setPosition(screenWidth / 2, menu.getHeight() / 2);
			// Columns {1,1,1} stack the three items in one column, one per row, 25dp apart.
			menu.alignItemsInColumns(new int[]{1,1,1}, ResolutionIndependent.resolveDp(25));
			addChild(menu);
			menu.autoRelease();
			menuShown = true;
		}
		else if (end == 3) {
			MenuItemSprite retryGame = MenuItemSprite.make(
					R.drawable.retry_game_1,
					R.drawable.retry_game_2,
					new TargetSelector(this, "retryGame", null));
			MenuItemSprite toShop = MenuItemSprite.make(
					R.drawable.shop_1,
					R.drawable.shop_2,
					new TargetSelector(this, "toShop", null));
			MenuItemSprite mainScene = MenuItemSprite.make(
					R.drawable.main_scene_1,
					R.drawable.main_scene_2,
					new TargetSelector(this, "mainScene", null));

			menu = Menu.make(
					retryGame,
					toShop,
					mainScene);

			menu.alignItemsInColumns(new int[]{1,1,1}, ResolutionIndependent.resolveDp(25));
			menu.setPosition(screenWidth / 2, screenHeight / 2);
			addChild(menu);
			menu.autoRelease();
			menuShown = true;
		}
		else if (end == 2) {
			MenuItemSprite toShop = MenuItemSprite.make(
					R.drawable.shop_1,
					R.drawable.shop_2,
					new TargetSelector(this, "toShop", null));
			MenuItemSprite toSelect = MenuItemSprite.make(
					R.drawable.select_1,
					R.drawable.select_2,
					new TargetSelector(this, "toSelectLevel", null));

			menu = Menu.make(
					toShop,
					toSelect);
			menu.alignItemsInColumns(new int[]{1,1}, ResolutionIndependent.resolveDp(25));
			menu.setPosition(screenWidth / 2, screenHeight / 2);
			addChild(menu);
			menu.autoRelease();
			menuShown = true;
		}


	}

	public void toRank() {
		// The player's current money is submitted as the score.
		GirlWar.instance.submitScore(GirlWar.instance.getMoney());
	}

	/**
	 * The current level is read from the parent's levelData before the parent's children are removed.
	 */
	public void toSelectLevel() {
		this.parent.warLayer.release();
		Director.getInstance().resumeUI();
		GirlWar.instance.notifyLevelChanged(this.parent.levelData.getLevelNumber());
		this.parent.removeAllChildren(true);
	}

	/**
	 * This is the same teardown as mainScene, but it sends message 5.
	 */
	public void toShop() {
		this.parent.warLayer.release();
		this.parent.removeAllChildren(true);
		Director.getInstance().resumeUI();
		GirlWar.instance.messageHandler.sendEmptyMessage(5);
	}

}
