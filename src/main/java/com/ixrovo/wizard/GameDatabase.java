/*
 * Keeps level progress in T_LEVELS and bag items in T_BAG through Android's SQLite helper. Most
 * public methods hand off to a private twin; each opens the database, runs its queries or updates,
 * and closes the cursor and database in finally, so no connection stays open between calls.
 * Exceptions are mostly swallowed: write methods then return 0, and list queries return whatever
 * they had gathered. onCreate builds both tables and seeds fifty level rows.
 */
package com.ixrovo.wizard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovo.wizard.encounter.Encounter;

import java.util.ArrayList;

/**
 * 游戏数据库
 * 用于保存关卡状态及背包道具信息
 */
public final class GameDatabase extends SQLiteOpenHelper {
	
	@SuppressWarnings("unused")
	private Context context;
	
	public GameDatabase(Context context, String name) {
		// The schema version is 1 and onUpgrade is empty, so the tables come only from onCreate on
		// the first open.
		super(context, name, null, 1);
		this.context = context;
	}
	
	/**
	 * 装备
	 */
	private int equipItem(int id, int mainNo, int side) {
		
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			
			// First clears EQUIP on every row with this MAIN_NO and SIDE, then marks the chosen
			// item, so the chosen item takes the place of whatever held that slot.
			ContentValues values0 = new ContentValues();
			values0.put("EQUIP", 0);
			String where0 = "MAIN_NO=? and SIDE=?";
			String[] whereValue0 = {mainNo + "", side + ""};
			db.update("T_BAG", values0, where0, whereValue0);
			
			ContentValues values1 = new ContentValues();
			values1.put("SIDE", side);
			values1.put("EQUIP", 1);
			String where1 = "ID=?";
			String[] whereValue1 = {id + ""};
			db.update("T_BAG", values1, where1, whereValue1);
			
			// 1 means both updates ran without throwing; an update that matches no rows still
			// counts as success.
			return 1;
		} catch(Exception e) {
		} finally {
			if(db != null)
				db.close();
		}
	
