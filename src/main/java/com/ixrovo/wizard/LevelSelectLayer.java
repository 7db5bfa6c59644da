/*
 * Builds the level-select screen for one chapter. The constructor derives the unlocked level from
 * the game's level records and loads textures and a path table chosen by
 * LayerConfig.currentChapter. It then places a background, a top badge, an animated star button
 * and ten level cells, each overlaid with a locked, current or unlocked marker. Touch handling
 * hit-tests against the positions stored by the constructor. Output leaves only as empty messages
 * on the game's message handler: 3 for the back key, 5 for the star, and 100 plus the global
 * 1-based level number for a selectable cell.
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
import com.wiyun.engine.utils.ResolutionIndependent;

import java.util.ArrayList;

public final class LevelSelectLayer extends Layer implements PageControl.IPageControlCallback, Action.Callback
{
	/**
	 * Filled from the window size in the constructor; every position below derives from these two
	 * values.
	 */
	private float screenWidth = 0.0F;
	private float screenHeight = 0.0F;
	/**
	 * Centre and size of the star sprite, used both to place it and as the centre of its touch
	 * box.
	 */
	private float starX;
	private float starY;
	private float starWidth;
	private float starHeight;
	private Texture2D starTexture;
	private float badgeWidth;
	private float badgeHeight;
	private Texture2D badgeTexture;
	private float badgeX;
	private float badgeY;
	private Texture2D chapterTextureAlt;
	private float centerX;
	private float rowY;
	private Texture2D chapterTexture;
	private Texture2D lastCellTexture;
	private float cellHeight;
	private float cellWidth;
	private Texture2D cellTexture;

	/**
	 * Ten cell centres in GL coordinates, indexed by the level's position within the chapter.
	 */
	private float[][] cellPositions;

	/**
	 * Holds a reference to one of LayerConfig's shared path arrays, so writing into it would
	 * change that table for every later use.
	 */
	private int[][] stagePattern;
	private Texture2D currentTexture;
	private Texture2D unlockedTexture;
	private Texture2D lockedTexture;
	private float startX;
	private float startY;
	private Sprite[] cellSprites;

	public LevelSelectLayer()
	{
		WYSize wySize = Director.getInstance().getWindowSize();
		this.screenWidth = wySize.width;
		this.screenHeight = wySize.height;
		
		removeAllChildren(true);
		
		Sprite bgSprite = Sprite.make(R.drawable.b2);
		addChild(bgSprite);
		bgSprite.setPosition(this.screenWidth / 2.0F, this.screenHeight / 2.0F);
		bgSprite.autoRelease();

		// Only records whose status equals 2 move unlockedLevel, and the last such record wins.
		// With no such record, including an empty list, the previous static value is kept; it is
		// never lowered here.
		ArrayList<LevelData> levelRecords = GirlWar.instance.getLevels();
		int i = levelRecords.size();
		for (int j = 0; j < i; j++) {
			int k = ((LevelData)levelRecords.get(j)).getStatus();
			if (k == 2) {
				LayerConfig.unlockedLevel = j + 1;
			}
		}

		// Precondition: currentChapter must be 0 to 4. Any other value matches no case, leaving
		// chapterTexture, chapterTextureAlt and stagePattern null when they are used a few lines
		// below.
		int currentChapter = LayerConfig.currentChapter;
		this.badgeTexture = Texture2D.makePNG(R.drawable.button_hot);
		this.starTexture = Texture2D.makePNG(R.drawable.level_star20);
		switch (currentChapter)
		{
		case 0:
			this.chapterTexture = Texture2D.makePNG(R.drawable.a);
			this.chapterTextureAlt = Texture2D.makePNG(R.drawable.ax);
			this.stagePattern = LayerConfig.pathTableA;
			break;
		case 1:
			this.chapterTexture = Texture2D.makePNG(R.drawable.b);
			this.chapterTextureAlt = Texture2D.makePNG(R.drawable.bx);
			this.stagePattern = LayerConfig.pathTableB;
			break;
		case 3:
			this.chapterTexture = Texture2D.makePNG(R.drawable.d);
			this.chapterTextureAlt = Texture2D.makePNG(R.drawable.dx);
			this.stagePattern = LayerConfig.pathTableD;
			break;
		case 2:
			this.chapterTexture = Texture2D.makePNG(R.drawable.c);
			this.chapterTextureAlt = Texture2D.makePNG(R.drawable.cx);
			this.stagePattern = LayerConfig.pathTableC;
			break;
		case 4:
			this.chapterTexture = Texture2D.makePNG(R.drawable.e);
			this.chapterTextureAlt = Texture2D.makePNG(R.drawable.ex);
			this.stagePattern = LayerConfig.pathTableE;
			break;
		}
		
		this.cellTexture = Texture2D.makePNG(R.drawable.level_bg);
		this.lastCellTexture = Texture2D.makePNG(R.drawable.level_bg2);
		this.lockedTexture = Texture2D.makePNG(R.drawable.locked);
		this.unlockedTexture = Texture2D.makePNG(R.drawable.unlockded);
		this.currentTexture = Texture2D.makePNG(R.drawable.unlocked1);
		this.badgeTexture.autoRelease();
		this.starTexture.autoRelease();
		this.chapterTexture.autoRelease();
		this.chapterTextureAlt.autoRelease();
		this.cellTexture.autoRelease();
		this.lastCellTexture.autoRelease();
		this.lockedTexture.autoRelease();
		this.unlockedTexture.autoRelease();
		this.currentTexture.autoRelease();
		// The badge sits centred horizontally with its top edge on the screen top (badgeY =
		// screenHeight - badgeHeight / 2). The star uses the same rule against the top-right
		// corner.
		this.badgeWidth = this.badgeTexture.getWidth();
		this.badgeHeight = this.badgeTexture.getHeight();
		this.badgeX = (this.screenWidth / 2.0F);
		this.badgeY = (this.screenHeight - this.badgeHeight / 2.0F);
		this.starWidth = this.starTexture.getWidth();
		this.starHeight = this.starTexture.getHeight();
		this.starX = (this.screenWidth - this.starWidth / 2.0F);
		this.starY = (this.screenHeight - this.starHeight / 2.0F);
		this.centerX = (this.screenWidth / 2.0F);
		// rowY is the middle of the height left below the badge after a 5 dp gap. Example: screen
		// height 480, badge height 60 and 5 dp resolving to 5 give (480 - 60 - 5) / 2 = 207.5.
		this.rowY = ((this.screenHeight - this.badgeHeight - ResolutionIndependent.resolveDp(5.0F)) / 2.0F); 
		this.cellWidth = this.cellTexture.getWidth();
		this.cellHeight = this.cellTexture.getHeight();
		this.cellPositions = new float[10][2];
		for (int k = 0; k < 10; k++) {
			// Example: pattern {-6, 1}, centerX 400, cell 40 × 40 and rowY 207.5 give a centre of
			// (400 - 240, 207.5 + 40) = (160, 247.5).
			this.cellPositions[k][0] = (this.centerX + this.stagePattern[k][0] * this.cellWidth);
			this.cellPositions[k][1] = (this.rowY + this.stagePattern[k][1] * this.cellHeight);
		}
		
		this.startX = (this.screenWidth / 2.0F); 
		// Equals rowY + cellHeight / 2, so the second chapter sprite sits half a cell above the
		// first on the same centre line.
		this.startY = ((this.screenHeight - this.badgeHeight - ResolutionIndependent.resolveDp(5.0F)) / 2.0F + this.cellHeight / 2.0F);
		Sprite sprite = Sprite.make(this.badgeTexture);
		addChild(sprite);
		sprite.setPosition(this.badgeX, this.badgeY);
		sprite.autoRelease();
		
		Sprite sprite1 = Sprite.make(this.starTexture);
		addChild(sprite1);
		sprite1.setPosition(this.starX, this.starY);
		sprite1.autoRelease();
		
		// Swaps between two frames every 0.5 s without end. The sprite was created from the first
		// frame's texture, so the loop starts from what is already shown.
		int[] animationR =  { R.drawable.level_star20, R.drawable.level_star21};
		Animation animation = new Animation(0.5F, animationR);
		animation.autoRelease();
		Animate animate = Animate.make(animation);
		animate.autoRelease();
		RepeatForever repeatForever = RepeatForever.make(animate);
		repeatForever.autoRelease();
		sprite1.runAction(repeatForever);
		
		Sprite chapterTextspSprite = Sprite.make(this.chapterTexture);
		addChild(chapterTextspSprite);
		chapterTextspSprite.setPosition(this.centerX, this.rowY);
		chapterTextspSprite.autoRelease();
		
		Sprite chapterTextspSpriteSprite2 = Sprite.make(this.chapterTextureAlt);
		addChild(chapterTextspSpriteSprite2);
		chapterTextspSpriteSprite2.setPosition(this.startX, this.startY);
		chapterTextspSpriteSprite2.autoRelease();
		this.cellSprites = new Sprite[10];
		
		// Only the tenth cell (index 9) uses the second background texture.
		for (int l = 0; l < 10; l++) {
			if (l == 9)
				this.cellSprites[l] = Sprite.make(this.lastCellTexture);
			else {
				this.cellSprites[l] = Sprite.make(this.cellTexture);
			}
			addChild(this.cellSprites[l]);
			this.cellSprites[l].setPosition(this.cellPositions[l][0], this.cellPositions[l][1]);
			this.cellSprites[l].autoRelease();
			// m is the global 0-based level index. Example: chapter 1 with unlockedLevel 13 marks
			// cells 0 to 2 (m 10 to 12) unlocked, cell 3 (m 13) current, and cells 4 to 9 locked.
			// Each marker is added after its cell, at the same position.
			int m = LayerConfig.currentChapter * 10 + l;
			if (m < LayerConfig.unlockedLevel) {
				Sprite unlockedSprite = Sprite.make(this.unlockedTexture);
				addChild(unlockedSprite);
				unlockedSprite.setPosition(this.cellPositions[l][0], this.cellPositions[l][1]);
				unlockedSprite.autoRelease();
			} else if (m == LayerConfig.unlockedLevel) {
				Sprite currentSprite = Sprite.make(this.currentTexture);
				addChild(currentSprite);
				currentSprite.setPosition(this.cellPositions[l][0], this.cellPositions[l][1]);
				currentSprite.autoRelease();
			} else {
				Sprite lockedSprite = Sprite.make(this.lockedTexture);
				addChild(lockedSprite);
				lockedSprite.setPosition(this.cellPositions[l][0], this.cellPositions[l][1]);
				lockedSprite.autoRelease();
			}
		}
		// Input is enabled only after every position and size field above is set, because the
		// touch handler reads them.
		setTouchEnabled(true);
        setKeyEnabled(true);
	}

	/**
	 * Empty bodies here and below satisfy PageControl.IPageControlCallback and Action.Callback;
	 * none of them does anything.
	 */
	public final void onPageClicked(int pageIndex, int pageCount)
	{
	}
	
	@Override
	public final boolean wyKeyDown(KeyEvent keyEvent) {
		// Returns true for every key, not only the back key, which is the only one that sends a
		// message.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			GirlWar.instance.messageHandler.sendEmptyMessage(3);
		}

		return true;
	}
	
	@Override
	public final boolean wyTouchesBegan(MotionEvent motionEvent)
	{
		WYPoint wyPoint = Director.getInstance().convertToGL(motionEvent.getX(), motionEvent.getY());
		float touchX = wyPoint.x;
		float touchY = wyPoint.y;
		// Strict inequalities, so a touch exactly on the star's edge does not count as a hit.
		if ((touchX < this.starX + this.starWidth / 2.0F) && (touchX > this.starX - this.starWidth / 2.0F) && (touchY < this.starY + this.starHeight / 2.0F) && (touchY > this.starY - this.starHeight / 2.0F))
		{
			GirlWar.instance.messageHandler.sendEmptyMessage(5);
			return true;
		}
		// the last cell containing the touch wins
		int i = -1;
		for (int j = 0; j < 10; j++)
		{
			// Each cell's hit box extends a full cellWidth and cellHeight either side of its
			// centre, twice the cell texture's size. Neighbouring boxes can therefore overlap.
			if ((touchX < this.cellPositions[j][0] + this.cellWidth) && (touchX > this.cellPositions[j][0] - this.cellWidth) && (touchY < this.cellPositions[j][1] + this.cellHeight) && (touchY > this.cellPositions[j][1] - this.cellHeight))
			{
				i = j;
			}
		}
		System.out.println("  hello kitty  ");
		if (i != -1)
		{
			// k is the global 1-based level number, and levels up to unlockedLevel + 1 may be
			// chosen, matching the current marker. Example: chapter 1, cell 3, unlockedLevel 13
			// gives k = 14 ≤ 14 and sends message 114. Cell 4 gives 15 and is ignored.
			int k = i + LayerConfig.currentChapter * 10 + 1;
			if (k <= 1 + LayerConfig.unlockedLevel)
			{
				// Goes through SoundPlayer, so no sound plays when the game has sound disabled.
				SoundPlayer.playSound(2130968581);
				Handler handler = GirlWar.instance.messageHandler;
				int m = k + 100;
				handler.sendEmptyMessage(m);
			}
		}
		return true;
	}

	public final boolean wyTouchesEnded(MotionEvent motionEvent)
	{
		return true;
	}

	/**
	 * Moving a finger selects nothing; selection happens only when a touch begins.
	 */
	public final boolean wyTouchesMoved(MotionEvent motionEvent)
	{
		Director.getInstance().convertToGL(motionEvent.getX(), motionEvent.getY());
		return true;
	}

	public final void onPageChanged(int pageIndex, int pageCount)
	{
	}

	public final void onStart(int actionId)
	{
	}

	public final void onStop(int actionId)
	{
	}

	public final void onUpdate(int actionId, float time)
	{
	}
}
