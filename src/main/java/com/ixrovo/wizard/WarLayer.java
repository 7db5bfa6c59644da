/*
 * Runs one battle on a single layer. It builds the background, hero, HUD and a repeating logic
 * timer. On each tick it plays attack sounds, fires hero shots into a fixed ring of slots, and
 * tests shots against the boss or enemies, and hazards and enemies against the hero; it then
 * collects items, expires effects and items, updates any boss and pulls the next wave until
 * victory. Sprites carry integer tags, and onStop, which receives every action given
 * setCallback(this), dispatches on the node tag or action tag to chain the next move, remove
 * finished sprites or end the game. initData must run first, because it creates the shared
 * enemies, projectiles, effects and hazards lists and the shot array. The static gameAlive and
 * battleActive flags gate the tick and are cleared on victory, death, the back key or release.
 */
package com.ixrovo.wizard;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrovo.wizard.boss.Boss;
import com.ixrovo.wizard.boss.BossBase;
import com.ixrovo.wizard.boss.BossSprite;
import com.ixrovo.wizard.boss.DashBoss;
import com.ixrovo.wizard.boss.SpawnerBoss;
import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.GoldItem;
import com.ixrovo.wizard.encounter.Item;
import com.ixrovo.wizard.encounter.ItemDropper;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.ixrovo.wizard.data.StageLoader;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveByAngle;
import com.wiyun.engine.actions.MoveByPath;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.TintTo;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * 主界面层 游戏对战层
 */
public class WarLayer extends Layer implements Action.Callback {

	private WarLayer self = this;

	// 正在进行游戏
	public static boolean gameAlive = false;

	// 主角的样子
	public SpriteEx hero;

	// 游戏背景图
	private SpriteEx background;

	// 当前正在进行的关卡数据
	public LevelData levelData;

	// 定时调度器
	private Timer logicTimer;

	// 当前战斗是否进行中
	public static boolean battleActive = false;

	// 关卡怪物出场调度
	private StageLoader spawnScheduler = null;

	// 攻击精灵数组
	private SpriteEx[] shotSlots;

	// 定义敌人精灵标签
	private int tagCounter = 0;

	// 主角是否朝右
	private boolean heroFacingRight = false;

	// 血条
	private HealthBar hud;

	/**
	 * After each shot it advances and wraps to 0 at slotCount, so with 50 slots the 51st shot is
	 * written into slot 0 again.
	 */
	private int slotIndex;// 下一个攻击精灵放入数组的位置
	/**
	 * Ring size and also the tag offset: a shot in slot k carries tag k + 50, and onStop treats
	 * tags 50..99 as shots and maps each back to its slot. A new value must keep 50..2*slotCount-1
	 * clear of the small fixed tags (1 to 10) and the 301..499 boss range.
	 */
	private final int slotCount = 50;
	/**
	 * logic does its per-frame work only while this equals stateActive; in this class it is
	 * assigned only in initData.
	 */
	private int phase = 0;// 当前主角动作所处在的阶段
	private int stateIdle = 0;
	private int stateActive = 1;
	private int stateDone = 2;

	// 当前计数次数
	private int frameCounter = 0;

	// 记录屏幕宽度与高度
	private float screenWidth = 0, screenHeight = 0;
	/**
	 * Entries are UnitStats whose getKills() returns the sprite pointer set at spawn. An entry is
	 * removed when a shot kills it, when a non-level-3 unit touches the hero, or when a tag-2
	 * sprite ends its drift; victory needs the list empty.
	 */
	private ArrayList enemies;// 存储当前还存活的敌人,用于跟英雄及攻击精灵进行碰撞检测
	/**
	 * Holds Item objects (GoldItem or Encounter) whose getQuantity() is the sprite pointer and
	 * getTimestamp() the drop time. Entries leave on pickup or after itemLifetime; victory needs
	 * it empty.
	 */
	private ArrayList projectiles;// 存储所有道具，用于跟英雄进行碰撞检测，决定道具生存与否
	/**
	 * TimedEffect entries; removeExpiredEffects drops each one once its own duration has elapsed.
	 */
	private ArrayList effects;// 临时特效精灵集合，到时后移除
	/**
	 * Entries are tag-9 sprites; onStop removes each one when its flight action ends.
	 */
	private ArrayList hazards;// 存放敌人发出的飞行物，用于在每帧与英雄进行碰撞检测

	// Boss总数
	private int bossCount;
	// 待发BOSS总量
	private int bossRemaining;
	// Boss基础ID
	private int bossBaseLevel;
	// 是否有Boss出场了
	private boolean bossActive = false;
	// 当前的Boss
	private BossBase bossController = null;
	// 英雄状态
	private CooldownTimer heroState;
	// 最近发射的攻击精灵
	private SpriteEx spawnedEnemySprite;

	/**
	 * Last touch point in GL coordinates; each move applies the delta from this point and then
	 * stores the new point.
	 */
	private float touchX, touchY;
	// 记录上一次创建怪兽的时间
	private long lastSpawnTime;

	// 爆炸动画精灵
	private SpriteEx explosionSprite;

	// 道具存在的时长（毫秒）
	private final int itemLifetime = 6000;

	// 创建层，并初始化层数据
	public WarLayer(WarMultiplexLayer host) {
		// The host switches to its pause layer (screen 2) with a menu code: 1 for the back key, 2
		// for victory, 3 for death.
		this.host = host;
		// 记录当前的屏幕总像素
		WYSize size = Director.getInstance().getWindowSize();
		screenWidth = size.width;
		screenHeight = size.height;
		// 根据屏幕总尺寸计算瓦片尺寸.
		LayerConfig.tileWidth = (int) screenWidth / 8;
		// The int cast applies before the division, so an 854-px width gives 106. Spawn
		// coordinates of tile -1 and tile 9 therefore lie just outside the screen, and
		// spawnMonsters compares against exactly those values.
		LayerConfig.tileHeight = (int) screenHeight / 8;
		gameAlive = true;
		setTouchEnabled(true);
		setKeyEnabled(true);
		autoRelease(true);
	}

	// 创建英雄精灵及其状态
	private void createHero() {
		// The hero starts at the screen centre on the first of the four frames that the 0.1 s
		// looping animation cycles through.
		hero = SpriteEx.make(WizardTextures.shopTex);
		hero.setPosition(screenWidth / 2, screenHeight / 2);
		hero.autoRelease();
		addChild(hero, LayerConfig.heroLayer);

		// 主角动画
		RepeatForever rf = (RepeatForever) RepeatForever.make((Animate) Animate
				.make(new Animation(0.1f, new Texture2D[] {
						WizardTextures.shopTex, WizardTextures.soundTex,
						WizardTextures.musicTex, WizardTextures.closeTex }))
				.autoRelease()).autoRelease();
		// The pointer of this RepeatForever is saved below so that a death can stop exactly this
		// animation and no other.
		hero.runAction(rf);

		// 用个新的类来记录英雄的参数
		heroState = new CooldownTimer();
		// Stats are copied from LayerConfig each time this runs, so a revive or retry restores
		// full health, attack, dodge and crit.
		heroState.setAttack(LayerConfig.heroAttack);
		heroState.setHealth(LayerConfig.heroHealth);
		heroState.setDodgeChance(LayerConfig.heroDodge);
		heroState.setCritChance(LayerConfig.heroCrit);
		heroState.setAnimationPointer(rf.getPointer());
		heroState.setSpriteId(hero.getPointer());
	}

