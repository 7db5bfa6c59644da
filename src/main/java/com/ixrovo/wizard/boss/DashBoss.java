/*
 * Runs a boss that chases the hero in one-second steps, dashes to a screen edge every 200 ticks
 * and strikes at close range. update advances a tick counter and an integer state: 0 ready to
 * chase, 1 chasing, 3 winding up, 5 dead, 6 dashing and 7 striking. The layer reports finished
 * actions back through onActionStopped by tag. Chase and dash steps feed a motion streak behind
 * the sprite, and the strike spawns a short-lived shot sprite that damages the hero on contact.
 * checkHeroHit reports body contact or a hit from the bullet pool.
 */
package com.ixrovo.wizard.boss;

import com.ixrovo.wizard.WarLayer;
import com.ixrovo.wizard.WizardTextures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveByAngle;
import com.wiyun.engine.actions.MoveByPath;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.ResolutionIndependent;

public final class DashBoss extends BossBase {
	
	private MotionStreak trail;
	
	/**
	 * Native pointer of the current strike shot, kept so the tag 304 callback can find and remove
	 * that sprite.
	 */
	private int breathPointer;
	
	private final int poolSize = 30;
	
	private int attackTick = 0;
	
	private int attackCount = 0;
	
	private int dashSpritePointer = 0;
	
	/**
	 * Tag of the chase action, so a wind-up can stop only that action and leave other running
	 * actions alone.
	 */
	private int moveActionTag = 310;
	
	/**
	 * Wall-clock time of the last strike; a new strike needs more than 2000 ms to have passed
	 * since it.
	 */
	private long lastHitTime = 0;
	
	/**
	 * Records which texture the current streak was built with: true for the flag frame used while
	 * facing right, false for the coin texture used while flipped.
	 */
	private boolean trailOnRight = true;
	
	private int spawnDelay = 16000;
	
	/**
	 * Slots are addressed by a child's tag minus 400, so onActionDone expects tags 400 to 429.
	 */
	private SpriteEx[] bulletPool = new SpriteEx[poolSize];
	
	private int bulletIndex = 0;
	
	private DashBoss[] minions;
	
	private DashBoss[] extraMinions;
	
	public DashBoss(WarLayer owner) {
		super(owner);
		health = 150000;
		hitRadius = ResolutionIndependent.resolveDp(80);
		// Level 50 doubles health to 300000 and deals 1000 damage instead of 110.
		if (owner.levelData.getId() == 50) {
			setDamage(1000);
			health = 300000;
		} else {
			setDamage(110);
		}
		minions = new DashBoss[2];
		extraMinions = new DashBoss[4];
	}
	
	private void moveBoss() {
		// Steps toward the hero's current position for one second, using the angle from
		// angleBetween and a distance of hitRadius passed through resolveDp again.
		MoveByAngle moveAction = MoveByAngle.make(1, angleBetween(sprite.getPositionX(), sprite.getPositionY(), layer.hero.getPositionX(), layer.hero.getPositionY()), (int)ResolutionIndependent.resolveDp(hitRadius));
		moveAction.setCallback(layer);
		moveAction.autoRelease();
		moveAction.setTag(moveActionTag);
		sprite.runAction(moveAction);
		state = 1;
		// Faces left when the boss is right of the hero; the strike test in update reads this flip
		// to choose which side to check.
		if (sprite.getPositionX() > layer.hero.getPositionX()) {
			sprite.setFlipX(true);
		} else {
			sprite.setFlipX(false);
		}
	}
	
	private void startIdleAnimation() {
		// Four flag frames at 0.1 s each, looped forever; callers that stop all actions restart it
		// afterwards.
		Animation anim = new Animation();
        anim.autoRelease();
        anim.addFrame(0.1f, WizardTextures.flagFrames[0]);
        anim.addFrame(0.1f, WizardTextures.flagFrames[1]);
        anim.addFrame(0.1f, WizardTextures.flagFrames[2]);
        anim.addFrame(0.1f, WizardTextures.flagFrames[3]);
        Animate animate = (Animate)Animate.make(anim).autoRelease();
        RepeatForever rf = (RepeatForever)RepeatForever.make(animate).autoRelease();
        sprite.runAction(rf);
	}
	
	@Override
	public final void start() {
		sprite = SpriteEx.make(WizardTextures.flagFrames[0]);
		setExtentX(sprite.getWidth());
		setExtentY(sprite.getHeight());
		sprite.autoRelease();
		sprite.setTag(301);		
		// Starts fully off the left edge, 10 units past the sprite width, at mid height.
		sprite.setPosition(0 - sprite.getWidth() - 10, layer.getHeight() / 2);
		layer.addChild(sprite);
		state = 0;
		// The first streak uses the flag frame, matching the initial trailOnRight value of true.
		trail = MotionStreak.make(0.5f, WizardTextures.flagFrames[0], new WYColor4B(244, 174, 190, 255), 1);
		trail.autoRelease();
		WizardTextures.flagFrames[0].setFlipX(false);
		layer.addChild(trail);
		startIdleAnimation();
	}

