/*
 * Base drop record with a type code, quantity and timestamp. create is its factory: type 1 yields
 * a GoldItem, type 2 yields an Encounter from ItemRepository.createItem, and any other code yields
 * a plain Item of type 0.
 */
package com.ixrovo.wizard.encounter;

public class Item
{
	public static int basePrice = 40;
	private int type = 0;
	private int quantity;
	private long timestamp;

	public static Item create(int type, int level, int slot)
	{
		Item item;
		if (type == 1)
		{
			GoldItem goldItem = new GoldItem();
			item = goldItem;
			// Gold rises by 20 every ten levels: levels 1–10 give 20, level 11 gives 40, and level
			// 25 gives (24/10+1)*20 = 60.
			goldItem.setValue(20 * ((level - 1) / 10 + 1));
		}
		else if (type == 2)
		{
			item = ItemRepository.createItem(level, slot);
		}
		else
		{
			item = new Item();
		}
		return item;
	}

	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public final int getType()
	{
		return this.type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final int getQuantity()
	{
		return this.quantity;
	}

	public final void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public final long getTimestamp()
	{
		return this.timestamp;
	}
}
