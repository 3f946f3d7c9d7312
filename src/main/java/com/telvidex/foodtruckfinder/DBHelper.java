/*
 * Keeps the user's favourite trucks in a local SQLite table and mirrors them into the static
 * list_model. updateFavourite toggles a truck in or out of the table, then reloads every row
 * through getAllFavourites, which also notifies the listener kept from the last updateFavourite
 * call. getFavoritesId packs the stored ids into one "||"-joined string, and getTrucksById accepts
 * that same format to read the matching rows back. Each query method opens the database and closes
 * it before it returns.
 */
package com.telvidex.foodtruckfinder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "Favourites_Mamager";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which discards every stored
	 * favourite.
	 */
	private static final int VERSION =1;

	private static final String TABLE_NAME = "favourites";
	private static final String KEY_TRUCK_ID = "truck_id";
	private static final String KEY_TRUCK_NAME = "truck_name";
	private static final String KEY_TRUCK_DESC = "truck_desc";
	private static final String KEY_PHONE_NUMBER = "phone_number";
	private static final String KEY_URL = "url";
	private static final String KEY_TRUCK_EMAIL = "truck_email";
	private static final String KEY_FACEBOOK = "facebook";
	private static final String KEY_TWITTER = "twitter";
	private static final String KEY_INSTAGRAM = "instagram";
	private static final String KEY_USER_EMAIL = "user_email";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_END_TIME = "end_time";

	/**
	 * Static, so every DBHelper instance and any other class read the same list. getAllFavourites
	 * clears it and may swap in a new list object, so a reference taken earlier can go stale.
	 */
	public static List<TruckInfoModel> list_model=new ArrayList<>();

	/**
	 * Set only by updateFavourite and kept afterwards, so later getAllFavourites calls from any
	 * caller also notify it.
	 */
	private GetAllDBItemsListener listener ;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context,name,factory,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// truck_id is an INTEGER PRIMARY KEY, so it is the SQLite row id and must be unique.
		// Coordinates and end time are stored as text, not numbers.
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME +
				"("+KEY_TRUCK_ID+" INTEGER PRIMARY KEY,"+KEY_TRUCK_NAME+" TEXT,"
				+KEY_TRUCK_DESC+" TEXT,"
				+KEY_PHONE_NUMBER+" TEXT,"
				+KEY_URL+" TEXT,"
				+KEY_TRUCK_EMAIL+" TEXT,"
				+KEY_FACEBOOK+" TEXT,"
				+KEY_TWITTER+" TEXT,"
				+KEY_INSTAGRAM+" TEXT,"
				+KEY_USER_EMAIL+" TEXT,"
				+KEY_LONGITUDE+" TEXT,"
				+KEY_LATITUDE+" TEXT,"
				+KEY_END_TIME+" TEXT"
				+")";

		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration step, so an upgrade loses all favourites before the empty table is
		// rebuilt.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Looks the truck up by id first, so one call adds it and the next call with the same id
	 * removes it. Nothing is returned; the caller learns the new state through the listener that
	 * getAllFavourites fires.
	 */
	public void updateFavourite(TruckInfoModel model,GetAllDBItemsListener listener){
		this.listener=listener;

		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.rawQuery("Select "+KEY_TRUCK_ID +" from "+TABLE_NAME+" where "+KEY_TRUCK_ID+"=?", 
				new String[] {String.valueOf(model.getTruck_id())});

		// Toggle: remove the truck if it is already a favourite, otherwise add it
		if(cursor.moveToFirst() && cursor.getCount()>0){
			db.delete(TABLE_NAME, KEY_TRUCK_ID+"=?", new String[] {String.valueOf(model.getTruck_id())});
		}else{
			ContentValues values=new ContentValues();

			values.put(KEY_TRUCK_ID, model.getTruck_id());
			values.put(KEY_TRUCK_NAME, model.getTruck_name());
			values.put(KEY_TRUCK_DESC, model.getTruck_description());
			values.put(KEY_PHONE_NUMBER, model.getPhone_number());
			values.put(KEY_URL, model.getWebsite_url());
			values.put(KEY_TRUCK_EMAIL, model.getTruck_email());
			values.put(KEY_FACEBOOK, model.getFacebook());
			values.put(KEY_TWITTER, model.getTwitter());
			values.put(KEY_INSTAGRAM, model.getInstagram());
			values.put(KEY_USER_EMAIL, model.getUser_email());
			values.put(KEY_LONGITUDE, model.getLongitude());
			values.put(KEY_LATITUDE, model.getLatitude());
			values.put(KEY_END_TIME, model.getEnd_time());
			// The existence check above keeps this insert from colliding with a stored row on the
			// primary key.
			db.insert(TABLE_NAME, null, values);
		}
		cursor.close();
		// Reloads list_model and notifies the listener before this method closes the database.
		getAllFavourites();

		db.close();
	}

	public List<TruckInfoModel> getAllFavourites(){
		List<TruckInfoModel> list=new ArrayList<>();
		// The shared list is cleared in place first. If the table is empty it stays cleared;
		// otherwise it is replaced by the new list once the loop ends.
		list_model.clear();

		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from "+TABLE_NAME, null);

		if(cursor.moveToFirst()){
			do{
				TruckInfoModel model=new TruckInfoModel();
				// The id is read back as an int and turned into a string, so a stored 42 comes
				// back as "42".
				model.setTruck_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_TRUCK_ID))));
				model.setTruck_name(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_NAME)));
				model.setTruck_description(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_DESC)));
				model.setPhone_number(cursor.getString(cursor.getColumnIndex(KEY_PHONE_NUMBER)));
				model.setWebsite_url(cursor.getString(cursor.getColumnIndex(KEY_URL)));
				model.setTruck_email(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_EMAIL)));
				model.setFacebook(cursor.getString(cursor.getColumnIndex(KEY_FACEBOOK)));
				model.setTwitter(cursor.getString(cursor.getColumnIndex(KEY_TWITTER)));
				model.setInstagram(cursor.getString(cursor.getColumnIndex(KEY_INSTAGRAM)));
				model.setUser_email(cursor.getString(cursor.getColumnIndex(KEY_USER_EMAIL)));
				model.setLongitude(cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
				model.setLatitude(cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
				model.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
				list.add(model);
			}while(cursor.moveToNext());
			list_model=list;
		}
		cursor.close();
		db.close();
		
		// Fires on every reload, including one that found no rows.
		if(listener!=null)
			listener.onAllDataComleted();

		return list;
	}

	// Returns the favourite truck ids joined with "||"
	public String getFavoritesId(){
		StringBuilder sb=new StringBuilder("");

		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=null;
		try{
			cursor=db.rawQuery("select "+KEY_TRUCK_ID+" from "+TABLE_NAME, null);
		}catch(SQLiteException e){
			e.printStackTrace();
		}

		// Example: rows 3, 7 and 12 give "3||7||12", and a single row 5 gives "5". An empty table
		// skips this block and returns "".
		if(cursor.moveToFirst()){

			if(cursor.getCount()==0){
				cursor.close();
				db.close();
				return "";
			}else if(cursor.getCount()==1){
				String id=String.valueOf(cursor.getInt(0));
				cursor.close();
				db.close();
				return id;
			}else if(cursor.getCount()>1){
				// moveToPosition returns false past the last row, which ends the loop. Only the
				// first id is written without the separator.
				for(int i=0;cursor.moveToPosition(i);i++){
					if(i==0)
						sb.append(cursor.getInt(0));
					else 
						sb.append("||"+cursor.getInt(0));
				}
			}
		}

		cursor.close();
		db.close();
		return sb.toString();
	}

	/**
	 * Turns the "||" string from getFavoritesId into bind arguments. For example, "3||7" becomes
	 * ["3","7"] with the placeholders "?,?", so ids are never spliced into the SQL text. Spaces
	 * around each id are trimmed. An empty string splits into one empty argument, which matches no
	 * row.
	 */
	public List<TruckInfoModel> getTrucksById(String ids){
		String id=ids.replace("||", ",");
		List<TruckInfoModel> list=new ArrayList<>();

		String[] idArgs=id.split(",");
		StringBuilder placeholders=new StringBuilder();
		for(int i=0;i<idArgs.length;i++){
			idArgs[i]=idArgs[i].trim();
			placeholders.append(i==0 ? "?" : ",?");
		}

		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+KEY_TRUCK_ID
				+" IN ("+placeholders+")", idArgs);

		// There is no ORDER BY, so rows need not come back in the order of the ids passed in.
		if(cursor.moveToFirst()){
			do{
				TruckInfoModel model=new TruckInfoModel();
				model.setTruck_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_TRUCK_ID))));
				model.setTruck_name(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_NAME)));
				model.setTruck_description(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_DESC)));
				model.setPhone_number(cursor.getString(cursor.getColumnIndex(KEY_PHONE_NUMBER)));
				model.setWebsite_url(cursor.getString(cursor.getColumnIndex(KEY_URL)));
				model.setTruck_email(cursor.getString(cursor.getColumnIndex(KEY_TRUCK_EMAIL)));
				model.setFacebook(cursor.getString(cursor.getColumnIndex(KEY_FACEBOOK)));
				model.setTwitter(cursor.getString(cursor.getColumnIndex(KEY_TWITTER)));
				model.setInstagram(cursor.getString(cursor.getColumnIndex(KEY_INSTAGRAM)));
				model.setUser_email(cursor.getString(cursor.getColumnIndex(KEY_USER_EMAIL)));
				model.setLongitude(cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
				model.setLatitude(cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
				model.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
				list.add(model);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Returns true when any row has this id. It opens the writable database even though it only
	 * reads.
	 */
	public boolean checkIfTruckIsFavt(String truckId){
		boolean is_fav=false;

		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.rawQuery("select "+KEY_TRUCK_ID+" from "+TABLE_NAME+" where "+KEY_TRUCK_ID+" = ?",
				new String[] {String.valueOf(truckId)});
		if(cursor!=null && cursor.getCount()>0){
			is_fav=true;
		}else{
			is_fav=false;
		}
		cursor.close();
		db.close();
		return is_fav;
	}
}
