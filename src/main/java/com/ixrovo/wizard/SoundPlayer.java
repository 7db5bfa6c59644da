/*
 * Static helpers: a percentage roll that succeeds with the given chance, and a sound-effect call
 * that plays only when the game instance reports sound enabled.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.sound.AudioManager;

import java.util.Random;

public final class SoundPlayer
{
  public static boolean rollChance(int chance)
  {
    boolean result = false;

    // Any chance outside 1 to 100 returns false without rolling.
    if ((chance > 0) && (chance <= 100))
    {
	    Random rand = new Random();                                                
	    // The unsigned shift clears the sign bit, so res is 0 to 99. Chance 30 succeeds when res
	    // is 0 to 29.
	    int res = (rand.nextInt() >>> 1) % 100;                                   
	    if (res < chance)
	      result = true;
	    else
	      result = false;
    }
    return result;
  }

  public static void playSound(int i)
  {
	if(GirlWar.instance.isSoundEnabled())
    AudioManager.playEffect(i);
  }
}
