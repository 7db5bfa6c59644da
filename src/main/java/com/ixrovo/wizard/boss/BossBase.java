/*
 * Holds what every boss shares: health, hit radius, the state and tick counters that subclasses
 * drive, the sprite and its WarLayer, plus an origin, extent and damage kept through setters.
 * Subclasses implement the start, update, damage, hit and action-callback methods. The two static
 * helpers compute an angle between points and a rectangle-overlap test.
 */
package com.ixrovo.wizard.boss;

import com.ixrovo.wizard.WarLayer;
import com.wiyun.engine.nodes.SpriteEx;

public abstract class BossBase {
	public int health;
	public float hitRadius;
	public int state;
	public int tickCount;
	public SpriteEx sprite;
	private float originX;
	private float originY;
	private float extentX;
	private float extentY;
	private int damage;
	public WarLayer layer;

	public BossBase(WarLayer layer) {
		this.layer = layer;
	}

	/**
	 * Degrees from the first point to the second, wrapped into 0 to 359; with the y difference
	 * negated, angles grow clockwise when y points up. For example, (0,0) to (1,1) gives atan2(-1,
	 * 1) = -45, which becomes 315. The int cast truncates toward zero, so -0.5 becomes 0, not 359.
	 */
	public static int angleBetween(float x1, float y1, float x2, float y2) {
		int angle = (int) (Math.atan2(y1 - y2, x2 - x1) / Math.PI * 180.0D);
		if (angle < 0) {
			angle = angle + 360;
		}
		return angle;
	}

	/**
	 * Two sprites collide when their rectangles overlap and the overlapping
	 * area covers more than 30% of the first sprite's area.
	 */
	public static boolean collides(SpriteEx first, SpriteEx second) {
		// Positions are centres and y grows upward, so left is x minus half the width and top is y
		// plus half the height.
		float leftA = first.getPositionX() - first.getWidth() / 2.0F;
		float topA = first.getPositionY() + first.getHeight() / 2.0F;
		float widthA = first.getWidth();
		float heightA = first.getHeight();
		float leftB = second.getPositionX() - second.getWidth() / 2.0F;
		float topB = second.getPositionY() + second.getHeight() / 2.0F;
		float widthB = second.getWidth();
		float heightB = second.getHeight();
		float outerWidth;
		float innerLeft;
		float outerLeft;
		// The overlap width is the right edge of the leftmost sprite minus the left edge of the
		// other.
		if (leftA < leftB) {
			outerWidth = widthA;
			innerLeft = leftB;
			outerLeft = leftA;
		} else {
			outerWidth = widthB;
			innerLeft = leftA;
			outerLeft = leftB;
		}
		float upperHeight;
		float upperTop;
		float lowerTop;
		// The overlap height is the lower top minus the bottom of the sprite whose top is higher.
		if (topA < topB) {
			upperHeight = heightB;
			upperTop = topB;
			lowerTop = topA;
		} else {
			upperHeight = heightA;
			upperTop = topA;
			lowerTop = topB;
		}
		// Strict comparisons mean rectangles that only share an edge never collide.
		if ((leftA < leftB + widthB) && (leftB < leftA + widthA) && (topA > topB - heightB)
				&& (topB > topA - heightA)) {
			// For example, two 10 by 10 sprites centred at (0,0) and (5,0) give width 5 and height
			// 10, so the ratio is 50/100 = 0.5 and they collide. Only the first sprite's area is
			// used, so swapping the arguments can change the result when sizes differ.
			double overlapRatio = (double) (outerWidth + outerLeft - innerLeft) * (upperHeight + lowerTop - upperTop) / (widthA * heightA);
			if (overlapRatio > 0.30D) {
				return true;
			}
		}
		return false;
	}

	public abstract void start();

	/**
	 * Boss stores its death position here.
	 */
	public final void setOriginX(float originX) {
		this.originX = originX;
	}

	/**
	 * Receives a native action pointer, from which Boss resolves the action's target.
	 */
	public abstract void onActionDone(int actionPointer);

	public abstract int takeDamage(int damage);

	public abstract void destroy();

	public final void setOriginY(float originY) {
		this.originY = originY;
	}

	public abstract void update();

	public final void setExtentX(float extentX) {
		this.extentX = extentX;
	}

	/**
	 * Receives the tag of the action that stopped; Boss branches on it.
	 */
	public abstract void onActionStopped(int actionTag);

	public abstract int checkHeroHit();

	public final void setExtentY(float extentY) {
		this.extentY = extentY;
	}

	public final void setDamage(int damage) {
		this.damage = damage;
	}

	public final float getOriginX() {
		return originX;
	}

	public final float getOriginY() {
		return originY;
	}

	public final int getDamage() {
		return damage;
	}
}
