package com.ixrovo.wizard;

import com.wiyun.engine.nodes.SpriteEx;

/**
 * Per-cell timer with three flags: active flashes the sprite for 2000 ms, held and locked each
 * clear after 5000 ms. They expire only when updateFlash is called.
 */
public final class CooldownTimer
{
	private int level;
	private int gold;
	private int maxLevel;
	private int row;
	private int column;
	private long startTime;
	private final long flashDuration = 2000L;
	private boolean visible = false;
	private int spriteId;
	private boolean flashOn = true;
	private boolean active;
	private boolean held = false;
	private final long holdDuration = 5000L;
	private long holdTime;
	private boolean locked = false;
	private final long lockDuration = 5000L;
	private long lockTime;

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final boolean isHeld()
	{
		return this.held;
	}

	public final void startHold()
	{
		this.held = true;
		this.holdTime = System.currentTimeMillis();
	}

	public final void setGold(int gold)
	{
		this.gold = gold;
	}

	public final void setSpriteId(int spriteId)
	{
		this.spriteId = spriteId;
	}

	public final boolean isActive()
	{
		return this.active;
	}

	public final void startActive()
	{
		this.active = true;
		this.startTime = System.currentTimeMillis();
	}

	public final void setMaxLevel(int maxLevel)
	{
		this.maxLevel = maxLevel;
	}

	/**
	 * Charges gold only when not already active and returns the amount actually taken, 0 while
	 * active; gold is not kept from going negative.
	 */
	public final int deductGold(int amount)
	{
		if (!this.active)
		{
			this.gold -= amount;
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

	public final void setRow(int row)
	{
		this.row = row;
	}

	public final void setColumn(int column)
	{
		this.column = column;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}

	public final int getLevel()
	{
		return this.level;
	}

	public final int getGold()
	{
		return this.gold;
	}

	public final int getMaxLevel()
	{
		return this.maxLevel;
	}

	public final void updateFlash()
	{
		if (this.active)
		{
			// Visibility toggles once per call, so the flash rate follows the call rate; the
			// sprite is left visible when flashing ends.
			this.flashOn = (!this.flashOn);
			SpriteEx sprite = SpriteEx.from(this.spriteId);
			sprite.setVisible(this.flashOn);
			long elapsed = System.currentTimeMillis() - this.startTime;
			if (elapsed >= flashDuration)
			{
				this.active = false;
				sprite.setVisible(true);
			}
		}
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
			// Lock expiry is checked only on calls where held is false, so a lock can last beyond
			// 5000 ms while held.
			long elapsed = System.currentTimeMillis() - this.lockTime;
			if (elapsed >= lockDuration)
			{
				this.locked = false;
			}
		}
	}

	public final int getRow()
	{
		return this.row;
	}

	public final int getColumn()
	{
		return this.column;
	}
}
