/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper's two callbacks. When
 * the database is first created, onCreate builds five tables from string resources and fills them
 * with fixed seed rows inside one transaction. It also probes the camera for a 4:3 preview size
 * and picture size and stores the result as status rows. It then runs the version 1->2 and 2->3
 * steps, so a new database ends up with the same tables and rows as an upgraded one. onUpgrade
 * runs the same two steps, each only when the stored and target versions call for it. The camera
 * probe sorts the supported sizes from largest to smallest and keeps the first 4:3 size that
 * passes its check, or yields null on any failure.
 */
package jp.co.welmetec.mechakun.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;

/**
 * Because this class extends SQLiteOpenHelper, the framework decides which callback runs. It calls
 * onCreate when the database file has no version yet, and onUpgrade when the stored version is
 * lower than the one passed to the constructor. The only state the methods share is the stored
 * Context. The database object is always passed in by the framework or by the caller.
 */
public class DBHelper extends SQLiteOpenHelper{
	// Contextを格納する変数
	private Context context;

	/**
	 * コンストラクタ<br>
	 * @param context			コンテキスト
	 * @param dbname			DBファイル名
	 * @param factory			ファクトリ
	 * @param dbVersion			バージョン
	 */
	public DBHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory,
			int dbVersion) {
		// The file name and version passed on here decide whether the framework later calls
		// onCreate or onUpgrade. No database is opened until a readable or writable one is first
		// requested from the helper.
		super(context, dbname, factory, dbVersion);
		// This Context is kept for the string-resource lookups that supply the CREATE TABLE
		// statements, and for the window service the camera probe uses to read the display size.
		// The helper holds this reference for as long as it lives.
		this.context = context;
	}

	/**
	 * 初回起動時の処理<br>
	 * テーブルが存在しない場合にテーブルを作成し、初期データを設定する
	 * @param db			データベースオブジェクト
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs once per database file, when the file is first created. SQLiteOpenHelper wraps
		// the call in its own transaction, so the explicit transactions below nest inside it. The
		// schema and all seed rows are therefore committed only if the whole method returns
		// without throwing.
		Log.d("Mechakun", "DBHelper::onCreate");
		// The CREATE statements come from string resources, so their column definitions are not
		// visible here. Every insert below relies on those resources defining exactly the columns
		// it names. All tables are created before the transaction begins, so each one exists by
		// the time the inserts reach it.
		Resources res = context.getResources();

		// 全モーションデータテーブル作成
		db.execSQL(res.getString(R.string.createtable_allmotiondatatbl));
		// モーション合成データテーブル作成
		db.execSQL(res.getString(R.string.createtable_motionsettbl));
		// プレゼントテーブル
		db.execSQL(res.getString(R.string.createtable_presenttbl));
		// ゲームステータステーブル
		db.execSQL(res.getString(R.string.createtable_gamestatustbl));
		// 食事設定テーブル
		db.execSQL(res.getString(R.string.createtable_foodsettbl));

		// データ追加
		//トランザクション開始
		db.beginTransaction();
		// プレゼントテーブルに値追加
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper006','1','','','100','','false','','P0001');");
		// These are the seed rows for presenttbl. Every row starts with getflag 'false' and an
		// empty getdate. Each row with a P-prefixed sortNo sets either a countdate or a month and
		// date pair, never both; for example, P0001 sets only countdate '1', and P0003 sets only
		// month '1' and date '1'. Every value, numbers included, is inserted as a quoted string.
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe001','2','','','80','','false','','P0002');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper017','','1','1','100','','false','','P0003');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe017','','1','1','100','','false','','P0004');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe016','','1','1','30','','false','','P0005');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper016','','2','1','30','','false','','P0006');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper020','','2','14','100','','false','','P0007');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper015','','4','1','30','','false','','P0008');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe011','','4','1','30','','false','','P0009');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe013','','5','1','30','Y','false','','P0010');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe012','','7','1','30','','false','','P0011');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe009','','7','15','30','','false','','P0012');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper004','','7','25','60','','false','','P0013');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper013','','8','1','40','','false','','P0014');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper008','','8','15','40','','false','','P0015');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper014','','10','1','30','','false','','P0016');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper018','','12','1','50','','false','','P0017');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe008','','12','1','30','','false','','P0018');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper019','','12','25','100','','false','','P0019');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper001','3','','','60','','false','','P0020');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper002','30','','','60','','false','','P0021');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper003','50','','','60','','false','','P0022');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper005','7','','','5','','false','','P0023');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe002','15','','','80','Y','false','','P0024');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe003','100','','','100','','false','','P0025');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe014','30','','','5','','false','','P0026');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe015','150','','','100','Y','false','','P0027');");

		// In the S-prefixed group, countdate, month and date are all left empty. Apart from type
		// and filename, only rate is set, and rotate is either 'Y' or empty, just as in the P
		// group.
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper010','','','','5','','false','','S0001');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper007','','','','5','','false','','S0002');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper009','','','','10','','false','','S0003');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe004','','','','5','','false','','S0004');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe005','','','','20','Y','false','','S0005');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe007','','','','10','Y','false','','S0006');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe010','','','','5','','false','','S0007');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper011','','','','5','','false','','S0008');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Wall','wallpaper012','','','','5','','false','','S0009');");
		db.execSQL("insert into presenttbl (type,filename,countdate,month,date,rate,rotate,getflag,getdate,sortNo)"
				+ "values('Frame','photoframe006','','','','5','Y','false','','S0010');");

		// モーション合成データ追加
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Default','0','');" );
		// These are the seed rows for motionsettbl. motionlist is a comma-separated sequence whose
		// entries all match motionid values inserted into allmotiondatatbl below. Entries are
		// either plain numbers or preset_N names, and a value may repeat, as in '1,3,3,3,2'. In
		// these rows randomevent is empty or one of 'R', 'S', 'W' or 'CW'.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Down_Up','1,3,3,3,2','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Goron_Zzz','1,3,4,6,8,8,8,7,5,2','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('ByeBye','9','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Jump','10','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Dance','11','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Tsumasaki','44','R');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Kya-','12','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Onigiri','14,13','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Donut','15,13','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Nut','16,13','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Milk','17','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Food_max','18','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Food_min','19,20,20,20,21','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Present','22','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Iyaiya','23','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Sleep','27','S');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Sleep_t1','28','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Sleep_t2','29','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('B_default','30','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('B_in','31,32','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('B_out','33','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('B_clean','34','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_walk','35','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_walk_end','36','');" );
		// In the S_ rows every list ends in 37, the id used alone by S_default. The exception is
		// S_walk_end, which plays only 36.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_default','37,37','W');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_byebye','38,37','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_down_up','39,41,41,41,41,41,40,37','W');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_nobi','42,37','W');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('S_dance','43,43,43,37','W');" );
		// From here on, the walk and profile rows map one to one onto presets. For example, walk_1
		// uses preset_1, whose allmotiondatatbl row also has the filename walk_1, and profile01
		// uses preset_9.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_1','preset_1','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_2','preset_2','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_3','preset_3','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_4','preset_4','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_5','preset_5','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_6','preset_6','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_7','preset_7','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_8','preset_8','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('profile01','preset_9','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('profile02','preset_10','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('profile03','preset_11','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('profile04','preset_12','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Bath_bubble','preset_13','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('B_clean_max','preset_14','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('Empty_image','preset_15','');" );
		// The c001, c002 and c003 groups each draw on their own run of presets: 16-24, 25-33 and
		// 34-42. Each _present list plays one preset and then repeats the next one eleven times.
		// Every list other than _default and _present ends with that group's _default preset.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_default','preset_16','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_present','preset_17,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18,preset_18','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_byebye','preset_19,preset_16','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_m1','preset_20,preset_16','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_m2','preset_21,preset_16','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_down_up','preset_22,preset_24,preset_24,preset_24,preset_24,preset_24,preset_23,preset_16','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_default','preset_25','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_present','preset_26,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27,preset_27','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_byebye','preset_28,preset_25','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_m1','preset_29,preset_25','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_m2','preset_30,preset_25','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_down_up','preset_31,preset_33,preset_33,preset_33,preset_33,preset_31,preset_32,preset_25','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_default','preset_34','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_present','preset_35,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36,preset_36','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_byebye','preset_37,preset_34','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_m1','preset_38,preset_34','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_m2','preset_39,preset_34','CW');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_down_up','preset_40,preset_42,preset_42,preset_42,preset_42,preset_40,preset_41,preset_34','CW');" );

		// Each _default_s row points at one of presets 43-45. Each of those presets is a
		// single-frame entry in allmotiondatatbl.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_default_s','preset_43','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_default_s','preset_44','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_default_s','preset_45','');" );

		// Each _present_e row plays, on its own, the preset that the matching _present list
		// repeats: preset_18, preset_27 and preset_36.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c001_S_c_present_e','preset_18','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c002_S_c_present_e','preset_27','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('c003_S_c_present_e','preset_36','');" );
		// walk_turn_2 through walk_turn_8 map in order onto preset_46 through preset_52.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_2','preset_46','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_3','preset_47','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_4','preset_48','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_5','preset_49','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_6','preset_50','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_7','preset_51','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)" +
				"values('walk_turn_8','preset_52','');" );

		// 全モーションデータ追加
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('0','default','24');" );
		// These are the seed rows for allmotiondatatbl, which give each motionid a filename and a
		// frame count, both stored as strings. A filename can appear on more than one row: bath_in
		// is used for ids 30 and 31 with different frame counts, and sanpo_default for 37 and 45.
		// The numeric ids skip 24 to 26. Ids 45 to 48 are not named by any motionlist above.
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('1','down','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('2','up','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('3','down_nomal','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('4','batari','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('5','mukuri','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('6','goron','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('7','goron_up','8');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('8','goron_zzz','23');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('9','byebye','25');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('10','jump','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('11','dance','24');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('12','kya','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('13','mogumogu','29');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('14','onigiri','21');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('15','donut','21');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('16','nut','21');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('17','milk','50');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('18','food_max','34');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('19','food_min_in','13');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('20','food_min','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('21','food_min_out','13');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('22','present','65');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('23','iyaiya','40');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('27','sleep_default','22');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('28','sleep_touch1','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('29','sleep_touch2','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('30','bath_in','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('31','bath_in','5');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('32','bath','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('33','bath_out','5');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('34','bath_clean','30');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('35','sanpo_walk','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('36','sanpo_walk_end','4');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('37','sanpo_default','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('38','sanpo_byebye','30');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('39','sanpo_down','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('40','sanpo_up','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('41','sanpo_down_nomal','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('42','sanpo_nobi','25');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('43','sanpo_dance','24');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('44','tumasaki','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('45','sanpo_default','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('46','sanpo_present','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('47','sanpo_present_e','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('48','sanpo_byebye','25');" );
		// The preset_N ids begin here. They sit in the same column as the numeric ids, because
		// every motionid is inserted as a quoted string.
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_1','walk_1','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_2','walk_2','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_3','walk_3','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_4','walk_4','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_5','walk_5','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_6','walk_6','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_7','walk_7','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_8','walk_8','12');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_9','profile01','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_10','profile02','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_11','profile03','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_12','profile04','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_13','bath_bubble','5');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_14','bath_clean_max','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_15','empty_image','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_16','c001_sanpo_default','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_17','c001_sanpo_present','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_18','c001_sanpo_present_e','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_19','c001_sanpo_byebye','25');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_20','c001_sanpo_m1','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_21','c001_sanpo_m2','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_22','c001_sanpo_m3','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_23','c001_sanpo_m4','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_24','c001_sanpo_m5','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_25','c002_sanpo_default','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_26','c002_sanpo_present','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_27','c002_sanpo_present_e','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_28','c002_sanpo_byebye','25');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_29','c002_sanpo_m1','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_30','c002_sanpo_m2','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_31','c002_sanpo_m3','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_32','c002_sanpo_m4','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_33','c002_sanpo_m5','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_34','c003_sanpo_default','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_35','c003_sanpo_present','11');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_36','c003_sanpo_present_e','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_37','c003_sanpo_byebye','25');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_38','c003_sanpo_m1','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_39','c003_sanpo_m2','20');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_40','c003_sanpo_m3','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_41','c003_sanpo_m4','9');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_42','c003_sanpo_m5','20');" );


		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_43','c001_sanpo_default_s','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_44','c002_sanpo_default_s','1');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_45','c003_sanpo_default_s','1');" );
		// The walk_turn presets have frame counts of 2, 3, 4, 5, 4, 3 and 2 for turns 2 through 8.
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_46','walk_turn_2','2');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_47','walk_turn_3','3');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_48','walk_turn_4','4');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_49','walk_turn_5','5');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_50','walk_turn_6','4');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_51','walk_turn_7','3');" );
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)" +
				"values('preset_52','walk_turn_8','2');" );

		// ゲームステータスに値追加
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('foodStatus','0');" );
		// gamestatustbl works as a key/value table. statusid names a setting, and statusvalue
		// holds its value as text, including numbers and dates. The version steps called at the
		// end of onCreate add further keys to this same table.
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('bathStatus','0');" );
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('soundSettings','1');" );
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('wakeUpTime','6');" );
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('sleepTime','20');" );
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('launchDate','2000-01-01');" );
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('startingDateCounts','0');" );

		// カメラサイズ情報取得
		int[] inputCameraSizes = this.getCameraSizes();
		// getCameraSizes returns null on any failure. That covers having no camera, finding no 4:3
		// preview size that fits the display, and finding no 4:3 picture size within the width
		// limit. In that case cameraSupport is '0' and all four size keys are '0', so readers find
		// the same five keys on every device.
		if (null == inputCameraSizes) {
			// カメラ非対応端末用
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('cameraSupport','0');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPreviewWidth','0');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPreviewHeight','0');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPictWidth','0');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPictHeight','0');" );
		} else {
			// The array holds, in order, preview width, preview height, picture width and picture
			// height, matching the four keys written below. Each int is concatenated straight into
			// the SQL text.
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
				"values('cameraSupport','1');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPreviewWidth','" + inputCameraSizes[0] + "');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPreviewHeight','" + inputCameraSizes[1] + "');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPictWidth','"+inputCameraSizes[2]+"');" );
			db.execSQL("insert into gamestatustbl (statusid,statusvalue)" +
					"values('cameraPictHeight','"+inputCameraSizes[3]+"');" );
		}

		//食事設定に値追加
		db.execSQL("insert into foodsettbl (foodname,parameter)values('Onigiri','100');");
		// The foodname values Onigiri, Donut, Nut and Milk match motionname rows seeded into
		// motionsettbl above. parameter is stored as text, like every other value here.
		db.execSQL("insert into foodsettbl (foodname,parameter)values('Donut','80');");
		db.execSQL("insert into foodsettbl (foodname,parameter)values('Nut','50');");
		db.execSQL("insert into foodsettbl (foodname,parameter)values('Milk','50');");

		//トランザクション終了
		db.setTransactionSuccessful();
		// The seed transaction closes here, before the version steps run, because each step opens
		// and ends its own transaction. Running both steps after the seed gives a freshly created
		// database the same shopitemtbl, shop rows and extra status keys as one upgraded from
		// version 1. This is why onCreate and onUpgrade share those two methods.
		db.endTransaction();

		//DBバージョン1から2にアップデートするのと同じ処理
		updateDBVersion1to2(db);
		//DBバージョン2から3にアップデートするのと同じ処理
		updateDBVersion2to3(db);
	}

	/**
	 * アップグレード処理<br>
	 * 現在のDBバージョンが旧バージョンの場合にアップグレード処理を実行
	 * @param db				データベースオブジェクト
	 * @param oldVersion		旧バージョン
	 * @param newVersion		新バージョン
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs only when the stored version is below that step's target and the new
		// version reaches it. The two checks are independent rather than an else-if chain. Going
		// from 1 to 3 therefore runs the 1->2 step and then the 2->3 step, in that order. Going
		// from 2 to 3 runs only the second step.
		if((oldVersion == 1)&&(newVersion >= 2)) {
			//DBバージョン1から2にアップデートする処理
			updateDBVersion1to2(db);
		}
		// The test is <= 2 so that a version 1 database also gets this step after the block above.
		// An oldVersion of 3 or more matches neither condition, and no change is made.
		if((oldVersion <= 2)&&(newVersion >= 3)) {
			//DBバージョン2から3にアップデートする処理
			updateDBVersion2to3(db);
		}
	}

	/**
	 * DBバージョン2->3の処理
	 * @param db	データベースオブジェクト
	 */
	public void updateDBVersion2to3(SQLiteDatabase db) {
		// This is called both at the end of onCreate and from onUpgrade, so both paths end with
		// the same two status keys. The inserts have no guard, so each call adds the rows again
		// unless the table's constraints reject duplicates.
		Log.d("Mechakun", "dbversion2->3");

		//トランザクション開始
		db.beginTransaction();

		//ゲームステータス追加
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)values('foodNotifications','0');");	//食事通知の有効・無効
		// The notification date starts at a fixed past value rather than empty. pointDate, added
		// in the 1->2 step, starts empty instead.
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)values('foodNotificationsdate','1900-01-01');"); //食事通知の日付

		//トランザクション終了
		db.setTransactionSuccessful();
		// Without setTransactionSuccessful just above, endTransaction would roll back both
		// inserts. Inside onCreate or onUpgrade, this transaction is nested in the framework's, so
		// the rows become permanent only when that outer transaction commits.
		db.endTransaction();
	}

	/**
	 * DBバージョン1->2の処理
	 * @param db	データベースオブジェクト
	 */
	public void updateDBVersion1to2(SQLiteDatabase db) {
		// This is called at the end of onCreate and from onUpgrade when leaving version 1. The
		// CREATE for shopitemtbl, whose SQL comes from a string resource, runs before the explicit
		// transaction. That way the table exists before the shopitemtbl inserts below.
		Log.d("Mechakun", "dbversion1->2");

		//ショップアイテムテーブル作成
		db.execSQL(context.getResources().getString(R.string.createtable_shopitemtbl));

		//トランザクション開始
		db.beginTransaction();

		//モーションデータ追加
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)values('shop_01_0001','preset_53','');" );
		// Five shop items share the keys shop_01_0001 to shop_01_0005 across several tables. The
		// key appears as motionname here, as foodname in foodsettbl and as imagename in
		// shopitemtbl. Each item's motionlist names one of preset_53 to preset_57, the ids added
		// to allmotiondatatbl next. A new item follows the same pattern across all four tables.
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)values('shop_01_0002','preset_54','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)values('shop_01_0003','preset_55','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)values('shop_01_0004','preset_56','');" );
		db.execSQL("insert into motionsettbl (motionname,motionlist,randomevent)values('shop_01_0005','preset_57','');" );

		//全モーションデータテーブル追加
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)values('preset_53','spfood_0001','50');");
		// Each spfood entry has 50 frames. These ids continue the preset numbering after preset_52
		// from onCreate, so every preset_N stays unique across both methods.
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)values('preset_54','spfood_0002','50');");
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)values('preset_55','spfood_0003','50');");
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)values('preset_56','spfood_0004','50');");
		db.execSQL("insert into allmotiondatatbl (motionid,filename,frame)values('preset_57','spfood_0005','50');");

		//食事設定テーブル追加
		db.execSQL("insert into foodsettbl (foodname,parameter)values('shop_01_0001','120');");
		// These parameter values sit alongside the four base foods seeded in onCreate, keyed by
		// the same shop_01 names used in motionsettbl and shopitemtbl.
		db.execSQL("insert into foodsettbl (foodname,parameter)values('shop_01_0002','80');");
		db.execSQL("insert into foodsettbl (foodname,parameter)values('shop_01_0003','50');");
		db.execSQL("insert into foodsettbl (foodname,parameter)values('shop_01_0004','60');");
		db.execSQL("insert into foodsettbl (foodname,parameter)values('shop_01_0005','45');");

		//ショップアイテムテーブル値追加
		db.execSQL("insert into shopitemtbl (itemname,price,unit,stock,imagename)values('YummyDonuts','500','3','0','shop_01_0001');");
		// price, unit and stock are stored as text. Every item starts with stock '0' and unit '3'.
		// imagename repeats the shop_01 key, which links each row back to the motion and food rows
		// above.
		db.execSQL("insert into shopitemtbl (itemname,price,unit,stock,imagename)values('Soup','200','3','0','shop_01_0002');");
		db.execSQL("insert into shopitemtbl (itemname,price,unit,stock,imagename)values('Lollipop','150','3','0','shop_01_0003');");
		db.execSQL("insert into shopitemtbl (itemname,price,unit,stock,imagename)values('Juice','100','3','0','shop_01_0004');");
		db.execSQL("insert into shopitemtbl (itemname,price,unit,stock,imagename)values('Sandwich','95','3','0','shop_01_0005');");

		//ゲームステータス追加
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)values('point','0');");	//現在のポイント値
		// pointDate starts as an empty string rather than a date, while the two point counters
		// start at '0'.
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)values('dayPoint','0');");	//その日に手に入ったポイント
		db.execSQL("insert into gamestatustbl (statusid,statusvalue)values('pointDate','');"); //ポイント関係が最後に更新された日付

		//トランザクション終了
		db.setTransactionSuccessful();
		// setTransactionSuccessful just above marks all eighteen inserts to commit as one unit
		// when this transaction ends.
		db.endTransaction();
	}

	/**
	 * カメラのサイズ情報取得処理<br>
	 * プレビューサイズと撮影サイズを取得し、縦横比4:3と画面サイズに合うサイズを返却する。
	 * 該当するものがない場合、nullを返す。
	 * @return 取得サイズ(0:プレビュー幅, 1:プレビュー高さ, 2:撮影幅, 3:撮影高さ)
	 */
	private int[] getCameraSizes() {
		// Slots 0-1 receive the chosen preview size and slots 2-3 the chosen picture size. The
		// catch block replaces the array with null, so the caller gets either all four values or
		// null, never a partly filled array.
		int[] outputSizes = new int[4];
		// The camera is declared outside the try so the finally block can release it however the
		// method exits.
		Camera camera = null;
		try {
			// Called with no argument, Camera.open() opens the first back-facing camera and
			// returns null when the device has none. It throws when the camera cannot be opened,
			// for example while another app holds it.
			camera = Camera.open();

			if (null == camera) {
				// A bare Exception serves here, and at each failure check below, as a jump to the
				// catch block. That block turns every failure into a null result.
				throw new Exception();
			}

			Camera.Parameters parameters = camera.getParameters();

			// The display size comes from the default display's getWidth and getHeight, which
			// report the size in the current orientation.
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();
	        int displayWidth = display.getWidth();
	        int displayHeight = display.getHeight();
	        // The size is normalised so the longer side always counts as the width before it is
	        // compared with camera sizes. For example, a portrait 720x1280 display becomes
	        // displayWidth 1280 and displayHeight 720.
	        if(display.getHeight() > display.getWidth()) {
	        	//縦持ちのときは幅、高さを入れ替える
	        	displayWidth = display.getHeight();
	        	displayHeight = display.getWidth();
	        }
	        //Logcatで比較しやすいよう画面サイズを出力
			Log.d("DisplaySize","width:" + displayWidth + " height:" + displayHeight);

			boolean isSuccess = false;
			// The list from the parameters is sorted in place. CameraSizeComparator orders by
			// width descending and then by height descending, so of two sizes with width 640,
			// 640x480 comes before 640x360. Sorting first makes the loop below keep the largest
			// size that passes the checks.
			List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
	        //大きいサイズが最初になるよう降順にソート
        	Collections.sort(previewSizeList, new CameraSizeComparator());

	        //ログにカメラがサポートしているサイズを出力
	        for (Camera.Size size : previewSizeList) {
	        	Log.d("SupportedPreviewSizes", "width:" + size.width + " height:" + size.height);
	        }

	        //プレビューサイズを合わせる(画面サイズ＞プレビューサイズ)
	        for (Camera.Size size : previewSizeList) {
	        	//縦横比が4:3でないサイズは対象外
	        	if(!this.isSupportRate(size.width, size.height)) {
	        		// Sizes that are not 4:3 are skipped, even when they would fit the screen.
	        		continue;
	        	}
	        	// The first match in descending order wins. Example: with a 1280x720 display and
	        	// sorted sizes 1280x960, 1280x720 and 960x720, 1280x960 is 4:3 but its width is
	        	// not below 1280. 1280x720 is not 4:3. 960x720 is 4:3, 960 < 1280 and 720 <= 720,
	        	// so it is chosen.
	        	if(this.isSupportPreviewSize(size.width,size.height,displayWidth,displayHeight)) {
        			outputSizes[0]=size.width;
        			outputSizes[1]=size.height;
        			isSuccess=true;
        			break;
        		}
	        }
	        //プレビューサイズの設定が出来なかった場合失敗
	        if(!isSuccess) {
	        	// Without a fitting 4:3 preview size the whole probe fails, and the picture sizes
	        	// are never examined.
	        	throw new Exception();
	        }

	        //プレビューサイズ決まったので撮影サイズもチェック
	        isSuccess=false;
	        //プレビューと同じ手順
	        List<Camera.Size> pictSizeList = parameters.getSupportedPictureSizes();
	        //大きいサイズが最初になるよう降順にソート
        	Collections.sort(pictSizeList, new CameraSizeComparator());

	        //ログにサポートしているサイズを出力
	        for (Camera.Size size : pictSizeList) {
	        	Log.d("SupportedPictureSizes", "width:" + size.width + " height:" + size.height);
	        }

	        //幅2560を超えるサイズは設定しないようにする
	        for (Camera.Size size : pictSizeList) {
	        	//縦横比(プレビューと同じ)
	        	if(!this.isSupportRate(size.width, size.height)) {
	        		continue;
	        	}
	        	// Unlike the preview check, the picture check ignores the display. It limits only
	        	// the width, against GlobalSettings.CAMERA_PICT_MAX_SIZE, and a width equal to the
	        	// limit passes. Example: with sorted 4:3 sizes 4000x3000 and 2048x1536 and a limit
	        	// between those widths, 2048x1536 is chosen.
	        	if(size.width <= GlobalSettings.CAMERA_PICT_MAX_SIZE) {
	        		outputSizes[2]=size.width;
	        		outputSizes[3]=size.height;
        			isSuccess=true;
        			break;
        		}
	        }
	        //撮影サイズの設定が出来なかった場合失敗
	        if(!isSuccess) {
	        	// A preview size and a picture size are both required; a preview match alone still
	        	// ends in a null result.
	        	throw new Exception();
	        }

	        //ログにサイズを出力
	        Log.d("PreviewSize", "width:" + outputSizes[0] + " height:" + outputSizes[1]);
	        Log.d("PictureSize", "width:" + outputSizes[2] + " height:" + outputSizes[3]);
		}
		catch(Exception e) {
			// Any exception from opening the camera, reading its parameters or the explicit throws
			// ends up here. Discarding the array makes onCreate record the device as having no
			// camera support.
			outputSizes = null;
		}
		finally {
			// The camera is released on every path, success or failure, so it is not left held
			// once the probe ends. The chosen sizes are already stored as ints in outputSizes.
			if(null != camera) {
				camera.release();
			}
		}
		return outputSizes;
	}

	/**
	 * 縦横比チェック<br>
	 * 指定の大きさの縦横比が4:3かチェックする<br>
	 * 比率は小数点第2位に丸めて比較する
	 * @param width		幅
	 * @param height	高さ
	 * @return true：サポート(4:3)、false：非サポート
	 */
	private boolean isSupportRate(int width, int height) {
		// Float division gives the aspect ratio. A height of 0 yields Infinity or NaN, which never
		// formats as 1.33, so such sizes are rejected.
		float rate = (float)width / (float)height;
		//小数点第2位に丸めた文字列で比較する
		if("1.33".equals( String.format(Locale.US, "%.2f",rate)) ) {
		   // Formatting to two decimals with Locale.US keeps a '.' separator even on devices whose
		   // locale uses a comma. Any ratio that rounds to 1.33 is accepted. For example, 640x480
		   // gives 1.3333, which becomes "1.33" (true), while 1280x720 gives 1.7778, which becomes
		   // "1.78" (false). A near-4:3 size such as 1334x1000 (ratio 1.334) also passes.
		   return true;
		}
		// Any other ratio returns false, including 3:2, which formats as "1.50".
		return false;
	}

	/**
	 * プレビューサイズチェック<br>
	 * プレビューサイズが、画面サイズに収まるかチェックする<br>
	 * @param width			プレビュー幅
	 * @param height		プレビュー高さ
	 * @param displayWidth	画面幅
	 * @param displayHeight	画面高さ
	 * @return true：サポート、false：非サポート
	 */
	private boolean isSupportPreviewSize(int width, int height, int displayWidth, int displayHeight) {
		// The width must be strictly smaller than the display width, while the height may equal
		// the display height. A size exactly as wide as the display, such as 1280 on a 1280-wide
		// display, is rejected even when its height fits.
		if(width < displayWidth) {
			if(height <= displayHeight) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cameraのサイズ情報比較クラス
	 */
	private class CameraSizeComparator implements Comparator<Camera.Size> {
		/**
		 * サイズ情報比較<br>
		 * 幅、高さを比較し、降順にソートする
		 * @param object1		比較元
		 * @param object2		比較先
		 */
		@Override
		public int compare(Camera.Size object1, Camera.Size object2) {
	        // 幅で判定
	        // 幅が同じ場合は高さで判定
	         return object2.width - object1.width == 0
	                 ? object2.height - object1.height
	                 : object2.width	- object1.width;

	    }

	}

}
