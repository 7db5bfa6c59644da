package com.ixrovo.wizard.encounter;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.GirlWar;

import java.util.ArrayList;

public final class ItemRepository
{
	private static ArrayList typeOneItems;
	private static ArrayList typeTwoItems;
	private static ArrayList typeThreeItems;
	private static ArrayList typeFourItems;
	private static ArrayList currentItems;
	private static ArrayList equippedItems;
	/**
	 * Built at class load; the constructor overwrites the static lists, so GirlWar.instance must
	 * exist before this class is first used.
	 */
	private static ItemRepository instance = new ItemRepository();

	public ItemRepository()
	{
		typeOneItems = new ArrayList();
		typeTwoItems = new ArrayList();
		typeThreeItems = new ArrayList();
		typeFourItems = new ArrayList();
		int i = 0;
		// Each of the four tables needs at least itemsPerStore entries.
		while (i < LayerConfig.itemsPerStore)
		{
			typeOneItems.add(new Encounter(LayerConfig.wandTable[i]));
			typeTwoItems.add(new Encounter(LayerConfig.amuletTable[i]));
			typeThreeItems.add(new Encounter(LayerConfig.necklaceTable[i]));
			typeFourItems.add(new Encounter(LayerConfig.ringTable[i]));
			i += 1;
		}
		currentItems = GirlWar.instance.getEquipped(0);
		equippedItems = GirlWar.instance.getEquipped(1);
		recalculateStats();
	}

	public static Encounter createItem(int level, int tier)
	{
		Encounter encounter = new Encounter();
		encounter.rollEncounter(level, tier);
		encounter.clearEquipped();
		encounter.setFirstSide();
		return encounter;
	}

	public static ArrayList getCurrentItems()
	{
		return currentItems;
	}

	public static ArrayList getItems(int i)
	{
		switch (i)
		{
			case 0:
				return typeOneItems;
			case 1:
				return typeTwoItems;
			case 2:
				return typeThreeItems;
			case 3:
				return typeFourItems;
		}
		// Any index outside 0-3 yields null.
		return null;
	}

	public static void refreshCurrentItems()
	{
		currentItems = GirlWar.instance.getEquipped(0);
	}

	public static ArrayList getEquippedItems()
	{
		return equippedItems;
	}

	public static void refreshEquippedItems()
	{
		equippedItems = GirlWar.instance.getEquipped(1);
	}

	/**
	 * Returns getRarity() of the first equipped item whose getKind equals kindWand, or 1 when there is
	 * none or the list is null.
	 */
	public static int getWandRarity()
	{
		if (equippedItems != null)
		{
			int i = equippedItems.size();
			for (int j = 0; j < i; j++)
			{
				if (((Encounter)equippedItems.get(j)).getKind() == LayerConfig.kindWand)
					return ((Encounter)equippedItems.get(j)).getRarity();
			}
		}
		else
		{
			return 1;
		}
		return 1;
	}

	/**
	 * Each stat is the sum over the equipped items plus a base, e.g. attacks 3 and 5 with baseAttack 10 give
	 * heroAttack 18; an empty or null list gives the base alone. The refresh methods do not call
	 * this.
	 */
	public static void recalculateStats()
	{
		int i = 0;
		int j = 0;

		i = 0;
		if (equippedItems != null)
		{
			j = equippedItems.size();
			for (int k = 0; k < j; k++)
			{
				i += ((Encounter)equippedItems.get(k)).getAttack();
			}
		}
		LayerConfig.heroAttack = i + LayerConfig.baseAttack;

		i = 0;
		if (equippedItems != null)
		{
			j = equippedItems.size();
			for (int k = 0; k < j; k++)
			{
				i += ((Encounter)equippedItems.get(k)).getLife();
			}
		}
		LayerConfig.heroHealth = i + LayerConfig.baseHealth;

		i = 0;
		if (equippedItems != null)
		{
			j = equippedItems.size();
			for (int k = 0; k < j; k++)
			{
				i += ((Encounter)equippedItems.get(k)).getDodge();
			}
		}
		LayerConfig.heroDodge = i + LayerConfig.baseDodge;

		i = 0;
		if (equippedItems != null)
		{
			j = equippedItems.size();
			for (int k = 0; k < j; k++)
			{
				i += ((Encounter)equippedItems.get(k)).getLuck();
			}
		}
		LayerConfig.heroCrit = i + LayerConfig.baseCrit;
	}
}
