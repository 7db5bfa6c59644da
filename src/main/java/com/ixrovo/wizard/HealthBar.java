/*
 * Draws the battle HUD along the top of the window: a health frame with a clipped fill sprite and
 * a number label, a coin panel with an icon and count, a heart sprite, and a level number in a
 * top-right frame drawn from a digit atlas. The constructor lays everything out from the window
 * size and the density-scaled padding. After that, reset and damage only change the fill's clip
 * width and the health label, and setValueText changes the coin label.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

/**
 * 主血条
 */
public final class HealthBar extends Node {
	/**
	 * Resolved from 8 dp, so every layout offset built from it scales with screen density; originX
	 * is twelve paddings in from the left edge.
	 */
	private final float padding = ResolutionIndependent.resolveDp(8.0f);
	private final float maxWidth = 14.0f;
	
	private SpriteEx frame;
	private float frameHeight;
	private float frameWidth;
	private float originY;
	private float originX;
	
	private float coinX;
	private float coinY;
	
	private SpriteEx coinPanel;
	private float coinPanelWidth;
	private float coinPanelHeight;
	
	private SpriteEx coinIcon;
	private Label coinLabel;
	private SpriteEx fill;
	
	private SpriteEx heart;
	/**
	 * Health points per pixel of fill width, set to max / frameWidth; damage divides by it to get
	 * the pixels to remove.
	 */
	private float scale;
	/**
	 * Visible width of the fill, from frameWidth at full health down to a floor of 1.
	 */
	private float clipWidth;
	private Label heartLabel;
	private int maxValue;
	private int currentValue;
	
	private SpriteEx frameEx;
	private AtlasLabel levelCount;
	
	/**
	 * 构造函数
	 * 
	 * @param max 最大值
	 * @param coin 金币
	 * @param level 关卡
	 */
	public HealthBar(int max, int coin, int level) {
		WYSize size = Director.getInstance().getWindowSize();
		
		this.frame = SpriteEx.make(WizardTextures.hudTex);
		this.frameWidth = this.frame.getWidth();
		this.frameHeight = this.frame.getHeight();
		this.originX = this.padding * 12;
		// The frame's top sits half a padding below the window top: y is the window height minus
		// half a padding minus the frame height.
		this.originY = size.height - this.padding / 2 - this.frameHeight;
		this.frame.setRelativeAnchorPoint(false);
		this.frame.setPosition(this.originX, this.originY);
		this.frame.autoRelease();
		this.addChild(this.frame);
		
		this.coinPanel = SpriteEx.make(WizardTextures.panelTex);
		this.coinPanel.setRelativeAnchorPoint(false);
		this.coinPanelWidth = this.originX;
		// The coin panel sits right under the frame and reaches a quarter padding up into it.
		this.coinPanelHeight = this.originY - this.coinPanel.getHeight() + this.padding / 4;
		this.coinPanel.setPosition(this.coinPanelWidth, this.coinPanelHeight);
		this.coinPanel.autoRelease();
		this.addChild(this.coinPanel);
		
		this.coinIcon = SpriteEx.make(WizardTextures.buttonTex);
		this.coinX = this.coinPanelWidth + this.padding * 2;
		this.coinY = this.coinPanelHeight + this.coinPanel.getHeight() / 2;
		this.coinIcon.setPosition(this.coinX, this.coinY);
		this.coinIcon.autoRelease();
		this.addChild(this.coinIcon);
		
		this.coinLabel = Label.make(coin + "");
		this.coinLabel.setAnchorPercentX(0);
		this.coinLabel.setPosition(this.coinPanelWidth + this.coinPanel.getWidth() / 2, this.coinY);
		this.coinLabel.setFontSize(14);
		this.coinLabel.setColor(WYColor3B.make(240, 210, 10));
		this.coinLabel.autoRelease();
		this.addChild(this.coinLabel, LayerConfig.typeKey);
		
		this.heart = SpriteEx.make(WizardTextures.heartTex);
		this.heart.setAnchorPercent(1, 0);
		this.heart.setPosition(this.originX, this.coinPanelHeight - ResolutionIndependent.resolveDp(1.0f));
		this.heart.autoRelease();
		this.addChild(this.heart);
		
		this.frameEx = SpriteEx.make(WizardTextures.frameTex);
		this.frameEx.setAnchorPercent(1, 1);
		this.frameEx.setPosition(size.width, size.height);
		this.frameEx.autoRelease();
		this.addChild(this.frameEx);
		
		// 生成等级图标
		float labelTexWidth = WizardTextures.overlayTex.getWidth();
		float labelTexHeight = WizardTextures.overlayTex.getHeight();
		float labelWidth = labelTexWidth / 10.0f;
		
		CharMap charMap = CharMap.make();
		charMap.autoRelease();
		for(int i = 0; i < 10; i++) {
			charMap.mapChar(WYRect.make(labelWidth * i, 0, labelWidth, labelTexHeight), 48 + i);
		}
		
		this.levelCount = AtlasLabel.make("1", WizardTextures.overlayTex, charMap);
		// Centred on the corner frame by placing it half that frame's width and height in from the
		// window's top-right corner.
		this.levelCount.setPosition(size.width - this.frameEx.getWidth() / 2, size.height - this.frameEx.getHeight() / 2);
		this.levelCount.setText(String.valueOf(level));
		this.levelCount.autoRelease();
		this.addChild(this.levelCount);
		
		// 生成主血条
		this.scale = max / this.frameWidth;
		this.clipWidth = this.frameWidth;
		this.heartLabel = Label.make(max + "");
		this.heartLabel.setPosition(this.originX + this.frame.getWidth() / 2, this.originY + this.frame.getHeight() / 2);
		this.heartLabel.autoRelease();
		this.heartLabel.setFontSize(14);
		this.heartLabel.setColor(WYColor3B.make(240, 210, 10));
		this.addChild(this.heartLabel, LayerConfig.typeKey);
		this.maxValue = max;
		this.currentValue = max;
		
		// 填血图标
		this.fill = SpriteEx.make(WizardTextures.coinTex);
		this.fill.setRelativeAnchorPoint(false);
		this.fill.setPosition(this.originX, this.originY);
		this.fill.autoRelease();
		this.addChild(this.fill);
	}
	
	/**
	 * 设置血量满
	 */
	public final void reset() {
		// Resets the clip width and the value together, so the bar and the label agree again after
		// any damage.
		this.clipWidth = this.frameWidth;
		this.currentValue = this.maxValue;
		this.heartLabel.setText(String.valueOf(this.currentValue));
		this.fill.setClipRect(WYRect.make(0, 0, this.clipWidth, this.frameHeight), true);
	}
	
	public final void damage(int damage) {
		// The cast truncates, so damage 5 at scale 2 removes 2 pixels rather than 2.5, while the
		// label drops by the full 5.
		int width = (int) (damage / this.scale);
		// The width is floored at 1 pixel and the value at 0, so a killing blow leaves a one-pixel
		// sliver of fill.
		this.clipWidth = this.clipWidth - width <= 0 ? 1 : this.clipWidth - width;
		this.currentValue = this.currentValue - damage < 0 ? 0 : this.currentValue - damage;
		this.fill.setClipRect(WYRect.make(0, 0, this.clipWidth, this.frameHeight), true);
		this.heartLabel.setText(String.valueOf(this.currentValue));
	}
	
	/**
	 * Only the coin label changes; no coin total is kept here.
	 */
	public final void setValueText(int value) {
		this.coinLabel.setText(String.valueOf(value));
	}
}
