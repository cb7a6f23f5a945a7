/*
 * Wraps one writable SQLite database that DBHelper opens in the constructor, and runs each query
 * and update with SQL text loaded from string resources, mapping cursor columns to holder objects
 * or plain strings. Random-event lists for the house, for Mechakun walks and for each friend are
 * loaded lazily on first use, cached in fields for the life of the object and sampled with a fresh
 * Random. Most writes run in their own transaction. updateGameStatus4UnCommited instead joins a
 * transaction opened by beginTransaction and closed by commitAndEndTransaction. closeDB closes the
 * shared handle that every method uses.
 */
package jp.co.welmetec.mechakun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.MotionData;
import jp.co.welmetec.mechakun.common.MotionSetData;
import jp.co.welmetec.mechakun.common.ShopItemData;

public class DBManager {

    private static final String DB_NAME = "mechakun.db";
    private static final int DB_VERSION = 3;
    private DBHelper dbHelper = null;
    private Context context = null;
    private SQLiteDatabase db;
    /**
     * Lazily filled caches in which null means not yet loaded; once filled they are never
     * refreshed, so table changes made after the first read are not seen.
     */
    List<MotionSetData> randomEventList;
    List<String> walkRandomEventListByMechakun;
    Map<String, List<String>> walkRandomListByFriendMap;
    
    public DBManager(Context context) {
    	dbHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
    	this.context = context;
    	db = dbHelper.getWritableDatabase();
    }
    
    
	public void closeDB(){
		if (db != null){
			db.close();
		}
	}
	

	/**
	 * Picks a uniformly random row from the cached house list; if the query returned no rows the
	 * list is empty, and nextInt(0) then throws IllegalArgumentException.
	 */
	public MotionSetData getRandamMotionInHouse(){
		if (randomEventList == null){
			getRandomEventListInHouse();
		}
		Random rand = new Random();
		int rnd = rand.nextInt(randomEventList.size());
	    return randomEventList.get(rnd);
	}
	

