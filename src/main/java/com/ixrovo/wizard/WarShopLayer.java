/*
 * Builds the shop screen: a four-tab store grid of item icons, a paged grid of owned items with a
 * gold count, an info label, and buttons to buy, sell, fight and open the map. The constructor
 * derives every position from the window and texture sizes, then adds nodes in draw order. Taps,
 * menu selectors and buttons never change the scene directly. They post integer codes to
 * messageHandler or to the game activity's handler. The package-level redraw methods and the two
 * static helpers rebuild one part each, driven by the shared state in storeIndex, storeMode,
 * selectedIndex and pageIndex.
 */
package com.ixrovo.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemSprite;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class WarShopLayer extends Layer implements
		Action.Callback {

	/**
	 * Reads an Android string resource through the game activity's Resources, so GirlWar.instance
	 * must already be set when any label is built.
	 */
	static String getStringRes(int id) {
		return GirlWar.instance.getResources().getString(id);
	}

	/**
	 * Window size in GL units, read once in the constructor; every layout value below is derived
	 * from it.
	 */
	private float screenWidth = 0, screenHeight = 0;

	private float touchX;
	
	private float touchY;

	/**
	 * One font size shared by every label on the screen: buy, sell, page number, gold and item
	 * info.
	 */
	private int fontSize = 13;

	private Label itemInfoLabel;

	/**
	 * Which store list ItemRepository.getItems loads; the SetStroe methods set it to 0–3.
	 */
	int storeIndex = 0;

	private int menuItemCount = 4;
	private float menuSpacing;
	/**
	 * One tab per store. Index i is wired to selector SetStroe_i.
	 */
	MenuItemSprite menuItems[];
	private Menu storeMenu;
	private CharMap charMap;

	private int storeRows = 2, storeColumns = 5;
	/**
	 * Slot backgrounds of the store grid, indexed storeColumns * row + column. They also serve as
	 * the hit-test rectangles in wyTouchesBegan.
	 */
	private SpriteEx storeGridSprites[] = new SpriteEx[storeRows * storeColumns];
	/**
	 * Icons of the current store, drawn over the slots. reloadStoreItems removes exactly these
	 * before loadStoreItems replaces the array.
	 */
	SpriteEx itemSprites[] = new SpriteEx[LayerConfig.itemsPerStore];
	SpriteEx selectionSprite;
	/**
	 * Raw list of Encounter entries for storeIndex; entries are cast to Encounter wherever they
	 * are read.
	 */
	ArrayList storeItems;

	Button buyButton;

	Label goldLabel;

	/*
	 * owned section
	 */
	int ownedRows = 2, ownedColumns = 5;
	private SpriteEx ownedSprites[] = new SpriteEx[ownedRows * ownedColumns];
	/**
	 * Full owned list; the grid shows one page of ownedRows * ownedColumns entries from it.
	 */
	ArrayList ownedItems;
	/**
	 * Icons of the currently shown owned page. Its length is the number of items on that page, at
	 * most 10.
	 */
	private SpriteEx pageSprites[];
	Button saleButton;

	/**
	 * Horizontal distance between the page number label and each arrow button, in scaled pixels.
	 */
	private float labelSpacing = ResolutionIndependent.resolveSp(12);


	private Button nextPageButton;
	private Button prePageButton;

	private Label pageLabel;

	/**
	 * In store mode this is a store slot index; otherwise it is a slot on the current owned page,
	 * and pageIndex * 10 is added to reach the list entry.
	 */
	int selectedIndex = 0;

	/**
	 * Decides which grid updateSelection highlights and which list updateItemInfo describes.
	 */
	boolean storeMode = true;

	/**
	 * Inset of the buy button from the store frame's right edge, converted with resolveDp before
	 * use.
	 */
	private float margin = 20;

	/*
	 * owned paging
	 */
	int pageIndex = 0;

	/**
	 * Receives every code the layer posts for its own actions: 0 store switch, 1 and 2 paging,
	 * 100+ and 200+ slot taps, 300+ buy, 400+ sell, 800 purchase done.
	 */
	private Handler messageHandler;

	private Texture2D panelTexture;
	private Texture2D menuButtonTexture;
	private Texture2D digitTexture;
	private Texture2D itemFrameTexture;
	private Texture2D ownedPanelTexture;
	private Texture2D ownedFrameTexture;
	private Texture2D slotTexture;
	private Texture2D selectionTexture;
	private Texture2D pageButtonTexture;
	private Texture2D nextButtonTexture;
	private Texture2D goldIconTexture;
	private Texture2D buyButtonTexture;
	private Texture2D infoPanelTexture;
	private Texture2D armedButtonTexture;
	private Texture2D jiFenTexture;
	private Texture2D goMapTexture;

	private float panelWidth, menuButtonWidth, menuButtonHeight, itemFrameWidth,
			itemFrameHeight;
	private float ownedFrameWidth, ownedFrameHeight;
	private float slotWidth, slotHeight;
	private float pageButtonWidth, pageButtonHeight ,buyButtonWidth,buyButtonHeight,infoPanelWidth,infoPanelHeight,armedButtonWidth,armedButtonHeight;
	private float goldIconWidth, goldIconHeight,jiFenWidth,jiFenHeight,goMapWidth,goMapHeight;
	
	private float gapX,gapY;
	
	/**
	 * Except infoX and infoY, which are the info panel's lower-left corner, these hold node
	 * centres, because nodes here are placed by their centre.
	 */
	private float itemFrameX,itemFrameY,panelX, panelY, menuX,menuY;
	private float digitX,digitY;
	
	private float leftMargin,sectionTop,ownedFrameX,ownedFrameY;
	
	private float ownedPanelX,ownedPanelY,slotSpacingX,slotSpacingY;
	
	private float storeGridX,storeGridY,ownedSpacingX,ownedSpacingY;
	
	private float ownedGridX,ownedGridY;
	
	private float buyButtonX,buyButtonY,saleButtonX,saleButtonY;
	
	private float nextPageX,nextPageY,prePageX,pageLabelY;
	
	private float infoX ,infoY,infoTextX,infoTextY;
	
	private float goldIconX ,goldIconY,jiFenX,jiFenY,goMapX,goMapY;
	
	private float armedButtonX , armedButtonY;
	
	/**
	 * Order matters: textures and sizes first, then layout, then nodes back to front.
	 * loadStoreItems runs before updateItemInfo because the info text reads
	 * storeItems.get(selectedIndex).
	 */
	public WarShopLayer() {
		WYSize rect = Director.getInstance().getWindowSize();
		screenWidth = rect.width;
		screenHeight = rect.height;

		Sprite bg = Sprite.make(R.drawable.backdrop);
		bg.setPosition(screenWidth / 2, screenHeight / 2);

		bg.setContentSize(screenWidth, screenHeight);
		bg.setBlend(false);
		bg.setAutoFit(true);
		bg.autoRelease();

		addChild(bg);

		panelTexture = Texture2D.makePNG(R.drawable.shopitem_title);
		menuButtonTexture = Texture2D.makePNG(R.drawable.orange);
		digitTexture = Texture2D.makePNG(R.drawable.fonts);
		itemFrameTexture = Texture2D.makePNG(R.drawable.shopitem_panel);
		ownedPanelTexture = Texture2D.makePNG(R.drawable.maptitle);
		ownedFrameTexture = Texture2D.makePNG(R.drawable.mappanel);
		slotTexture = Texture2D.makePNG(R.drawable.slot);
		selectionTexture = Texture2D.makePNG(R.drawable.highlightslot);
		pageButtonTexture = Texture2D.makePNG(R.drawable.leftarrow);
		nextButtonTexture = Texture2D.makePNG(R.drawable.rightarrow);
		goldIconTexture = Texture2D.makePNG(R.drawable.goldshadow);
		buyButtonTexture = Texture2D.makePNG(R.drawable.btnyellow);
		infoPanelTexture = Texture2D.makePNG(R.drawable.info_panel);
		armedButtonTexture = Texture2D.makePNG(R.drawable.btnpunch);
		jiFenTexture = Texture2D.makePNG(R.drawable.jifen);
		goMapTexture = Texture2D.makePNG(R.drawable.gomap);
		
		panelTexture.autoRelease();
		menuButtonTexture.autoRelease();
		digitTexture.autoRelease();
		itemFrameTexture.autoRelease();
		ownedPanelTexture.autoRelease();
		ownedFrameTexture.autoRelease();
		slotTexture.autoRelease();
		selectionTexture.autoRelease();
		pageButtonTexture.autoRelease();
		nextButtonTexture.autoRelease();
		goldIconTexture.autoRelease();
		buyButtonTexture.autoRelease();
		infoPanelTexture.autoRelease();
		armedButtonTexture.autoRelease();
		jiFenTexture.autoRelease();
		goMapTexture.autoRelease();
		
		panelWidth = panelTexture.getWidth();
		menuButtonWidth = menuButtonTexture.getWidth();
		menuButtonHeight = menuButtonTexture.getHeight();
		itemFrameWidth = itemFrameTexture.getWidth();
		itemFrameHeight = itemFrameTexture.getHeight();
		ownedFrameWidth = ownedFrameTexture.getWidth();
		ownedFrameHeight = ownedFrameTexture.getHeight();
		slotWidth = slotTexture.getWidth();
		slotHeight = slotTexture.getHeight();
		pageButtonWidth = pageButtonTexture.getWidth();
		pageButtonHeight = pageButtonTexture.getHeight();
		buyButtonWidth = buyButtonTexture.getWidth();
		buyButtonHeight = buyButtonTexture.getHeight();
		infoPanelWidth = infoPanelTexture.getWidth();
		infoPanelHeight = infoPanelTexture.getHeight();
		armedButtonWidth = armedButtonTexture.getWidth();
		armedButtonHeight = armedButtonTexture.getHeight();
		goldIconWidth = goldIconTexture.getWidth();
		goldIconHeight = goldIconTexture.getHeight();
		jiFenWidth = jiFenTexture.getWidth();
		jiFenHeight  = jiFenTexture.getHeight();
		goMapWidth = goMapTexture.getWidth();
		goMapHeight = goMapTexture.getHeight();
		
		// Splits the width left over after the four fixed columns into three equal gaps. For
		// example 800 − 60 − 400 − 200 − 80 = 60, so gapX = 20.
		gapX = (screenWidth - panelWidth - itemFrameWidth  -infoPanelWidth - armedButtonWidth) /3;
		// Three vertical gaps around the menu row, the store frame and the owned frame. For
		// example (480 − 40 − 180 − 180) / 3 ≈ 33.3.
		gapY =(screenHeight - itemFrameHeight - ownedFrameHeight- menuButtonHeight) / 3 ;
		
		// The store frame starts right after the side panel, so its centre is gapX + panelWidth +
		// half its width. With the numbers above: 20 + 60 + 200 = 280.
		itemFrameX =gapX + panelWidth +  itemFrameWidth / 2;
		itemFrameY = (screenHeight - gapY - menuButtonHeight - itemFrameHeight /2);
		
		panelX = gapX + panelWidth / 2 ;
		panelY = itemFrameY;
		
		menuSpacing = 0;
		
		// Centre of a row of menuItemCount tabs laid edge to edge from the store frame's left
		// edge.
		menuX =   gapX + panelWidth +  menuButtonWidth * menuItemCount / 2;
		menuY = (screenHeight - gapY  - menuButtonHeight / 2) ;

		digitX = gapX + panelWidth + menuButtonWidth/2;
		digitY =  menuY;
		
		leftMargin = gapX;

		// Distance from the screen top to the top of the owned section: two gaps, the menu row and
		// the store frame.
		sectionTop =  gapY * 2 + menuButtonHeight +itemFrameHeight ;

		ownedFrameX = itemFrameX ;
		ownedFrameY = screenHeight - sectionTop - ownedFrameHeight / 2;

		ownedPanelX = panelX ;
		ownedPanelY = ownedFrameY ;

		// Five slots leave six equal gaps, one at each side and one between each pair. For example
		// (400 − 5 × 60) / 6 ≈ 16.7.
		slotSpacingX = (itemFrameWidth - slotWidth * storeColumns)
				/ (storeColumns + 1);
		// Two rows get four gaps; the buy button's height is reserved below the grid.
		slotSpacingY = (itemFrameHeight - slotHeight * storeRows - buyButtonHeight)/ (storeRows + 2);

		storeGridX = gapX + panelWidth  + slotSpacingX + slotWidth / 2;
		
		storeGridY = screenHeight - gapY  - menuButtonHeight  - slotSpacingY - slotHeight /2	;
		
		ownedSpacingX = (ownedFrameWidth - slotWidth * ownedColumns)/(ownedColumns + 1);
		// Owned rows get five gaps, with room reserved for the sale button and the gold row above
		// the grid.
		ownedSpacingY =(ownedFrameHeight - slotHeight * ownedRows - buyButtonHeight - goldIconHeight)/(ownedRows + 3);

		ownedGridX =  storeGridX;
		
		// The first owned row sits under the gold icon row, so goldIconHeight is subtracted before
		// the half slot.
		ownedGridY = screenHeight - sectionTop -  ownedSpacingY   - goldIconHeight - slotHeight /2;
				

		
		// Right-aligns the buy button inside the store frame, margin dp from its right edge.
		buyButtonX = gapX + panelWidth + itemFrameWidth - ResolutionIndependent.resolveDp(margin) - buyButtonWidth / 2;
		buyButtonY = gapY * 2  + ownedFrameHeight  + slotSpacingY + buyButtonHeight/2;
		
		saleButtonX =  buyButtonX;
		saleButtonY = gapY + ownedSpacingY + buyButtonHeight /2 ;
		
		// Both arrows flank the page label, centred a quarter of the owned frame's width left of
		// its centre, each labelSpacing plus half a button away.
		nextPageX =  ownedFrameX - ownedFrameWidth /4 + labelSpacing + pageButtonWidth / 2;
		nextPageY =screenHeight - sectionTop - ownedFrameHeight + ownedSpacingY + pageButtonHeight / 2 ;
		
		prePageX =  ownedFrameX - ownedFrameWidth /4 - labelSpacing -  pageButtonWidth / 2;
		pageLabelY = screenHeight - sectionTop - ownedFrameHeight + ownedSpacingY + pageButtonHeight / 2;
		
		// Third column: two gaps, the side panel and the store frame precede the info panel.
		infoX = gapX*2 + panelWidth + itemFrameWidth;
		infoY = (screenHeight - infoPanelHeight )/2;
		
		infoTextX = infoX + infoPanelWidth/2;
		infoTextY = infoY + infoPanelHeight/2;
		
		// The gold icon starts 10 dp inside the owned frame's left edge.
		goldIconX = gapX + panelWidth + + ResolutionIndependent.resolveDp(10)+ goldIconWidth / 2;
		goldIconY=  screenHeight - sectionTop - ownedSpacingY - goldIconHeight /2;
		
		// The fight button, map icon and debug icon are flush with the right screen edge; they are
		// centred vertically, at the top and at the bottom respectively.
		armedButtonX =  screenWidth -  armedButtonWidth/2;
		armedButtonY =  screenHeight/2;
		
		
		jiFenX = screenWidth - jiFenWidth /2;
		jiFenY = jiFenHeight /2;
		
		goMapX = screenWidth - goMapWidth/2;
		goMapY = screenHeight - goMapHeight/2;

		/********************************************** 道具面板 ****************************************************/
		SpriteEx panel = SpriteEx.make(panelTexture);
		panel.setPosition(panelX, panelY);
		panel.autoRelease();
		addChild(panel);
	
		/***********************************************商店面板**************************************************/

		Sprite storeFrame = Sprite.make(R.drawable.shopitem_panel);
		storeFrame.setPosition(itemFrameX, itemFrameY);
		storeFrame.autoRelease();
		addChild(storeFrame);
		
		// Tabs get separate selectors so each tab sets its own storeIndex.
		menuItems = new MenuItemSprite[menuItemCount];
		
		for (int i = 0; i < menuItemCount; i++) {
			
			// The selector name is built as "SetStroe_" + i, so it must match the public methods
			// SetStroe_0 to SetStroe_3 exactly. Renaming either side breaks the link, and
			// menuItemCount must stay in step with them.
			MenuItemSprite sprite = MenuItemSprite.make(R.drawable.orange,
	                R.drawable.orangepress, new TargetSelector(this,
	                        "SetStroe_" + i, null));
			
			menuItems[i] =sprite ;
			
			// Only the tab for the starting storeIndex (0) is shown selected.
			if ( i == storeIndex){
				menuItems[i].setSelected(true);
			}
			menuItems[i].autoRelease();
		}

		
		storeMenu = Menu.make(menuItems);
		
		storeMenu.alignItemsHorizontally();
		// The array has one entry per menu item; with menuSpacing 0 the tabs touch.
		storeMenu.alignItemsInRows(new int[] { 1,1,1,1 },menuSpacing);
		
		storeMenu.setPosition(menuX, menuY - menuButtonHeight);
		storeMenu.autoRelease();
		addChild(storeMenu);
		
		charMap = CharMap.make();
		charMap.autoRelease();
		
		// The digit texture is cut into cells the size of a menu tab, mapping '0'–'3' left to
		// right. Only these four characters can be drawn, so labels must stay within 0–3.
		charMap.mapChar(WYRect.make(0,0, menuButtonWidth, menuButtonHeight), '0');
		charMap.mapChar(WYRect.make(1* menuButtonWidth,0, menuButtonWidth, menuButtonHeight), '1');
		charMap.mapChar(WYRect.make(2* menuButtonWidth,0, menuButtonWidth, menuButtonHeight), '2');
		charMap.mapChar(WYRect.make(3* menuButtonWidth,0, menuButtonWidth, menuButtonHeight), '3');
		
		
		for( int j =0 ;j<menuItemCount ;j++){
			
			AtlasLabel label =AtlasLabel.make((""+ j) ,digitTexture,charMap);
			
			// With menuSpacing 0, label j sits at the centre of tab j, because digitX is the first
			// tab's centre.
			label.setPosition(digitX + j *(menuButtonWidth + menuSpacing) , digitY);
			label.autoRelease();
			
			addChild(label);
		}
		
		/**********************************************消耗品面板***********************************************/

		for (int y = 0; y < storeRows; y++) {

			for (int x = 0; x < storeColumns; x++) {

				storeGridSprites[storeColumns * y + x] = SpriteEx
						.make(slotTexture);
				
				storeGridSprites[storeColumns * y + x]
						.setPosition(storeGridX +  (slotWidth + slotSpacingX) * x, storeGridY - (slotHeight + slotSpacingY) * y);
				storeGridSprites[storeColumns * y + x].autoRelease();

				// the last three slots get a twinkling star animation
				if (storeColumns * y + x >= LayerConfig.itemsPerStore - 3) {

					Animation ani = null;

					// Index mod 3 picks a different timing (1/10, 0.3, 1/5) and frame order, so
					// neighbouring animated slots do not twinkle in step.
					if ((storeColumns * y + x) % 3 == 0) {
						ani = (Animation) new Animation(
								1f / 10,
								new int[] { R.drawable.star1, R.drawable.star2,
										R.drawable.star3, R.drawable.star4 })
								.autoRelease();
					} else if ((storeColumns * y + x) % 3 == 1) {
						ani = (Animation) new Animation(
								0.3f,
								new int[] { R.drawable.star1, R.drawable.star2,
										R.drawable.star3, R.drawable.star4 })
								.autoRelease();
					} else {
						ani = (Animation) new Animation(
								1f / 5,
								new int[] { R.drawable.star4, R.drawable.star3,
										R.drawable.star2, R.drawable.star1 })
								.autoRelease();
					}

					storeGridSprites[storeColumns * y + x]
							.runAction((RepeatForever) RepeatForever.make(
									(Animate) Animate.make(ani).autoRelease())
									.autoRelease());

				}

				addChild(storeGridSprites[storeColumns * y + x]);
			}
		}

		// Icons are added after the slots, so they draw on top of them.
		loadStoreItems();
		
		/*********************************************购买*********************************************************/
		buyButton = Button.make(R.drawable.btnyellow, R.drawable.btnyellowpress,
				R.drawable.btnorange,R.drawable.btnyellowpress,
				new TargetSelector(this, "buyWeapon", null));

		
		Label buyJian = Label.make(getStringRes(R.string.goumai), fontSize);
		buyJian.setColor(WYColor3B.make(111, 0, 0));
		buyJian.setPosition(buyButtonX,  buyButtonY);
		buyJian.autoRelease();

		buyButton.setPosition(buyButtonX,  buyButtonY);
		buyButton.setEnabled(true);
		buyButton.autoRelease();
		addChild(buyButton);
		addChild(buyJian);

		/********************************* 已买区域******************************************************/

		addOwnedSection();

		// Added after both grids and their icons, so the highlight draws over them.
		updateSelection();

		/********************************购买物品 info********************************/
		SpriteEx infoPanel = SpriteEx.make(infoPanelTexture);
		infoPanel.setPosition(infoTextX, infoTextY );
		infoPanel.autoRelease();
		addChild(infoPanel);

		// Called after the info panel is added, so the text draws over the panel.
		updateItemInfo();

		/***************** Info End *************************/

		// 前往战斗
		Button btnGoArmed = Button.make(
				R.drawable.btnpunch,
				R.drawable.btnpunch,
				R.drawable.btnpunch,
				R.drawable.btnpunch,
				new TargetSelector(this, "goToArmed", null));

		btnGoArmed.setPosition(armedButtonX, armedButtonY);
		btnGoArmed.autoRelease();

		addChild(btnGoArmed);
		
		// The score icon exists only in debug mode; wyTouchesBegan applies the same check before
		// hit-testing it.
		if (LayerConfig.debugMode){
		addJiFen();
		}
		
		addGoMap();

		setTouchEnabled(true);
		setKeyEnabled(true);

		// Created last. The selectors and touch handler post to it, so it must be set before they
		// can fire.
		messageHandler = new WarShopHandler(this);
	}


	/**
	 * Draw order inside the section: panel and frame first, then arrows and slots, then the page's
	 * icons over the slots, then the gold row and sale button.
	 */
	private void addOwnedSection() {

		SpriteEx ownedPanel = SpriteEx.make(ownedPanelTexture);
		ownedPanel.setPosition(ownedPanelX, ownedPanelY);
		ownedPanel.autoRelease();
		addChild(ownedPanel);

		Sprite ownedFrame = Sprite.make(R.drawable.mappanel);
		ownedFrame.setPosition(ownedFrameX, ownedFrameY);
		ownedFrame.autoRelease();
		addChild(ownedFrame);

		addPageButtons();

		for (int y = 0; y < ownedRows; y++) {
			for (int x = 0; x < ownedColumns; x++) {
				ownedSprites[(ownedColumns) * y + x] = SpriteEx
						.make(slotTexture);
				ownedSprites[ownedColumns * y + x].setPosition(ownedGridX + (slotWidth + ownedSpacingX) * x , ownedGridY - (slotHeight + ownedSpacingY) * y);
				ownedSprites[ownedColumns * y + x].autoRelease();
				addChild(ownedSprites[ownedColumns * y + x]);

			}
		}

		addPageSprites();

		SpriteEx goldIcon = SpriteEx.make(goldIconTexture);
		goldIcon.setPosition(goldIconX,goldIconY);
		goldIcon.autoRelease();

		addChild(goldIcon);

		goldLabel = Label.make(String.valueOf(GirlWar.instance.getMoney()),
				fontSize);
		goldLabel.setColor(new WYColor3B(255, 255, 0));
		float gaps = goldLabel.getWidth();
		// Shifts by half the label's own width so its left edge starts goldIconWidth + 2 dp right
		// of the icon's centre.
		goldLabel.setPosition(gaps/2+ goldIconX + 	goldIconWidth  + ResolutionIndependent.resolveDp(2) , goldIconY);
		goldLabel.autoRelease();

		addChild(goldLabel);

		saleButton = Button.make(R.drawable.btnyellow, R.drawable.btnyellowpress,
				R.drawable.btnorange,R.drawable.btnyellowpress,new TargetSelector(this, "saleWeapon", null));
		
		Label saleWuPing = Label.make(getStringRes(R.string.shouchu), fontSize);

		saleWuPing.setColor(WYColor3B.make(111, 0, 0));

		saleWuPing.setPosition(saleButtonX, saleButtonY );

		saleButton.setPosition(saleButtonX, saleButtonY);
		// Selling starts disabled, while buying starts enabled.
		saleButton.setEnabled(false);

		saleWuPing.autoRelease();
		saleButton.autoRelease();

		addChild(saleButton);
		addChild(saleWuPing);

		
	}

	// Passes a notification text to the game activity's handler.
	static void sendNotify(String s) {
		// obtainMessage binds the message to uiHandler, so sendToTarget delivers it there. The
		// text travels in the data Bundle under key "notify".
		Message message = GirlWar.instance.uiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("notify", s);
		message.setData(bundle);
		message.sendToTarget();
	}

	/**
	 * When withPageButtons is true, the page label and arrows are recreated as well, for use after
	 * pageIndex changes. When false, only the item icons of the current page are replaced. Old
	 * nodes are removed first so no duplicates stack up.
	 */
	final void rebuildPage(boolean withPageButtons) {
		// addPageButtons creates the arrows only when they apply, so the null checks cover an
		// arrow that was never made.
		if (withPageButtons) {

			removeChild(pageLabel, false);
			if (prePageButton != null)
				removeChild(prePageButton, false);
			if (nextPageButton != null)
				removeChild(nextPageButton, false);
			addPageButtons();
		}
		// Removes every icon of the previous page before drawing the new one, so icons do not pile
		// up on the slots.
		if (pageSprites != null) {
			for (int i = 0, l = pageSprites.length; i < l; i++) {
				removeChild(pageSprites[i], false);
				
			}
		}
		addPageSprites();

	}

	/**
	 * Reads the owned list afresh from ItemRepository; refresh and rebuildPage rely on this to
	 * show changes.
	 */
	private void addPageSprites() {

		ownedItems = ItemRepository.getCurrentItems();

		if (ownedItems != null) {
			int size = ownedItems.size();
			// The first list index of this page. For example pageIndex 1 gives offset 10; with 23
			// items, 13 remain and are capped to 10, so entries 10–19 are shown.
			int offset = pageIndex * ownedRows * ownedColumns;

			// With a null list or no items at or past offset, nothing is drawn and pageSprites
			// keeps its previous array.
			if (size > offset) {
				size -= offset;
				if (size > ownedRows * ownedColumns) {
					size = ownedRows * ownedColumns;
				}
				pageSprites = new SpriteEx[size];
				for (int i = 0, l = size; i < l; i++) {
					int row = i / ownedColumns;
					int column = i % ownedColumns;
					// Slot i on the page shows list entry i + offset, placed with the same formula
					// as ownedSprites[i].
					pageSprites[i] = SpriteEx
							.make(((Encounter) ownedItems.get(i + offset))
									.getIconId());
					pageSprites[i].autoRelease();
					pageSprites[i].setPosition(ownedGridX
							+ column * (slotWidth + ownedSpacingX), ownedGridY - row
							* (slotHeight + ownedSpacingY));
					addChild(pageSprites[i]);
				}
			}
		}
	}

	/**
	 * Static so code holding only a layer reference can swap the store contents; it relies on
	 * itemSprites still holding the previous store's icons.
	 */
	static void reloadStoreItems(WarShopLayer layer) {
		for (int i = 0; i < LayerConfig.itemsPerStore; i++) {
			layer.removeChild(layer.itemSprites[i], false);
		}
		layer.loadStoreItems();
	}

	private void addPageButtons() {

		// The previous-page arrow appears only after the first page.
		if (pageIndex > 0) {
			prePageButton = Button.make(R.drawable.leftarrow,
					R.drawable.leftarrowpress, R.drawable.leftpageinactive,
					R.drawable.leftarrowpress,
					new TargetSelector(this, "prePage", null));
			prePageButton.setPosition(prePageX, pageLabelY);
			prePageButton.setEnabled(true);
			prePageButton.autoRelease();
			addChild(prePageButton);
		}

		// The next arrow is shown only while pageIndex + 1 < LayerConfig.bagPageCount.
		if (pageIndex < LayerConfig.bagPageCount - 1) {
			nextPageButton = Button.make(R.drawable.rightarrow,
					R.drawable.rightarrowpress, R.drawable.rightpageinactive,
					R.drawable.rightarrowpress,
					new TargetSelector(this, "nextPage", null));
			nextPageButton.setPosition(nextPageX, nextPageY);
			nextPageButton.setEnabled(true);
			nextPageButton.autoRelease();
			addChild(nextPageButton);
		}

		// Shown one-based: pageIndex 0 displays "1".
		pageLabel = Label.make(String.valueOf((pageIndex + 1)), fontSize);
		pageLabel.autoRelease();
		pageLabel.setColor(WYColor3B.make(255, 255, 255));
		pageLabel.setPosition(ownedFrameX - ownedFrameWidth/4 , pageLabelY);
		addChild(pageLabel);
	}

	/**
	 * Each call adds a new highlight sprite without removing the old one. refreshSelection removes
	 * the current one first; the constructor calls this directly because none exists yet.
	 */
	final void updateSelection() {

		if (storeMode) {
			int row = selectedIndex / storeColumns;
			int column = selectedIndex % storeColumns;
			// Row and column come from selectedIndex. For example index 7 gives row 1, column 2,
			// matching the slot grid formula.
			selectionSprite = SpriteEx.make(selectionTexture);
			selectionSprite.autoRelease();
			selectionSprite.setPosition(storeGridX	+ column * (slotWidth + slotSpacingX) , storeGridY  - row	* (slotHeight + slotSpacingY));
			addChild(selectionSprite);

		} else {

			int row = selectedIndex / ownedColumns;
			int column = selectedIndex % ownedColumns;
			selectionSprite = SpriteEx.make(selectionTexture);
			selectionSprite.autoRelease();
			selectionSprite.setPosition(ownedGridX + column * (slotWidth + ownedSpacingX), ownedGridY - row * (slotHeight + ownedSpacingY));
			addChild(selectionSprite);
		}

	}

	/**
	 * Replaces the description label with one for the selected slot, coloured by the item's
	 * rarity.
	 */
	final void updateItemInfo() {
		// Defaults to rarity 1 (white) for texts that have no item, such as the empty-slot
		// message.
		int color = 1;
		
		if (itemInfoLabel != null)
			removeChild(itemInfoLabel, false);

		String info = "";
		if (storeMode) {

			info = ((Encounter) storeItems.get(selectedIndex))
					.getDescription();
			
			color = ((Encounter) storeItems.get(selectedIndex)).getRarity();

		} else {

			// A null owned list shows the no-items message. An index past the last item on this
			// page shows the empty-slot text. For example, with 13 items, page 1 holds 3, so
			// selectedIndex 4 is empty.
			if (ownedItems == null) {
				info = getStringRes(R.string.noexhibition);
			} else {

				int size = ownedItems.size();
				int offset = pageIndex * ownedRows * ownedColumns;

				if (size > offset) {
					size -= offset;
					if (size > ownedRows * ownedColumns)
						size = ownedRows * ownedColumns;

					if (selectedIndex < size) {
						info = ((Encounter) ownedItems.get(selectedIndex
								+ offset)).getDescription();
						color = ((Encounter) ownedItems.get(offset+selectedIndex)).getRarity();
					} else
						info = getStringRes(R.string.empty);
				} else
					info = getStringRes(R.string.empty);
			}
		}

		// Rarity values outside 1–5 match no case, leaving the label's default colour.
		itemInfoLabel = Label.make(info, fontSize);
		itemInfoLabel.autoRelease();

		//1:白 2:绿 3:蓝 4:金 5:紫
		switch( color){
		case 1: itemInfoLabel.setColor(new WYColor3B(255, 255, 255));break;
		case 2: itemInfoLabel.setColor(new WYColor3B(0, 255, 0 ));break;
		case 3: itemInfoLabel.setColor(new WYColor3B(100, 200, 255 ));break;
		case 4: itemInfoLabel.setColor(new WYColor3B(240, 200,100 ));break;
		case 5: itemInfoLabel.setColor(new WYColor3B(240, 150,240 ));break;
		}
		
		itemInfoLabel.setPosition(infoTextX, infoTextY);
		addChild(itemInfoLabel);
	}

	/**
	 * The layer reads exactly LayerConfig.itemsPerStore entries from the store list, so the list
	 * must hold at least that many. Icon i sits over slot i.
	 */
	final void loadStoreItems() {

		// Store mode reads storeItems.get(selectedIndex) without a bounds check, so selectedIndex
		// must stay below this list's size.
		storeItems = ItemRepository.getItems(storeIndex);
		
		// A fresh array each time; the previous icons must already be removed, which
		// reloadStoreItems does.
		itemSprites = new SpriteEx[LayerConfig.itemsPerStore];

		for (int i = 0; i < LayerConfig.itemsPerStore; i++) {
			int row = i / storeColumns;
			int column = i % storeColumns;
			itemSprites[i] = SpriteEx.make(((Encounter) storeItems
					.get(storeColumns * row + column)).getIconId());
			itemSprites[i].autoRelease();
			itemSprites[i].setPosition(storeGridX + column
					* (slotWidth + slotSpacingX), storeGridY - row
					* (slotHeight + slotSpacingY));
			addChild(itemSprites[i]);

		}

	}

	/**
	 * Removes the current highlight before updateSelection adds the new one, so only one highlight
	 * stays on screen.
	 */
	static void refreshSelection(WarShopLayer layer) {
		layer.removeChild(layer.selectionSprite, false);
		layer.updateSelection();
	}

	/**
	 * Each tab only records its storeIndex and posts code 0; the store contents are not reloaded
	 * here.
	 */
	public void SetStroe_0() {

		storeIndex = 0;

		messageHandler.sendEmptyMessage(0);
	}

	public void SetStroe_1() {
		storeIndex = 1;
		messageHandler.sendEmptyMessage(0);

	}

	public void SetStroe_2() {
		storeIndex = 2;
		messageHandler.sendEmptyMessage(0);

	}

	public void SetStroe_3() {
		storeIndex = 3;

		messageHandler.sendEmptyMessage(0);

	}
	
	/**
	 * The map icon is a plain sprite; its tap is detected by bounds in wyTouchesBegan and posts
	 * code 3 to the game activity's handler.
	 */
	public void addGoMap(){
		
		
		Sprite gomap = Sprite.make(goMapTexture);
		
		gomap.setPosition(goMapX, goMapY);
		
		addChild(gomap);
		gomap.autoRelease();
		
		
		
	}

	public void addJiFen(){
		Sprite jifen = Sprite.make(jiFenTexture);
		
		jifen.setPosition(jiFenX, jiFenY);
		addChild(jifen);
		jifen.autoRelease();
		
		
		// Alternates two frames to make the score icon blink.
		Animation ani = (Animation) new Animation(0.5f, new int[] { R.drawable.jifen,R.drawable.jifen_off }).autoRelease();
		jifen.runAction((RepeatForever)RepeatForever.make(
				(Animate) Animate.make(ani).autoRelease()).autoRelease());
	}
	
	/**
	 * Code 300 + selectedIndex, e.g. 307 for slot 7; the handler receives the slot index, not an
	 * item.
	 */
	public void buyWeapon() {
		int value = selectedIndex + 300;

		messageHandler.sendEmptyMessage(value);
	}

	/**
	 * Posts to the game activity's handler, not the layer's own.
	 */
	public void goToArmed() {

		GirlWar.instance.messageHandler.sendEmptyMessage(8);
	}

	public void nextPage() {

		messageHandler.sendEmptyMessage(1);

	}

	/**
	 * The layer implements Action.Callback, but all three callbacks do nothing.
	 */
	@Override
	public void onStart(int actionTag) {

	}

	@Override
	public void onStop(int actionTag) {

	}

	@Override
	public void onUpdate(int actionTag, float dt) {

	}

	/**
	 * Code 2 pairs with code 1 from nextPage; the page change happens wherever messageHandler
	 * handles them.
	 */
	public void prePage() {
		messageHandler.sendEmptyMessage(2);

	}

	/**
	 * The sound and addItem run before message 800 is posted.
	 */
	public void purchaseSucess(Encounter data) {
		
		SoundPlayer.playSound(R.raw.select);
		GirlWar.instance.addItem(data);
			
		messageHandler.sendEmptyMessage(800);

	}

	/**
	 * Updates the gold text and redraws only the owned icons; page arrows and label stay, since
	 * pageIndex is unchanged.
	 */
	public void refresh() {

		goldLabel.setText(String.valueOf(GirlWar.instance.getMoney()));
		ownedItems = ItemRepository.getCurrentItems();
		rebuildPage(false);
	}

	/**
	 * Code 400 + selectedIndex, mirroring buyWeapon's 300 range.
	 */
	public void saleWeapon() {
		int value = selectedIndex + 400;

		messageHandler.sendEmptyMessage(value);
	}

	public void updataJiFen(){
	}

	
	
	/**
	 * Back posts code 0 to the game activity's handler. Returning true for every key marks each
	 * key event as handled.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					
					GirlWar.instance.messageHandler.sendEmptyMessage(0);
					
					}
		return true;
	}

	
	
	
	/**
	 * Converts the touch to GL coordinates (origin bottom-left), the same space as node positions,
	 * then tests each target's rectangle around its centre.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		
		 WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY());

		 touchX = point.x;
		 touchY = point.y;
		 
		

		// A tap on store slot i posts 100 + i. With ten slots the codes stay within 100–109.
		for (int i = 0; i < storeRows * storeColumns; i++) {

			if (point.x >= (storeGridSprites[i].getPositionX() - storeGridSprites[i].getWidth() / 2)
					&& point.x <= (storeGridSprites[i].getPositionX() + storeGridSprites[i].getWidth() / 2)
					&& point.y >= (storeGridSprites[i].getPositionY() - storeGridSprites[i].getHeight() / 2)
					&& point.y <= (storeGridSprites[i].getPositionY() + storeGridSprites[i].getHeight() / 2)) {
				int value = i + 100;
				messageHandler.sendEmptyMessage(value);
			}
		}

		// A tap on owned slot i posts 200 + i. This is the slot on the current page, 200–209, not
		// the list index.
		for (int i = 0; i < ownedRows * ownedColumns; i++) {

			if (point.x >= ownedSprites[i].getPositionX()- ownedSprites[i].getWidth() / 2
					&& point.x <= ownedSprites[i].getPositionX()+ownedSprites[i].getWidth() / 2
					&& point.y >= ownedSprites[i].getPositionY()- ownedSprites[i].getHeight() / 2
					&& point.y <= ownedSprites[i].getPositionY()
							+ ownedSprites[i].getHeight() / 2) {
				int value = i + 200;
				messageHandler.sendEmptyMessage(value);
			}

		}
		
		
		// Guarded like the icon itself, so the score area reacts only when the icon is on screen.
		if (LayerConfig.debugMode){
		if ( point.x < (jiFenX + jiFenWidth / 2) && point.x > (jiFenX - jiFenWidth / 2)
				&& point.y < (jiFenY + jiFenHeight / 2) && point.y > (jiFenY - jiFenHeight / 2) ){
			GirlWar.instance.messageHandler.sendEmptyMessage(10);
		}
		
		}
		
		// Bounds here are strict, unlike the inclusive slot tests above, so a tap exactly on the
		// icon's edge does not count.
		if ( point.x < (goMapX + goMapWidth / 2) && point.x > (goMapX - goMapWidth / 2)
				&& point.y < (goMapY + goMapHeight / 2) && point.y > (goMapY - goMapHeight / 2) ){
			GirlWar.instance.messageHandler.sendEmptyMessage(3);
		}
		
		return true;
	}
		
	
	/**
	 * Touch end and move do nothing, but return true so the events count as handled.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		return true;
	}
	
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		
		Director.getInstance().convertToGL(event.getX(), event.getY());
		
        return true;
    }
	
}
