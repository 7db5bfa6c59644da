/*
 * Switches scenes in response to handler messages. A msg.what above 100 opens the battle scene for
 * that level. Smaller codes switch to the main, slot, level, shop or armed scenes, finish the
 * activity, or schedule boards. Scenes are built the first time they are requested and kept on the
 * activity for reuse, and the banner is shown or hidden to suit each scene.
 */
package com.ixrovo.wizard;

import android.os.Handler;
import android.os.Message;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.transitions.ShrinkGrowTransition;

final class SceneHandler extends Handler {
	private GirlWar activity;
	
	SceneHandler(GirlWar activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// For example, what 105 loads level 5 from the database; a missing level gives null, and
		// the battle scene still receives it.
		if(msg.what > 100) {
			// 进入关卡, 关卡号为 msg.what - 100
			this.activity.hideBanner();
			LevelData ls = this.activity.database.getLevel(msg.what - 100);
			// The battle scene is reused and only its level changes; jOnEnter rebuilds the layer
			// on each entry, so the new level takes effect.
			if(this.activity.battleScene == null) {
				this.activity.battleScene = new BattleScene();
			}
			
			this.activity.battleScene.setLevel(ls);
			Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.battleScene));
		} else {
			switch(msg.what) {
			case 0: {
				Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.mainScene));
				this.activity.showBanner();
			} break;
			case 2: // 退出游戏
				this.activity.finish();
				break;
			// WarSlotSelectScene is built on first use; later visits reset its menu instead.
			case 3: {
				if(this.activity.slotSelectScene == null)
					this.activity.slotSelectScene = new WarSlotSelectScene();
				else
					this.activity.slotSelectScene.slotSelectLayer.buildLayout();
				
				Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.slotSelectScene));
				this.activity.showBanner();
			} break;
			case 4: {
				if(this.activity.levelSelectScene == null)
					this.activity.levelSelectScene = new GameScene();
				Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.levelSelectScene));
				this.activity.showBanner();
			} break;
			// Codes 5 and 7 differ only in that 7 calls refresh once more before switching; both
			// hide the banner afterwards.
			case 5:
			case 7: {
				if(this.activity.shopScene == null)
					this.activity.shopScene = new WarShopScene();
				else
					this.activity.shopScene.shopLayer.refresh();
				
				if(5 == msg.what)
					Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.shopScene));
				else {
					this.activity.shopScene.shopLayer.refresh();
					Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.shopScene));
				}
				
				this.activity.hideBanner();
			} break;
			case 6:
			case 8: {
				if(this.activity.armedScene == null)
					this.activity.armedScene = new WarScene();
				else
					this.activity.armedScene.armedLayer.refresh();
				
				if(6 == msg.what)
					Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.armedScene));
				else {
					this.activity.armedScene.armedLayer.refresh();
					Director.getInstance().replaceScene(ShrinkGrowTransition.make(1, this.activity.armedScene));
				}
				
				this.activity.hideBanner();
			} break;
			case 11: {
				this.activity.scheduleShowBoards();
			} break;
			default:
				break;
			}
		}
		
		// Passes the message on to the base Handler, whose handleMessage does nothing by default.
		super.handleMessage(msg);
	}

}