	/**
	 * Scans the cached house list for an exact match on motion name.
	 */
	public boolean isRandamMotionInHouse(String motionName){
		if (randomEventList == null){
			getRandomEventListInHouse();
		}
		for (MotionSetData msd : randomEventList){
			if (msd.getMotionName().equals(motionName)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Replaces the cache with a new list built from columns 0 to 2 as name, motion list and random
	 * event.
	 */
	private void getRandomEventListInHouse(){
		randomEventList = new ArrayList<MotionSetData>();
		Cursor cursor = db.rawQuery(
				context.getResources().getString(R.string.select_motionsettbl_RandomMotionInHouse),
				new String [] {});
		try{
		    if (cursor.moveToFirst()) {
		        // moveToFirst places the cursor on row 0, and each pass reads one row and then
		        // advances, so getCount limits the loop to exactly the rows returned.
		        for (int i=0; i<cursor.getCount(); i++) {
		        	MotionSetData motionSetData = new MotionSetData();
		        	motionSetData.setMotionName(cursor.getString(0));
		        	motionSetData.setMotionList(cursor.getString(1));
		        	motionSetData.setRandamEvent(cursor.getString(2));
		        	randomEventList.add(motionSetData);
		            cursor.moveToNext();
		        }
		    }
		} finally {
			cursor.close();
		}
	}
	
	
	/**
	 * Samples the Mechakun walk list the same way as the house list, over motion names from column
	 * 0; it also needs at least one row.
	 */
	public String getWalkRandomEventByMechakun(){
		if (walkRandomEventListByMechakun == null){
			setWalkRandomEventListByMechakun();
		}
		Random rand = new Random();
		int rnd = rand.nextInt(walkRandomEventListByMechakun.size());
	    return walkRandomEventListByMechakun.get(rnd);
	}	
	

	private void setWalkRandomEventListByMechakun(){
		walkRandomEventListByMechakun = new ArrayList<String>();
		Cursor cursor = db.rawQuery(
				context.getResources().getString(R.string.select_motionsettbl_RandomMotionInwalk_mechakun_getmotionname),
				new String [] {});
		try{
		    if (cursor.moveToFirst()) {
		        for (int i=0; i<cursor.getCount(); i++) {
		        	walkRandomEventListByMechakun.add(cursor.getString(0));
		            cursor.moveToNext();
		        }
		    }
		} finally {
			cursor.close();
		}
	}	
	
	
	/**
	 * The map is created on the first call or whenever it is empty, and each character's list is
	 * queried once, on first request. A character whose query returns no rows is never stored, so
	 * the lookup below gets null.
	 */
	public String getWalkRandomEventByFriend(String charactorName){
		if (walkRandomListByFriendMap == null || walkRandomListByFriendMap.isEmpty()){
			walkRandomListByFriendMap = new HashMap<String, List<String>>();
			setWalkRandomEventMapByFriend(charactorName);
		} else if (!walkRandomListByFriendMap.containsKey(charactorName)){
			setWalkRandomEventMapByFriend(charactorName);
		}
		List<String> randomList = walkRandomListByFriendMap.get(charactorName);
		Random rand = new Random();
		int rnd = rand.nextInt(randomList.size());
		// Removes every occurrence of the character name from the chosen motion name; for example,
		// name "cat" and row "catjump" give "jump".
		return randomList.get(rnd).replace(charactorName, "");
	}	
	

	private void setWalkRandomEventMapByFriend(String charactorName){
		List<String> randomList = new ArrayList<String>();
		Cursor cursor = db.rawQuery(
				context.getResources().getString(R.string.select_motionsettbl_RandomMotioninwalk_friend_getmotionname),
				new String [] {charactorName + "%"});
		try{
		    if (cursor.moveToFirst()) {
		        for (int i=0; i<cursor.getCount(); i++) {
		        	randomList.add(cursor.getString(0));
		            cursor.moveToNext();
		        }
		        walkRandomListByFriendMap.put(charactorName, randomList);
		    }
		} finally {
			cursor.close();
		}
	}	
	
	

	
	/**
	 * Reads only the first matching row; with no match, every field of the returned holder is
	 * null.
	 */
	public MotionSetData getMotionSetData(String motionName){
		MotionSetData mMotionSetData = new MotionSetData();
		Cursor cursor = db.rawQuery(
				context.getResources().getString(R.string.select_motionsettbl),
				new String [] {motionName});
		try{
		    if (cursor.moveToFirst()) {
		    	mMotionSetData.setMotionName(cursor.getString(0));
		    	mMotionSetData.setMotionList(cursor.getString(1));
		    	mMotionSetData.setRandamEvent(cursor.getString(2));
		    }
		} finally {
			cursor.close();
		}
		return mMotionSetData;
	} 

	

	/**
	 * Works like getMotionSetData; with no match the frame stays null, and Motion's
	 * Integer.parseInt on it throws NumberFormatException.
	 */
	public MotionData getMotionData(String motionId){
		MotionData mMotionData = new MotionData();
		
		Cursor cursor = db.rawQuery(
					context.getResources().getString(R.string.select_allmotiondatatbl),
					new String [] {motionId});
		try{
		    if (cursor.moveToFirst()) {
		        mMotionData.setMotionId(cursor.getString(0));
		        mMotionData.setFileName(cursor.getString(1));
		        mMotionData.setFrame(cursor.getString(2));
		    }
		} finally {
			cursor.close();
		}
		return mMotionData;
	}

    
    /**
     * Returns column 0 of the first matching row, or an empty string when the food name has no
     * row.
     */
    public String getFoodParameter(String foodname){
        String parameter = "";
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_foodsettbl_getparameter),
                new String [] {foodname});

        try{
            if (cursor.moveToFirst()) {
            	parameter = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return parameter;
    }	
    
    
    /**
     * Like getFoodParameter, returns an empty string when statusId has no row.
     */
    public String getGameStatusValue(String statusId){
        String statusvalue = "";
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_gamestatustbl_getstatusvalue),
                new String [] {statusId});

        try{
            if (cursor.moveToFirst()) {
            	statusvalue = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return statusvalue;
    }	
    
    
    
    /**
     * Writes the new point total to the "point" status row and the new stock to the item row in
     * one transaction. A RuntimeException from either statement skips setTransactionSuccessful, so
     * endTransaction rolls both back and the method returns false.
     */
    public boolean buyShopItem(String itemName, int stock, String point){
    	boolean result = true;
    	db.beginTransaction(); 
        try { 
        	SQLiteStatement stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_gamestatustbl));
             stmt.bindString(1, point);
             stmt.bindString(2, "point");
             stmt.execute();
             stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_shopitemtbl_update_stock));
             stmt.bindString(1, String.valueOf(stock));
             stmt.bindString(2, itemName);
             stmt.execute();
             db.setTransactionSuccessful(); 
        } catch (RuntimeException e) { 
        	result = false;
        } finally { 
            db.endTransaction(); 
        } 
        return result;
    }
    
    
    /**
     * Runs one status update in its own transaction; an exception skips the success mark, so the
     * update rolls back and the exception propagates to the caller.
     */
    public void updateGameStatus(String statusId, String statusvalue){
    	db.beginTransaction(); 
        try { 
        	SQLiteStatement stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_gamestatustbl));
             stmt.bindString(1, statusvalue);
             stmt.bindString(2, statusId);
             stmt.execute();
             db.setTransactionSuccessful(); 
        } finally { 
            db.endTransaction(); 
        } 
    }
    
    /**
     * Opens a transaction for later updateGameStatus4UnCommited calls; commitAndEndTransaction
     * closes it.
     */
    public void beginTransaction() {
    	db.beginTransaction();
    }
    
    
    /**
     * Marks the open transaction successful and ends it; the finally block ends the transaction
     * even if the marking throws, and the work is then rolled back.
     */
    public void commitAndEndTransaction(){
    	try { 
    		 db.setTransactionSuccessful(); 
        } catch (RuntimeException re) { 
        	throw re;
        } finally { 
        	db.endTransaction(); 
        }
    }
    
    
    /**
     * Runs the status update without a transaction of its own. Between beginTransaction and
     * commitAndEndTransaction it commits or rolls back with the rest; called alone, SQLite commits
     * it right away.
     */
    public void updateGameStatus4UnCommited(String statusId, String statusvalue){
    	try { 
        	SQLiteStatement stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_gamestatustbl));
             stmt.bindString(1, statusvalue);
             stmt.bindString(2, statusId);
             stmt.execute();
        } catch (RuntimeException re) { 
        	throw re;
        }
    }
    
    
    /**
     * Collects column 0 of every returned row, giving an empty list when nothing matches.
     */
    public ArrayList<String> getPresentWallpaperFilenameList(){
    	ArrayList<String> fileNameList = new ArrayList<String>();
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_presenttbl_wallpaper_getfilename),
                new String [] {});
        try{
            if (cursor.moveToFirst()) {
                for (int i=0; i<cursor.getCount(); i++) {
                    fileNameList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return fileNameList;
    	
    }
    
    
    /**
     * Same as the wallpaper list, but uses the photo frame query.
     */
    public ArrayList<String> getPresentPhotoframeFilenameList(){
    	ArrayList<String> fileNameList = new ArrayList<String>();
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_presenttbl_photoframe_getfilename),
                new String [] {});
        try{
            if (cursor.moveToFirst()) {
                for (int i=0; i<cursor.getCount(); i++) {
                    fileNameList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return fileNameList;
    	
    }
    
    
    /**
     * Returns the file name of the first row that passes either test, or an empty string if none
     * does. Column 2 is a month, column 3 a day threshold, column 1 a day-count threshold and
     * column 4 a percent chance. For example, a row with month "12", day "20" and chance "30"
     * passes on month 12, date 24 when the roll is 30 or less.
     */
    public String getPresentFilenameStartGame(int countdate, int month, int date){
        Random rand = new Random();
    	String filename = "";
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_presenttbl_giftpresent_starting),
                new String [] {});
        try{
            if (cursor.moveToFirst()) {
                for (int i=0; i<cursor.getCount(); i++) {
                	// nextInt(100)+1 rolls 1 to 100, so a chance of 100 always passes and 0 never
                	// does; the date test and the count test each make their own roll.
                	if (!"".equals(cursor.getString(2))
                			&& (Integer.parseInt(cursor.getString(2)) == month)
                			&& (Integer.parseInt(cursor.getString(3)) <= date)
                			&& (rand.nextInt(100)+1 <= Integer.parseInt(cursor.getString(4)))){
                		filename = cursor.getString(0);
                		break;
                	}
                	// An empty column 1 skips the count test; a row that fails both tests sends
                	// the scan on to the next row.
                	if (!"".equals(cursor.getString(1))
                			&& (Integer.parseInt(cursor.getString(1)) <= countdate)
                			&& (rand.nextInt(100)+1 <= Integer.parseInt(cursor.getString(4)))) {
                		filename = cursor.getString(0);
                		break;
                	}
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return filename;
    	
    }
    
    
    /**
     * Uses the same roll as getPresentFilenameStartGame, with the chance in column 4 as the only
     * test.
     */
    public String getPresentFilenameStartWalk(){
        Random rand = new Random();
    	String filename = "";
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_presenttbl_giftpresent_walk),
                new String [] {});
        try{
            if (cursor.moveToFirst()) {
                for (int i=0; i<cursor.getCount(); i++) {
                	if (rand.nextInt(100)+1 <= Integer.parseInt(cursor.getString(4))){
                		filename = cursor.getString(0);
                		break;
                	}
                	cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return filename;
    	
    }
    
    
    /**
     * Stores getDate on the present row that matches filename, inside its own transaction.
     */
    public void updatePresentGetflagTrue(String filename, String getDate){
    	db.beginTransaction(); 
    	SQLiteStatement stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_presenttbl_setgetflag_true));
        stmt.bindString(1, getDate);
        stmt.bindString(2, filename);
        stmt.execute();
        db.setTransactionSuccessful(); 
        db.endTransaction(); 
    }
    
    
    /**
     * Builds one ShopItemData per row from columns 0 to 4; the display text is not read and stays
     * null.
     */
    public List<ShopItemData> getShopItemList(){
    	List<ShopItemData> shopItemList = new ArrayList<ShopItemData>();
        Cursor cursor = db.rawQuery(
                context.getResources().getString(R.string.select_shopitemtbl_getshopitemlist),
                new String [] {});
        try{
            if (cursor.moveToFirst()) {
                for (int i=0; i<cursor.getCount(); i++) {
                	ShopItemData shopItem = new ShopItemData();
                	shopItem.setShopItemName(cursor.getString(0));
                	shopItem.setPricePoint(cursor.getInt(1));
                	shopItem.setItemUnit(cursor.getInt(2));
                	shopItem.setStock(cursor.getInt(3));
                	shopItem.setDrowableName(cursor.getString(4));
                	shopItemList.add(shopItem);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return shopItemList;
    	
    }
    
    
    /**
     * Writes the stock as its decimal string; a null stock throws NullPointerException at
     * toString.
     */
    public void updateShopItemStock(String itemname, Integer stock){
    	db.beginTransaction(); 
    	SQLiteStatement stmt = db.compileStatement(
                     context.getResources().getString(R.string.update_shopitemtbl_update_stock));
        stmt.bindString(1, stock.toString());
        stmt.bindString(2, itemname);
        stmt.execute();
        db.setTransactionSuccessful(); 
        db.endTransaction(); 
    }
    
}