	// 布局道具位置 ，以中心散布
	private void layoutProjectiles(float centerX, float centerY, ArrayList items) {
		// 以当前怪兽挂掉的位置为中心，进行散布排序
		if (items == null || items.size() == 0) {
			// A null or empty drop list places nothing and plays no sound.
			return;
		}
		// 道具多于一个时，避免散布位置超出屏幕边缘
		if (items.size() > 1) {
			// Moves the centre so the ring offsets of Item.basePrice * 1.5 stay on screen: the
			// left clamp applies to any list of two or more and takes precedence, and the right
			// clamp needs more than two items.
			if (centerX < Item.basePrice * 1.5) {
				centerX = (float) (Item.basePrice * 1.5);
			} else if (items.size() > 2
					&& centerX > screenWidth - Item.basePrice * 1.5) {
				centerX = (float) (screenWidth - Item.basePrice * 1.5);
			}
			// Vertically, the bottom clamp applies only above six items and the top clamp only
			// above three; when the bottom clamp fires, the top one is not checked.
			if (items.size() > 6 && centerY < Item.basePrice * 1.5) {
				centerY = (float) (Item.basePrice * 1.5);
			} else if (items.size() > 3
					&& centerY > screenHeight - Item.basePrice * 1.5) {
				centerY = (float) (screenHeight - Item.basePrice * 1.5);
			}

		}

		// 确定道具位置，最多支持九个位置
		for (int i = 0; i < items.size(); i++) {
			// getType chooses the branch: 1 is gold and 2 an Encounter card. Any other type is
			// skipped but still uses up position i.
			int item = ((Item) items.get(i)).getType();
			// Point i comes from a fixed pattern: centre, left, right, up, down, then the four
			// diagonals, each offset by 1.5 × Item.basePrice. Lists must therefore hold no more
			// than nine entries.
			WYPoint p = new WYPoint[] {
					WYPoint.make(centerX, centerY),
					WYPoint.make((float) (centerX - Item.basePrice * 1.5),
							centerY),
					WYPoint.make((float) (centerX + Item.basePrice * 1.5),
							centerY),
					WYPoint.make(centerX,
							(float) (centerY + Item.basePrice * 1.5)),
					WYPoint.make(centerX,
							(float) (centerY - Item.basePrice * 1.5)),
					WYPoint.make((float) (centerX - Item.basePrice * 1.5),
							(float) (centerY + Item.basePrice * 1.5)),
					WYPoint.make((float) (centerX + Item.basePrice * 1.5),
							(float) (centerY + Item.basePrice * 1.5)),
					WYPoint.make((float) (centerX - Item.basePrice * 1.5),
							(float) (centerY - Item.basePrice * 1.5)),
					WYPoint.make((float) (centerX + Item.basePrice * 1.5),
							(float) (centerY - Item.basePrice * 1.5)) }[i];
			// 辨认道具种类，目前只有两种：金币和技能卡
			switch (item) {
			// 如果是金币
			case 1:
				GoldItem _GoldItem = (GoldItem) items.get(i);
				// The timestamp starts the itemLifetime countdown that logic checks on every
				// frame.
				_GoldItem.setTimestamp(System.currentTimeMillis());
				SpriteEx _aSrpite = SpriteEx.make(WizardTextures.menuFrames[0]);
				// setQuantity stores the sprite pointer; logic resolves it with SpriteEx.from_2 to
				// test pickup collision and to remove the sprite on expiry.
				_GoldItem.setQuantity(_aSrpite.getPointer());
				_aSrpite.autoRelease();
				_aSrpite.setPosition(p.x, p.y);
				// 为当前精灵添加一个闪动属性
				Texture2D[] textures = WizardTextures.menuFrames;// 闪动图片序列
				Animation menuAni = new Animation();
				for (int imgIdx = 0; imgIdx < textures.length; imgIdx++) {
					menuAni.addFrame(0.15f, textures[imgIdx]);
				}
				menuAni.autoRelease();// 自动释放
				Animate menuAnimate = (Animate) Animate.make(menuAni)
						.autoRelease();
				RepeatForever menuRepeat = (RepeatForever) RepeatForever.make(
						menuAnimate).autoRelease();
				_aSrpite.runAction(menuRepeat);
				addChild(_aSrpite, LayerConfig.effectLayer);
				// 将当前的道具添加到集合当中
				projectiles.add(_GoldItem);
				SoundPlayer.playSound(R.raw.coin);
				break;
			// 如果是技能卡牌
			case 2:
				Encounter _Encounter = (Encounter) items.get(i);
				_Encounter.setTimestamp(System.currentTimeMillis());
				SpriteEx encSrpite = null;
				// Cards are drawn from their own icon id and do not animate, unlike gold.
				encSrpite = SpriteEx.make(_Encounter.getIconId());
				_Encounter.setQuantity(encSrpite.getPointer());
				encSrpite.autoRelease();
				encSrpite.setPosition(p.x, p.y);
				addChild(encSrpite, LayerConfig.effectLayer);
				// 产生道具一瞬间，将道具进行记录，用于英雄拾取的时进行碰撞检测，碰撞后即从集合中移除，并在界面上清除
				projectiles.add(_Encounter);
				SoundPlayer.playSound(R.raw.coin);
				break;
			default:
				break;

			}

		}
	}

	// 攻击动画
	private void playCastAnimation(Node enemy) {
		// 检测当前需要加载的怪兽的图片索引
		int index = Integer.parseInt(enemy.getUserData().toString());
		// userData must hold an integer string; spawnMonsters sets it with
		// String.valueOf(getShield()), and onStop reuses it for the projectile frames.
		Texture2D[] textures = WizardTextures.getUnitFrames(index);
		Animation attackAni = new Animation();
		for (int imgIdx = 0; imgIdx < textures.length; imgIdx++) {
			attackAni.addFrame(0.2f, textures[imgIdx]);
		}
		attackAni.autoRelease();
		Animate attackAnimate = (Animate) Animate.make(attackAni).autoRelease();

		// 攻击收尾动画
		Animation heroAni = new Animation();
		Texture2D[] heroTex = WizardTextures.getTowerFrames(index);
		for (int imgIdx = 0; imgIdx < heroTex.length; imgIdx++) {
			heroAni.addFrame(0.2f, heroTex[imgIdx]);
		}
		heroAni.autoRelease();
		Animate heroAnimate = (Animate) Animate.make(heroAni).autoRelease();
		// Unit frames loop five times, then the tower frames play once, at 0.2 s per frame. With 4
		// and 3 frames this takes 5×0.8 + 0.6 = 4.6 s before onStop fires.
		Repeat repeat = Repeat.make(attackAnimate, 5);
		repeat.autoRelease();
		Sequence sac = Sequence.make(repeat, heroAnimate);
		sac.autoRelease();
		sac.setCallback(this);
		sac.setTag(2);// 攻击动画结束后在onStop中发射飞行物
		// Node tag 4 sends onStop to the caster branch, where the action tag separates this cast
		// sequence (2) from the approach move (1).
		enemy.setTag(4);
		enemy.runAction(sac);// 执行动画
	}

	// 向英雄方向移动
	private void moveTowardHero(Node enemy, int offset) {
		SpriteEx _sub = SpriteEx.from_2(enemy.getPointer());
		// 如果出现了方向不一致，即此角色的x坐标大于英雄则反转角色
		if (_sub.getPositionX() > hero.getPositionX()) {
			_sub.setFlipX(true);
		} else {
			_sub.setFlipX(false);
		}

		// Moves offset pixels in 0.5 s toward the hero's position at call time. Action tag 1 makes
		// onStop call this again for a tag-4 node, so casters keep stepping toward the hero.
		MoveByAngle attackByAngle = MoveByAngle.make(0.5f, angleBetween(
				enemy.getPositionX(), enemy.getPositionY(),
				hero.getPositionX(), hero.getPositionY()), offset);

		attackByAngle.autoRelease();
		attackByAngle.setCallback(this);
		attackByAngle.setTag(1);
		enemy.runAction(attackByAngle);
	}

	/**
	 * The angle uses y1 − y2, so in y-up coordinates it grows clockwise from +x. From (0,0),
	 * (10,0) gives 0 and (0,10) gives atan2(−10,0) = −90, which becomes 270. The int cast
	 * truncates before the shift, so −0.5° becomes 0.
	 */
	private static int angleBetween(float x1, float y1, float x2, float y2) {
		double radian = Math.atan2(y1 - y2, x2 - x1);
		// 转换为角度，负角度转为 0~360
		int degree = (int) (radian / Math.PI * 180);
		if (degree < 0)
			degree += 360;

		return degree;
	}