	@Override
	public final void onActionDone(int id) {
		// Clearing the pool slot before removal keeps checkHeroHit from testing a detached sprite.
		final Action action = Action.from(id);
		Node target = action.getTarget();
		int tag = target.getTag();
		bulletPool[tag - 400] = null;
		layer.removeChild(target, true);
	}

	@Override
	public final int takeDamage(int i) {
		// Returns the remaining health, which can drop below zero on an overkill hit.
		health -= i;
		// State becomes 5 before destroy, so destroy skips its dash-sprite branch here.
		if (health <= 0) {
			state = 5;
			sprite.stopAllActions();
			setOriginX(sprite.getPositionX());
			setOriginY(sprite.getPositionY());
			layer.makeExplode(sprite.getPositionX(), sprite.getPositionY());
			layer.notifyBossDead();
			destroy();
		}
		return health;
	}

	@Override
	public final void destroy() {
		layer.removeChild(sprite, true);
		// Only while winding up (state 3) does destroy also look up a sprite through
		// dashSpritePointer and remove it.
		if (state == 3) {
			final Sprite dashSprite = Sprite.from_3(dashSpritePointer);
			layer.removeChild(dashSprite, true);
		}
	}

	@Override
	public final void update() {
		tickCount++;
		// Once the boss is dead (state 5), the rest of the tick is skipped, though tickCount still
		// advances.
		if(state != 5){
		// Every 200th tick starts a wind-up and schedules the dash 10 ticks later, e.g. a wind-up
		// at tick 400 dashes at tick 410.
		if (tickCount % 200 == 0) {
			attackTick = tickCount + 10;
			state = 3;
			sprite.stopAction(moveActionTag);
		}

		if (tickCount == attackTick) {
			// Zeroing the schedule keeps this branch from matching again until the next wind-up
			// sets a new tick.
			attackTick = 0;
			if (dashSpritePointer != 0) {
				final Sprite dashSprite = Sprite.from_3(dashSpritePointer);
				layer.removeChild(dashSprite, true);
				dashSpritePointer = 0;
			}
			attackCount++;
			state = 6;
			// A single gem frame looped forever holds the dash pose while the path runs.
			final Animation anim = new Animation();
	        anim.autoRelease();
	        anim.addFrame(0.1f, WizardTextures.gemFrames[0]);
	        Animate animate = (Animate)Animate.make(anim).autoRelease();
	        RepeatForever rf = (RepeatForever)RepeatForever.make(animate).autoRelease();
	        sprite.runAction(rf);
			MoveByPath  mb = MoveByPath.make();
			mb.autoRelease();
			// The path starts at the current position, then crosses to one edge with timing 0.40.
			mb.addPoint(sprite.getPositionX(), sprite.getPositionY(), 0.5f);
			// The three branches reduce to following the hero's half: a hero at or left of centre
			// sends the boss to the left edge facing left, otherwise it goes to the right edge
			// facing right. For width 800, a hero at 500 sends it to 800 minus half its width even
			// when the boss is at 100.
			if ((sprite.getPositionX() > layer.getWidth() / 2) && (layer.hero.getPositionX() <= layer.getWidth() / 2)) {
				sprite.setFlipX(true);
				mb.addPoint(sprite.getWidth() / 2, sprite.getPositionY(), 0.40f);
			} else if (((sprite.getPositionX() > layer.getWidth() / 2) && (layer.hero.getPositionX() > layer.getWidth() / 2))
					|| !(sprite.getPositionX() <= layer.getWidth() / 2) || !(layer.hero.getPositionX() <= layer.getWidth() / 2)) {
				sprite.setFlipX(false);
				mb.addPoint(layer.getWidth() - sprite.getWidth() / 2, sprite.getPositionY(), 0.40f);
			} else {
				sprite.setFlipX(true);
				mb.addPoint(sprite.getWidth() / 2, sprite.getPositionY(), 0.40f);
			}
			mb.setCallback(layer);
			// Tag 305 makes onActionStopped stop the dash, restore the idle loop and resume chasing.
			mb.setTag(305);
			sprite.runAction(mb);
		}
		
		// Every second tick while chasing or dashing, the sprite position is added to the streak.
		// A change of facing discards the old streak and builds a new one with the other texture,
		// so each facing gets its own streak.
		if (state == 1 || state == 6) {
			if (((tickCount % 2) == 0)) {
				if (sprite.isFlipX()) {
					if (trailOnRight) {
						layer.removeChild(trail, true);
						trail = MotionStreak.make(0.5f, WizardTextures.coinTex, new WYColor4B(244, 174, 190, 255), 1);
						trail.autoRelease();
						layer.addChild(trail);
					}
					trail.addPoint(sprite.getPositionX(), sprite.getPositionY());
					trailOnRight = false;
				} else {
					if (!trailOnRight) {
						layer.removeChild(trail, true);
						trail = MotionStreak.make(0.5f, WizardTextures.flagFrames[0], new WYColor4B(244, 174, 190, 255), 1);
						trail.autoRelease();
						layer.addChild(trail);
					}
					trail.addPoint(sprite.getPositionX(), sprite.getPositionY());
					trailOnRight = true;
				}
			}
		}
		
		if (state == 0) {
			moveBoss();
		}
		
		// The strike check runs on every 10th tick, is skipped while a strike is already playing
		// (state 7) and needs more than 2000 ms since the last strike.
		if (state != 7 && (tickCount % 10) == 0 && System.currentTimeMillis() - lastHitTime > 2000) {
			// 判定主角是否在攻击范围内
			boolean hit = false;
			// The hero must be within one sprite width on the side the boss faces and within half
			// the sprite height vertically. For example, a flipped boss at (300, 200) of size 100
			// by 80 hits a hero with x in [200, 300) and y in [160, 240).
			if ((sprite.isFlipX()) && (layer.hero.getPositionX() >= sprite.getPositionX() - sprite.getWidth()) && (layer.hero.getPositionX() < sprite.getPositionX()) 
					&& ((layer.hero.getPositionY() >= sprite.getPositionY() - sprite.getHeight()/2) && (layer.hero.getPositionY() < sprite.getPositionY() + sprite.getHeight()/2))) {
				hit = true;
			} else if ((!sprite.isFlipX()) && (layer.hero.getPositionX() <= sprite.getPositionX() + sprite.getWidth()) && (layer.hero.getPositionX() > sprite.getPositionX())
					&& ((layer.hero.getPositionY() >= sprite.getPositionY() - sprite.getHeight()/2) && (layer.hero.getPositionY() < sprite.getPositionY() + sprite.getHeight()/2))){
				hit = true;
			}
			
			if (hit) {
				final Animation anim = new Animation();
		        anim.autoRelease();
		        anim.addFrame(0.2f, WizardTextures.gemFrames[0]);
		        anim.addFrame(0.2f, WizardTextures.gemFrames[1]);
		        anim.addFrame(0.2f, WizardTextures.gemFrames[2]);
		        Animate fire = (Animate)Animate.make(anim).autoRelease();
		        fire.setCallback(layer);
		        fire.setTag(303);
				// Stopping all actions also cancels the idle loop, which is why the tag 303
				// callback restarts it.
				sprite.stopAllActions();
				sprite.runAction(fire);
				this.lastHitTime = System.currentTimeMillis();
				state = 7;
			}
		}
	 }
	}

