/*
 * Keeps a combatant's stats plus three flags stamped with wall-clock time. takeDamage opens the
 * active window, and updateFlash blinks the sprite and clears each flag once its time has run out.
 * The flags only change state when updateFlash is called, so the caller has to invoke it
 * repeatedly.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.SpriteEx;

/**
 * The hero's attack, health, dodge and crit chances, and three timed flags: active flashes the
 * sprite for 2000 ms, held and locked each clear after 5000 ms. They expire only when updateFlash
 * is called.
 */
public final class CooldownTimer
{
	private int attack;
	private int health;
	private int animationPointer;
	private int dodgeChance;
	private int critChance;
	/**
	 * Set by startActive and compared against flashDuration in updateFlash.
	 */
	private long startTime;
	private final long flashDuration = 2000L;
	private boolean dead = false;
	private int spriteId;
	/**
	 * Starts true, so the first updateFlash call in a window hides the sprite, and the blink rate
	 * follows how often updateFlash is called.
	 */
	private boolean flashOn = true;
	private boolean active;
	private boolean held = false;
	private final long holdDuration = 5000L;
	private long holdTime;
	private boolean locked = false;
	private final long lockDuration = 5000L;
	private long lockTime;

	public final void setAttack(int attack)
	{
		this.attack = attack;
	}

	public final void setDead(boolean dead)
	{
		this.dead = dead;
	}

	public final boolean isHeld()
	{
		return this.held;
	}

	/**
	 * Calling this again while already held restarts the 5000 ms window from now.
	 */
	public final void startHold()
	{
		this.held = true;
		this.holdTime = System.currentTimeMillis();
	}

	public final void setHealth(int health)
	{
		this.health = health;
	}

	public final void setSpriteId(int spriteId)
	{
		this.spriteId = spriteId;
	}

	public final boolean isActive()
	{
		return this.active;
	}

	/**
	 * Calling this again restarts the 2000 ms window, because startTime is overwritten.
	 */
	public final void startActive()
	{
		this.active = true;
		this.startTime = System.currentTimeMillis();
	}

	public final void setAnimationPointer(int animationPointer)
	{
		this.animationPointer = animationPointer;
	}

	/**
	 * Charges health only when not already active and returns the amount actually taken, 0 while
	 * active; health is not kept from going negative.
	 */
	public final int takeDamage(int amount)
	{
		// A hit during the window is ignored. For example, 30 damage at 1500 ms returns 0. After
		// 2000 ms, once updateFlash has cleared active, the next hit subtracts in full and
		// restarts the window.
		if (!this.active)
		{
			this.health -= amount;
			startActive();
		}
		else
		{
			amount = 0;
		}
		return amount;
	}

	public final boolean isLocked()
	{
		return this.locked;
	}

	public final void lock()
	{
		this.locked = true;
		this.lockTime = System.currentTimeMillis();
	}

	public final void setDodgeChance(int dodgeChance)
	{
		this.dodgeChance = dodgeChance;
	}

	public final void setCritChance(int critChance)
	{
		this.critChance = critChance;
	}

	public final boolean isDead()
	{
		return this.dead;
	}

	public final int getAttack()
	{
		return this.attack;
	}

	public final int getHealth()
	{
		return this.health;
	}

	public final int getAnimationPointer()
	{
		return this.animationPointer;
	}

	public final void updateFlash()
	{
		if (this.active)
		{
			this.flashOn = (!this.flashOn);
			// The sprite is looked up by spriteId on every call, so setSpriteId must be called
			// before any damage is taken.
			SpriteEx sprite = SpriteEx.from(this.spriteId);
			sprite.setVisible(this.flashOn);
			long elapsed = System.currentTimeMillis() - this.startTime;
			if (elapsed >= flashDuration)
			{
				this.active = false;
				// Forces the sprite back on, since the last toggle may have left it hidden.
				sprite.setVisible(true);
			}
		}
		// The lock check sits in the else branch, so locked can only clear on a call where held is
		// false. A lock that starts during a hold lasts until the hold has cleared and 5000 ms
		// have passed since lock().
		if (this.held)
		{
			long elapsed = System.currentTimeMillis() - this.holdTime;
			if (elapsed >= holdDuration)
			{
				this.held = false;
			}
		}
		else if (this.locked)
		{
			long elapsed = System.currentTimeMillis() - this.lockTime;
			if (elapsed >= lockDuration)
			{
				this.locked = false;
			}
		}
	}

	public final int getDodgeChance()
	{
		return this.dodgeChance;
	}

	public final int getCritChance()
	{
		return this.critChance;
	}
}