		return 0;
	}
	
	/**
	 * 新增道具
	 */
	private int insertItem(Encounter item) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			
			// Every bag row is fetched only so that getCount can give the current bag size.
			cursor = db.query("T_BAG", null, null, null, null, null, null);
			// The row count is taken before the insert, so the bag grows only while it holds fewer
			// than LayerConfig.bagCapacity items.
			if(cursor.getCount() <= (LayerConfig.bagCapacity - 1)) {
				ContentValues values = new ContentValues();
				values.put("MAIN_NO", item.getKind());
				values.put("ATTACK", item.getAttack());
				values.put("LIFE", item.getLife());
				values.put("DODGE", item.getDodge());
				values.put("LUCK", item.getLuck());
				values.put("SIDE", 0);
				values.put("EQUIP", 0);
				values.put("PROPERTY", item.getLevel());
				db.insert("T_BAG", "ID", values);
			}
			
			// This uses the same count taken before the insert. For example, with bagCapacity 20,
			// a count of 19 inserts and returns 1, while a count of 20 skips the insert and
			// returns 0.
			if(cursor.getCount() >= LayerConfig.bagCapacity)
				return 0;
			else
				return 1;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
	
		return 0;
	}
	
	/**
	 * 取得关卡列表
	 */
	private ArrayList queryLevels() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList levels = new ArrayList();
		try {
			db = this.getReadableDatabase();
			String orderBy = "CURRENT_LEVEL";
			
			// Rows are sorted by CURRENT_LEVEL, so the list is in level order whatever the IDs
			// are.
			cursor = db.query("T_LEVELS", null, null, null, null, null, orderBy);
			// An empty table gives an empty list. An exception partway through returns the rows
			// read so far. The result is never null.
			if(cursor.getCount() == 0) {
				return levels;
			}
			
			while(cursor.moveToNext()) {
				LevelData ls = new LevelData();
				ls.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				ls.setLevelNumber(cursor.getInt(cursor.getColumnIndex("CURRENT_LEVEL")));
				ls.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
				levels.add(ls);
			}
				
			return levels;
		} catch(Exception e) {
		} finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return levels;
	}
	
	/**
	 * 取得未装备或已装备的道具
	 */
	private ArrayList queryEquipped(int equipped) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		try {
			db = this.getReadableDatabase();
			
			// 0 selects unequipped items and 1 selects equipped ones, matching the EQUIP values
			// this class writes.
			String selection = "EQUIP=" + equipped;
			
			cursor = db.query("T_BAG", null, selection, null, null, null, null);
			// Unlike the exception path, which returns the list filled so far, an empty result
			// returns null, so callers must check for null.
			if(cursor.getCount() == 0) {
				return null;
			}
			
			while(cursor.moveToNext()) {
				// Index 6 holds EQUIP and index 7 holds SIDE, the reverse of their neighbours'
				// column order; Encounter receives the array in this layout.
				int[] data = new int[9];
				data[0] = cursor.getInt(cursor.getColumnIndex("ID"));
				data[1] = cursor.getInt(cursor.getColumnIndex("MAIN_NO"));
				data[2] = cursor.getInt(cursor.getColumnIndex("ATTACK"));
				data[3] = cursor.getInt(cursor.getColumnIndex("LIFE"));
				data[4] = cursor.getInt(cursor.getColumnIndex("DODGE"));
				data[5] = cursor.getInt(cursor.getColumnIndex("LUCK"));
				data[7] = cursor.getInt(cursor.getColumnIndex("SIDE"));
				data[6] = cursor.getInt(cursor.getColumnIndex("EQUIP"));
				data[8] = cursor.getInt(cursor.getColumnIndex("PROPERTY"));
				Encounter ei = new Encounter(data);
				items.add(ei);
			}
			
			return items;
		} catch(Exception e) {
		} finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return items;
	}
	
	/**
	 * 卸载装备
	 */
	private int unequipItem(int id) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("EQUIP", 0);
			String where = "ID=?";
			String[] whereValue = {id + ""};
			db.update("T_BAG", values, where, whereValue);
			
			return 1;
		} catch(Exception e) {
		} finally {
			if(db != null)
				db.close();
		}
	
		return 0;
	}
	
	/**
	 * 取得关卡数据
	 */
	private LevelData queryLevel(int level) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LevelData ls = null;
		try {
			db = this.getReadableDatabase();
			String selection = "CURRENT_LEVEL=" + level;
			
			cursor = db.query("T_LEVELS", null, selection, null, null, null, null);
			// No matching row gives null. If several rows share the level number, only the first
			// one is read.
			if(cursor.getCount() == 0) {
				return null;
			}
			
			ls = new LevelData();
			if(cursor.moveToNext()) {
				ls.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				ls.setLevelNumber(cursor.getInt(cursor.getColumnIndex("CURRENT_LEVEL")));
				ls.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
			}
			
			return ls;
		} catch(Exception e) {
		} finally {
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		
		return ls;
	}
	
	/**
	 * 装备道具
	 * @param id 道具编号
	 * @param side 方位
	 * @return 1 成功 / 0 失败
	 */
	public final int equip(int id, int mainNo, int side) {
		return this.equipItem(id, mainNo, side);
	}
	
	/**
	 * 新增道具
	 * @param item 道具
	 */
	public final int addItem(Encounter item) {
		return this.insertItem(item);
	}

	/**
	 * 取得关卡列表
	 * @return 关卡列表
	 */
	public final ArrayList getLevels() {
		return this.queryLevels();
	}
	
	/**
	 * 按装备状态取得道具
	 * @param equipped 0- 未装备的道具/ 1- 装备的道具
	 * @return 道具列表, 没有道具时为 null
	 */
	public final ArrayList getEquipped(int equipped) {
		return this.queryEquipped(equipped);
	}
	
	/**
	 * 取得关卡数据
	 * @param level 关卡号
	 * @return 关卡数据
	 */
	public final LevelData getLevel(int level) {
		return this.queryLevel(level);
	}
	
	/**
	 * 卸载装备
	 * @param id 道具编号
	 * @return 1 成功 / 0 失败
	 */
	public final int unequip(int id) {
		return this.unequipItem(id);
	}
	
	/**
	 * 删除道具
	 * @param id 道具编号
	 * @return 1 成功 / 0 失败
	 */
	public final int deleteItem(int id) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			
			String where = "ID=?";
			String[] whereValue = {id + ""};
			// Deleting an ID that does not exist still returns 1; only an exception gives 0.
			db.delete("T_BAG", where, whereValue);
			
			return 1;
		} catch(Exception e) {
		} finally {
			if(db != null)
				db.close();
		}
	
		return 0;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// ID is an Integer primary key, so SQLite assigns it on insert; the "ID" passed as the
		// null-column hack to insert only matters when values are empty.
		String sql = "create table T_LEVELS(ID Integer primary key,CURRENT_LEVEL Integer not null,STATUS Integer not null);";
		db.execSQL(sql);
		
		// 初始化默认关卡状态
		for(int i = 0; i < 50; i++) {
			ContentValues values = new ContentValues();
			values.put("CURRENT_LEVEL", (i + 1));
			if(0 == i)
				values.put("STATUS", 1);
			else
				values.put("STATUS", 0);
			db.insert("T_LEVELS", "ID", values);
		}
		
		// T_BAG starts empty, and the schema sets no row limit; insertItem applies the capacity
		// check in code.
		sql = "create table T_BAG(ID Integer primary key,MAIN_NO Integer not null,"
			+ "ATTACK Integer not null,LIFE Integer not null,DODGE Integer not null,"
			+ "LUCK Integer not null,SIDE Integer not null,PROPERTY Integer not null,"
			+ "EQUIP Integer not null);";
		db.execSQL(sql);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
