/*
 * Drives one boss enemy on a WarLayer. start places its sprite off the left edge. update then runs
 * once per tick: it moves the sprite in legs along the left side, summons enemy groups, fires
 * projectiles and plays an attack animation. The actions it starts take the layer as callback, and
 * onActionStopped and onActionDone react by action tag or by the tag of the action's target. The
 * int state field ties these together: 0 is ready for a new leg, 1 is a leg in flight, 3 is
 * waiting for a timed spawn, and 5 is dead.
 */
package com.ixrovo.wizard.boss;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.UnitStats;
import com.ixrovo.wizard.WarLayer;
import com.ixrovo.wizard.WizardTextures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.MoveByAngle;
import com.wiyun.engine.actions.MoveByPath;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.util.ArrayList;

public final class Boss extends BossBase {
	/**
	 * Native pointer of the timed projectile fired in update. onActionStopped wraps it again for
	 * tags 305 and 306, and it is set to 0 once that projectile is removed. Only one is tracked,
	 * so each new shot overwrites it.
	 */
	private int projectilePointer;
	private final int poolSize;
	/**
	 * Counts timed spawns. Counts 0, 4, 8 and so on summon enemies, and the others fire a
	 * projectile.
	 */
	private int waveCount;
	/**
	 * Tick at which the next timed spawn happens. It is set 20 ticks after each multiple of 100
	 * and zeroed once the spawn fires.
	 */
	private int spawnTick;
	private int phase;
	private float targetX;
	private float targetY;
	/**
	 * Tag given to each flight leg, so update can stop just that leg when a spawn begins.
	 */
	private int moveActionTag;
	private int flag;
	private int pathStep;
	/**
	 * Bar projectiles in flight, indexed by slot. A slot is nulled when onActionDone handles its
	 * projectile or when the projectile hits the hero.
	 */
	private SpriteEx[] pool;
	/**
	 * Last slot used. It is advanced before each use, so the first bar goes in slot 1, and slot 0
	 * is reached only after wrapping from 29.
	 */
	private int poolIndex;

	public Boss(WarLayer layer) {
		super(layer);
		poolSize = 30;
		waveCount = 0;
		spawnTick = 0;
		phase = 0;
		targetX = 0.0F;
		targetY = 0.0F;
		moveActionTag = 310;
		flag = 0;
		pathStep = 0;
		pool = new SpriteEx[poolSize];
		poolIndex = 0;
		health = 50000;
		hitRadius = ResolutionIndependent.resolveDp(60.0F);
		setDamage(50);
	}

