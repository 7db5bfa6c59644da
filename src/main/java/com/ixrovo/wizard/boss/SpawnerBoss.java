/*
 * Runs a boss that patrols the left edge, fires straight shots and alternates between summoning
 * enemy groups and launching a roaming sprite. Once its health falls below 30000 it switches to
 * chasing and close strikes. update advances a tick counter and the state, the layer reports
 * finished actions through onActionStopped by tag, and takeDamage sets the enraged flag that
 * decides which branches of update, moveBoss and checkHeroHit apply. Shots live in a 30-slot pool
 * keyed by tag 400 plus slot, shared by update, onActionDone and checkHeroHit.
 */
package com.ixrovo.wizard.boss;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.UnitStats;
import com.ixrovo.wizard.WarLayer;
import com.ixrovo.wizard.WizardTextures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveByAngle;
import com.wiyun.engine.actions.MoveByPath;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.utils.ResolutionIndependent;

/**
 * Boss driven one tick at a time through update, with state 0 ready to move, 1 moving, 3
 * winding up, 5 dead and 7 in the melee animation.
 */
public final class SpawnerBoss extends BossBase {
	
	/**
	 * Native pointer of the newest breath wave, read when the 304 callback fires.
	 */
	private int shotPointer;
	private final int poolSize = 30;
	/**
	 * Counts special attacks: even values summon enemies and odd values launch the roaming sprite.
	 */
	private int attackIndex = 0;
	/**
	 * Tick at which the pending special attack fires, or 0 once it has run.
	 */
	private int nextAttackTick = 0;

	/**
	 * Hero position captured at each wind-up.
	 */
	private float lastHeroX = 0;
	
	private float lastHeroY = 0;
	
	/**
	 * Tag of the patrol or chase action, so a wind-up can stop only that action.
	 */
	private int moveActionTag = 310;
	
	/**
	 * Counts patrol legs and picks the next target height in moveBoss.
	 */
	private int pathStep = 0;
	
	/**
	 * Native pointer of the roaming sprite, or 0 when none is on screen.
	 */
	private int beamPointer = 0;
	
	// 是否狂暴状态
	private boolean enraged = false;
	
	/**
	 * Wall-clock time of the last close strike; a new strike needs more than 2000 ms to have
	 * passed since it.
	 */
	private long lastHitTime = 0;
	
	/**
	 * Slot i holds the shot tagged 400 + i until that shot finishes, hits the hero or has its slot
	 * reused.
	 */
	private SpriteEx[] bulletPool = new SpriteEx[poolSize];
	
	private int bulletIndex = 0;
	
	public SpawnerBoss(WarLayer owner) {
		super(owner);
		health = 120000;
		hitRadius = ResolutionIndependent.resolveDp(100);
		
		// Level 50 doubles health to 240000 and deals 1000 damage instead of 90.
		if (owner.levelData.getId() == 50) {
			setDamage(1000);
			health = 240000;
		} else {
			setDamage(90);
		}
	}
	
	private void moveBoss() {
		// While calm, each call moves along the left edge (x at half the sprite width) over a
		// two-point path with timing 2 per point. The first call goes to mid height. Later calls
		// cycle on pathStep % 3: 1 goes to the layer height minus half the sprite height, 2 goes
		// to half the sprite height and 0 returns to mid height, giving middle, high, low, middle
		// and so on.
		if (!enraged) {
			MoveByPath mb = MoveByPath.make();
			if (pathStep == 0) {
				mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
				mb.addPoint(sprite.getWidth()/2, layer.getHeight()/2, 2);
				pathStep = 1;
			} else {
				if (pathStep % 3 == 0) {
					mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
					mb.addPoint(sprite.getWidth()/2, layer.getHeight()/2, 2);
				} else if (pathStep % 3 == 1) {
					mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
					mb.addPoint(sprite.getWidth()/2, layer.getHeight() - sprite.getHeight()/2, 2);
				} else {
					mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
					mb.addPoint(sprite.getWidth()/2, sprite.getHeight()/2, 2);
				}
				pathStep++;
			}
			mb.setCallback(layer);
			mb.autoRelease();
			mb.setTag(moveActionTag);
			sprite.runAction(mb);
			state = 1;
		} else {
			// Once enraged, the boss moves for one second toward the hero, by hitRadius passed
			// through resolveDp again, and faces left when it is right of the hero.
			MoveByAngle moveAction = MoveByAngle.make(1, angleBetween(sprite.getPositionX(), sprite.getPositionY(), layer.hero.getPositionX(), layer.hero.getPositionY()), (int)ResolutionIndependent.resolveDp(hitRadius));
			moveAction.setCallback(layer);
			moveAction.autoRelease();
			moveAction.setTag(moveActionTag);
			sprite.runAction(moveAction);
			state = 1;
			
			if (sprite.getPositionX() > layer.hero.getPositionX()) {
				sprite.setFlipX(true);
			} else {
				sprite.setFlipX(false);
			}
		}		
	}
	