	// 计算两个精灵的重叠面积占第一个精灵面积的比例，超过 range 则视为碰撞
	private static boolean overlaps(SpriteEx sp1, SpriteEx sp2, double range) {

		// the corners of source
		float x1a = sp1.getPositionX() - sp1.getWidth() / 2;
		float y2a = sp1.getPositionY() + sp1.getHeight() / 2;
		float widthA = sp1.getWidth();
		float heightA = sp1.getHeight();

		// the corners of destination
		float x1b = sp2.getPositionX() - sp2.getWidth() / 2;
		float y2b = sp2.getPositionY() + sp2.getHeight() / 2;
		float widthB = sp2.getWidth();
		float heightB = sp2.getHeight();

		// 靠左精灵的宽度与左边界，以及靠右精灵的左边界
		float leftWidth, rightX1, leftX1;
		// Boxes are centred on the sprite position. The box whose left edge is smaller supplies
		// the width whose right edge bounds the horizontal overlap.
		if (x1a < x1b) {
			leftWidth = widthA;
			rightX1 = x1b;
			leftX1 = x1a;
		} else {
			leftWidth = widthB;
			rightX1 = x1a;
			leftX1 = x1b;
		}

		// 较高精灵的高度与上边界，以及较低精灵的上边界
		float upperHeight, upperY2, lowerY2;
		// In the same way, the box with the higher top edge supplies the height whose bottom
		// bounds the vertical overlap.
		if (y2a < y2b) {
			upperHeight = heightB;
			upperY2 = y2b;
			lowerY2 = y2a;
		} else {
			upperHeight = heightA;
			upperY2 = y2a;
			lowerY2 = y2b;
		}
		// Requires both axes to overlap, then the overlap area divided by sp1's area to exceed
		// range, so argument order matters. Example: two 20×20 boxes at x=0 and x=10 with equal y
		// give 10 × 20 = 200 over 400 = 0.5, which passes 0.3 but not 0.6.
		return x1a < widthB + x1b && x1b < x1a + widthA
				&& y2a > y2b - heightB && y2b > y2a - heightA
				&& (double) (lowerY2 - (upperY2 - upperHeight))
						* (leftX1 + leftWidth - rightX1) / (heightA * widthA) > range;
	}

	// 在被击中的精灵上面添加光效
	private void spawnImpactEffect(SpriteEx enemy, SpriteEx hit) {
		// 首先确定攻击光晕在攻击者的攻击方向位置根据人物位置不同而变化
		float x = enemy.getPositionX();
		// The first argument here is the shot sprite; the glow sits on its edge that faces the
		// target.
		if (enemy.getPositionX() <= hit.getPositionX()) {
			x += enemy.getWidth() / 2;
		} else {
			x -= enemy.getWidth() / 2;
		}
		float y = enemy.getPositionY();

		// 生成一个一定时间后消失的精灵
		SpriteEx hitEffect = (SpriteEx) SpriteEx.make(WizardTextures.titleTex)
				.autoRelease();
		hitEffect.setPosition(x, y);
		// Tag 10 makes onStop remove this sprite when the 0.2 s DelayTime below ends.
		hitEffect.setTag(10);
		addChild(hitEffect, LayerConfig.overlayLayer);

		// The delay moves nothing; it exists only so its callback clears the effect.
		DelayTime effectDelay = (DelayTime) DelayTime.make(0.2f).autoRelease();
		effectDelay.setCallback(this);
		hitEffect.runAction(effectDelay);

	}

