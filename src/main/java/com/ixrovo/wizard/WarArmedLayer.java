/*
 * Builds the equipment screen: a portrait, a divider holding a stats text block and a five-slot
 * equipment grid, an inventory grid paged ten slots at a time, and a stats panel naming the
 * selected item. The constructor derives every position from texture sizes and the window size,
 * then adds sprites in draw order: frames, item icons, selection cursor, labels. Item lists come
 * from ItemRepository; refresh() re-reads them and rebuilds icons and labels. Taps, buttons and
 * the back key do no work here: they post numbered messages to the WarArmedHandler or to GirlWar's
 * messageHandler.
 */
package com.ixrovo.wizard;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.wiyun.engine.actions.Action.Callback;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.PageControl.IPageControlCallback;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * Action.Callback and IPageControlCallback are implemented only with empty bodies; real input
 * arrives through the touch and key overrides and the Button selectors.
 */
public class WarArmedLayer extends Layer implements Callback,
		IPageControlCallback {
	// 手选textture ,创建图标， 每page2行5列
	private float screenWidth = 0;
	private float screenHeight = 0;
	/**
	 * Shared point size for every label this layer creates.
	 */
	private int fontSize = 13;
	private float touchY;
	private float touchX;
	/**
	 * Means an index into the current page's 2x5 inventory grid (0..9) when inInventoryMode is
	 * true, otherwise an equipment slot index (0..4).
	 */
	int selectedIndex = 0;
	boolean inInventoryMode = true;
	private Label infoLabel;

	/**
	 * Java runs field initializers before this body, so equipRows, inventoryColumns, the slot
	 * arrays and textPadding are ready even though they are declared below.
	 */
	public WarArmedLayer() {

		// 设置屏幕宽度和高度
		WYSize size = Director.getInstance().getWindowSize();
		screenWidth = size.width;
		screenHeight = size.height;

		

		// 载入背景
		Sprite bg = Sprite.make(R.drawable.bg);
		bg.setPosition(screenWidth / 2, screenHeight / 2);
		bg.setContentSize(screenWidth, screenHeight);
		bg.setBlend(false);
		bg.setAutoFit(true);
		bg.autoRelease();
		addChild(bg);

		// 载入图片并设置自动被系统回收
		texCardBack = Texture2D.makePNG(R.drawable.back);
		texPortraitFrame = Texture2D.makePNG(R.drawable.portraitframe);
		texDivider = Texture2D.makePNG(R.drawable.divider);
		texLeftPanel = Texture2D.makePNG(R.drawable.leftpanel);
		texFrame = Texture2D.makePNG(R.drawable.divider);
		texStatsPanel = Texture2D.makePNG(R.drawable.bar);
		texPlayer = Texture2D.makePNG(R.drawable.player);
		texSlot = Texture2D.makePNG(R.drawable.slot);
		texSelectCursor = Texture2D.makePNG(R.drawable.select);
		texButtonNormal = Texture2D.makePNG(R.drawable.gold);

		texPrevArrow = Texture2D.makePNG(R.drawable.prev1);
		texNextArrow = Texture2D.makePNG(R.drawable.next1);
		texHighlight = Texture2D.makePNG(R.drawable.gem);
		texEmptySlot = Texture2D.makePNG(R.drawable.bagslot);
		texMapButton = Texture2D.makePNG(R.drawable.gomap);
		// 设置图片自动回收
		texCardBack.autoRelease();
		texPortraitFrame.autoRelease();
		texDivider.autoRelease();
		texLeftPanel.autoRelease();
		texFrame.autoRelease();
		texStatsPanel.autoRelease();
		texPlayer.autoRelease();
		texSlot.autoRelease();
		texSelectCursor.autoRelease();
		texButtonNormal.autoRelease();
		texPrevArrow.autoRelease();
		texNextArrow.autoRelease();
		texHighlight.autoRelease();
		texEmptySlot.autoRelease();
		texMapButton.autoRelease();

		mapButtonWidth = texMapButton.getWidth();
		mapButtonHeight = texMapButton.getHeight();

		// 设置卡片背景
		cardWidth = texCardBack.getWidth();
		cardHeight = texCardBack.getHeight();
		// Centres the back button on the left edge of the screen, half its width in from the
		// border and halfway up.
		backX = cardWidth / 2;
		backY = screenHeight / 2;

		// 设置肖像框
		portraitWidth = texPortraitFrame.getWidth();
		portraitHeight = texPortraitFrame.getHeight();
		dividerWidth = texDivider.getWidth();
		dividerHeight = texDivider.getHeight();
		// 设置下方框的大小
		frameWidth = texFrame.getWidth();
		frameHeight = texFrame.getHeight();
		statsPanelWidth = texStatsPanel.getWidth();
		statsPanelHeight = texStatsPanel.getHeight();
		buttonWidth = texButtonNormal.getWidth();
		buttonHeight = texButtonNormal.getHeight();
		arrowWidth = texPrevArrow.getWidth();
		arrowHeight = texPrevArrow.getHeight();

		// 设置窗格之间的间隙。
		// gapX is the horizontal gap between the frames
		gapX = (screenWidth - portraitWidth - dividerWidth - statsPanelWidth) / 3;
		// Splits the leftover height into three equal gaps: above the top band (dividerHeight
		// tall), between the bands, and below the bottom band (frameHeight tall).
		gapY = (screenHeight - dividerHeight - frameHeight) / 3;

		// 设置肖像的位置(最左上)
		portraitX = gapX + portraitWidth / 2;
		// Uses dividerHeight, not portraitHeight, so the portrait is centred in the top band
		// whatever its own height.
		portraitY = screenHeight - gapY - dividerHeight / 2;
		dividerX = gapX + portraitWidth + dividerWidth / 2;
		dividerY = screenHeight - gapY - dividerHeight / 2;

		// 设置左下格子的位置
		leftMargin = gapX;
		// Distance from the screen top down to the top edge of the bottom band; screenHeight -
		// rowTopY equals gapY + frameHeight.
		rowTopY = gapY * 2 + dividerHeight;
		leftPanelX = portraitX;
		leftPanelY = gapY + frameHeight / 2;

		// 设置中间下方格子的位置

		rightDividerX = dividerX;
		// Simplifies to gapY + frameHeight / 2, the same height as leftPanelY.
		rightDividerY = screenHeight - rowTopY - frameHeight / 2;

		// 右边的格子，用于显示物品的。
		rightStartX = gapX * 2 + portraitWidth + dividerWidth;
		statsX = rightStartX + statsPanelWidth / 2;
		statsY = screenHeight / 2;
		slotWidth = texSlot.getWidth();
		slotHeight = texSlot.getHeight();

		// 设置装备格子的间隙和起始位置
		equipGapX = ((dividerWidth / 3) - (slotWidth * equipColumns))
				/ 3;
		// Four vertical gaps around the three slot rows.
		equipGapY = (dividerHeight - (slotHeight * equipRows))
				/ 4;
		// The divider's left edge is gapX + portraitWidth; skip two thirds of its width and one
		// gap, then half a slot, to reach the first column's centre.
		equipStartX = gapX + portraitWidth + dividerWidth * 2 / 3 + equipGapX
				+ slotWidth / 2;
		// The first row's centre sits one gap below the top band's upper edge. Later rows step
		// downward.
		equipStartY = screenHeight - gapY - equipGapY - slotHeight / 2;

		// 设置那个背包的起始位置
		inventoryGapX = (frameWidth - (slotWidth * inventoryColumns))
				/ (inventoryColumns + 3);
		// Reserves one button height for the arrow and put-on row under the grid, and splits the
		// rest into rows + 4 gaps.
		inventoryGapY = (frameHeight - (slotHeight * inventoryRows) - (buttonHeight))
				/ (inventoryRows + 4);
		inventoryStartX = gapX + portraitWidth + inventoryGapX * 2 + slotWidth
				/ 2;
		// The first row starts two gaps below the bottom band's top edge. Rows step downward.
		inventoryStartY = gapY + frameHeight - inventoryGapY * 2 - slotHeight
				/ 2;

		// 设置玩家
		playerWidth = texPlayer.getWidth();
		playerHeight = texPlayer.getHeight();

		// 设置玩家和按钮的位置
		rowSpacing = (dividerHeight - playerHeight - buttonHeight) / 3;
		playerX = dividerX;
		playerY = screenHeight - (gapY + rowSpacing + playerHeight / 2);
		// The put-on button centres in the right quarter of the divider's width; the page arrows
		// below flank the left quarter point.
		putOnX = dividerX + dividerWidth / 4;
		putOnY = gapY + inventoryGapY + buttonHeight / 2;
		takeOffX = dividerX;
		takeOffY = screenHeight - (gapY + frameHeight - rowSpacing - buttonHeight / 2);

		// 设置下一页按钮位置
		nextX = dividerX - dividerWidth / 4 + textPadding + arrowWidth / 2;
		nextY = gapY + inventoryGapY + buttonHeight / 2;

		// 设置上一页按钮位置
		prevX = dividerX - dividerWidth / 4 - textPadding - arrowWidth / 2;
		prevY = gapY + inventoryGapY + buttonHeight / 2;

		// 设置地图按钮位置
		mapX = screenWidth - mapButtonWidth / 2;
		mapY = screenHeight - mapButtonHeight / 2;

		// 读取背包物品和已装备物品
		inventoryItems = ItemRepository.getCurrentItems();
		equippedItems = ItemRepository.getEquippedItems();
		// 增加返回按钮
		Button back = Button.make(R.drawable.back, R.drawable.back, R.drawable.back,
				R.drawable.back, new TargetSelector(this, "backToShop",null));

		back.setPosition(backX, backY);
		back.autoRelease();

		addChild(back);

		// draw portait frame
		Sprite portraitFrame = Sprite.make(texPortraitFrame);
		portraitFrame.setPosition(portraitX, portraitY);
		portraitFrame.autoRelease();
		addChild(portraitFrame);
		// draw divider
		Sprite divider = Sprite.make(texDivider);
		divider.setPosition(dividerX, dividerY);
		divider.autoRelease();
		addChild(divider);

		// 画这几个装备格子。(口口，一口 的那些)
		for (int i = 0; i < equipRows; i++) {
			for (int j = 0; j < equipColumns; j++) {
				if (equipColumns * i + j < equipSlotCount - 1) {
					equipSlots[equipColumns * i + j] = SpriteEx.make(texSlot);
					equipSlots[equipColumns * i + j]
							.setPosition(
									equipStartX + j * (equipGapX + slotWidth),
									equipStartY - i * (equipGapY + slotHeight));
					addChild(equipSlots[equipColumns * i + j]);
				} else if (equipColumns * i + j == equipSlotCount - 1) {
					equipSlots[equipColumns * i + j] = SpriteEx.make(texSlot);
					equipSlots[equipColumns * i + j]
							.setPosition(
									equipStartX + j * (equipGapX + slotWidth)
											+ (equipGapX + slotWidth) / 2,
									equipStartY - i * (equipGapY + slotHeight));
					addChild(equipSlots[equipColumns * i + j]);
				} else
					continue;
			}
		}

		// Icons are added after the slot frames so that, at equal z-order, they draw on top of
		// them.
		buildEquipped();

		// 画玩家的图片
		SpriteEx playerSprite = SpriteEx.make(texPlayer);
		playerSprite.setPosition(playerX, playerY);
		playerSprite.autoRelease();
		addChild(playerSprite);

		// 脱卸武器button
		takeOffButton = Button.make(R.drawable.gold,
				R.drawable.goldpressed, R.drawable.goldfocused,
				R.drawable.goldpressed, new TargetSelector(this,
						"takeOffWeapon",null));
		Label takeOffWeaponLabel = Label.make(getString2(R.string.takeoff),
				fontSize);
		takeOffWeaponLabel.setColor(WYColor3B.make(111, 0, 0));
		takeOffWeaponLabel.setPosition(takeOffX, takeOffY);
		takeOffWeaponLabel.autoRelease();
		takeOffButton.setPosition(takeOffX, takeOffY);
		takeOffButton.autoRelease();
		// Take-off starts disabled while put-on starts enabled.
		takeOffButton.setEnabled(false);

		addChild(takeOffButton);
		addChild(takeOffWeaponLabel);

		Sprite leftPanel = Sprite.make(texLeftPanel);
		leftPanel.setPosition(leftPanelX, leftPanelY);
		leftPanel.autoRelease();
		addChild(leftPanel);

		Sprite rightDivider = Sprite.make(texDivider);
		rightDivider.setPosition(rightDividerX, rightDividerY);
		rightDivider.autoRelease();
		addChild(rightDivider);

		// 画inventory
		for (int i = 0; i < inventoryRows; i++) {
			for (int j = 0; j < inventoryColumns; j++) {
				inventorySlots[i * inventoryColumns + j] = SpriteEx
						.make(texSlot);
				inventorySlots[i * inventoryColumns + j]
						.setPosition(
								inventoryStartX + j
										* (inventoryGapX + slotWidth),
								inventoryStartY - i
										* (inventoryGapY + slotHeight));
				inventorySlots[i * inventoryColumns + j].autoRelease();
				addChild(inventorySlots[i * inventoryColumns + j]);
			}
		}
		buildInventoryPage();

		putOnButton = Button.make(R.drawable.gold, R.drawable.goldpressed,
				R.drawable.goldfocused, R.drawable.goldpressed,
				new TargetSelector(this, "putOnWeapon",null));
		Label putOnWeaponLabel = Label.make(getString2(R.string.puton),
				fontSize);
		putOnWeaponLabel.setColor(WYColor3B.make(111, 0, 0));
		putOnWeaponLabel.setPosition(putOnX, putOnY);
		putOnWeaponLabel.autoRelease();
		putOnButton.setPosition(putOnX, putOnY);
		putOnButton.setEnabled(true);
		putOnButton.autoRelease();
		addChild(putOnButton);
		addChild(putOnWeaponLabel);
		buildPageControls();

		// inInventoryMode is still its initial true here, so the cursor always starts on the first
		// inventory slot. The else branch repeats the placement math from selectEquipSlot.
		if (inInventoryMode) {
			int row = selectedIndex / inventoryColumns;
			int col = selectedIndex % inventoryColumns;
			selectedSprite = SpriteEx.make(texSelectCursor);
			selectedSprite.setPosition(inventoryStartX + col
					* (slotWidth + inventoryGapX), inventoryStartY - row
					* (slotHeight + inventoryGapY));
		} else {
			int row = selectedIndex / equipColumns;
			int col = selectedIndex % equipColumns;
			selectedSprite = SpriteEx.make(texSelectCursor);
			if (selectedIndex < equipSlotCount - 1)
				selectedSprite.setPosition(equipStartX + col
						* (equipGapX + slotWidth), equipStartY - row
						* (equipGapY + slotHeight));
			else
				selectedSprite.setPosition(equipStartX + col
						* (equipGapX + slotWidth) + (equipGapX + slotWidth) / 2,
						equipStartY - row * (equipGapY + slotHeight));
		}
		// Added after every icon so the cursor draws over them.
		addChild(selectedSprite);

		// 画状态栏
		Sprite bar = Sprite.make(texStatsPanel);
		bar.setPosition(statsX, statsY);
		bar.autoRelease();
		addChild(bar);
		// These must follow the layout and list loading: both labels read statsX, dividerY and the
		// item lists.
		updateItemLabel();
		addGoMap();
		updateInfoLabel();
		// 允许物品的Touch
		setTouchEnabled(true);
		
		this.setKeyEnabled(true);
		// The handler is assigned last; every button callback and tap sends through it, so it must
		// exist before input arrives.
		handler = new WarArmedHandler(this); 
	}

	/**
	 * Looks up the string for this fixed resource id through getString2.
	 */
	static String getNoticeText() {
		return getString2(2131034157);
	}
	
	/**
	 * With showPageButtons true, the arrows and number are rebuilt for the new currentPage. In
	 * either case the current page's icons are then removed and rebuilt from inventoryItems.
	 */
	final void refreshPage(boolean showPageButtons) {
		if (showPageButtons) {
			removeChild(pageLabel, true);
			if (prePageButton != null)
				removeChild(prePageButton, true);
			if (nextPageButton != null)
				removeChild(nextPageButton, true);
			buildPageControls();
		}
		if (inventorySprites != null) {
			int len = inventorySprites.length;
			for (int i = 0; i < len; i++)
				removeChild(inventorySprites[i], true);
		}
		buildInventoryPage();
	}

	/**
	 * Re-reads both lists from ItemRepository, then rebuilds icons and labels. The page controls
	 * are kept, because currentPage is unchanged.
	 */
	public void refresh() {
		inventoryItems = ItemRepository.getCurrentItems();
		equippedItems = ItemRepository.getEquippedItems();
		refreshPage(false);
		refreshEquipped();
		updateItemLabel();
		updateInfoLabel();
	}

	/**
	 * Maps an equipment slot to an item kind: 0→0, 1→2, 4→1, and any other index (2, 3 or out of
	 * range) →3. This is the inverse of the placement rule in buildEquipped.
	 */
	static int slotToType(int slotIdx) {
		int type = -1;
		if (slotIdx == 0)
			type = 0;
		else if (slotIdx == 1)
			type = 2;
		else if (slotIdx == 4)
			type = 1;
		else
			type = 3;
		return type;
	}

	/**
	 * Creates one icon per equipped item and places it on the slot its kind selects. Two items
	 * that map to the same slot stack on one position.
	 */
	private void buildEquipped() {
		if (equippedItems != null) {
			int count = equippedItems.size();
			equippedSprites = new SpriteEx[count];
			for (int i = 0; i < count; i++) {
				int iType = ((Encounter) equippedItems.get(i)).getKind();
				int iconIdx = ((Encounter) equippedItems.get(i)).getIconId();
				equippedSprites[i] = SpriteEx.make(iconIdx);
				boolean isStrongType = ((Encounter) equippedItems.get(i)).isFirstSide();
				int slotIdx = 0;
				// Kind 2 goes to slot 1. Kind 3 goes to slot 2 when isFirstSide() is true and to
				// slot 3 otherwise. Kind 1 goes to slot 4. Kind 0 and any unlisted kind stay on
				// slot 0.
				if (iType == 2)
					slotIdx = 1;
				if (iType == 3) {
					if (isStrongType)
						slotIdx = 2;
					else
						slotIdx = 3;
				}
				if (iType == 1)
					slotIdx = 4;

				// Example: slot 3 gives row 1, col 1. Slot 4 gives row 2, col 0 plus half a pitch,
				// matching the centred frame drawn in the constructor.
				int row = slotIdx / equipColumns;
				int col = slotIdx % equipColumns;
				if (slotIdx < equipSlotCount - 1)
					equippedSprites[i].setPosition(equipStartX + col
							* (equipGapX + slotWidth), equipStartY - row
							* (equipGapY + slotHeight));
				else
					equippedSprites[i].setPosition(equipStartX + col
							* (equipGapX + slotWidth) + (equipGapX + slotWidth)
							/ 2, equipStartY - row
							* (equipGapY + slotHeight));
				addChild(equippedSprites[i]);
			}
		}
	}

	// 选中背包里的格子
	static void selectInventorySlot(WarArmedLayer layer, int index) {
		// The old cursor is removed before the new one is made; otherwise two cursors would show.
		// Example: index 7 gives row 1, col 2.
		layer.removeChild(layer.selectedSprite, true);
		layer.selectedIndex = index;
		int row = layer.selectedIndex / layer.inventoryColumns;
		int col = layer.selectedIndex % layer.inventoryColumns;
		layer.selectedSprite = SpriteEx.make(layer.texSelectCursor);
		layer.selectedSprite.setPosition(
				layer.inventoryStartX + col * (layer.slotWidth + layer.inventoryGapX),
				layer.inventoryStartY - row * (layer.slotHeight + layer.inventoryGapY));
		layer.addChild(layer.selectedSprite);
	}

	/**
	 * Depends on GirlWar.instance being set before any label is built.
	 */
	static String getString2(int resID) {
		return GirlWar.instance.getResources().getString(resID);
	}

	/**
	 * Removes the previous icons and then rebuilds them, so that refresh() does not leave stale
	 * icons under new ones.
	 */
	final void refreshEquipped() {
		if (equippedSprites != null) {
			int len = equippedSprites.length;
			if (len != 0) {
				for (int i = 0; i < len; i++)
					removeChild(equippedSprites[i], true);
			}
		}
		buildEquipped();
	}

	// 选中装备格子，最后一个格子居中
	static void selectEquipSlot(WarArmedLayer layer, int index) {
		// Only an index of 4 or more takes the half-pitch shifted branch, so index 4 lands on the
		// centred last slot, the same as in the constructor.
		layer.removeChild(layer.selectedSprite, true);
		layer.selectedIndex = index;
		int row = layer.selectedIndex / layer.equipColumns;
		int col = layer.selectedIndex % layer.equipColumns;
		layer.selectedSprite = SpriteEx.make(layer.texSelectCursor);
		if (layer.selectedIndex < layer.equipSlotCount - 1) {
			layer.selectedSprite.setPosition(
				layer.equipStartX + col * (layer.equipGapX + layer.slotWidth),
				layer.equipStartY - row * (layer.equipGapY + layer.slotHeight));
		} else {
			layer.selectedSprite.setPosition(
				layer.equipStartX + col * (layer.equipGapX + layer.slotWidth) + (layer.equipGapX + layer.slotWidth) / 2,
				layer.equipStartY - row * (layer.equipGapY + layer.slotHeight));
		}
		layer.addChild(layer.selectedSprite);
	}

	/**
	 * Replaces the previous label with five lines: a heading, then attack, health, dodge % and
	 * crit % from LayerConfig. Its x is the centre of the divider's left third, next to the
	 * equipment grid in the right third.
	 */
	final void updateInfoLabel() {
		// This runs before the LayerConfig values below are read, so the label shows them as this
		// call leaves them.
		ItemRepository.recalculateStats();
		if (infoLabel != null) {
			removeChild(infoLabel, true);
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(getString2(R.string.levelinfo) + "\n");
		strBuf.append(getString2(R.string.join) + LayerConfig.heroAttack
				+ "\n");
		strBuf.append(getString2(R.string.achieve) + LayerConfig.heroHealth
				+ "\n");
		strBuf.append(getString2(R.string.increaselevel)
				+ LayerConfig.heroDodge + "%  \n");
		strBuf.append(getString2(R.string.difficulty)
				+ LayerConfig.heroCrit + "%  \n");
		infoLabel = Label.make(strBuf.toString(), fontSize);
		infoLabel.setColor(new WYColor3B(255, 255, 255));
		infoLabel.setPosition(
				gapX + portraitWidth + dividerWidth / 6,
				dividerY);
		addChild(infoLabel);
	}

	/**
	 * Shows at most ten icons, starting at currentPage * 10. Example: with 23 items, page 2 shows
	 * items 20 to 22 in the first three cells, and page 3 returns with no icons because start 30
	 * is past the end. A null list also draws nothing.
	 */
	private void buildInventoryPage() {
		int rs = inventoryRows * inventoryColumns;
		int start = currentPage * rs;
		if (inventoryItems != null) {
			int count = inventoryItems.size();
			if (start >= count)
				return;
			int gap = count - start;
			if (gap > rs)
				gap = rs;
			this.inventorySprites = new SpriteEx[gap];
			for (int i = 0; i < gap; i++) {
				int row = i / inventoryColumns;
				int col = i % inventoryColumns;
				int res = ((Encounter) inventoryItems.get(i + start)).getIconId();
				this.inventorySprites[i] = SpriteEx.make(res);
				inventorySprites[i].setPosition(inventoryStartX
						+ col * (slotWidth + inventoryGapX), inventoryStartY
						- row * (slotHeight + inventoryGapY));
				addChild(this.inventorySprites[i]);
			}
		}
	}

	/**
	 * The arrow fields are kept so that refreshPage can remove them. The page limit comes from
	 * LayerConfig.bagPageCount, not from how many items exist.
	 */
	private void buildPageControls() {
		// The previous arrow appears only past the first page, and the next arrow only before page
		// LayerConfig.bagPageCount - 1. The label shows currentPage + 1, so the first page reads 1.
		if (currentPage > 0) {
			prePageButton = Button.make(R.drawable.prev1, R.drawable.prev1background,
					R.drawable.prev2, R.drawable.prev1background,
					new TargetSelector(this, "prePage",null));
			prePageButton.setPosition(prevX, prevY);
			prePageButton.setEnabled(true);
			addChild(prePageButton);
		}

		if (currentPage < LayerConfig.bagPageCount - 1) {
			nextPageButton = Button.make(R.drawable.next1, R.drawable.next1background,
					R.drawable.next2, R.drawable.next1background,
					new TargetSelector(this, "nextPage",null));
			nextPageButton.setPosition(nextX, nextY);
			nextPageButton.setEnabled(true);
			addChild(nextPageButton);
		}

		pageLabel = Label.make((currentPage + 1) + "", fontSize);
		pageLabel.setColor(WYColor3B.make(255, 255, 255));
		// With frameWidth equal to dividerWidth, this x matches the point the two arrows flank.
		pageLabel.setPosition(rightDividerX - frameWidth / 4, prevY);
		addChild(pageLabel);
	}

	/**
	 * Rebuilds the stats panel text for the current selection and colours it by the item's rarity.
	 */
	final void updateItemLabel() {
		if (itemNameLabel != null) {
			removeChild(itemNameLabel, true);
		}
		int rareLevel = 1;
		StringBuffer strBuf = new StringBuffer();
		if (inInventoryMode) {
			// Converts the page-local cursor to a list index. Example: page 1, cursor 3 gives item
			// 13. A null list and an index past the end show different strings.
			int i = currentPage * (inventoryRows * inventoryColumns)
					+ selectedIndex;
			if (inventoryItems == null) {
				strBuf.append(getString2(R.string.nomore));
			} else {
				if (i > inventoryItems.size() - 1) {
					strBuf.append(getString2(R.string.empty));
				} else {
					strBuf.append(((Encounter) inventoryItems.get(i)).getName());
					rareLevel = ((Encounter) inventoryItems.get(i)).getRarity();
				}
			}
		} else {
			// Slot 3 alone searches for isFirstSide() false. Slots 0, 1, 2 and 4 match only items
			// whose isFirstSide() is true.
			int iType = slotToType(selectedIndex);
			boolean isStrongType = true;
			if (selectedIndex == 3)
				isStrongType = false;
			int hIdx = equippedItems == null ? -1
					: getEquippedIdx(isStrongType, iType);
			System.out.println("hIdx" + hIdx);
			if (hIdx == -1) {
				strBuf.append(getString2(R.string.noitem));
			} else {
				strBuf.append(((Encounter) equippedItems.get(hIdx)).getName());
				rareLevel = ((Encounter) equippedItems.get(hIdx)).getRarity();
			}
		}
		itemNameLabel = Label.make(strBuf.toString(), fontSize);
		// Rarity 1 to 5 selects white, green, light blue, gold or pink. Any other value leaves the
		// label's default colour. Empty selections keep rareLevel 1 and show white.
		switch (rareLevel) {
		case 1:
			itemNameLabel.setColor(new WYColor3B(255, 255, 255));
			break;
		case 2:
			itemNameLabel.setColor(new WYColor3B(0, 255, 0));
			break;
		case 3:
			itemNameLabel.setColor(new WYColor3B(100, 200, 255));
			break;
		case 4:
			itemNameLabel.setColor(new WYColor3B(240, 200, 100));
			break;
		case 5:
			itemNameLabel.setColor(new WYColor3B(240, 150, 240));
		}
		itemNameLabel.setPosition(statsX, statsY);
		addChild(itemNameLabel);
	}

	// 在第二行的两个装备格子上显示标记
	static void showEquipMarkers(WarArmedLayer layer) {
		// The two markers cover the middle row, slots 2 and 3, which are the two slots for kind 3.
		layer.equipIconLeft = SpriteEx.make(layer.texEmptySlot);
		layer.equipIconLeft.setPosition(layer.equipStartX,
				layer.equipStartY - (layer.equipGapY + layer.slotHeight));
		layer.equipIconRight = SpriteEx.make(layer.texEmptySlot);
		layer.equipIconRight.setPosition(layer.equipStartX
				+ (layer.equipGapX + layer.slotWidth), layer.equipStartY
				- (layer.equipGapY + layer.slotHeight));
		layer.addChild(layer.equipIconLeft);
		layer.addChild(layer.equipIconRight);
	}

	static void hideEquipMarkers(WarArmedLayer layer) {
		// Removes both markers but leaves the fields pointing at them.
		layer.removeChild(layer.equipIconLeft, true);
		layer.removeChild(layer.equipIconRight, true);
	}

	/**
	 * Bound by name from buildPageControls. The page change itself happens in the handler on
	 * message 0; nextPage, putOnWeapon and takeOffWeapon likewise send 1, 2 and 3.
	 */
	public void prePage() {
		handler.sendEmptyMessage(0);
	}

	public void nextPage() {
		handler.sendEmptyMessage(1);
	}

	public void putOnWeapon() {
		handler.sendEmptyMessage(2);
	}

	public void takeOffWeapon() {
		handler.sendEmptyMessage(3);
	}

	/**
	 * Empty stubs required by IPageControlCallback and Action.Callback.
	 */
	@Override
	public void onPageChanged(int index, int flipTo) {
	}

	@Override
	public void onPageClicked(int index, int pageClicked) {
	}

	@Override
	public void onStart(int actionId) {
	}

	@Override
	public void onStop(int actionId) {
	}

	@Override
	public void onUpdate(int actionId, float percent) {
	}

	/**
	 * Hit-tests the tap against the inventory frames, the equipment frames and the map rectangle,
	 * and posts a message for each hit. It returns true, so the touch is always consumed.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// Converts to GL coordinates with a bottom-left origin, the same system setPosition uses.
		WYPoint pt = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		touchX = pt.x;
		touchY = pt.y;

		// Edges count as inside. Message 100 + i carries the page-local cell and is sent even when
		// that cell has no item.
		for (int i = 0; i < inventoryRows * inventoryColumns; i++) {
			if (pt.x >= (inventorySlots[i].getPositionX() - inventorySlots[i]
					.getWidth() / 2)
					&& pt.x <= (inventorySlots[i].getPositionX() + inventorySlots[i]
							.getWidth() / 2)
					&& pt.y >= (inventorySlots[i].getPositionY() - inventorySlots[i]
							.getHeight() / 2)
					&& pt.y <= (inventorySlots[i].getPositionY() + inventorySlots[i]
							.getHeight() / 2)) {
				{
					handler.sendEmptyMessage(i + 100);
				}
			}
		}
		// Equipment taps post 5 + j while choosingEquipSlot is true, otherwise 200 + j. Example:
		// tapping slot 4 posts 9 or 204.
		for (int j = 0; j < equipSlotCount; j++) {
			if (pt.x >= (equipSlots[j].getPositionX() - equipSlots[j]
					.getWidth() / 2)
					&& pt.x <= (equipSlots[j].getPositionX() + equipSlots[j]
							.getWidth() / 2)
					&& pt.y >= (equipSlots[j].getPositionY() - equipSlots[j]
							.getHeight() / 2)
					&& pt.y <= (equipSlots[j].getPositionY() + equipSlots[j]
							.getHeight() / 2)) {
				if (choosingEquipSlot)
					handler.sendEmptyMessage(5 + j);
				else
					handler.sendEmptyMessage(200 + j);
			}
		}

		// 判断Map的位置
		if (pt.x < mapX + mapButtonWidth / 2 && pt.x > mapX - mapButtonWidth
				/ 2 && pt.y < mapY + mapButtonHeight / 2
				&& pt.y > mapY - mapButtonHeight / 2)
			GirlWar.instance.messageHandler.sendEmptyMessage(3);

		// The map test just above uses strict bounds, unlike the slot tests. A hit posts message 3
		// to GirlWar's messageHandler.
		return true; 
	}

	/**
	 * The converted point is discarded. Drags only consume the event.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		Director.getInstance().convertToGL(event.getX(), event.getY());
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		return true;
	}

	/**
	 * Bound by name from the back Button in the constructor. It posts message 7 to GirlWar's
	 * messageHandler.
	 */
	public void backToShop() {
		GirlWar.instance.messageHandler.sendEmptyMessage(7);
	}

	/**
	 * Draws the map image only; its tap is detected in wyTouchesBegan from mapX, mapY and the
	 * texture size.
	 */
	public void addGoMap() {

		Sprite mapSprite = Sprite.make(texMapButton);

		mapSprite.setPosition(mapX, mapY);
		addChild(mapSprite);
		mapSprite.autoRelease();
	}

	/**
	 * The back key posts message 5. Every key, back or not, returns true and is consumed.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)GirlWar.instance.messageHandler.sendEmptyMessage(5);
		return true;
	}

	/**
	 * Every texture is autoReleased in the constructor.
	 */
	private Texture2D texCardBack;
	private Texture2D texPortraitFrame;
	private Texture2D texDivider;
	private Texture2D texLeftPanel;
	private Texture2D texFrame;
	private Texture2D texStatsPanel;
	private Texture2D texPlayer;
	private Texture2D texSlot;
	/**
	 * Package-visible because the static selectInventorySlot and selectEquipSlot build new cursor
	 * sprites from it.
	 */
	Texture2D texSelectCursor;
	private Texture2D texButtonNormal;
	private Texture2D texPrevArrow;
	private Texture2D texNextArrow;
	private Texture2D texHighlight;
	/**
	 * Used by the static showEquipMarkers for the two slot markers.
	 */
	Texture2D texEmptySlot;
	private Texture2D texMapButton;
	// 地图的长宽
	private float mapButtonWidth;
	private float mapButtonHeight;
	// 卡片背景的位置和长宽
	private float cardWidth;
	private float cardHeight;
	private float backX;
	private float backY;
	// 肖像框的长宽
	private float portraitWidth;
	private float portraitHeight;
	// 分界线的长宽
	private float dividerWidth;
	private float dividerHeight;
	// 下方框的长宽
	private float frameWidth;
	private float frameHeight;
	// bar的长宽
	private float statsPanelWidth;
	private float statsPanelHeight;
	// button的长宽
	private float buttonWidth;
	private float buttonHeight;
	// 箭头的长宽
	private float arrowWidth;
	private float arrowHeight;
	// 格子之间的间隙和左上角图片的位置
	private float gapX;
	private float gapY;
	private float portraitX;
	private float portraitY;
	// divider的位置
	private float dividerX;
	private float dividerY;
	// 左下部分的位置
	private float leftPanelX;
	private float leftPanelY;
	private float leftMargin;
	private float rowTopY;
	// 中间下方的divider
	private float rightDividerX;
	private float rightDividerY;
	private float rightStartX;
	private float statsY;
	private float statsX;
	/**
	 * Package-visible so the static selection and marker helpers can compute slot centres from the
	 * same geometry.
	 */
	float equipGapX, equipGapY, equipStartX, equipStartY, slotWidth, slotHeight;
	// ----------装备部分，包括已装备的和脱下的装备---------------/
	// 显示脱下的装备
	private SpriteEx[] inventorySprites;
	// 显示已经装备的
	private SpriteEx[] equippedSprites;
	// 位置的gap和数量
	float inventoryGapY, inventoryGapX, inventoryStartY, inventoryStartX;

    /**
     * These must be declared before inventorySlots, because its initializer multiplies them.
     * Changing them resizes the slot grid and the page size used for paging.
     */
    int inventoryRows = 2;
	int inventoryColumns = 5;
	private SpriteEx[] inventorySlots = new SpriteEx[inventoryRows
			* inventoryColumns];
	/**
	 * A 12 sp gap, scaled to the device, between the page arrows and the page number.
	 */
	private float textPadding = ResolutionIndependent.resolveSp(12);
	private Label pageLabel;
	private Label itemNameLabel;
	// 玩家图片的长宽和行间隙
	private float playerWidth;
	private float playerHeight;
	private float rowSpacing;
	// 玩家的位置和穿戴按钮的位置
	private float playerX;
	private float playerY;
	private float putOnX;
	private float putOnY;
	// 脱的位置
	private float takeOffX;
	private float takeOffY;
	// 翻页按钮的位置
	private float nextX;
	private float nextY;
	private float prevX;
	private float prevY;
	// 地图的位置
	private float mapX;
	private float mapY;
	/**
	 * Zero-based page; multiplied by ten to find the first item shown.
	 */
	int currentPage = 0;

	// Data field, keeps track of inventory items
	ArrayList inventoryItems;

	// Data field, keeps track of equipment items
	ArrayList equippedItems;
    
	
	/**
	 * Chooses which message range equipment taps post: 5 + j when true, 200 + j when false.
	 */
	boolean choosingEquipSlot = false;
	// ---------------------------------------------------------------/
	SpriteEx selectedSprite;
	/**
	 * Sizes equipSlots below. slotToType and buildEquipped assume exactly five slots, with slot 4
	 * as the centred one.
	 */
	int equipSlotCount = 5;
	int equipColumns = 2;
	private int equipRows = 3;
	private SpriteEx[] equipSlots = new SpriteEx[equipSlotCount];
	private Button prePageButton;

	private Button nextPageButton;
	Button putOnButton;
	Button takeOffButton;
	/**
	 * Created at the end of the constructor; it receives the page, equip and tap message codes.
	 */
	private Handler handler;
	SpriteEx equipIconLeft, equipIconRight;
	
	
	// 返回最后一个类型相同的已装备物品的下标，没有则为-1
	private int getEquippedIdx(boolean isStrongType, int iType) {
		// A match requires both the same kind and the same isFirstSide() value. The scan runs over
		// the whole list, so with duplicates the later index wins.
		int index = -1;
		if (equippedItems != null) {
			int count = equippedItems.size();
			for (int i = 0; i < count; i++) {
				boolean isEquipStrong = ((Encounter) equippedItems.get(i)).isFirstSide();
				int equipType = ((Encounter) equippedItems.get(i)).getKind();
				if (equipType == iType && isEquipStrong == isStrongType) {
					index = i;
				}
			}
		}
		return index;
	}

}
