/*
 * Item of type 1 that carries a gold amount, which Item.create sets from the level.
 */
package com.ixrovo.wizard.encounter;

public final class GoldItem extends Item
{
	private int value;

	public GoldItem()
	{
		setType(1);
	}

	public final int getValue()
	{
		return this.value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