	private void spawnBreathWave() {
		// Places the wave half a sprite width ahead on the facing side and tags it 304, the value
		// onActionStopped checks. The wave waits 0.30 s, then plays three arrow frames.
		SpriteEx shotSprite = SpriteEx.make(WizardTextures.backgroundTex);
		float oX = sprite.getPositionX();
		float shotX = sprite.getWidth() / 2;
		if (sprite.isFlipX()) {
			shotX = shotX * -1;
		}
		shotSprite.setPosition(oX + shotX ,sprite.getPositionY());
		shotSprite.autoRelease();
		shotSprite.setTag(304);
		layer.addChild(shotSprite);
		// Only the newest wave's pointer is kept.
		shotPointer = shotSprite.getPointer();
		Animation shotAanimation = new Animation();
		shotAanimation.autoRelease();
		shotAanimation.addFrame(0.1f, WizardTextures.arrowFrames[0]);
		shotAanimation.addFrame(0.1f, WizardTextures.arrowFrames[1]);
		shotAanimation.addFrame(0.1f, WizardTextures.arrowFrames[2]);
		Animate shotAnimation = (Animate)Animate.make(shotAanimation).autoRelease();
		DelayTime shotDelay = (DelayTime)DelayTime.make(0.30f).autoRelease();
		Sequence shotSequence = Sequence.make(shotDelay, shotAnimation);
		shotSequence.setCallback(layer);
		shotSprite.runAction(shotSequence);
	}

    private void startIdleAnimation() {
        // Four panel frames at 0.1 s each, looped forever; it is restarted after a strike stops
        // all actions.
        Animation anim = new Animation();
        anim.autoRelease();
        anim.addFrame(0.1f, WizardTextures.panelFrames[0]);
        anim.addFrame(0.1f, WizardTextures.panelFrames[1]);
        anim.addFrame(0.1f, WizardTextures.panelFrames[2]);
        anim.addFrame(0.1f, WizardTextures.panelFrames[3]);
        Animate animate = (Animate)Animate.make(anim).autoRelease();
        RepeatForever rf = (RepeatForever)RepeatForever.make(animate).autoRelease();
        sprite.runAction(rf);
    }
	
	@Override
	public final void start() {
		sprite = SpriteEx.make(WizardTextures.panelFrames[0]);
		setExtentX(sprite.getWidth());
		setExtentY(sprite.getHeight());
		sprite.autoRelease();
		sprite.setTag(301);
		// Starts off the left edge at mid height, drawn on the enemy layer.
		sprite.setPosition(0 - sprite.getWidth() - 10, layer.getHeight() / 2);
        layer.addChild(sprite, LayerConfig.enemyLayer);
		state = 0;
		startIdleAnimation();
	}

	@Override
	public final void onActionDone(int id) {
		// Clears the pool slot named by the finished shot's tag before removing the shot, so
		// checkHeroHit no longer tests it.
		final Action action = Action.from(id);
		Node target = action.getTarget();
		int tag = target.getTag();
		bulletPool[tag - 400] = null;
		layer.removeChild(target, true);
	}

	@Override
	public final int takeDamage(int i) {
		health -= i;
		// The enrage threshold is a quarter of the base 120000, so it triggers below 30000 even on
		// level 50, where health starts at 240000. Once set, the flag stays set until death clears
		// it.
		if(health <120000/4) {
			enraged = true;
		}
		// State 5 stops all further tick logic in update.
		if (health <= 0) {
			state = 5;
			// The sprite stays on the layer here; removing it is left to destroy.
			enraged = false;
			sprite.stopAllActions();
			setOriginX(sprite.getPositionX());
			setOriginY(sprite.getPositionY());
			layer.makeExplode(sprite.getPositionX(), sprite.getPositionY());
			layer.notifyBossDead();
		}
		return health;
	}

