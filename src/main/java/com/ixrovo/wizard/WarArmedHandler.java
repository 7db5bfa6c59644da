/*
 * Runs the equipment screen's input by msg.what: 0 and 1 turn the bag page, 2 puts on the selected
 * bag item, 3 takes off the selected equipment slot, 7 or 8 picks a slot for a two-slot item,
 * 100–199 select a bag cell and 200–299 select an equipment slot. All state lives in fields of the
 * WarArmedLayer, which this handler reads and writes directly. choosingEquipSlot, set by branch 2,
 * blocks paging, equipping and selection until message 7 or 8 clears it.
 */
package com.ixrovo.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;

final class WarArmedHandler extends Handler
{
	private WarArmedLayer layer;

	WarArmedHandler(WarArmedLayer layer)
	{
		this.layer = layer;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 0)
		{
			// Paging is refused while a slot choice is pending, because branch 7/8 recomputes the
			// item index from currentPage and selectedIndex.
			if (this.layer.choosingEquipSlot)
			{
				return;
			}
			WarArmedLayer armedLayer = this.layer;
			armedLayer.currentPage -= 1;
			// Clamps the page to 0..bagPageCount-1.
			if (this.layer.currentPage < 0)
			{
				this.layer.currentPage = 0;
			}
			this.layer.refreshPage(true);
			this.layer.updateItemLabel();
		}
		else if (msg.what == 1)
		{
			if (this.layer.choosingEquipSlot)
			{
				return;
			}
			WarArmedLayer armedLayer = this.layer;
			armedLayer.currentPage += 1;
			// For example, with bagPageCount 3, turning forward from page 2 leaves it at 2.
			if (this.layer.currentPage > LayerConfig.bagPageCount - 1)
			{
				this.layer.currentPage = (LayerConfig.bagPageCount - 1);
			}
			this.layer.refreshPage(true);
			this.layer.updateItemLabel();
		}
		else if (msg.what == 2)
		{
			if (this.layer.choosingEquipSlot)
			{
				return;
			}
			// This is the flat bag index. Page 1 with 4 rows by 5 columns and selectedIndex 3
			// gives 1*4*5+3 = 23.
			int i = this.layer.currentPage * this.layer.inventoryRows * this.layer.inventoryColumns;
			int j = this.layer.selectedIndex + i;
			if (this.layer.inventoryItems == null)
			{
				return;
			}
			// Selecting an empty cell past the end of the list does nothing.
			if (j > this.layer.inventoryItems.size() - 1)
			{
				return;
			}
			int k = ((Encounter)this.layer.inventoryItems.get(j)).getId();
			int i1 = ((Encounter)this.layer.inventoryItems.get(j)).getKind();
			if (i1 == 3)
			{
				// this item type fits two slots, so the player has to pick one
				this.layer.choosingEquipSlot = true;
				// The actual equip waits for message 7 or 8, which reads the same page and cell to
				// find the item again.
				WarArmedLayer.showEquipMarkers(this.layer);
				this.layer.refreshEquipped();
				String text = WarArmedLayer.getNoticeText();
				// The notice is posted through the app-wide UI handler under the key "notify".
				Message message = GirlWar.instance.uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("notify", text);
				message.setData(bundle);
				message.sendToTarget();
			}
			else
			{
				SoundPlayer.playSound(R.raw.bag);
				int flag;
				// The third argument is 0 when the item reports isFirstSide, otherwise 1.
				if (((Encounter)this.layer.inventoryItems.get(j)).isFirstSide())
				{
					flag = 0;
				}
				else
				{
					flag = 1;
				}
				GirlWar.instance.equipItem(k, i1, flag);
				// Game state changes first, then both repository lists are re-read and the layer's
				// copies replaced, so the redraw below shows the new lists.
				ItemRepository.refreshCurrentItems();
				ItemRepository.refreshEquippedItems();
				this.layer.inventoryItems = ItemRepository.getCurrentItems();
				this.layer.equippedItems = ItemRepository.getEquippedItems();
				this.layer.refreshPage(false);
				this.layer.refreshEquipped();
				this.layer.updateItemLabel();
				this.layer.updateInfoLabel();
			}
		}
		else if (msg.what == 3)
		{
			// This branch has no choosingEquipSlot check, so take-off still runs while a slot
			// choice is pending.
			boolean flag = false;
			int n = -1;
			int i = this.layer.selectedIndex;
			int j;
			// Slot 3 matches items whose isFirstSide is false and every other slot matches true; if
			// several match, the last one wins.
			if (this.layer.selectedIndex == 3)
			{
				flag = false;
			}
			else
			{
				flag = true;
			}
			// slotToType turns the selected equipment slot into the item kind that is compared
			// with getKind below.
			j = WarArmedLayer.slotToType(i);
			if (this.layer.equippedItems == null)
			{
				return;
			}
			int k = this.layer.equippedItems.size();
			for (int m = 0; m < k; m++)
			{
				if ((((Encounter)this.layer.equippedItems.get(m)).getKind() == j) && (((Encounter)this.layer.equippedItems.get(m)).isFirstSide() == flag))
				{
					n = ((Encounter)this.layer.equippedItems.get(m)).getId();
				}
			}
			// n stays -1 when nothing matches, so an empty slot plays no sound and changes
			// nothing.
			if (n != -1)
			{
				SoundPlayer.playSound(R.raw.bag);
				GirlWar.instance.unequipItem(n);
				ItemRepository.refreshCurrentItems();
				ItemRepository.refreshEquippedItems();
				this.layer.inventoryItems = ItemRepository.getCurrentItems();
				this.layer.equippedItems = ItemRepository.getEquippedItems();
				this.layer.refreshPage(false);
				this.layer.refreshEquipped();
				this.layer.updateItemLabel();
				this.layer.updateInfoLabel();
			}
		}
		else if (msg.what < 10)
		{
			int j = msg.what - 5;
			// Only what 7 (first slot, flag 0) and what 8 (second slot, flag 1) pass; 4, 5, 6 and
			// 9 return without clearing choosingEquipSlot.
			if ((j < 2) || (j > 3))
			{
				return;
			}
			SoundPlayer.playSound(R.raw.bag);
			this.layer.choosingEquipSlot = false;
			int i = this.layer.currentPage * this.layer.inventoryRows * this.layer.inventoryColumns + this.layer.selectedIndex;
			int flag;
			if (j == 2)
			{
				flag = 0;
			}
			else
			{
				flag = 1;
			}
			int k = ((Encounter)this.layer.inventoryItems.get(i)).getId();
			int m = ((Encounter)this.layer.inventoryItems.get(i)).getKind();
			GirlWar.instance.equipItem(k, m, flag);
			ItemRepository.refreshCurrentItems();
			ItemRepository.refreshEquippedItems();
			this.layer.inventoryItems = ItemRepository.getCurrentItems();
			this.layer.equippedItems = ItemRepository.getEquippedItems();
			// Hides the markers that showEquipMarkers displayed in branch 2.
			WarArmedLayer.hideEquipMarkers(this.layer);
			this.layer.refreshPage(false);
			this.layer.refreshEquipped();
			this.layer.updateItemLabel();
			this.layer.updateInfoLabel();
		}
		else if (msg.what < 200)
		{
			if (this.layer.choosingEquipSlot)
			{
				return;
			}
			int i = msg.what - 100;
			// A repeat tap on the cell that is already selected in bag mode changes nothing. A tap
			// arriving from equip mode always reselects, even at the same index. For example, what
			// 103 selects cell 3.
			if ((!this.layer.inInventoryMode) || (i != this.layer.selectedIndex))
			{
				this.layer.inInventoryMode = true;
				WarArmedLayer.selectInventorySlot(this.layer, i);
				this.layer.putOnButton.setEnabled(true);
				this.layer.takeOffButton.setEnabled(false);
				this.layer.updateItemLabel();
			}
		}
		else if (msg.what < 300)
		{
			if (this.layer.choosingEquipSlot)
			{
				return;
			}
			int i = msg.what - 200;
			// Mirror of the bag branch. For example, what 201 selects equipment slot 1, disabling
			// put-on and enabling take-off.
			if ((this.layer.inInventoryMode) || (i != this.layer.selectedIndex))
			{
				this.layer.inInventoryMode = false;
				WarArmedLayer.selectEquipSlot(this.layer, i);
				this.layer.putOnButton.setEnabled(false);
				this.layer.takeOffButton.setEnabled(true);
				this.layer.updateItemLabel();
			}
		}
		// Only reached by branches that did not return early.
		super.handleMessage(msg);
	}
}
