/*
 * Rolls loot with one random number from 0 to 999, checked against per-tier thresholds: first for
 * equipment, then for gold. tier indexes both tables, so it must be 0–4.
 */
package com.ixrovo.wizard.encounter;

import java.util.ArrayList;
import java.util.Random;

public final class ItemDropper
{
	private static final int[] commonChance = new int[5];
	private static final int[] rareChance;

	static
	{
		commonChance[0] = 0;
		commonChance[1] = 10;
		commonChance[2] = 20;
		commonChance[3] = 30;
		commonChance[4] = 1000;
		rareChance = new int[5];
		rareChance[0] = 0;
		rareChance[1] = 100;
		rareChance[2] = 200;
		rareChance[3] = 300;
		rareChance[4] = 1000;
	}

	public static ArrayList rollDrops(int level, int tier)
	{
		ArrayList items = new ArrayList();
		Random random = new Random();
		int i = 1;
		double number = random.nextInt(1000);
		// The check uses <=, so tier 0 still drops on a roll of exactly 0. For tier 2, a roll of
		// 15 yields one equipment piece and returns.
		if (number <= commonChance[tier]) // item drop
		{
			i = 1;
			// Tier 4's threshold of 1000 beats any roll. A roll ≤10 gives 3 pieces, a roll ≤100
			// gives 2, and any other roll gives 1.
			if ((number <= 100.0D) && (tier == 4))
				i = 2;
			if ((number <= 10.0D) && (tier == 4))
				i = 3;
			for (int k = 0; k < i; k++)
				items.add(Item.create(2, level, tier));
			if (tier != 4)
				return items;
		}
		// Tiers 0–3 reach this only when equipment missed. For tier 1, a roll of 50 misses
		// equipment (>10) but gets gold (≤100).
		if (number <= rareChance[tier]) // gold drop
		{
			if (tier == 4)
			{
				// Tier 4 tops up to nine items with gold, for example 2 equipment pieces plus 7
				// gold.
				for (int j = 0; j < 9 - i; j++)
					items.add(Item.create(1, level, tier));
				return items;
			}
			items.add(Item.create(1, level, tier));
			return items;
		}
		return items;
	}
}
