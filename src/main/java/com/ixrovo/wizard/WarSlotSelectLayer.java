/*
 * Builds a chapter selection screen with a background, a back button, a blinking next button and
 * five chapter panels: four in a two-by-two grid and one between the columns. buildLayout derives
 * tierCount from the player's level records, and that count picks each panel's filled or empty
 * texture and its badge. wyTouchesBegan hit-tests touches against the cached centers and sizes. An
 * unlocked panel posts codes 1 to 5 to the local messageHandler and records
 * LayerConfig.currentChapter, while back and next post to GirlWar.instance.messageHandler. The
 * action and page-control callbacks are implemented as empty methods.
 */
package com.ixrovo.wizard;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;

public final class WarSlotSelectLayer extends Layer implements Action.Callback, PageControl.IPageControlCallback {
    
    // 尺寸参数
    private float screenWidth = 0;
    private float screenHeight = 0;
    
    // 图像资源
    private Texture2D bgTexture;
    private Texture2D backTexture;
    private Texture2D nextTexture;
    
    /**
     * slot1Sprite always uses slot1Texture; panels 2 to 5 pick between their filled and empty
     * textures according to tierCount.
     */
    private Texture2D slot1Texture;
    private Texture2D slot2FilledTexture;
    private Texture2D slot3FilledTexture;
    private Texture2D slot4FilledTexture;
    private Texture2D slot5FilledTexture;
    private Texture2D slot1EmptyTexture;
    private Texture2D slot2EmptyTexture;
    private Texture2D slot3EmptyTexture;
    private Texture2D slot4EmptyTexture;
    private Texture2D slot5EmptyTexture;
    
    /**
     * Each overlay is drawn over its panel at the same center, and the three badge textures below
     * are shared by all panels.
     */
    private Texture2D slot1OverlayTexture;
    private Texture2D slot2OverlayTexture;
    private Texture2D slot3OverlayTexture;
    private Texture2D slot4OverlayTexture;
    private Texture2D slot5OverlayTexture;
    private Texture2D verticalBadgeTexture;
    private Texture2D sideBadgeTexture;
    private Texture2D bottomBadgeTexture;
    
    // 控件
    Sprite slot1Sprite;
    Sprite slot2Sprite;
    Sprite slot3Sprite;
    Sprite slot4Sprite;
    Sprite slot5Sprite;
    
    /**
     * Centers and sizes cached for hit-testing in wyTouchesBegan, where each box spans center plus
     * or minus half its size.
     */
    private float backWidth;
    private float backHeight;
    private float backX;
    private float backY;
    private float nextWidth;
    private float nextHeight;
    private float nextX;
    private float nextY;
    
    /**
     * slotWidth and slotHeight come from slot1Texture and bound panels 1 to 4. lockWidth and
     * lockHeight come from slot5FilledTexture, bound the fifth panel and also set the column
     * spacing.
     */
    private float slotWidth;
    private float slotHeight;
    private float lockWidth;
    private float lockHeight;
    private float slot1X;
    private float slot1Y;
    private float slot2X;
    private float slot2Y;
    private float slot3X;
    private float slot3Y;
    private float slot4X;
    private float slot4Y;
    private float slot5X;
    private float slot5Y;
    /**
     * Read from slot1OverlayTexture only, yet used for the badge offsets on all five panels.
     */
    private float overlayWidth;
    private float overlayHeight;
    
    /**
     * verticalBadgeWidth also serves as the horizontal offset for the side badge.
     */
    private float verticalBadgeWidth;
    private float verticalBadgeHeight;
    private ArrayList levelRecords;
    /**
     * Number of whole blocks of ten unlocked levels. Panel k becomes usable once tierCount is at
     * least k - 1.
     */
    private int tierCount = 0;
    /**
     * Recreated on every buildLayout call.
     */
    private Handler messageHandler;
    
    public WarSlotSelectLayer() {
        // 获取设备宽高
        WYSize ws = Director.getInstance().getWindowSize();
        screenWidth = ws.width;
        screenHeight = ws.height;
        // The window size is stored before buildLayout because every position there is computed
        // from it.
        buildLayout();
    }
    
