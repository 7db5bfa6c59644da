/*
 * Builds the main menu layer: a screen-filling background, sparkle particles, a looping animated
 * character at the right edge, a sound toggle near the origin, and a start, shop and quit menu
 * drawn over the character. Each button names its handler on this class by string through
 * TargetSelector. The handlers forward to GirlWar.instance, either sending a numbered message to
 * its messageHandler or saving the sound flag. The constructor reads GirlWar.instance, so that
 * field must already be set when the layer is created.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemSprite;
import com.wiyun.engine.nodes.MenuItemToggle;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class MainLayer extends Layer {

    /**
     * Both sizes are read from the Director's window size in the constructor, and all placement
     * below derives from them.
     */
    private float screenWidth = 0;
    private float screenHeight = 0;
    private ParticleSystem particleSystem;
    // 角色
    private Sprite characterSprite;
    // 声音设置
    private MenuItemToggle soundToggle;

    // 角色动画
    private Animate flyAnimation;

    /**
     * 构造函数
     */
    public MainLayer() {
    	// 得到屏幕宽度和高度
        WYSize winSize = Director.getInstance().getWindowSize();
        screenWidth = winSize.width;
        screenHeight = winSize.height;
        // 背景
        Sprite bg = Sprite.make(R.drawable.bg_s1);
        // Blending is off for the full-screen background.
        bg.setBlend(false);
        bg.setAutoFit(true);
        bg.setPosition(screenWidth / 2, screenHeight / 2);
        // Stretches the background to the window, centred by the position above.
        bg.setContentSize(screenWidth, screenHeight);
        addChild(bg);
        bg.autoRelease();

        // 粒子
        particleSystem = (SparkleParticles) SparkleParticles.create().autoRelease();
        // Horizontally centred, at y equal to the screen height.
        particleSystem.setPosition(screenWidth / 2, screenHeight);
        addChild(particleSystem);


        // 女孩
        characterSprite = Sprite.make(R.drawable.char1);
        // Example: on an 800 by 480 window with a 100-wide sprite the centre is at 750, 240, so
        // the sprite's right edge meets the screen edge.
        characterSprite.setPosition(screenWidth - characterSprite.getWidth() / 2, screenHeight / 2);
        
        addChild(characterSprite);
        characterSprite.autoRelease();

        // 声音设置
        MenuItemSprite soundOff = MenuItemSprite.make(R.drawable.setting_off, 0, null);
        MenuItemSprite soundOn = MenuItemSprite.make(R.drawable.setting_on, 0, null);
        // Index 0 is the setting_off item and index 1 the setting_on item; soundButtonClick reads
        // index 0 as sound on and 1 as off.
        soundToggle = MenuItemToggle.make(null,
                new TargetSelector(this, "soundButtonClick", null), soundOff,
                soundOn);
        
        // Reflects the saved flag at start-up so the toggle matches preferences.
        if (!GirlWar.instance.isSoundEnabled()) {
            soundToggle.setSelectedIndex(1);
        }

        Menu menu = Menu.make(soundToggle);
        // Offsets the menu by half the item's size, keeping the toggle inside the corner at the
        // origin.
        menu.setPosition(soundOff.getWidth() / 2, soundOff.getHeight() / 2);
        addChild(menu);

        // TargetSelector holds each handler's name as a string, so renaming onPlayWar, onShop,
        // onQuit or soundButtonClick needs the matching string changed too.
        Menu mm = Menu.make(MenuItemSprite.make(
                    R.drawable.m_start_normal,
                    R.drawable.m_start_selected, new TargetSelector(
                            this, "onPlayWar", null)), MenuItemSprite.make(
                    R.drawable.m_shop_normal,
                    R.drawable.m_shop_selected, new TargetSelector(
                            this, "onShop", null)), MenuItemSprite.make(
                        R.drawable.m_quit_normal,
                        R.drawable.m_quit_selected, new TargetSelector(
                                this, "onQuit", null)));
        mm.alignItemsVertically();
        // Three rows with one item each, spaced by 2 dp converted for the screen density.
        mm.alignItemsInColumns(new int[] {
                1, 1, 1
            }, ResolutionIndependent.resolveDp(2));
        addChild(mm);
        // Uses the same x as the character, so the menu is centred over it; z order 101 draws it
        // above children with a lower z order.
        mm.setPosition(screenWidth - characterSprite.getWidth() / 2,  screenHeight / 2);
        mm.setZOrder(101);

        // Cycles through four character frames; RepeatForever below keeps the animation looping.
        flyAnimation = (Animate) Animate.make(new Animation(0.3f, 
        		new int[] {
                R.drawable.char1,
                R.drawable.char2,
                R.drawable.char3,
                R.drawable.char4
            }).autoRelease()).autoRelease();
        characterSprite.runAction(RepeatForever.make(flyAnimation).autoRelease());

        // Touch and key input are both enabled for this layer.
        setTouchEnabled(true);

        setKeyEnabled(true);
    }
    
    /**
     * 开始游戏
     */
    public void onPlayWar() {
    	// Message 3, which notifyLevelChanged also sends for multiples of 10.
    	GirlWar.instance.messageHandler.sendEmptyMessage(3);
    }
    
    /**
     * 设置
     */
    public void soundButtonClick() {
    	// Index 0 saves sound as enabled and index 1 saves it as disabled; no other index changes
    	// anything.
    	if (soundToggle.getSelectedIndex() == 0) {
    		GirlWar.instance.setSoundEnabled(true);
        } else if (soundToggle.getSelectedIndex() == 1) {
        	GirlWar.instance.setSoundEnabled(false);
        }
    }
    
    /**
     * 退出游戏
     */
    public void onQuit() {
    	// Message 2 is sent for quit and message 5 for the shop.
    	GirlWar.instance.messageHandler.sendEmptyMessage(2);
    }
    

    /** 商店，供玩家购买一些物品 **/
    public void onShop() {
    	GirlWar.instance.messageHandler.sendEmptyMessage(5);
    }
}
