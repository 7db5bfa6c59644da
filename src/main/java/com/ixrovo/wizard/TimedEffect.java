package com.ixrovo.wizard;

/**
 * A sprite shown for a fixed time. WarLayer keeps these for its star and crit flashes and removes
 * each sprite, found again through its native pointer, once duration ms have passed since
 * startTime.
 */
public final class TimedEffect
{
	private long startTime;
	private int spritePointer;
	private final long duration = 2000L;

	public TimedEffect(long startTime, int spritePointer)
	{
		this.startTime = startTime;
		this.spritePointer = spritePointer;
	}

	public final long getStartTime()
	{
		return this.startTime;
	}

	/**
	 * 2000 ms, the length of the hero's invincibility in CooldownTimer, so the star shown on a
	 * dodge lasts as long as the invincibility it marks.
	 */
	public final long getDuration()
	{
		return this.duration;
	}

	public final int getSpritePointer()
	{
		return this.spritePointer;
	}
}