	// 创建怪物，怪物三种类型：沿路线移动、追击英雄、原地施法
	private void spawnMonsters(ArrayList monsters) {

		for (int i = 0; i < monsters.size(); i++) {
			UnitStats _info = (UnitStats) monsters.get(i);
			// getCount selects the behaviour: 1 follows a path and then drifts, 2 chases the hero,
			// 3 casts projectiles; other values spawn nothing.
			switch (_info.getCount()) {
			case 1:
				_info.initHp(levelData.getLevelNumber());
				Texture2D[] textures = WizardTextures.getUnitFrames(_info
						.getShield());
				SpriteEx mobSprite = SpriteEx.make(textures[0]);
				mobSprite.autoRelease();
				mobSprite.setPosition(_info.getStar(), _info.getRank());
				addChild(mobSprite, LayerConfig.enemyLayer);
				// setKills stores the sprite pointer, which collision checks and onStop later
				// resolve or compare.
				_info.setKills(mobSprite.getPointer());
				// 记录当前的敌人以用于碰撞检测
				enemies.add(_info);

				Animation ani = new Animation();
				for (int imgIdx = 0; imgIdx < textures.length; imgIdx++) {
					ani.addFrame(0.2f, textures[imgIdx]);
				}
				ani.autoRelease();
				Animate mobAnimate = (Animate) Animate.make(ani).autoRelease();
				RepeatForever mobRepeat = (RepeatForever) RepeatForever.make(
						mobAnimate).autoRelease();
				mobSprite.runAction(mobRepeat);

				// 制造一条移动路线
				MoveByPath moveByPath = MoveByPath.make();
				// The path's pointer is stored in the unit through setStamina.
				_info.setStamina(moveByPath.getPointer());
				moveByPath.autoRelease();
				moveByPath.setCallback(this);
				moveByPath
						.addPoint(_info.getStar(), _info.getRank(), 0);
				// The second path point moves by half the sprite size toward the side it entered
				// from, but only when the start equals exactly −1 or 9 tiles. Example: start x =
				// −100 with a 60-wide sprite shifts the target x by −30.
				float addX = 0, addY = 0;
				// 根据出现的屏幕边缘调整进入点
				if (_info.getStar() == LayerConfig.tileWidth * -1) {
					addX -= mobSprite.getWidth() / 2;
				} else if (_info.getRank() == (LayerConfig.tileHeight * -1)) {
					addY -= mobSprite.getHeight() / 2;
				} else if (_info.getStar() == LayerConfig.tileWidth * 9) {
					addX += mobSprite.getWidth() / 2;
				} else if (_info.getRank() == LayerConfig.tileHeight * 9) {
					addY += mobSprite.getHeight() / 2;
				}

				// 再添加一个点
				moveByPath.addPoint(
						addX + _info.getSpeedX(),
						addY + _info.getSpeedY(),
						_info.getAttackValue() * 1.0f * _info.getGold() + 1.0f);

				// The heading runs from the path target toward a point getPosition() tiles further
				// on. With getPosition() {1, 0}, the delta is (tileWidth, 0), which gives 0°.
				int degree = angleBetween(_info.getSpeedX(), _info.getSpeedY(),
						_info.getSpeedX() + _info.getPosition()[0]
								* LayerConfig.tileWidth, _info.getPosition()[1]
								* LayerConfig.tileHeight + _info.getSpeedY());
				// onStop casts this userData to Integer for the drift move, so it must stay boxed
				// as an int.
				mobSprite.setUserData(degree);
				// Tag 1 makes the end of the path switch the sprite to drift mode (tag 2) in
				// onStop.
				mobSprite.setTag(1);
				// Counts spawned path units from 0 up to spawnTagLimit − 1 and then wraps to 0.
				tagCounter = (tagCounter + 1 < spawnTagLimit ? (tagCounter + 1)
						: 0);
				mobSprite.runAction(moveByPath);
				break;

			// 出现后追击英雄的怪
			case 2:
				_info.initHp(levelData.getLevelNumber());
				Texture2D[] bosstextures = WizardTextures.getUnitFrames(_info
						.getShield());

				SpriteEx bossMob = SpriteEx.make(bosstextures[0]);
				bossMob.autoRelease();
				bossMob.setPosition(_info.getStar(), _info.getRank());
				addChild(bossMob, LayerConfig.enemyLayer);
				_info.setKills(bossMob.getPointer());
				// 记录当前的敌人以用于碰撞检测
				enemies.add(_info);

				Animation boss = new Animation();
				for (int imgIdx = 0; imgIdx < bosstextures.length; imgIdx++) {
					boss.addFrame(0.2f, bosstextures[imgIdx]);
				}
				boss.autoRelease();
				Animate bossAnimate = (Animate) Animate.make(boss)
						.autoRelease();
				RepeatForever bossRepeat = (RepeatForever) RepeatForever.make(
						bossAnimate).autoRelease();
				bossMob.runAction(bossRepeat);

				// 向英雄方向移动
				bossMob.setPosition(_info.getSpeedX(), _info.getSpeedY());
				// The sprite is first moved to getSpeedX/Y, overriding the spawn position set
				// above. It then steps 60 dp in 0.5 s toward the hero's position at this moment.
				MoveByAngle bossMove = MoveByAngle.make(
						0.5f,
						angleBetween(_info.getSpeedX(), _info.getSpeedY(),
								hero.getPositionX(), hero.getPositionY()),
						(int) ResolutionIndependent.resolveDp(60));
				bossMove.autoRelease();
				bossMove.setCallback(this);
				// Node tag 3 makes onStop re-aim at the hero after every step, which produces a
				// continuous chase.
				bossMob.setTag(3);
				bossMob.runAction(bossMove);
				break;

			// 施法并发射飞行物的怪
			case 3:
				_info.initHp(levelData.getLevelNumber());
				Texture2D[] npctextures = WizardTextures.getUnitFrames(_info
						.getShield());
				SpriteEx _debuMob = SpriteEx.make(npctextures[0]);
				_debuMob.autoRelease();
				_debuMob.setPosition(_info.getSpeedX(), _info.getSpeedY());
				// Casters go on minionLayer rather than enemyLayer.
				addChild(_debuMob, LayerConfig.minionLayer);
				_info.setKills(_debuMob.getPointer());
				// 记录当前的敌人以用于碰撞检测
				enemies.add(_info);
				// Stored as a string because playCastAnimation and onStop parse it to pick
				// textures.
				_debuMob.setUserData(String.valueOf(_info.getShield()));
				playCastAnimation(_debuMob);

				// The cast animation and the approach step run at the same time, and each calls
				// back to onStop on its own.
				moveTowardHero(_debuMob,
						(int) ResolutionIndependent.resolveDp(15));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Boss id picks the controller class: 101 to 104 each map to one class, and any other id
	 * leaves the controller null.
	 */
	private void startBoss(int level) {
		// 进入BOSS模式
		bossActive = true;
		// 根据输入的level在载入不同的BOSS
		if (level == 103) {
			bossController = new SpawnerBoss(this);
		} else if (level == 104) {
			bossController = new DashBoss(this);
		} else if (level == 101) {
			bossController = new Boss(this);
		} else if (level == 102) {
			bossController = new BossSprite(this);
		} else {
			bossController = null;
		}
		// bossActive is already true, so logic starts testing shots against this boss on the next
		// frame.
		bossController.start();
	}

	// 英雄扣血的方法，处于无敌状态时返回false
	private boolean applyHeroDamage(int rawDamage) {

		// 按机率触发无敌状态
		int dodgeChance = heroState.getDodgeChance();
		// A dodge roll only counts while the hero is not already active. On success it starts the
		// invulnerable window, skips damage and returns true. While active, the method returns
		// false so callers keep scanning; otherwise damage applies and it returns true.
		if (SoundPlayer.rollChance(dodgeChance) && !heroState.isActive()) {
			heroState.startActive();
			// 播放星光效果
			SpriteEx starSprite = SpriteEx.make(WizardTextures.dodgeTex);
			starSprite
					.setPosition(hero.getPositionX(), hero.getPositionY());
			starSprite.autoRelease();
			addChild(starSprite, LayerConfig.overlayLayer);
			// removeExpiredEffects removes this star once the TimedEffect's duration has passed.
			effects.add(new TimedEffect(System.currentTimeMillis(),
					starSprite.getPointer()));
		} else {
			// 无敌状态下不受伤害
			if (heroState.isActive()) {
				return false;
			}
			SoundPlayer.playSound(R.raw.hurt);
			heroState.takeDamage(rawDamage);
			// The HUD tracks the same damage that heroState takes, so the two stay equal.
			hud.damage(rawDamage);

			// 血量耗尽则播放死亡动画
			if (heroState.getHealth() <= 0) {
				// Death plays a four-frame, 0.15 s explosion at the hero and hides the hero.
				heroState.setDead(true);
				float _x = hero.getPositionX();
				float _y = hero.getPositionY();
				SpriteEx _aSrpite = SpriteEx
						.make(WizardTextures.effectFrames[0]);
				_aSrpite.setPosition(_x, _y);
				// Tag 7 sends the end of this sprite's move to the death branch of onStop.
				_aSrpite.setTag(7);
				_aSrpite.autoRelease();
				addChild(_aSrpite, LayerConfig.overlayLayer);
				Texture2D[] textures = new Texture2D[] {
						WizardTextures.effectFrames[0],
						WizardTextures.effectFrames[1],
						WizardTextures.effectFrames[2],
						WizardTextures.effectFrames[3] };
				Animation explodeAni = new Animation(0.15f, textures);
				explodeAni.autoRelease();
				Animate explodeAnimate = (Animate) Animate.make(explodeAni)
						.autoRelease();
				_aSrpite.runAction(explodeAnimate);
				// A zero-distance 1 s move is used only as a timer; its onStop opens the death
				// menu after the animation.
				MoveByAngle move = MoveByAngle.make(1f, 0,
						(int) ResolutionIndependent.resolveDp(0));
				move.setCallback(this);
				move.autoRelease();
				_aSrpite.runAction(move);
				SoundPlayer.playSound(R.raw.dead);
				// 当前精灵停止
				hero.stopAction(heroState.getAnimationPointer());
				// 当前精灵消失
				hero.setVisible(false);
				// Clearing battleActive halts per-frame work, but the timer keeps firing until
				// onStop for tag 7 calls stopScheduler.
				battleActive = false;
			}
		}
		return true;
	}

	/**
	 * Called from initData and retryGame. It resets boss state, adds a new background and hero,
	 * clears the shared lists and schedules the logic timer.
	 */
	private void startBattle() {
		bossActive = false;
		bossController = null;
		battleActive = true;
		gameAlive = true;
		background = SpriteEx.make(WizardTextures.homeTex);
		background.setPosition(screenWidth / 2, screenHeight / 2);
		background.autoRelease();
		background.setContentSize(screenWidth, screenHeight);
		background.setAutoFit(true);
		background.setBlend(false);
		addChild(background);

		createHero();

		frameCounter = 0;
		tagCounter = 0;
		slotIndex = 0;
		// The lists must already exist, so initData has to run before the first call.
		enemies.clear();
		projectiles.clear();
		effects.clear();
		hazards.clear();

		// The loader gets this layer and the level number; logic reads nextWave and timeLines from
		// it.
		spawnScheduler = new StageLoader(this, levelData.getLevelNumber());

		// 打开调度器
		TargetSelector ts = new TargetSelector(this, "logic(float)",
				new Object[] { 0 });
		// The selector calls logic(float) by its name string, so renaming or retyping logic breaks
		// the timer.
		logicTimer = new Timer(ts);
		Scheduler.getInstance().schedule(logicTimer);
		// 设置上次产生时间
		lastSpawnTime = System.currentTimeMillis();
		// The HUD starts from the hero's full health, the current money and the level number.
		hud = new HealthBar(heroState.getHealth(), GirlWar.instance.getMoney(),levelData.getLevelNumber());
		addChild(hud, LayerConfig.hudLayer);
		hud.autoRelease();
	}

	private void stopLogicTimer() {
		// Safe before the first startBattle, when no timer exists yet.
		if (logicTimer != null) {
			Scheduler.getInstance().unschedule(logicTimer);
		}
	}

	// 每帧的游戏逻辑
	public void logic(float dt) {
		// Any exception ends the current tick after printing its stack trace; the remaining steps
		// of that frame are skipped.
		try {
			// Once gameAlive is false, the first tick that follows unschedules the timer.
			if (!gameAlive) {
				stopLogicTimer();
				return;
			}

			// Both the battle flag and the active phase are required; a paused, dead or finished
			// battle does nothing here.
			if (battleActive && phase == stateActive) {
				heroState.updateFlash();

				// frameCounter sets the cadence: attack sound every 4th frame, a shot every
				// spawnInterval frames, and a wave and victory check every 8th frame.
				frameCounter++;
				// 按当前级别播放攻击音效
				if (frameCounter % 4 == 0) {
					// Wand rarities 1 to 5 each have their own attack sound; any other rarity is
					// silent.
					switch (ItemRepository.getWandRarity()) {
					case 1:
						SoundPlayer.playSound(R.raw.ack1);
						break;
					case 2:
						SoundPlayer.playSound(R.raw.ack2);
						break;
					case 3:
						SoundPlayer.playSound(R.raw.ack3);
						break;
					case 4:
						SoundPlayer.playSound(R.raw.ack4);
						break;
					case 5:
						SoundPlayer.playSound(R.raw.ack5);
						break;
					default:
						break;
					}
				}

				// 根据英雄所在的半屏决定朝向
				if (hero.getPositionX() < screenWidth / 2) {
					// A hero on the left half faces right, so shots always travel toward the
					// larger side of the screen.
					hero.setFlipX(true);
					heroFacingRight = true;
				} else {
					hero.setFlipX(false);
					heroFacingRight = false;
				}

				// 攻击精灵与Boss及怪兽的碰撞检测
				for (int i = 0; i < shotSlots.length; i++) {
					// Slots are null before first use and after a hit or an expired flight.
					if (shotSlots[i] == null) {
						continue;
					}
					// 已经飞出屏幕的不再检测
					if (shotSlots[i].getPositionX() < 0
							|| shotSlots[i].getPositionX() > screenWidth
							|| shotSlots[i].getPositionY() < 0
							|| shotSlots[i].getPositionY() > screenHeight) {
						// Shots outside the screen bounds are skipped but stay in their slot until
						// their move ends.
						continue;
					}
					// 如果遇上BOSS，先攻击BOSS
					if (bossActive && overlaps(bossController.sprite,
							shotSlots[i], 0.2)) {
						// The boss takes priority: a shot that hits it is never tested against
						// enemies.
						spawnImpactEffect(shotSlots[i], bossController.sprite);
						shotSlots[i].setVisible(false);
						// The sprite is only hidden here; its move still ends in onStop, which
						// removes it by tag.
						shotSlots[i] = null;
						// 按机率触发暴击
						if (SoundPlayer.rollChance(heroState.getCritChance())) {
							// A critical hit deals five times the attack, for example 12 becomes
							// 60.
							bossController
									.takeDamage(heroState.getAttack() * 5);
							SpriteEx critSprite = SpriteEx
									.make(WizardTextures.critTex);
							critSprite.setPosition(
									bossController.sprite.getPositionX(),
									bossController.sprite.getPositionY());
							critSprite.autoRelease();
							addChild(critSprite, LayerConfig.overlayLayer);
							effects.add(new TimedEffect(System
									.currentTimeMillis(), critSprite
									.getPointer()));
						} else {
							bossController
									.takeDamage(heroState.getAttack());
						}

						continue;
					}
					// 否则检测存活的怪兽的碰撞
					for (int j = 0; j < enemies.size(); j++) {
						// 遍历存活的怪物，同当前攻击点进行碰撞检测
						UnitStats _info = (UnitStats) enemies.get(j);
						// The sprite is resolved from the pointer stored at spawn.
						SpriteEx mobSprite = SpriteEx.from_2(_info.getKills());
						boolean _attack = false;
						if (mobSprite != null
								&& overlaps(mobSprite, shotSlots[i], 0.2)) {
							_attack = true;
							spawnImpactEffect(shotSlots[i], mobSprite);
							if (SoundPlayer.rollChance(heroState.getCritChance())) {
								// 触发暴击效果，伤害为五倍
								_info.takeDamage(heroState.getAttack() * 5);
								SpriteEx critSprite = SpriteEx
										.make(WizardTextures.critTex);
								critSprite.setPosition(mobSprite
										.getPositionX(), mobSprite
										.getPositionY());
								critSprite.autoRelease();
								addChild(critSprite, LayerConfig.overlayLayer);
								effects.add(new TimedEffect(System
										.currentTimeMillis(), critSprite
										.getPointer()));
							} else {
								_info.takeDamage(heroState.getAttack());
							}
						}

						if (_attack) {
							// 移除攻击精灵
							shotSlots[i].setVisible(false);
							shotSlots[i] = null;
							// 怪物血量耗尽
							if (_info.getHp() <= 0) {
								mobSprite.setVisible(false);
								// Tag 5 sends any later callback on this sprite to plain removal
								// instead of the move-chaining branches.
								mobSprite.setTag(5);
								// 增加爆炸效果
								makeExplode(mobSprite.getPositionX(),
										mobSprite.getPositionY());
								// The entry is removed by index and the loop breaks right after,
								// so the shifted indices are never read.
								enemies.remove(j);
								// 以敌人的位置放置掉落的道具
								ArrayList items = ItemDropper.rollDrops(
										levelData.getLevelNumber(), 1);
								// Loot is centred on the dead enemy; shot kills roll drops with a
								// second argument of 1, contact kills with the unit's level, and
								// bosses with 4.
								layoutProjectiles(mobSprite.getPositionX(),
										mobSprite.getPositionY(), items);
								removeChild(mobSprite, true);
							}
							// One shot damages at most one enemy.
							break;
						}
					}
				}
				// 按间隔发射新的攻击精灵
				if (frameCounter % spawnInterval == 0 && !heroState.isDead()) {
					// 根据当前的级别，决定生成不同的攻击精灵
					int curLevel = ItemRepository.getWandRarity();
					// The wand rarity sets the shot frames and the next spawnInterval and
					// attackDelay. This frame's modulo already used the old interval. Example:
					// rarity 3 fires every 3rd frame and flies 600 dp in 1 s.
					Animation btnAni = new Animation();
					switch (curLevel) {
					case 1:
						spawnedEnemySprite = SpriteEx
								.make(WizardTextures.tileFrames[0]);
						for (int imgIdx = 0; imgIdx < WizardTextures.tileFrames.length; imgIdx++) {
							btnAni.addFrame(0.1f,
									WizardTextures.tileFrames[imgIdx]);
						}
						spawnInterval = 2;
						attackDelay = 500;
						break;
					case 2:
						spawnedEnemySprite = SpriteEx
								.make(WizardTextures.tileHighlightFrames[0]);
						for (int imgIdx = 0; imgIdx < WizardTextures.tileHighlightFrames.length; imgIdx++) {
							btnAni.addFrame(0.1f,
									WizardTextures.tileHighlightFrames[imgIdx]);
						}
						spawnInterval = 2;
						attackDelay = 500;
						break;
					case 3:
						spawnedEnemySprite = SpriteEx
								.make(WizardTextures.tileShadowFrames[0]);
						for (int imgIdx = 0; imgIdx < WizardTextures.tileShadowFrames.length; imgIdx++) {
							btnAni.addFrame(0.1f,
									WizardTextures.tileShadowFrames[imgIdx]);
						}
						spawnInterval = 3;
						attackDelay = 600;
						break;
					case 4:
						spawnedEnemySprite = SpriteEx
								.make(WizardTextures.tileGlowFrames[0]);
						for (int imgIdx = 0; imgIdx < WizardTextures.tileGlowFrames.length; imgIdx++) {
							btnAni.addFrame(0.1f,
									WizardTextures.tileGlowFrames[imgIdx]);
						}
						spawnInterval = 3;
						attackDelay = 800;
						break;
					case 5:
						spawnedEnemySprite = SpriteEx
								.make(WizardTextures.tileSelectFrames[0]);
						for (int imgIdx = 0; imgIdx < WizardTextures.tileSelectFrames.length; imgIdx++) {
							btnAni.addFrame(0.1f,
									WizardTextures.tileSelectFrames[imgIdx]);
						}
						spawnInterval = 3;
						attackDelay = 1000;
						break;
					default:
						break;
					}
					Animate btnAnimate = (Animate) Animate.make(btnAni)
							.autoRelease();
					RepeatForever btnRF = (RepeatForever) RepeatForever.make(
							btnAnimate).autoRelease();
					spawnedEnemySprite.runAction(btnRF);

					// 设置tag,然后放入数组
					spawnedEnemySprite.setTag(slotIndex + slotCount);
					spawnedEnemySprite.autoRelease();
					addChild(spawnedEnemySprite, LayerConfig.overlayLayer);
					// The slot index is encoded in the tag set above, so onStop can clear the same
					// slot when the flight ends.
					shotSlots[slotIndex] = spawnedEnemySprite;
					// Example: slotIndex 49 + 1 reaches slotCount, so the next shot goes to slot
					// 0.
					slotIndex = (slotIndex + 1 < slotCount ? (slotIndex + 1)
							: 0);
					MoveByAngle moveAction;
					// 从英雄身前略低于中心的位置发射
					if (heroFacingRight) {
						// Facing right flies at 0° from the front edge, facing left at 180°, both
						// 10 dp below the hero's centre.
						moveAction = MoveByAngle.make(1, 0,
								(int) ResolutionIndependent.resolveDp(attackDelay));
						spawnedEnemySprite.setFlipX(true);
						spawnedEnemySprite
								.setPosition(
										hero.getPositionX() + hero.getWidth()
												/ 2,
										hero.getPositionY()
												- ResolutionIndependent
														.resolveDp(10));
					} else {
						spawnedEnemySprite
								.setPosition(hero.getPositionX()
										- hero.getWidth() / 2, hero
										.getPositionY()
										- ResolutionIndependent.resolveDp(10));
						moveAction = MoveByAngle.make(1, 180,
								(int) ResolutionIndependent.resolveDp(attackDelay));
					}
					// Without this callback, finished shots would never be cleared from their slot
					// or the layer.
					moveAction.setCallback(this);
					moveAction.autoRelease();
					spawnedEnemySprite.runAction(moveAction);
				}

				// 飞行物与英雄的碰撞检测
				for (int j = 0; j < hazards.size(); j++) {
					SpriteEx hazSprite = (SpriteEx) hazards.get(j);
					// The 0.4 threshold is measured against the hazard's own area.
					if (overlaps(hazSprite, hero, 0.4)) {
						// The hazard halts where it is on contact.
						hazSprite.stopAllActions();
						if (applyHeroDamage(UnitStats.calcCost(levelData
								.getLevelNumber()))) {
							// The scan stops at the first hazard whose hit counted, whether it
							// dealt damage or triggered a dodge; during invulnerability it keeps
							// scanning.
							break;
						}
					}
				}

				// 英雄与怪兽的碰撞检测
				for (int j = 0; j < enemies.size(); j++) {
					UnitStats _info = (UnitStats) enemies.get(j);
					SpriteEx mobSprite = SpriteEx.from_2(_info.getKills());

					if (overlaps(hero, mobSprite, 0.3)) {
						// Level-3 units survive contact and keep hurting the hero; any other unit
						// explodes and drops loot rolled with its level.
						if (_info.getLevel() != 3) {
							mobSprite.setVisible(false);
							mobSprite.setTag(5);
							makeExplode(mobSprite.getPositionX(),
									mobSprite.getPositionY());
							enemies.remove(j);
							// 以敌人的位置放置掉落的道具
							ArrayList items = ItemDropper.rollDrops(
									levelData.getLevelNumber(), _info.getLevel());
							layoutProjectiles(mobSprite.getPositionX(),
									mobSprite.getPositionY(), items);
						}

						// 执行扣除行动
						if (checkHeroIsHurt(_info
								.calcAttackBonus(levelData.getLevelNumber()))) {
							// Damage comes from calcAttackBonus for the level; the scan stops
							// after the first counted hit.
							break;
						}
					}
				}

				// 遍历所有道具与英雄的碰撞检测，每帧最多拾取一个
				for (int idx = 0; idx < projectiles.size(); idx++) {
					Item item = (Item) projectiles.get(idx);
					SpriteEx itemSprite = SpriteEx
							.from_2(item.getQuantity());
					boolean curr = false;
					// 0.3 of the hero's area must overlap the item sprite.
					if (overlaps(hero, itemSprite, 0.3)) {
						curr = true;
					}
					// 拾取道具：保存技能卡或增加金钱
					if (curr) {
						// Cards go through addItem; the item is removed from the field even when
						// the result says the collection is full.
						if (item.getType() == 2) {
							int result = GirlWar.instance
									.addItem((Encounter) item);
							// Result 0 sends the full-collection text to the UI handler under the
							// key "notify"; result 1 refreshes the current items; other results do
							// nothing more.
							if (result == 0) {
								String _msg = GirlWar.instance
										.getString(R.string.full_encounter_cards);
								Message msg = GirlWar.instance.uiHandler
										.obtainMessage();
								Bundle logicData = new Bundle();
								logicData.putString("notify", _msg);
								msg.setData(logicData);
								msg.sendToTarget();
							} else if (result == 1) {
								ItemRepository.refreshCurrentItems();
							}
						} else if (item.getType() == 1) {
							GoldItem collectGold = (GoldItem) item;
							GirlWar.instance.addMoney(collectGold
									.getValue());
							// 更新血条上的金钱数值
							hud.setValueText(GirlWar.instance.getMoney());
						}
						SoundPlayer.playSound(R.raw.guard);
						// At most one item is picked up per frame, because of the break below.
						removeChild(itemSprite, true);
						projectiles.remove(idx);
						break;
					}
				}

				// 移除到时的特效精灵
				removeExpiredEffects();

				// 移除超时的道具
				if (projectiles.size() != 0) {
					for (int idx = 0; idx < projectiles.size(); idx++) {
						Item item = (Item) projectiles.get(idx);
						// An item dropped at time t is removed on the first tick at or after t +
						// 6000 ms.
						if (System.currentTimeMillis() - item.getTimestamp() >= itemLifetime) {
							SpriteEx ij = SpriteEx.from_2(item.getQuantity());
							ij.stopAllActions();
							removeChild(ij, true);
							projectiles.remove(idx);
						}
					}
				}

				// Boss的逻辑更新，并生成其召唤的怪兽
				if (bossController != null && bossActive) {
					bossController.update();
					// While checkHeroHit() is nonzero (2 body, 1 shot), the boss hits the hero.
					if (bossController.checkHeroHit() != 0) {
						checkHeroIsHurt(bossController.getDamage());
					}
				}

				// 出怪与胜利的判定
				if (frameCounter % 8 == 0) {
					// 按照时间间隔获取下一批怪兽
					ArrayList mobsData = spawnScheduler.nextWave(System.currentTimeMillis()
							- lastSpawnTime);
					// nextWave receives the milliseconds since the last spawn. A non-empty wave
					// spawns and ends the tick, so victory is never decided on a spawn frame.
					if (mobsData.size() > 0) {
						spawnMonsters(mobsData);
						// 记录本次出怪时间，保证怪物之间的出场间隔
						lastSpawnTime = System.currentTimeMillis();
						return;
					}
					// 进行游戏结束的判定
					if (mobsData.size() == 0 && enemies != null
							&& enemies.size() == 0 // 敌人全部消灭
							&& spawnScheduler.timeLines.size() == 0 // 怪兽出场队列为空
							&& !bossActive // boss也全部消灭
							&& projectiles != null
							&& projectiles.size() == 0) // 道具也全部拾取完毕
					{
						// Victory needs no wave due, no living enemies, an empty spawn queue, no
						// active boss and no items left. It then stops the hero, clears the flags
						// and children, records the level, stops the timer and shows menu 2.
						setTouchEnabled(true);
						hero.stopAllActions(true);
						battleActive = false;
						gameAlive = false;
						removeAllChildren(true);
						// 记录通关
						GirlWar.instance.completeLevel(levelData);
						stopScheduler();
						// Menu code 2 marks victory; the back key uses 1 and death uses 3.
						host.pauseLayer.setMenu(2);
						host.switchTo(2);
						GirlWar.instance.scheduleFullScreenAd();
						GirlWar.instance.showBanner();
						return;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 给Boss调用的批量生产怪兽
	public void bossMakeEnemy(ArrayList mobsData) {
		// Boss-supplied units take the normal spawn path, so they join enemies and count toward
		// the victory check.
		spawnMonsters(mobsData);
	}

	/**
	 * Resumes after death: the hero is rebuilt at the centre and starts in the invulnerable
	 * window.
	 */
	public void notifyPlayerRevive() {
		// 刷新一次主角
		removeChild(hero, true);
		// createHero re-reads LayerConfig, which restores full health.
		createHero();
		// 调度器打开
		Scheduler.getInstance().schedule(logicTimer);
		heroState.setDead(false);
		heroState.startActive();
		battleActive = true;
		gameAlive = true;
		hud.reset();
	}

	// 释放逻辑处理
	public void release() {
		// The timer is stopped first, so no tick runs against the cleared children.
		stopLogicTimer();
		this.stopAllActions(true);
		battleActive = false;
		gameAlive = false;
		removeAllChildren(true);
	}

	public boolean checkHeroIsHurt(int rawDamage) {
		// Public entry point for the boss hit path and enemy contact; returns the same counted
		// flag as applyHeroDamage.
		return applyHeroDamage(rawDamage);
	}

	// 设置游戏层触摸事件
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// convertToGL maps the view's y-down touch to the layer's y-up coordinates, matching hero
		// positions.
		WYPoint _sub = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		// 记录触摸起点
		touchX = _sub.x;
		touchY = _sub.y;

		return true;
	}

	// 是否发生了双指事件
	private boolean pinching = false;
	/**
	 * Together with pinching, this blocks dragging from a wide two-finger touch until one finger
	 * lifts.
	 */
	private boolean dragAllowed = true;// 双指抬起之前不允许发生拖动

	// 滑动事件
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		WYPoint _sub = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		// 如果双指事件正在进行，关闭拖动
		if (!(pinching && !dragAllowed)) {

			// 如果触发了双指事件,则在事件结束后修正拖动区域
			if (pinching && dragAllowed) {
				// The first move after a pinch resets the origin to the finger, less 1 px, so the
				// hero moves about 1 px instead of the full distance covered during the pinch.
				touchX = _sub.x - 1;
				touchY = _sub.y - 1;
				pinching = false;
			}
			float _x, _y;
			// Held slows movement to a quarter, locked mirrors it, and held wins when both are
			// set. A +40 px finger move gives +40, +10 or −40.
			if (heroState.isHeld()) {
				_x = hero.getPositionX() + (_sub.x - touchX) / 4;
			} else if (heroState.isLocked()) {
				_x = hero.getPositionX() - (_sub.x - touchX);
			} else {
				_x = hero.getPositionX() + _sub.x - touchX;
			}
			// The hero's centre is clamped to the screen rectangle.
			if (_x < 0) {
				_x = 0;
			} else if (_x > screenWidth) {
				_x = screenWidth;
			}

			if (heroState.isHeld()) {
				_y = hero.getPositionY() + (_sub.y - touchY) / 4;
			} else if (heroState.isLocked()) {
				_y = hero.getPositionY() - (_sub.y - touchY);
			} else {
				_y = hero.getPositionY() + _sub.y - touchY;
			}
			if (_y < 0) {
				_y = 0;
			} else if (_y > screenHeight) {
				_y = screenHeight;
			}
			hero.setPosition(_x, _y);
			// The origin advances every move, so each move applies only its own delta.
			touchX = _sub.x;
			touchY = _sub.y;
		}

		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		// Lifting the last finger clears the pinch so normal dragging resumes.
		pinching = false;
		return true;
	}

	// 多点事件支持
	@Override
	public boolean wyTouchesPointerBegan(MotionEvent event) {
		// A pinch is only recognised with exactly two pointers.
		if (event.getPointerCount() == 2) {
			WYPoint finger1 = Director.getInstance().convertToGL(event.getX(0),
					event.getY(0));
			WYPoint finger2 = Director.getInstance().convertToGL(event.getX(1),
					event.getY(1));

			// 如果符合条件，则触发事件
			if (Math.abs(finger1.x - finger2.x) > ResolutionIndependent
					.resolveDp(50)
					|| Math.abs(finger1.y - finger2.y) > ResolutionIndependent
							.resolveDp(50)) {
				// Fingers more than 50 dp apart on either axis block dragging until a pointer
				// lifts.
				pinching = true;
				dragAllowed = false;
			}
		}
		return true;
	}

	@Override
	public boolean wyTouchesPointerEnded(MotionEvent event) {

		// Dragging is allowed again, and the next move resets the origin because pinching is still
		// set.
		dragAllowed = true;
		return true;
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back pauses the director, halts battle logic and shows pause menu 1; other keys are
		// consumed and ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Director.getInstance().pauseUI();
			battleActive = false;
			host.pauseLayer.setMenu(1);
			host.switchTo(2);
			GirlWar.instance.scheduleFullScreenAd();
			GirlWar.instance.showBanner();
		}
		return true;
	}

	/**
	 * Wrap limit for tagCounter.
	 */
	private final int spawnTagLimit = 1000;
	private WarMultiplexLayer host;

	/**
	 * Starts the first of hazardCount bosses. With hazardCount 3 and baseLevel 101, it starts 101,
	 * then notifyBossDead starts 102 and 103, and the fourth death clears bossActive.
	 */
	public void notifyMakeBoss(int hazardCount,int baseLevel) {
		bossCount = hazardCount;
		bossRemaining = hazardCount;
		bossBaseLevel = baseLevel;
		startBoss(bossBaseLevel + (bossCount - bossRemaining));
		bossRemaining--;
	}

	/**
	 * Drops are placed at the boss origin before destroy, while the controller is still valid.
	 */
	public void notifyBossDead() {
		// 在Boss的位置放置掉落的道具
		layoutProjectiles(bossController.getOriginX(),
				bossController.getOriginY(),
				ItemDropper.rollDrops(levelData.getLevelNumber(), 4));
		// 销毁掉当前BOSS
		bossController.destroy();
		bossController = null;
		// 再去产生其他的BOSS
		if (bossRemaining == 0) {
			bossActive = false;
		} else {
			startBoss(bossBaseLevel + (bossCount - bossRemaining));
			bossRemaining--;
		}
	}

	/**
	 * Mirrors drag movement in wyTouchesMoved.
	 */
	public void notifyPlayerOpposite() {
		// 玩家反转动作
		heroState.lock();
	}

	public void notifyPlayerSlow() {
		// 减速并将英雄染成蓝色
		heroState.startHold();
		// Slows dragging and tints the hero blue over 5 s. Action tag 3 makes onStop tint back to
		// white over 1 s.
		TintTo tint = TintTo.make(5, WYColor3B.make(0, 72, 254),
				WYColor3B.make(0, 72, 254));// 蓝色
		tint.autoRelease();
		tint.setCallback(this);
		tint.setTag(3);
		hero.runAction(tint);
	}

	public void startLevel() {
		startBattle();
	}

	// 更换当前的关卡数据
	public void initData(LevelData level) {
		// Replaces every shared list and the shot array, resets counters and the phase, and then
		// starts the battle at once.
		levelData = level;
		enemies = new ArrayList();
		// 创建道具保存列表
		projectiles = new ArrayList();
		// 临时精灵保存列表
		effects = new ArrayList();
		// 存放飞行物的列表
		hazards = new ArrayList();
		tagCounter = 0;
		shotSlots = new SpriteEx[slotCount];
		slotIndex = 0;
		frameCounter = 0;
		// Without this, logic would skip every frame.
		phase = stateActive;
		startLevel();
	}

	@Override
	public void onStart(int actionID) {
	}

	@Override
	public void onUpdate(int actionID, float t) {
	}

	// 动作结束回调
	@Override
	public void onStop(int actionID) {

		// The tint check uses the action tag and runs first. Node tags are then checked in order:
		// shot range, 2, 6, 3, 5, 10, then boss action tags, boss node ranges, and finally 1, 7,
		// 4, 9.
		Action action = Action.from(actionID);
		Node t = action.getTarget();
		// 变色效果结束
		if (action.getTag() == 3) {
			// No callback is set on this restoring tint, so it ends without reaching onStop.
			TintTo tint = TintTo.make(1, WYColor3B.make(255, 255, 255),
					WYColor3B.make(255, 255, 255));
			hero.runAction(tint);
		}
		// Shot tags are checked before the fixed tags; with 50 slots they are 50..99.
		if (t.getTag() >= slotCount
				&& t.getTag() < (slotCount + slotCount)) {
			// Clears the slot named by the tag and removes the sprite, whether it hit something or
			// flew its full distance.
			synchronized (shotSlots) {
				shotSlots[t.getTag() - slotCount] = null;
				t.stopAllActions(true);
				removeChild(t, true);
			}
		} else if (t.getTag() == 2) {
			// 清理内存
			for (int idx = 0; idx < enemies.size(); idx++) {
				// Tag 2 marks a path unit whose drift has ended; it is removed from enemies by
				// pointer match and then from the layer.
				UnitStats info = (UnitStats) enemies.get(idx);
				if (t.getPointer() == info.getKills()) {
					enemies.remove(idx);
					break;
				}
			}
			removeChild(t, true);

		} else if (t.getTag() == 6) {
			// Tag 6 is the explosion, removed when its 0.4 s zero-distance move ends.
			removeChild(t, true);
		} else if (t.getTag() == 3) {
			// 继续追击英雄
			SpriteEx _sub = SpriteEx.from_2(t.getPointer());
			// 如果出现了方向不一致，即此角色的x坐标大于英雄则反转角色
			if (_sub.getPositionX() > hero.getPositionX()) {
				_sub.setFlipX(true);
			} else {
				_sub.setFlipX(false);
			}

			// Tag 3 chasers re-aim at the hero's current position for another 60 dp step; this
			// keeps going until the sprite's tag changes.
			MoveByAngle attackByAngle = MoveByAngle.make(0.5f, angleBetween(
					t.getPositionX(), t.getPositionY(),
					hero.getPositionX(), hero.getPositionY()), (int) ResolutionIndependent
					.resolveDp(60));

			attackByAngle.autoRelease();
			attackByAngle.setCallback(this);
			t.runAction(attackByAngle);
		} else if (t.getTag() == 5) {
			removeChild(t, true);
		} else if (t.getTag() == 10) {
			removeChild(t, true);
		}
		// Boss动作产生的回调
		else if (action.getTag() >= 303 && action.getTag() <= 400) {
			// Boss action tags 303..400 and boss node tags 301..399 go to onActionStopped; node
			// tags 400..499 pass the action id to onActionDone.
			if (bossController != null) {
				bossController.onActionStopped(action.getTag());
			}
		}
		// 这些都是Boss对象生成的精灵
		else if (t.getTag() >= 301 && t.getTag() < 400) {
			if (bossController != null) {
				bossController.onActionStopped(t.getTag());
			}
		} else if (t.getTag() >= 400 && t.getTag() < 500) {
			if (bossController != null) {
				bossController.onActionDone(actionID);
			}
		}
		// 进入场地后沿设定角度继续移动
		else if (t.getTag() == 1) {
			// Tag 1 means the entry path ended; the heading stored at spawn drives a slow 50 dp
			// drift over 20 s.
			int degree = (Integer) t.getUserData();
			MoveByAngle moveAction = MoveByAngle.make(20, degree,
					(int) ResolutionIndependent.resolveDp(50));
			// Headings strictly between 90 and 270 point into the left half, so the sprite is
			// flipped.
			if (degree > 90 && degree < 270) {
				SpriteEx _sub = SpriteEx.from_2(t.getPointer());
				_sub.setFlipX(true);
			}
			moveAction.autoRelease();
			moveAction.setCallback(this);
			// Retagging to 2 makes the end of the drift remove the unit. The return skips the
			// branches after it.
			t.setTag(2);
			t.runAction(moveAction);
			return;
		}
		// 英雄死亡动画
		else if (t.getTag() == 7) {
			// Tag 7 marks the death explosion; when it ends, the game stops and menu 3 opens.
			removeChild(t, true);
			Director.getInstance().pauseUI();
			battleActive = false;
			gameAlive = false;
			stopScheduler();
			host.pauseLayer.setMenu(3);
			host.switchTo(2);
			GirlWar.instance.scheduleFullScreenAd();
			GirlWar.instance.showBanner();
		}
		// 施法怪的动作结束
		else if (t.getTag() == 4) {
			// For casters, action tag 2 (the cast sequence) fires a projectile and restarts the
			// cast, and action tag 1 (an approach step) starts the next step.
			if (action.getTag() == 2) {
				// 施法结束后向英雄发射飞行物
				float x = t.getPositionX();
				// The projectile starts at the caster's edge facing the hero.
				if (t.getPositionX() < hero.getPositionX()) {
					x += t.getWidth() / 2;
				} else {
					x -= t.getWidth() / 2;
				}
				float y = t.getPositionY();
				Texture2D[] textures = WizardTextures
						.getTrapFrames(Integer.parseInt(t.getUserData()
								.toString()));

				SpriteEx flySprite = SpriteEx.make(textures[0]);
				flySprite.setPosition(x, y);
				flySprite.autoRelease();
				addChild(flySprite);

				Animation efAni = new Animation();
				for (int imgIdx = 0; imgIdx < textures.length; imgIdx++) {
					efAni.addFrame(0.1f, textures[imgIdx]);
				}
				efAni.autoRelease();
				Animate efAnimate = Animate.make(efAni);
				RepeatForever repeatForever = RepeatForever.make(efAnimate);
				repeatForever.autoRelease();
				flySprite.runAction(repeatForever);
				int degree = angleBetween(x, y, hero.getPositionX(),
						hero.getPositionY());
				// The projectile flies 200 dp over 15 s along the heading taken at launch, so it
				// does not track the hero.
				MoveByAngle flyByAngle = MoveByAngle.make(15, degree,
						(int) ResolutionIndependent.resolveDp(200));
				flyByAngle.setCallback(this);
				flyByAngle.autoRelease();
				// The sprite is rotated by the same degree value it moves along.
				flySprite.setRotation(degree);
				flySprite.setTag(9); // 飞行动画
				flySprite.runAction(flyByAngle);
				flySprite.setFlipX(true);
				// Added to hazards so logic tests it against the hero on every frame.
				hazards.add(flySprite);
				// 再次播放施法动画
				playCastAnimation(t);
				return;
			}
			// The caster keeps stepping toward the hero, 15 dp at a time.
			if (action.getTag() == 1) {
				moveTowardHero(t, (int) ResolutionIndependent.resolveDp(15));
			}
		} else if (t.getTag() == 9) {
			// Tag 9 projectiles finished their flight; they leave the hazards list and the layer.
			hazards.remove(t);
			t.stopAllActions();
			removeChild(t, true);
		}

	}

	public void updateLevel() {
		// Only the stored data changes; the next startBattle reads the new level.
		levelData = GirlWar.instance.getNextLevel(levelData);
	}

	public void stopScheduler() {
		stopLogicTimer();
	}

	/**
	 * The boss is destroyed before startBattle, which also resets bossActive and the controller.
	 */
	public void retryGame() {
		stopScheduler();
		// 将BOSS取消
		if (bossController != null) {
			bossController.destroy();
			bossController = null;
		}
		startBattle();
		GirlWar.instance.hideBanner();
	}

	/**
	 * Set again on every shot from the wand rarity, with values from 500 to 1000 dp.
	 */
	private int attackDelay = 500;// 攻击精灵飞行距离
	/**
	 * Also set again on every shot; a value of 2 or 3 frames between shots.
	 */
	private int spawnInterval = 2;// 每次发射间隔帧数

	/**
	 * Six frames at 0.05 s take 0.3 s. The field is overwritten on each call, so it only refers to
	 * the latest explosion.
	 */
	public void makeExplode(float x, float y) {
		// 制造一个爆炸目标
		explosionSprite = SpriteEx.make(WizardTextures.hudFrames[0]);
		explosionSprite.setPosition(x, y);
		explosionSprite.setTag(6);
		explosionSprite.autoRelease();
		addChild(explosionSprite, LayerConfig.overlayLayer);
		Texture2D[] textures = new Texture2D[] { WizardTextures.hudFrames[0],
				WizardTextures.hudFrames[1], WizardTextures.hudFrames[2],
				WizardTextures.hudFrames[3], WizardTextures.hudFrames[4],
				WizardTextures.hudFrames[5] };
		// The 0.4 s zero-distance move below outlasts this 0.3 s animation and, through tag 6,
		// removes the sprite in onStop.
		Animation explodeAni = new Animation(0.05f, textures);
		explodeAni.autoRelease();
		Animate explodeAnimate = (Animate) Animate.make(explodeAni)
				.autoRelease();
		// 爆炸
		explosionSprite.runAction(explodeAnimate);
		MoveByAngle move = MoveByAngle.make(0.4f, 0, (int) ResolutionIndependent
				.resolveDp(0));
		move.setCallback(this);
		move.autoRelease();
		explosionSprite.runAction(move);
		// 播放怪兽死亡音效
		SoundPlayer.playSound(R.raw.explosion1);
	}

	// 移除到时的特效精灵
	private void removeExpiredEffects() {
		for (int idx = 0; idx < effects.size(); idx++) {
			TimedEffect ef = (TimedEffect) effects.get(idx);
			// Each TimedEffect holds its own duration, measured from the start time it was given.
			if (System.currentTimeMillis() - ef.getStartTime() >= ef
					.getDuration()) {
				SpriteEx posf = SpriteEx.from_2(ef
						.getSpritePointer());
				removeChild(posf, true);
				// Removal by index inside the forward loop is followed by the next index, so the
				// entry that shifts into this position is checked on a later frame.
				effects.remove(idx);
			}
		}
	}
}