	/**
	 * Each call starts one leg at x = half the sprite width. The first leg goes to mid-height;
	 * later legs cycle top, bottom, middle as pathStep runs 1, 2, 3. State 1 stops update
	 * from starting another leg until a completion resets it.
	 */
	private void flyAlongPath() {
		MoveByPath path = MoveByPath.make();
		// With a layer 480 high and a sprite 100 high, the legs end at y = 240, then 430, 50, 240,
		// 430 and so on, which keeps the sprite fully on screen.
		if (pathStep == 0) {
			path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
			path.addPoint(sprite.getWidth() / 2.0F, layer.getHeight() / 2.0F, 2);
			pathStep = pathStep + 1;
		} else {
			if (pathStep % 3 == 0) {
				path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
				path.addPoint(sprite.getWidth() / 2.0F, layer.getHeight() / 2.0F, 2);
			} else if (pathStep % 3 == 1) {
				path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
				path.addPoint(sprite.getWidth() / 2.0F, layer.getHeight() - sprite.getHeight() / 2.0F, 2);
			} else {
				path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 2);
				path.addPoint(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F, 2);
			}
			pathStep = pathStep + 1;
		}
		path.setCallback(layer);
		path.autoRelease();
		// The tag lets update end only this leg through stopAction.
		path.setTag(moveActionTag);
		sprite.runAction(path);
		state = 1;
	}

	/**
	 * Loops the three door frames at 0.2 s each. It must be restarted after update's
	 * stopAllActions, which ends it.
	 */
	private void playIdleAnimation() {
		Animation animation = new Animation();
		animation.autoRelease();
		animation.addFrame(0.2F, WizardTextures.doorFrames[0]);
		animation.addFrame(0.2F, WizardTextures.doorFrames[1]);
		animation.addFrame(0.2F, WizardTextures.doorFrames[2]);
		Animate animate = (Animate) Animate.make(animation).autoRelease();
		sprite.runAction(RepeatForever.make(animate).autoRelease());
	}

	@Override
	public final void start() {
		sprite = SpriteEx.make(WizardTextures.doorFrames[0]);
		setExtentX(sprite.getWidth());
		setExtentY(sprite.getHeight());
		sprite.autoRelease();
		sprite.setTag(301);
		// The centre sits a full width plus 10 left of x = 0, so the sprite starts wholly off
		// screen and the first leg flies it in.
		sprite.setPosition(-sprite.getWidth() - 10.0F, layer.getHeight() / 2.0F);
		layer.addChild(sprite, LayerConfig.enemyLayer);
		// State 0 makes the first update start the opening leg.
		state = 0;
		playIdleAnimation();
	}

	@Override
	public final void onActionDone(int actionPointer) {
		// Expects the action's target to be a pooled bar, whose tag minus 400 gives its slot; any
		// other target would index outside the pool.
		Node target = Action.from(actionPointer).getTarget();
		pool[target.getTag() - 400] = null;
		layer.removeChild(target, true);
	}

	@Override
	public final int takeDamage(int damage) {
		// Remaining health is returned and may go negative. At zero or below the boss enters state
		// 5, after which update only counts ticks.
		health = health - damage;
		if (health <= 0) {
			state = 5;
			// Stops flight and animation, so the explosion and the saved origin both mark the spot
			// where the boss stood.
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
		tickCount = (tickCount + 1);
		if (state == 5) {
			return;
		}
		// Every 100 ticks a spawn is queued for 20 ticks later, and state 3 plus stopping the
		// current leg holds the boss still until then. For example, tick 300 sets spawnTick to
		// 320.
		if (tickCount % 100 == 0) {
			spawnTick = tickCount + 20;
			state = 3;
			targetX = layer.hero.getPositionX();
			targetY = layer.hero.getPositionY();
			sprite.stopAction(moveActionTag);
		}
		if (tickCount == spawnTick) {
			spawnTick = 0;
			if (waveCount % 4 == 0) {
				ArrayList<UnitStats> units = new ArrayList<UnitStats>();
				for (int i = 0; i < 2; i = i + 1) {
					UnitStats stats = new UnitStats();
					if (i == 0) {
						// The two groups get a quarter of the layer width through setSpeedX, and a
						// quarter and three quarters of its height through setSpeedY.
						stats.setSpeedX(layer.getWidth() / 4.0F);
						stats.setSpeedY(layer.getHeight() / 4.0F);
					} else {
						stats.setSpeedX(layer.getWidth() / 4.0F);
						stats.setSpeedY(layer.getHeight() * 3.0F / 4.0F);
					}
					stats.setLevel(3);
					stats.setCount(3);
					stats.setShield(10);
					units.add(stats);
				}
				layer.bossMakeEnemy(units);
				state = 0;
			} else {
				SpriteEx projectile = SpriteEx.make(WizardTextures.heroFrames[0]);
				// Starts at the boss's right edge and, under tag 305, travels level to three
				// quarters of the layer width; onActionStopped then turns it into a burst.
				projectile.setPosition(sprite.getPositionX() + sprite.getWidth() / 2.0F, sprite.getPositionY());
				projectile.autoRelease();
				layer.addChild(projectile);
				projectilePointer = projectile.getPointer();
				Animation animation = new Animation();
				animation.autoRelease();
				animation.addFrame(0.1F, WizardTextures.heroFrames[0]);
				animation.addFrame(0.1F, WizardTextures.heroFrames[1]);
				animation.addFrame(0.1F, WizardTextures.heroFrames[2]);
				animation.addFrame(0.1F, WizardTextures.heroFrames[3]);
				Animate animate = (Animate) Animate.make(animation).autoRelease();
				projectile.runAction(RepeatForever.make(animate).autoRelease());
				MoveByPath path = MoveByPath.make();
				path.addPoint(projectile.getPositionX(), projectile.getPositionY(), 2);
				path.addPoint(layer.getWidth() * 3.0F / 4.0F, projectile.getPositionY(), 1);
				path.setCallback(layer);
				path.autoRelease();
				path.setTag(305);
				projectile.runAction(path);
				state = 0;
			}
			waveCount = waveCount + 1;
		}
		// Runs after the spawn block, so a spawn that resets state to 0 starts a new leg in the
		// same tick.
		if (state == 0) {
			flyAlongPath();
		}
		// Every 40 ticks the attack animation replaces all running actions, including the idle
		// loop and any leg. Its tag 303 makes onActionStopped fire a bar and resume flight. Ticks
		// 200, 400 and so on hit both this check and the spawn check.
		if (tickCount % 40 == 0) {
			Animation animation = new Animation();
			animation.autoRelease();
			animation.addFrame(0.1F, WizardTextures.windowFrames[0]);
			animation.addFrame(0.1F, WizardTextures.windowFrames[1]);
			animation.addFrame(0.1F, WizardTextures.windowFrames[2]);
			Animate animate = (Animate) Animate.make(animation).autoRelease();
			animate.setCallback(layer);
			animate.setTag(303);
			sprite.stopAllActions();
			sprite.runAction(animate);
		}
	}

	@Override
	public final void onActionStopped(int actionTag) {
		if (actionTag == 303) {
			SpriteEx projectile = SpriteEx.make(WizardTextures.barFrames[0]);
			// The bar leaves from the right edge, a quarter of the sprite height above its centre.
			projectile.setPosition(sprite.getPositionX() + sprite.getWidth() / 2.0F, sprite.getPositionY() + sprite.getHeight() / 4.0F);
			projectile.autoRelease();
			layer.addChild(projectile);
			poolIndex = (poolIndex + 1);
			if (poolIndex >= poolSize) {
				poolIndex = 0;
			}
			// Tagging with 400 plus the slot is what lets onActionDone and checkHeroHit find this
			// bar again.
			projectile.setTag(poolIndex + 400);
			pool[poolIndex] = projectile;
			MoveByAngle angle = MoveByAngle.make(3.0F, 0, (int) ResolutionIndependent.resolveDp(200.0F));
			angle.setCallback(layer);
			angle.autoRelease();
			projectile.runAction(angle);
			Animation animation = new Animation();
			animation.autoRelease();
			animation.addFrame(0.1F, WizardTextures.barFrames[0]);
			animation.addFrame(0.1F, WizardTextures.barFrames[1]);
			Animate animate = (Animate) Animate.make(animation).autoRelease();
			projectile.runAction(RepeatForever.make(animate).autoRelease());
			// Restores the idle loop and starts a new leg, both of which the attack animation had
			// ended.
			playIdleAnimation();
			flyAlongPath();
		}
		if (actionTag == 305) {
			SpriteEx projectile = SpriteEx.from_2((projectilePointer));
			// Stops the move and the frame loop before the five-frame burst, tagged 306, plays in
			// place.
			projectile.stopAllActions();
			Animation animation = new Animation();
			animation.autoRelease();
			animation.addFrame(0.1F, WizardTextures.enemyFrames[0]);
			animation.addFrame(0.1F, WizardTextures.enemyFrames[1]);
			animation.addFrame(0.1F, WizardTextures.enemyFrames[2]);
			animation.addFrame(0.1F, WizardTextures.enemyFrames[3]);
			animation.addFrame(0.1F, WizardTextures.enemyFrames[4]);
			Animate animate = (Animate) Animate.make(animation).autoRelease();
			animate.setTag(306);
			animate.setCallback(layer);
			projectile.runAction(animate);
		}
		if (actionTag == 306) {
			SpriteEx projectile = SpriteEx.from_2((projectilePointer));
			// The hero is caught when its position lies inside a box the size of the last burst
			// frame, centred on the projectile.
			if ((layer.hero.getPositionX() >= projectile.getPositionX() - WizardTextures.enemyFrames[4].getWidth() / 2.0F) && (layer.hero.getPositionX() <= projectile.getPositionX() + WizardTextures.enemyFrames[4].getWidth() / 2.0F) && (layer.hero.getPositionY() >= projectile.getPositionY() - WizardTextures.enemyFrames[4].getHeight() / 2.0F)
					&& (layer.hero.getPositionY() <= projectile.getPositionY() + WizardTextures.enemyFrames[4].getHeight() / 2.0F)) {
				layer.notifyPlayerSlow();
			}
			layer.removeChild(projectile, true);
			projectilePointer = 0;
		}
		// Any call while a leg is in flight sets state back to 0, so the next update starts
		// another leg. This also runs right after the 303 branch has just started one.
		if (state != 1) {
			return;
		}
		state = 0;
	}

	/**
	 * Returns 2 when the hero touches the boss, 1 when the hero touches one of
	 * the pooled projectiles (which is then removed), and 0 otherwise.
	 */
	@Override
	public final int checkHeroHit() {
		int result = 0;
		// The body is checked first, so a hit on it returns 2 without touching the pool.
		if (collides(sprite, layer.hero)) {
			return 2;
		}
		boolean collided = false;
		for (int i = 0; i < pool.length; i = i + 1) {
			if ((pool[i] == null) || !collides(pool[i], layer.hero)) {
				continue;
			}
			layer.removeChild(pool[i], true);
			pool[i] = null;
			collided = true;
			// At most one colliding bar is removed per call.
			break;
		}
		if (collided) {
			result = 1;
		}
		return result;
	}
}