	@Override
	public final void destroy() {
		layer.removeChild(sprite, true);
	}

	@Override
	public final void update() {
		tickCount++;
		if(state != 5){
		// Every 200th tick starts a wind-up: the boss records the hero's position, stops the move
		// action by tag and schedules the special attack 20 ticks later, e.g. a wind-up at tick
		// 600 fires at tick 620.
		if (tickCount % 200 == 0) {
			nextAttackTick = tickCount + 20;
			state = 3;
			this.lastHeroX = layer.hero.getPositionX();
			this.lastHeroY = layer.hero.getPositionY();
			sprite.stopAction(moveActionTag);
		}

		if (tickCount == nextAttackTick) {
			nextAttackTick = 0;
			// Special attacks alternate, e.g. tick 220 summons, tick 420 launches the roaming
			// sprite and tick 620 summons again.
			if (this.attackIndex % 2 == 0) {
				// 召唤小怪
				java.util.ArrayList<UnitStats> list = new java.util.ArrayList<UnitStats>();
				// Builds two groups of three level-3 units with shield 14. Both have speedX set to
				// a quarter of the width, and speedY is a quarter of the height for one and three
				// quarters for the other. Both groups go to the layer in one list.
				for (int i = 0; i < 2; i++) {
					UnitStats us = new UnitStats();
					if (i == 0) {
						us.setSpeedX(layer.getWidth() / 4);
						us.setSpeedY(layer.getHeight() / 4);
					} else {
						us.setSpeedX(layer.getWidth() / 4);
						us.setSpeedY(layer.getHeight() *3 / 4);
					}
					us.setLevel(3);
					us.setCount(3);
					us.setShield(14);
					list.add(us);
				}
				layer.bossMakeEnemy(list);
				// Setting state 0 lets the same update call resume the patrol below.
				state = 0;
			} else {
				// The roaming sprite loops ten frames at 0.1 s each while following a path from
				// the boss with timing 0.50 per point.
				SpriteEx bossSprite = SpriteEx.make(WizardTextures.bossFrames[0]);
				Animation anim = new Animation();
				anim.autoRelease();
				anim.addFrame(0.1f, WizardTextures.bossFrames[0]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[1]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[2]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[3]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[4]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[5]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[6]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[7]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[8]);
				anim.addFrame(0.1f, WizardTextures.bossFrames[9]);
				Animate animate = (Animate) Animate.make(anim).autoRelease();
				RepeatForever rf = (RepeatForever) RepeatForever.make(
						animate).autoRelease();
				bossSprite.runAction(rf);

				MoveByPath mb = MoveByPath.make();
				mb.autoRelease();
				mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 0.5f);
				// When flipped, the path visits the right, high, left and low edge midpoints
				// twice, with the last point below y 0. When unflipped, it visits left, low, right
				// and high twice and ends above the layer height.
				if (sprite.isFlipX()) {
					mb.addPoint(layer.getWidth() - bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, layer.getHeight() - bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() - bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, layer.getHeight() - bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, -bossSprite.getHeight() / 2, 0.50f);
				} else {
					mb.addPoint(bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() - bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, layer.getHeight() - bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, bossSprite.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() - bossSprite.getWidth() / 2, layer.getHeight() / 2, 0.50f);
					mb.addPoint(layer.getWidth() / 2, layer.getHeight()
							+ bossSprite.getHeight(), 0.50f);
				}
				mb.setCallback(layer);
				// Tag 302 matches the onActionStopped branch that removes the roaming sprite.
				bossSprite.setTag(302);
				bossSprite.setPosition(0 - bossSprite.getWidth(), 0);
				bossSprite.autoRelease();
				layer.addChild(bossSprite);
				bossSprite.runAction(mb);
				// A nonzero beamPointer marks a live beam for checkHeroHit until callback 302
				// clears it.
				beamPointer = bossSprite.getPointer();
				state = 0;
			}
			attackIndex++;
		}

		// Every 40th tick while calm, a shot leaves the boss centre at angle 0 and travels
		// resolveDp(200) over 3 seconds.
		if (tickCount % 40 == 0 && !enraged) {
			SpriteEx shotSprite = SpriteEx.make(WizardTextures.bannerTex);
			shotSprite.setPosition(sprite.getPositionX(), sprite.getPositionY());
			shotSprite.autoRelease();
			layer.addChild(shotSprite);
			
			// The index advances before use and wraps at poolSize, so the first shot takes slot 1
			// and the 30th takes slot 0.
			bulletIndex++;
			if (bulletIndex >= poolSize) {
				bulletIndex = 0;
			}
			shotSprite.setTag(400 + bulletIndex);
			bulletPool[bulletIndex] = shotSprite;
			MoveByAngle moveAction = MoveByAngle.make(3, 0, (int)ResolutionIndependent.resolveDp(200));
			moveAction.setCallback(layer);
			moveAction.autoRelease();
			shotSprite.runAction(moveAction);
		}

		if (state == 0) {
			moveBoss();
		}
		
		// Close strikes happen only while enraged, on every 10th tick, more than 2000 ms after the
		// last one and not while one is already playing.
		if (enraged && state != 7 && (tickCount % 10) == 0 && System.currentTimeMillis() - lastHitTime > 2000) {
			// 判定主角是否在攻击范围内
			boolean hit = false;
			// The hit box is one sprite width on the facing side and half the sprite height above
			// and below the centre. For example, an unflipped boss at (100, 200) of size 80 by 60
			// covers x in [100, 180) and y in [170, 230).
			if (!sprite.isFlipX() && (layer.hero.getPositionX() >= sprite.getPositionX()) && (layer.hero.getPositionX() < sprite.getPositionX() + sprite.getWidth()) 
					&& ((layer.hero.getPositionY() >= sprite.getPositionY() - sprite.getHeight()/2) && (layer.hero.getPositionY() < sprite.getPositionY() + sprite.getHeight()/2))) {
				hit = true;
			} else if (sprite.isFlipX() && (layer.hero.getPositionX() >= sprite.getPositionX() - sprite.getWidth()) && (layer.hero.getPositionX() < sprite.getPositionX()) 
					&& ((layer.hero.getPositionY() >= sprite.getPositionY() - sprite.getHeight()/2) && (layer.hero.getPositionY() < sprite.getPositionY() + sprite.getHeight()/2))){
				hit = true;
			}
			
			if (hit) {
				final Animation anim = new Animation();
		        anim.autoRelease();
		        anim.addFrame(0.2f, WizardTextures.scrollFrames[0]);
		        anim.addFrame(0.2f, WizardTextures.scrollFrames[1]);
		        anim.addFrame(0.2f, WizardTextures.scrollFrames[2]);
		        Animate fire = (Animate)Animate.make(anim).autoRelease();
		        fire.setCallback(layer);
		        fire.setTag(303);
				// Stopping all actions cancels the chase and idle loop; the tag 303 callback
				// restarts both.
				sprite.stopAllActions();
				sprite.runAction(fire);
				lastHitTime = System.currentTimeMillis();
				
				// 加吐气
				spawnBreathWave();
				state = 7;
			}
		}
	 }
	}

	@Override
	public final void onActionStopped(int i) {
		// When the breath wave ends, the hero takes damage if the wave sprite, found through
		// shotPointer, overlaps it; then the child tagged 304 is removed.
		if (i == 304) {
			if(collides(SpriteEx.from_2(shotPointer),
					layer.hero)){
				layer.checkHeroIsHurt(getDamage());
			}
			layer.removeChild(304, true);
		}
		if (i == 303) {
			startIdleAnimation();
			moveBoss();
		}
		if (i == 302) {
			SpriteEx smallSprite = SpriteEx.from_2(beamPointer);
			layer.removeChild(smallSprite, true);
			beamPointer = 0;
		}
		// A finished move step returns to state 0 so update plans the next leg.
		if (state == 1) {
			state = 0;
		}
	}

	@Override
	public final int checkHeroHit() {
		// Body contact counts as 2 only while calm, and touching the roaming sprite also counts as
		// 2. Otherwise the first pooled shot touching the hero is removed and counts as 1, and 0
		// means no hit.
		if (!enraged && collides(sprite, layer.hero)) {
			return 2;
		} else if (beamPointer != 0 && collides(SpriteEx.from_2(beamPointer), layer.hero)) {
			return 2;
		}
		boolean hit = false;
		for (int i = 0; i < bulletPool.length; i++) {
			if (bulletPool[i] != null) {
				if (collides(bulletPool[i], layer.hero)) {
					layer.removeChild(bulletPool[i], true);
					bulletPool[i] = null;
					hit = true;
					break;
				}
			}
		}
		return (hit ? 1 : 0);
	}
}