    // 初始化布局
    public final void buildLayout() {
        // 销毁已存在的东西
        removeAllChildren(true);
        
        // 准备资源纹理
        bgTexture = Texture2D.makePNG(R.drawable.bg);
        backTexture = Texture2D.makePNG(R.drawable.btn_back);
        nextTexture = Texture2D.makePNG(R.drawable.s1_1);
        
        slot1Texture = Texture2D.makePNG(R.drawable.bg_blackrock); // 课程
        slot2FilledTexture = Texture2D.makePNG(R.drawable.bg_ocean);
        slot3FilledTexture = Texture2D.makePNG(R.drawable.bg_icevolcano);
        slot4FilledTexture = Texture2D.makePNG(R.drawable.bg_icesea);
        slot5FilledTexture = Texture2D.makePNG(R.drawable.bg_alliance);
        slot1EmptyTexture = Texture2D.makePNG(2130837717);
        slot2EmptyTexture = Texture2D.makePNG(2130837718);
        slot3EmptyTexture = Texture2D.makePNG(2130837719);
        slot4EmptyTexture = Texture2D.makePNG(2130837720);
        slot5EmptyTexture = Texture2D.makePNG(2130837721);
        slot1OverlayTexture = Texture2D.makePNG(R.drawable.infinite);
        slot2OverlayTexture = Texture2D.makePNG(R.drawable.festival);
        slot3OverlayTexture = Texture2D.makePNG(R.drawable.extra);
        slot4OverlayTexture = Texture2D.makePNG(R.drawable.void_lock);
        slot5OverlayTexture = Texture2D.makePNG(R.drawable.gold_lock);
        verticalBadgeTexture = Texture2D.makePNG(R.drawable.label_rec);
        sideBadgeTexture = Texture2D.makePNG(R.drawable.label_new);
        bottomBadgeTexture = Texture2D.makePNG(R.drawable.label_coming);
        
        // 自动销毁纹理
        bgTexture.autoRelease();
        backTexture.autoRelease();
        nextTexture.autoRelease();
        
        slot1Texture.autoRelease();
        slot2FilledTexture.autoRelease();
        slot3FilledTexture.autoRelease();
        slot4FilledTexture.autoRelease();
        slot5FilledTexture.autoRelease();
        slot1EmptyTexture.autoRelease();
        slot2EmptyTexture.autoRelease();
        slot3EmptyTexture.autoRelease();
        slot4EmptyTexture.autoRelease();
        slot5EmptyTexture.autoRelease();
        slot1OverlayTexture.autoRelease();
        slot2OverlayTexture.autoRelease();
        slot3OverlayTexture.autoRelease();
        slot4OverlayTexture.autoRelease();
        slot5OverlayTexture.autoRelease();
        verticalBadgeTexture.autoRelease();
        sideBadgeTexture.autoRelease();
        bottomBadgeTexture.autoRelease();
        
        // 获取尺寸
        verticalBadgeWidth = verticalBadgeTexture.getWidth();
        verticalBadgeHeight = verticalBadgeTexture.getHeight();
        overlayWidth = slot1OverlayTexture.getWidth();
        overlayHeight = slot1OverlayTexture.getHeight();
        
        // 生成控件并设置坐标
        backWidth = backTexture.getWidth();
        backHeight = backTexture.getHeight();
        // The back button is centered horizontally with its top edge at the top of the window,
        // since y = height - backHeight / 2.
        backX = (screenWidth / 2);
        backY = (screenHeight - backHeight / 2);
        
        nextWidth = nextTexture.getWidth();
        nextHeight = nextTexture.getHeight();
        // The next button sits in the top-right corner, flush with both edges.
        nextX = (screenWidth - nextWidth / 2);
        nextY = (screenHeight - nextHeight / 2);
        
        slotWidth = slot1Texture.getWidth();
        slotHeight = slot1Texture.getHeight();
        lockWidth = slot5FilledTexture.getWidth();
        lockHeight = slot5FilledTexture.getHeight();
        
        // Example with a 480x320 window, slotWidth 160, lockWidth 100, slotHeight 100 and
        // backHeight 40: the columns sit at x 110 and 370 and the rows at y 190 and 90. The fifth
        // panel sits at (240, 140), filling the 100-pixel gap between the columns at the grid's
        // middle height. Slots 1 to 4 run top-left, top-right, bottom-right, bottom-left.
        slot5X = (screenWidth / 2);
        slot5Y = (screenHeight - backHeight) / 2;
        slot1X = (screenWidth / 2 - (slotWidth + lockWidth)/2);
        slot1Y = (screenHeight / 2 + slotHeight/2 - backHeight/2);
        slot2X = (screenWidth / 2 + (slotWidth + lockWidth)/2);
        slot2Y = (screenHeight / 2 + slotHeight/2 - backHeight/2);
        slot3X = (screenWidth / 2 + (slotWidth + lockWidth)/2);
        slot3Y = (screenHeight / 2 - slotHeight/2 - backHeight/2);
        slot4X = (screenWidth / 2 - (slotWidth + lockWidth)/2);
        slot4Y = (screenHeight / 2 - slotHeight/2 - backHeight/2);
        
        // 计算当前解锁序章的数目
        levelRecords = GirlWar.instance.getLevels();
        // The last record with status 2 sets unlockedLevel to its index plus one. If no record has
        // status 2, whatever value LayerConfig already held is kept.
        for (int i = 0, count = levelRecords.size(); i < count; i++) {
            LevelData tempLevelStatus = (LevelData) levelRecords.get(i);
            if (tempLevelStatus.getStatus() == 2) LayerConfig.unlockedLevel = i + 1;
        }
        
        // Integer division, so an unlockedLevel of 25 gives a tierCount of 2, which unlocks panels
        // 2 and 3.
        tierCount = LayerConfig.unlockedLevel / 10;
        
        // 生成背景部分
        Sprite mbg = Sprite.make(bgTexture);
        addChild(mbg);
        mbg.setPosition(screenWidth / 2, screenHeight / 2);
        mbg.autoRelease();
        
        // 生成按钮部分
        Sprite back = Sprite.make(backTexture);
        addChild(back);
        back.setPosition(backX, backY);
        back.autoRelease();
        
        Sprite next = Sprite.make(nextTexture);
        addChild(next);
        next.setPosition(nextX, nextY);
        next.autoRelease();
        
        // 闪烁动作
        next.runAction((Action) RepeatForever.make((Animate) Animate.make((Animation) new Animation(0.3f, new int[]{R.drawable.s1_1, R.drawable.s1_2}).autoRelease()).autoRelease()).autoRelease());
        
        // 生成课程框部分
        slot1Sprite = Sprite.make(slot1Texture);
        addChild(slot1Sprite);
        slot1Sprite.setPosition(slot1X, slot1Y);
        slot1Sprite.autoRelease();
        
        Sprite slotTemp = Sprite.make(slot1OverlayTexture);
        addChild(slotTemp);
        slotTemp.setPosition(slot1X, slot1Y);
        slotTemp.autoRelease();
        
        // Badge rule for panel k: if tierCount is above k - 1, the vertical badge goes under the
        // overlay; if equal, the side badge goes to its left; if below, the bottom badge goes
        // under it. For example, tierCount 2 gives vertical badges on panels 1 and 2, the side
        // badge on 3 and bottom badges on 4 and 5.
        if (tierCount > 0) {
            slotTemp = Sprite.make(verticalBadgeTexture);
            slotTemp.setPosition(slot1X, slot1Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        else {
            slotTemp = Sprite.make(sideBadgeTexture);
            // The side badge sits left of the overlay, offset by half the overlay width plus half
            // verticalBadgeWidth.
            slotTemp.setPosition(slot1X - overlayWidth / 2 - verticalBadgeWidth / 2, slot1Y);
        }
        addChild(slotTemp);
        slotTemp.autoRelease();
        
        // Each panel from 2 on switches to its filled texture once tierCount reaches one less than
        // its number, for example panel 2 at tierCount 1.
        if (tierCount <= 0) {
            slot2Sprite = Sprite.make(slot2EmptyTexture);
        }
        else {
            slot2Sprite = Sprite.make(slot2FilledTexture);
        }
        addChild(slot2Sprite);
        slot2Sprite.setPosition(slot2X, slot2Y);
        slot2Sprite.autoRelease();
        
        slotTemp = Sprite.make(slot2OverlayTexture);
        addChild(slotTemp);
        slotTemp.setPosition(slot2X, slot2Y);
        slotTemp.autoRelease();
        
        if (tierCount > 1) {
            slotTemp = Sprite.make(verticalBadgeTexture);
            slotTemp.setPosition(slot2X, slot2Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        else if (tierCount == 1) {
            slotTemp = Sprite.make(sideBadgeTexture);
            slotTemp.setPosition(slot2X - overlayWidth / 2 - verticalBadgeWidth / 2, slot2Y);
        }
        else {
            slotTemp = Sprite.make(bottomBadgeTexture);
            slotTemp.setPosition(slot2X, slot2Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        addChild(slotTemp);
        slotTemp.autoRelease();
        
        if (tierCount < 2) {
            slot3Sprite = Sprite.make(slot3EmptyTexture);
        }
        else {
            slot3Sprite = Sprite.make(slot3FilledTexture);
        }
        addChild(slot3Sprite);
        slot3Sprite.setPosition(slot3X, slot3Y);
        slot3Sprite.autoRelease();
        
        slotTemp = Sprite.make(slot3OverlayTexture);
        addChild(slotTemp);
        slotTemp.setPosition(slot3X, slot3Y);
        slotTemp.autoRelease();
        
        if (tierCount > 2) {
            slotTemp = Sprite.make(verticalBadgeTexture);
            slotTemp.setPosition(slot3X, slot3Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        else if (tierCount == 2) {
            slotTemp = Sprite.make(sideBadgeTexture);
            slotTemp.setPosition(slot3X - overlayWidth / 2 - verticalBadgeWidth / 2, slot3Y);
        }
        else {
            slotTemp = Sprite.make(bottomBadgeTexture);
            slotTemp.setPosition(slot3X, slot3Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        addChild(slotTemp);
        slotTemp.autoRelease();
        
        if (tierCount < 3) {
            slot4Sprite = Sprite.make(slot4EmptyTexture);
        }
        else {
            slot4Sprite = Sprite.make(slot4FilledTexture);
        }
        addChild(slot4Sprite);
        slot4Sprite.setPosition(slot4X, slot4Y);
        slot4Sprite.autoRelease();
        
        slotTemp = Sprite.make(slot4OverlayTexture);
        addChild(slotTemp);
        slotTemp.setPosition(slot4X, slot4Y);
        slotTemp.autoRelease();
        
        if (tierCount > 3) {
            slotTemp = Sprite.make(verticalBadgeTexture);
            slotTemp.setPosition(slot4X, slot4Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        else if (tierCount == 3) {
            slotTemp = Sprite.make(sideBadgeTexture);
            slotTemp.setPosition(slot4X - overlayWidth / 2 - verticalBadgeWidth / 2, slot4Y);
        }
        else {
            slotTemp = Sprite.make(bottomBadgeTexture);
            slotTemp.setPosition(slot4X, slot4Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        addChild(slotTemp);
        slotTemp.autoRelease();
        
        if (tierCount < 4) {
            slot5Sprite = Sprite.make(slot5EmptyTexture);
        }
        else {
            slot5Sprite = Sprite.make(slot5FilledTexture);
        }
        addChild(slot5Sprite);
        slot5Sprite.setPosition(slot5X, slot5Y);
        slot5Sprite.autoRelease();
        
        slotTemp = Sprite.make(slot5OverlayTexture);
        addChild(slotTemp);
        slotTemp.setPosition(slot5X, slot5Y);
        slotTemp.autoRelease();
        
        if (tierCount > 4) {
            slotTemp = Sprite.make(verticalBadgeTexture);
            slotTemp.setPosition(slot5X, slot5Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        else if (tierCount == 4) {
            slotTemp = Sprite.make(sideBadgeTexture);
            slotTemp.setPosition(slot5X - overlayWidth / 2 - verticalBadgeWidth / 2, slot5Y);
        }
        else {
            slotTemp = Sprite.make(bottomBadgeTexture);
            slotTemp.setPosition(slot5X, slot5Y - overlayHeight / 2 - verticalBadgeHeight / 2);
        }
        addChild(slotTemp);
        slotTemp.autoRelease();
        
        // 允许处理触摸事件
        setTouchEnabled(true);
        // 允许处理按键事件
        setKeyEnabled(true);
        
        // 消息处理器
        messageHandler = new TintFlashHandler(this);
    }
    
    /**
     * Every key is consumed; only the back key acts, posting 0 to the game's handler.
     */
    public final boolean wyKeyDown(KeyEvent event) {
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                GirlWar.instance.messageHandler.sendEmptyMessage(0);
                break;
        }
        return true;
    }
    
    @Override
    public final boolean wyTouchesBegan(MotionEvent event) {
        // 转换触点坐标为模型坐标
        WYPoint tp = Director.getInstance().convertToGL(event.getX(), event.getY());
        float x = tp.x;
        float y = tp.y;
        
        // The boxes are tested in order with strict bounds, so only the first box that matches
        // acts and a touch exactly on an edge misses that box.
        if (x < slot1X + slotWidth/2 && x > slot1X - slotWidth/2 &&
            y < slot1Y + slotHeight/2 && y > slot1Y - slotHeight/2) {
            // Panel 1 needs no unlock check. The message is queued first and currentChapter is
            // written right after it.
            messageHandler.sendEmptyMessage(1);
            // 写入章节信息
            LayerConfig.currentChapter = 0;
        }
        else if (x < slot2X + slotWidth/2 && x > slot2X - slotWidth/2 &&
                 y < slot2Y + slotHeight/2 && y > slot2Y - slotHeight/2) {
            // A touch on a locked panel does nothing: it sends no message and makes no chapter
            // change.
            if (tierCount > 0) {
                messageHandler.sendEmptyMessage(2);
                // 写入章节信息
                LayerConfig.currentChapter = 1;
            }
        }
        else if (x < slot3X + slotWidth/2 && x > slot3X - slotWidth/2 &&
                 y < slot3Y + slotHeight/2 && y > slot3Y - slotHeight/2) {
            if (tierCount > 1) {
                messageHandler.sendEmptyMessage(3);
                // 写入章节信息
                LayerConfig.currentChapter = 2;
            }
        }
        else if (x < slot4X + slotWidth/2 && x > slot4X - slotWidth/2 &&
                 y < slot4Y + slotHeight/2 && y > slot4Y - slotHeight/2) {
            if (tierCount > 2) {
                messageHandler.sendEmptyMessage(4);
                // 写入章节信息
                LayerConfig.currentChapter = 3;
            }
        }
        else if (x < slot5X + lockWidth/2 && x > slot5X - lockWidth/2 &&
                 y < slot5Y + lockHeight/2 && y > slot5Y - lockHeight/2) {
            if (tierCount > 3) {
                messageHandler.sendEmptyMessage(5);
                // 写入章节信息
                LayerConfig.currentChapter = 4;
            }
        }
        else if (x < nextX + nextWidth/2 && x > nextX - nextWidth/2 &&
                 y < nextY + nextHeight/2 && y > nextY - nextHeight/2) {
            // This code 5 goes to GirlWar.instance.messageHandler, a different handler from the
            // one that receives the fifth panel's 5.
            GirlWar.instance.messageHandler.sendEmptyMessage(5);
        }
        else if (x < backX + backWidth/2 && x > backX - backWidth/2 &&
                 y < backY + backHeight/2 && y > backY - backHeight/2) {
            // The back button does what the back key does.
            GirlWar.instance.messageHandler.sendEmptyMessage(0);
        }
        
        // Touches are always reported as handled, even when no box is hit.
        return true;
    }
    
    @Override
    public final boolean wyTouchesEnded(MotionEvent event) {
        return true;
    }
    
    public final boolean wyTouchesMoved(MotionEvent event) {
        // The converted point is discarded, so moves are consumed without any effect.
        Director.getInstance().convertToGL(event.getX(), event.getY());
        
        return true;
    }
    
    /**
     * Empty bodies that satisfy Action.Callback and PageControl.IPageControlCallback.
     */
    public final  void onStart(int index) {}
    public final void onStop(int index) {}
    public final void onUpdate(int i, float f) {}
    public final void onPageClicked(int pageIndex, int menuItemIndex) {}
    public final void onPageChanged(int index, int prevPageIndex) {}
}