	@Override
	public final void onActionStopped(int i) {
		// At the end of the strike animation, the boss resumes idling, places a shot half a width
		// ahead on its facing side and resumes the chase.
		if (i == 303) {
			startIdleAnimation();
			SpriteEx shotSprite = SpriteEx.make(WizardTextures.pointerTex);
			if (sprite.isFlipX()) {
				shotSprite.setFlipX(true);
				shotSprite.setPosition(sprite.getPositionX() - sprite.getWidth()/2, sprite.getPositionY());
			} else {
				shotSprite.setPosition(sprite.getPositionX() + sprite.getWidth()/2, sprite.getPositionY());
			}
			shotSprite.autoRelease();
			layer.addChild(shotSprite);
			breathPointer = shotSprite.getPointer();
			
			// Damage is applied once, at the moment the shot appears.
			if (collides(shotSprite, layer.hero)) {
				layer.checkHeroIsHurt(getDamage());
			}
			
			// The shot lives for 0.2 s, and its tag 304 callback removes it through breathPointer.
			DelayTime delay = DelayTime.make(0.2f);
			delay.autoRelease();
			delay.setCallback(layer);
			delay.setTag(304);
			shotSprite.runAction(delay);
			moveBoss();
		}
		if (i == 304) {
			final SpriteEx   breathSprite = SpriteEx.from_2(breathPointer);
			layer.removeChild(breathSprite, true);
		}
		
		if (i == 305) {
			sprite.stopAllActions();
			startIdleAnimation();
			moveBoss();
		}
		// Any callback that finds the boss chasing returns it to state 0, including right after
		// the moveBoss calls above, so the next update aims a fresh step.
		if (state == 1) {
			state = 0;
		}
	}

	@Override
	public final int checkHeroHit() {
		// Returns 2 for body contact, 1 when a pooled bullet touches the hero, and 0 otherwise; at
		// most one bullet is removed per call.
		if (collides(sprite, layer.hero)) {
			return 2;
		} else {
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
}
