/*
 * Carries out shop actions posted as Message codes against a WarShopLayer: tab selection, page
 * flips, selecting a store or sale slot, buying, selling and a plain refresh. For codes 100 and
 * up, the hundreds digit picks the action and the remainder is the slot index, so 305 buys store
 * item 5 and 412 sells slot 12 of the current page. Each branch reads and writes the layer's
 * fields directly and then calls rebuildPage or updateItemInfo to redraw. Buy and sell act only
 * when storeMode matches, and the selection codes are what set it.
 */
package com.ixrovo.wizard;

import android.os.Handler;
import android.os.Message;

import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;

final class WarShopHandler extends Handler {
    
    /**
     * The layer must be non-null, because every branch dereferences it without a check.
     */
    WarShopHandler(WarShopLayer aWarShopLayer) {
        warShopLayer = aWarShopLayer;
    }
    
    private WarShopLayer warShopLayer;
    
    public final void handleMessage(Message message) {
        // select store tab
        if (message.what == 0) {
            // All four tab items are cleared before the one at storeIndex is selected, so
            // menuItems needs at least four entries and storeIndex must point into it.
            for (int i = 0; i < 4; i++) warShopLayer.menuItems[i].setSelected(false);
            warShopLayer.menuItems[warShopLayer.storeIndex].setSelected(true);
            WarShopLayer.reloadStoreItems(warShopLayer);
            warShopLayer.updateItemInfo();
        }
        // flip right
        else if (message.what == 1) {
            // The page count here is LayerConfig.bagPageCount, so the last page is cellGap - 1.
            if (warShopLayer.pageIndex < LayerConfig.bagPageCount - 1) {
                warShopLayer.pageIndex++;
                warShopLayer.rebuildPage(true);
                warShopLayer.updateItemInfo();
            }
        }
        // flip left
        else if (message.what == 2) {
            // A left flip on page 0 is ignored, so pageIndex never goes below zero.
            if (warShopLayer.pageIndex > 0) {
                warShopLayer.pageIndex--;
                warShopLayer.rebuildPage(true);
                warShopLayer.updateItemInfo();
            }
        }
        // item selected in store
        else if (message.what < 200) {
            // Any code below 200 that the branches above did not match lands here; for example,
            // 107 selects store slot 7.
            int temp = message.what - 100;
            // Selecting the same store slot again while already in store mode changes nothing and
            // redraws nothing.
            if ((temp != warShopLayer.selectedIndex) || (!warShopLayer.storeMode)) {
                warShopLayer.storeMode = true;
                warShopLayer.selectedIndex = temp;
                WarShopLayer.refreshSelection(warShopLayer);
                warShopLayer.updateItemInfo();
                // In store mode only the buy button is enabled, and the sale branch below does the
                // reverse.
                warShopLayer.buyButton.setEnabled(true);
                warShopLayer.saleButton.setEnabled(false);
            }
        }
        // item selected in sale section
        else if (message.what < 300) {
            int temp = message.what - 200;
            // The mirror of the store branch: it repeats only when the slot changes or when
            // switching out of store mode.
            if ((temp != warShopLayer.selectedIndex) || (warShopLayer.storeMode)) {
                warShopLayer.storeMode = false;
                warShopLayer.selectedIndex = temp;
                WarShopLayer.refreshSelection(warShopLayer);
                warShopLayer.updateItemInfo();
                warShopLayer.buyButton.setEnabled(false);
                warShopLayer.saleButton.setEnabled(true);
            }
        }
        // item purchased in store
        else if (message.what < 400) {
            // temp is item index in storeItems
            int temp = message.what - 300;
            // This return and the later early returns skip the final super.handleMessage call.
            if (!warShopLayer.storeMode) return;
            
            int tempItemCount = ItemRepository.getEquippedItems() == null ?
                    0 : ItemRepository.getEquippedItems().size();
                    
            int tempItemCount2 = ItemRepository.getCurrentItems() == null ?
                    0 : ItemRepository.getCurrentItems().size();
                    
            // The bag is full when bag items plus current items equal bagPageCount * bagPageSize.
            if ((tempItemCount + tempItemCount2) == LayerConfig.bagPageCount * LayerConfig.bagPageSize) {
                WarShopLayer.sendNotify(WarShopLayer.getStringRes(R.string.bag_full));
                return;
            }
            // temp is item index which is being purchased
            Encounter tempEncounter = (Encounter) warShopLayer.storeItems.get(temp);
            
            // rewards[0] is the price compared with the balance, and rewards[1] is read only in
            // the debug-mode check.
            int[] rewards = tempEncounter.getRewards();
            
            // In debug mode, an encounter whose rewards[1] is not -1 starts a battle instead of
            // being bought, and no money changes.
            if (LayerConfig.debugMode && rewards[1] != -1) {
                GirlWar.instance.startBattle(tempEncounter);
            }
            else {
                int tempBalance = GirlWar.instance.getMoney();
                // 如果金币足够购买
                if (rewards[0] <= tempBalance) {
                    SoundPlayer.playSound(R.raw.shinebig0);
                    GirlWar.instance.addMoney(-rewards[0]);
                    warShopLayer.goldLabel.setText(String.valueOf(GirlWar.instance.getMoney()));
                    GirlWar.instance.addItem(tempEncounter);
                    // The repository is refreshed before the page is rebuilt, in the same order
                    // the sell and 800 branches use.
                    ItemRepository.refreshCurrentItems();
                    // 重建页面
                    warShopLayer.rebuildPage(false);
                }
                else {
                    WarShopLayer.sendNotify(WarShopLayer.getStringRes(R.string.not_enough_exp));
                }
            }
        }
        // item sold in sale section
        else if (message.what < 500) {
            int temp = message.what - 400;
            // Selling works only in sale mode, which a 200-range selection code sets.
            if (warShopLayer.storeMode) return;
            
            int temp1 = warShopLayer.ownedItems == null ?
                    0 : warShopLayer.ownedItems.size();
            // temp1 是背包内的物品总数
            int pageOffset = warShopLayer.ownedRows * warShopLayer.ownedColumns
                    * warShopLayer.pageIndex;
            // The slot index is relative to the page. With 3 rows, 4 columns and pageIndex 1,
            // pageOffset is 12, so code 405 maps to ownedItems index 17 and is ignored unless the
            // list holds at least 18 items.
            if (temp + pageOffset >= temp1) return;
            
            // The sound plays only after the index is known to be valid and before any money
            // changes.
            SoundPlayer.playSound(R.raw.magicsurfaceup);
            Encounter temp2 = (Encounter) warShopLayer.ownedItems.get(temp + pageOffset);
                    
            // temp is reused: first the sale amount, then the value from getId passed to
            // deleteItem.
            temp = temp2.getSellPrice();
            
            // Money is credited first, and the item is then removed by its id.
            GirlWar.instance.addMoney(temp);
            warShopLayer.goldLabel.setText(String.valueOf(GirlWar.instance.getMoney()));
            temp = temp2.getId();
            GirlWar.instance.deleteItem(temp);
            ItemRepository.refreshCurrentItems();
            warShopLayer.rebuildPage(false);
            // Unlike a purchase, a sale also refreshes the item info panel.
            warShopLayer.updateItemInfo();
        }
        else if (message.what == 800) {
            // Code 800 only reloads the repository and redraws the grid, leaving page and
            // selection unchanged.
            ItemRepository.refreshCurrentItems();
            warShopLayer.rebuildPage(false);
        }
        
        // Codes no branch matches, such as 500 to 799 or anything above 800, only reach this call.
        super.handleMessage(message);
    }
}
