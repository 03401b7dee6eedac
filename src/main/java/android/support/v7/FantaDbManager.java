/*
 * Keeps one local SQLite database of player cards, club cards, per-round player statistics and the
 * user's fantasy leagues, teams and bought players, and provides every read and write on it. The
 * nested helper decides how the file comes into being. It either builds empty tables or copies a
 * bundled asset file, and it rebuilds or recopies the file when the schema version changes; each
 * path writes matching timestamps into the "app_prefs" preferences. The update methods walk JSON
 * objects and insert or update rows one by one, reporting progress through a listener. The list
 * loaders assemble one SQL string from a FilterState, joining stats subqueries for the chosen
 * rounds, and turn each cursor row into an Extraction. getInstance creates one shared instance on
 * first use and returns it on every later call.
 */
package android.support.v7;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.beldarix.beldarix2015.util.AppConfig;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;

/**
 * Every method below gets its connection from dbHelper, so all calls share the helper's cached
 * connection instead of opening the file again.
 */
public class FantaDbManager
{
	private final static String logTag = FantaDbManager.class.toString();
	/**
	 * Set once by getInstance and then kept for the life of the process; the Context passed on the
	 * first call is the one used from then on.
	 */
	private static FantaDbManager instance = null;
	private DatabaseHelper dbHelper;
	private Context context;
	/**
	 * Indexed by role number to name the fanta_squadre counter column that buyPlayer and
	 * sellPlayer adjust: 1 gives portieri and 4 gives attaccanti. Index 0 is an empty string, and
	 * any role above 4 throws ArrayIndexOutOfBoundsException.
	 */
	private String roleNames[] = { "", "portieri", "difensori", "centrocampisti", "attaccanti" };
	/**
	 * Outcome of buyPlayer and sellPlayer; each constant carries the string resource id of its
	 * text in message.
	 */
	public enum TransactionResult
	{
		EAcquistoNonDisponibile(R.string.acquisto_non_disponibile),
		ECreditiInsuff(R.string.crediti_insuff),
		ERuoloNonDisponibile(R.string.ruolo_non_disp),
		ESuccessfull(R.string.operazione_completata),
		EUnknownError(R.string.unknown_error);
		public int message;
		private TransactionResult(int message)
		{
			this.message = message;
		}
	}
	
	/**
	 * Owns the database file at dbPath and decides how it is filled: with empty tables and
	 * timestamps of -1, or with a copy of the asset file while a modal progress dialog is shown.
	 * onCreate only logs, so tables are created only through initialize, onUpgrade,
	 * recoverDatabase and the copy failure path.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper
	{
		private Context context;
		/**
		 * Assigned by copyWithProgress just before copying; copyDatabaseFile calls it without a
		 * null check, and it is reached only through copyDatabase from copyWithProgress.
		 */
		private ProgressUpdate.ProgressListener progressListener;
		private String dbPath;
		private ProgressDialog progressDialog;
		
		public DatabaseHelper (Context context)
		{
			super(context, AppConfig.databaseName, null, AppConfig.databaseVersion);
			this.context = context;
			// This is the same path SQLiteOpenHelper opens for AppConfig.databaseName, so
			// databaseExists and deleteDatabaseFile act on the very file the helper uses.
			dbPath = context.getDatabasePath(AppConfig.databaseName).getPath();
		}
		
		/** 
		 * Create all tables
		 */
		private void createTables(SQLiteDatabase db)
		{
			// With a null argument the method opens the helper's own connection and closes it at
			// the end. onUpgrade passes the database it is upgrading instead, because the helper
			// is still opening that connection and it has to be used as it is.
			boolean ownDb = db == null;
			if (ownDb)
				db = this.getReadableDatabase();
			
			// Player cards. id_ruolo holds the role from the data feed and c_ruolo the role the
			// list filters use; savePlayer overwrites c_ruolo only while it still equals id_ruolo.
			// pref and note are written only by their own update methods and are never touched by
			// savePlayer.
			db.execSQL("create table schede_calciatori " +
							"(" +
							"p_id integer primary key, " +
							"nome TEXT, " +
							"voto_beldarix integer, " +
							"id_ruolo integer, " +
							"segni_par integer, " +
							"new integer, " +
							"img TEXT, " + 
							"id_club integer, " + 
							"nome_club TEXT, " + 
							"visibility boolean, " + 
							"quotazione integer, " +
							"timestamp integer DEFAULT 0, " + 
							"timestamp_smart integer DEFAULT 0, " +
							"citazione TEXT, " +
							"titolarita TEXT, " +
							"ballottaggi TEXT, " +
							"pros TEXT, " +
							"cons TEXT, " +
							"country_iso2 TEXT, " +
							"birthday TEXT, " +
							"altezza TEXT, " +
							"consiglio_asta TEXT, " +
							"nuovo_acquisto integer DEFAULT 0, " +
							"pos_main_jo TEXT, " +
							"pos_secondary_ja TEXT, " +
							"flash_jo TEXT, " +
							"aggiornamenti_ja TEXT, " +
							"video_yt TEXT, " +
							"c_ruolo integer, " +
							"pref integer, " + 
							"note TEXT " +
							");");
			
			// Club cards. The *_ja and *_jo columns hold JSON array and object text as plain
			// strings; getClubRoleIds parses nidrigoristi_ja back into ids.
			db.execSQL("create table schede_club " +
					"(" +
					"t_id integer primary key, " +
					"nome TEXT, " +
					"voto_beldarix integer, " +
					"new integer, " +
					"id_schema TEXT, " +
					"schema TEXT, " +
					"allenatore TEXT, " +
					"rivelazione_club TEXT, " +
					"delusione_club TEXT, " +
					"acquisti TEXT, " +
					"cessioni TEXT, " +
					"calci_piazzati TEXT, " +
					"flash_jo TEXT, " + 
					"aggiornamenti_ja TEXT, " +
					"titolari_ja TEXT, " +
					"nidrigoristi_ja TEXT, " +
					"timestamp integer DEFAULT 0, " + 
					"timestamp_smart integer DEFAULT 0" +
					");");

			// All three stats tables share this layout, with one row per player, year and round
			// number (giornale) and a key on those three columns, so saveMatchStats can replace a
			// row in place. goltot is stored as golfa + rigfa.
			db.execSQL("create table stats_casa " + 
					"(" + 
						"id_player integer, " + 
						"anno integer, " + 
						"presenze integer, " + 
						"amm integer, " + 
						"esp integer, " + 
						"golfa integer, " + 
						"rigfa integer, " + 
						"goltot integer, " + 
						"golsu integer, " + 
						"rigpa integer, " + 
						"pi integer, " + 
						"giornale integer, " + 
						"ass integer, " + 
						"mv real, " + 
						"fm real,  " + 
						"primary key (id_player, anno, giornale)" + 
					"); ");

			db.execSQL("create table stats_trasferta " + 
					"(" + 
						"id_player integer, " + 
						"anno integer, " + 
						"presenze integer, " + 
						"amm integer, " + 
						"esp integer, " + 
						"golfa integer, " + 
						"rigfa integer, " + 
						"goltot integer, " + 
						"golsu integer, " + 
						"rigpa integer, " + 
						"pi integer, " + 
						"giornale integer, " + 
						"ass integer, " +  
						"mv real, " + 
						"fm real,  " + 
						"primary key (id_player, anno, giornale)" + 
					"); ");

			db.execSQL("create table stats_casatrasferta " + 
					"(" + 
						"id_player integer, " + 
						"anno integer, " + 
						"presenze integer, " + 
						"amm integer, " + 
						"esp integer, " + 
						"golfa integer, " + 
						"rigfa integer, " + 
						"goltot integer, " + 
						"golsu integer, " + 
						"rigpa integer, " + 
						"pi integer, " + 
						"giornale integer, " + 
						"ass integer, " +  
						"mv real, " + 
						"fm real,  " + 
						"primary key (id_player, anno, giornale)" + 
					"); ");
			
			// One row per league. mia_squadra holds the ft_id of the user's own team and is
			// written by setMyTeam.
			db.execSQL("create table fanta_lega " + 
					"(" + 
						"fl_id integer primary key autoincrement, " + 
						"nome TEXT, "+
						"crediti integer, "+ 
						"min_crediti integer, " +
						"n_portieri integer, "+ 
						"n_difensori integer, "+ 
						"n_centrocampisti integer, "+ 
						"n_attacanti integer, " +
						"mia_squadra long" +
					"); ");
			
			// portieri, difensori, centrocampisti and attaccanti count the players bought per
			// role; buyPlayer and sellPlayer keep them in step through roleNames.
			// crediti_aggiuntivi stores the credit adjustment, which saveCreditsAdjustment
			// overwrites and sellPlayer adds to.
			db.execSQL("create table fanta_squadre " + 
					"(" + 
						"ft_id integer primary key autoincrement, " + 
						"nome_squadra TEXT, " +
						"crediti_aggiuntivi integer, " +
						"fanta_lega integer, " + 
						"portieri integer, "+ 
						"difensori integer, "+ 
						"centrocampisti integer, "+ 
						"attaccanti integer, " +  
						"FOREIGN KEY (fanta_lega) REFERENCES fanta_lega (fl_id)" +
					");");
			
			// The key (fg_id, fanta_lega) allows a player at most one row per league, and
			// buyPlayer checks for that row before writing.
			db.execSQL("create table fanta_giocatori " + 
					"(" + 
						"fg_id integer, " + 
						"fanta_squadra integer, " +
						"fanta_lega integer, " + 
						"ruolo integer, " + 
						"crediti_spesi integer, " +
						"primary key (fg_id, fanta_lega), " + 
						"FOREIGN KEY (fg_id) REFERENCES schede_calciatori (p_id)" +
						"FOREIGN KEY (fanta_squadra) REFERENCES fanta_squadre (ft_id)" +
						"FOREIGN KEY (fanta_lega) REFERENCES fanta_lega (fl_id)" +
					");");
			
			// Only the connection this method opened itself is closed; a connection passed in
			// stays open for its caller.
			if (ownDb)
				close();
		}
		
		/**
		 * Return whether database file exists or not
		 */
		private boolean databaseExists()
		{
			// Tests the file directly rather than opening it, because opening through the helper
			// would create the file.
			return new File(dbPath).exists();
		}
		
		/**
		 * Delete database file
		 */
		private void deleteDatabaseFile()
		{
			if (databaseExists())
			{
				Log.v("DB", "Deleting DB");
				new File(dbPath).delete();
			}
		}
		
		/**
		 * Copy database file from assets to app dir
		 */
		private void copyDatabaseFile() throws IOException
    	{
			InputStream mInput = context.getAssets().open(AppConfig.databaseName);
			// available() is used as the full size of the asset and is the denominator of the
			// percentage below.
			int total = mInput.available();
			int finalSize = 0;
			OutputStream mOutput = new FileOutputStream(dbPath);
			byte[] mBuffer = new byte[1024];
			int mLength;
			// Copies 1024-byte chunks until read returns -1 at end of stream.
			while ((mLength = mInput.read(mBuffer)) > 0)
			{
				mOutput.write(mBuffer, 0, mLength);
				finalSize += mLength;
				// The percentage is integer arithmetic: with total 2048000, after the first chunk
				// it is 1024*100/2048000 = 0, and it reaches 50 at 1024000 bytes.
				progressListener.onUpdate(new ProgressUpdate(R.string.inizializzazione_database, finalSize*100/total));
			}
			
			// The final update uses the completion text and 100, whatever the last chunk reported.
			progressListener.onUpdate(new ProgressUpdate(R.string.operazione_completata, 100));
			mOutput.flush();
			mOutput.close();
			mInput.close();
    	}

		/**
		 * Copy database from assets to app dir and initialize config settings
		 */
		private void copyDatabase() throws IOException
    	{
			// The empty-table paths write -1 to every timestamp key. This copy path instead writes
			// fixed non-negative values for the same five keys.
			copyDatabaseFile();
			
			SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putLong("tsGafSchede", 1622553623L);
			prefEdit.putLong("tsStatisticheAnnoCur", 0L);
			prefEdit.putLong("tsStatisticheAnniPassati", 1L);
			prefEdit.putLong("tsQuotazioni", 1622463954L);
			prefEdit.putLong("tsVf", 0L);
			prefEdit.apply();
			Log.v("DB", "Copia DB!");
    	}

		/**
		 * Only logs, so a file newly created by the helper stays empty until initialize or the
		 * copy path fills it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Log.v("DB", "onCreate()");
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
			// With write-ahead logging off, committed data stays in the single file at dbPath,
			// which the delete and copy paths act on.
			db.disableWriteAheadLogging();
		}
		
		/**
		 * Does work only when the file is missing; an existing file is left to SQLiteOpenHelper,
		 * which runs onUpgrade on the next open when the stored version differs from
		 * AppConfig.databaseVersion.
		 */
		public void initialize()
		{
			Log.v(logTag, "Build called");
			if (!databaseExists())
    		{
    			// Two cases build empty tables instead of copying the asset:
    			// AppConfig.currentIndex equal to 1, or a Build.DEVICE starting with the prefix
    			// tested here.
    			if (AppConfig.currentIndex == 1 || Build.DEVICE.startsWith("OnePlus2"))
    			{
    				// createTables(null) opens its own connection, which creates the file, and
    				// closes it again.
    				createTables(null);
    				
    				SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    				SharedPreferences.Editor prefEdit = pref.edit();
    				// timestamps at -1 force a full online update
    				prefEdit.putLong("tsGafSchede", -1);
    				prefEdit.putLong("tsStatisticheAnnoCur", -1);
    				prefEdit.putLong("tsStatisticheAnniPassati", -1);
    				prefEdit.putLong("tsQuotazioni", -1);
    				prefEdit.putLong("tsVf", -1);
    				prefEdit.apply();
    			}
    			else
    			{
    				// Opening first creates the file; copyWithProgress then overwrites it, and
    				// close() drops the old connection so the next open reads the copied file. If
    				// that file's stored version differs from AppConfig.databaseVersion, onUpgrade
    				// runs then.
    				getReadableDatabase();
    				copyWithProgress();
    				close();
    			}
    		}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.v("DB", "onupgrade " + oldVersion + " " + newVersion);
			
			if (oldVersion != newVersion)
			{
				// Both branches discard the user's leagues, teams, bought players, notes and
				// custom roles along with the feed data, because all of it lives in this one file.
				if (AppConfig.currentIndex == 1)
				{
					// Tables are dropped starting with fanta_giocatori, which references the
					// others, and ending with schede_calciatori; IF EXISTS lets this run on a file
					// that lacks some of them.
					for (String table : new String[] { "fanta_giocatori", "fanta_squadre", "fanta_lega", "stats_casatrasferta", "stats_trasferta", "stats_casa", "schede_club", "schede_calciatori" })
						db.execSQL("DROP TABLE IF EXISTS " + table);
					createTables(db);
				}
				else
				{
					// The file is deleted under the connection the helper is upgrading, and
					// copyWithProgress then writes a new file at the same path.
					deleteDatabaseFile();
					copyWithProgress();
				}
			}
		}
		
		/**
		 * Does the same as copyWithProgress's failure path, without the progress dialog. The file
		 * is closed and deleted, empty tables are built, and every timestamp key is set to -1.
		 */
		public void recoverDatabase()
		{
			this.close();
			deleteDatabaseFile();
			
			Log.v(logTag, "Copy error. Trying online update");
			
			// createTables(null) opens a fresh connection, which recreates the deleted file, and
			// then closes it.
			createTables(null);
			
			SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putLong("tsGafSchede", -1);
			prefEdit.putLong("tsStatisticheAnnoCur", -1);
			prefEdit.putLong("tsStatisticheAnniPassati", -1);
			prefEdit.putLong("tsQuotazioni", -1);
			prefEdit.putLong("tsVf", -1);
			prefEdit.apply();
		}
		
		/**
		 * The copy runs synchronously inside this call, between show() and dismiss(), and
		 * progressListener pushes each percentage straight into the dialog.
		 */
		public void copyWithProgress()
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("");
			progressDialog.setCancelable(false);
			// A negative button is registered so that getButton can return it after show(); it is
			// hidden while copying and made visible again just before dismiss.
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.close), (Message) null);
			
			progressListener = new ProgressUpdate.ProgressListener()
			{
				@Override
				public void onUpdate(ProgressUpdate progress)
				{
					progressDialog.setMessage(context.getString(progress.message));
					progressDialog.setProgress(progress.percent);
				}
			};
			
			progressDialog.show();
			// Hiding the button, together with setCancelable(false), leaves the user no way to
			// close the dialog until the copy returns or fails.
			progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
    		try
    		{
        		copyDatabase();
        	}
    		catch (Exception e)
        	{
    			// copy failed: start from empty tables and let the online update fill them
    			this.close();
    			// close() runs first so no connection is left on the partly written file when it
    			// is deleted; getWritableDatabase then creates a new empty file for createTables
    			// to fill.
    			deleteDatabaseFile();
    			getWritableDatabase();
    			
    			Log.v(logTag, "Copy error. Trying online update");
    			
    			createTables(null);
    			
    			SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    			SharedPreferences.Editor prefEdit = pref.edit();
    			prefEdit.putLong("tsGafSchede", -1);
    			prefEdit.putLong("tsStatisticheAnnoCur", -1);
    			prefEdit.putLong("tsStatisticheAnniPassati", -1);
    			prefEdit.putLong("tsQuotazioni", -1);
    			prefEdit.putLong("tsVf", -1);
    			prefEdit.apply();
        	}
			
			progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
			// dismiss runs on both success and failure, because the catch block does not rethrow.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Build order clause for player list query
	 */
	private static String buildOrderClause(int role, int days, int order)
	{
		// Maps the ordering code to the body of an ORDER BY; any other code, including 0, falls
		// back to role then vote. Several names here (presenze, goltot, golsu, ammesp, mv_2,
		// mv_sum12 and the like) exist only in the SELECT that buildPlayerQuery and
		// loadLeaguePlayers build, so the result only fits those queries.
		String qRet = "";
		switch(order)
		{
			case 1:
				qRet = "voto_beldarix DESC";
				break;
			case 5:
				qRet = "presenze DESC";
				break;
			case 2:
				qRet = "nome ASC";
				break;
			case 4:
				// Role 1 sorts by fewest golsu first; every other role, including 0, sorts by
				// goltot descending.
				qRet = ((role == 1) ? "golsu ASC" : "goltot DESC");
				break;
			case 6:
				qRet = "ammesp DESC";
				break;
			case 3:
				qRet = "nome_club ASC, voto_beldarix DESC";
				break;
			case 7:
				qRet = (days == 1) ? "mv DESC" : "mv_sum123 DESC";
				qRet = (days == 2) ? "mv_2 DESC" : qRet;
				qRet = (days == 4) ? "mv_3 DESC" : qRet;
				qRet = (days == 3) ? "mv_sum12 DESC" : qRet;
				qRet = (days == 5) ? "mv_sum13 DESC" : qRet;
				qRet = (days == 6) ? "mv_sum23 DESC" : qRet;
				break;
			case 8:
				// Same bitmask mapping as case 7, applied to the assist columns.
				qRet = (days == 1) ? "ass DESC" : "ass_sum123 DESC";
				qRet = (days == 2) ? "ass_2 DESC" : qRet;
				qRet = (days == 4) ? "ass_3 DESC" : qRet;
				qRet = (days == 3) ? "ass_sum12 DESC" : qRet;
				qRet = (days == 5) ? "ass_sum13 DESC" : qRet;
				qRet = (days == 6) ? "ass_sum23 DESC" : qRet;
				break;
			case 9:
				// Same bitmask mapping as case 7, applied to the fm columns.
				qRet = (days == 1) ? "fm DESC" : "fm_sum123 DESC";
				qRet = (days == 2) ? "fm_2 DESC" : qRet;
				qRet = (days == 4) ? "fm_3 DESC" : qRet;
				qRet = (days == 3) ? "fm_sum12 DESC" : qRet;
				qRet = (days == 5) ? "fm_sum13 DESC" : qRet;
				qRet = (days == 6) ? "fm_sum23 DESC" : qRet;
				break;
			case 10:
				// Players with a higher pref come first, and ties are ordered by vote.
				qRet = "pref DESC, voto_beldarix DESC";
				break;
			case 11:
				qRet = "quotazione DESC ";
				break;
			case 12:
				qRet = "timestamp_smart DESC";
				break;
			default:
				qRet = "id_ruolo ASC, voto_beldarix DESC";
				break;
		}
		return qRet;
	}
	
	/**
	 * Build new filter for player list query
	 */
	private static String buildNewFilter(int filter)
	{
		// Matches the values savePlayer and saveTeam store in new: 1 for a row that was absent
		// before the update and 2 for one whose timestamp_smart is newer. States 0 and 1 both
		// select 1, state 2 selects 2, and any other value accepts either.
		String qRet = "";
		switch (filter)
		{
			case 0:
			case 1:
				qRet =  "new = 1";
				break;
			case 2:
				qRet = "new = 2";
				break;
			default:
				qRet = "(new = 1 OR new = 2)";
				break;
		}
		
		return qRet;
	}
	
	/**
	 * Build player name filter
	 */
	private static String buildNameFilter(String filter)
	{
		String qRet = "";
		
		// Returns an empty string for null or empty input, so callers can append the result
		// unconditionally. Double quotes are doubled to keep the text inside the double-quoted
		// LIKE pattern, so ab"c becomes nome LIKE "%ab""c%". The characters % and _ are left as
		// they are and still act as wildcards.
		if (filter != null && filter.length() > 0)
			qRet = " AND nome LIKE \"%" + (filter == null ? null : filter.replace("\"", "\"\"")) + "%\"";
		
		return qRet;
	}
	
	/**
	 * Build player query for list
	 */
	private Cursor buildPlayerQuery(SQLiteDatabase db, String whereClause, String orderClause, FilterState filter)
	{
		// Returns one row per player card, left-joined to the stats for the filter's year and
		// stats type, plus suffixed and summed columns for the rounds chosen in the newspaper
		// bitmask. whereClause and orderClause are appended verbatim, so each must carry its own
		// leading space and keyword. The caller closes the cursor.
		int year = filter.getYear();
		int statsType = filter.getStatsType();
		int round1=0, round2=0, round3=0;
		// Each bit selects one round. For example, newspaper 5 (binary 101) gives round1 = 1,
		// round2 = 0 and round3 = 1, so only round13 below is true.
		round1 = (filter.getNewspaper() & 1) == 1 ? 1 : 0;
		round2 = (filter.getNewspaper() & 2) == 2 ? 1 : 0;
		round3 = (filter.getNewspaper() & 4) == 4 ? 1 : 0;
		// At most one of these four flags is true. A single round, or none, sets none of them, and
		// then no sum columns exist.
		boolean round12 = round1 == 1 && round2 == 1 && round3 == 0;
		boolean round13 = round1 == 1 && round3 == 1 && round2 == 0;
		boolean round23 = round2 == 1 && round3 == 1 && round1 == 0;
		boolean round123 = round1 == 1 && round2 == 1 && round3 == 1;
		
		String selectClause;
		
		// statsType 0 selects stats_casa, 1 selects stats_trasferta (set by the next line), and
		// any other value selects stats_casatrasferta.
		String tableName = statsType == 0 ? "stats_casa" : "stats_casatrasferta";
		tableName = statsType == 1 ? "stats_trasferta" : tableName;
		
		// full stats rows of each round
		String round1Table = "SELECT *  FROM " + tableName + " WHERE giornale = 1 AND anno = " + year;
		String round2Table = "SELECT *  FROM " + tableName + " WHERE giornale = 2 AND anno = " + year;
		String round3Table = "SELECT *  FROM " + tableName + " WHERE giornale = 3 AND anno = " + year;
		// per round columns, suffixed with the round number
		String round1Columns = "SELECT id_player,anno,ass AS ass_1,mv AS mv_1,fm AS fm_1 FROM " + tableName + 
								" WHERE giornale = 1 AND anno = " + year;
		String round2Columns = "SELECT id_player,anno,ass AS ass_2,mv AS mv_2,fm AS fm_2 FROM " + tableName + 
								" WHERE giornale = 2 AND anno = " + year;
		String round3Columns = "SELECT id_player,anno,ass AS ass_3,mv AS mv_3,fm AS fm_3 FROM " + tableName + 
								" WHERE giornale = 3 AND anno = " + year;
		
		String roundsClause;
		// The lowest chosen round supplies the base row z with all its columns, so plain mv, ass
		// and fm belong to that round. Each chosen round is then joined again to add its suffixed
		// copies. For newspaper 6, z holds round-2 rows, b adds ass_2, mv_2 and fm_2, and c adds
		// ass_3, mv_3 and fm_3.
		if (round1 == 1)
		{
			roundsClause = "SELECT z.*";
			roundsClause += ", ass_1, mv_1,fm_1";
		}
		else
			roundsClause = "SELECT z.*";
		
		if (round2 == 1)
			roundsClause += ", ass_2, mv_2,fm_2";
		
		if (round3 == 1)
			roundsClause += ", ass_3, mv_3,fm_3";
		
		if (round1 == 1)
			roundsClause += " FROM ("+round1Table+") z";
		else if (round2 == 1)
			roundsClause += " FROM ("+round2Table+") z";
		else if (round3 == 1)
			roundsClause += " FROM ("+round3Table+") z";
		
		// These are LEFT JOINs on player and year, so a player with a base-round row but no row
		// for a later round gets NULL suffixed columns, and any sum that uses them is NULL too.
		if (round1 == 1)
			roundsClause += " LEFT JOIN (" + round1Columns + ") a ON z.id_player = a.id_player AND z.anno = a.anno";
		if (round2 == 1)
			roundsClause += " LEFT JOIN (" + round2Columns + ") b ON z.id_player = b.id_player AND z.anno = b.anno";
		if (round3 == 1)
			roundsClause += " LEFT JOIN (" + round3Columns + ") c ON z.id_player = c.id_player AND z.anno = c.anno";
		
		// Adds the filter's stats type to every row as a constant text column.
		selectClause = "SELECT * , '"+filter.getStatsType()+"' AS stats_type";
		// ammesp is amm plus esp, so 3 bookings and 1 sending-off give 4; ordering code 6 sorts on
		// it.
		selectClause += ", (amm + 1 * esp) AS ammesp";
		if (round12)
			selectClause += ", ( mv + mv_2) AS mv_sum12, ( ass + ass_2) AS ass_sum12, ( fm + fm_2) AS fm_sum12";
		if (round13)
			selectClause += ", ( mv + mv_3) AS mv_sum13, ( ass + ass_3) AS ass_sum13, ( fm + fm_3) AS fm_sum13";
		if (round23)
			selectClause += ", ( mv_2 + mv_3) AS mv_sum23, ( ass_2 + ass_3) AS ass_sum23, ( fm_2 + fm_3) AS fm_sum23";
		if (round123)
			selectClause += ", ( mv + mv_2 + mv_3) AS mv_sum123, ( ass + ass_2 + ass_3) AS ass_sum123, ( fm + fm_2 + fm_3) AS fm_sum123";
		selectClause += " FROM schede_calciatori g";
		// Starting from schede_calciatori keeps players with no stats row for the year in the
		// result, with NULL stats columns. The WHERE clauses refer to the card columns through
		// alias g.
		selectClause += " LEFT JOIN (" + roundsClause + ") s ON g.p_id= s.id_player";
		
		selectClause = selectClause + whereClause + orderClause;
		Log.v("SQL", selectClause);
		
		return db.rawQuery(selectClause, null);
	}
	
	/**
	 * getInstance
	 */
	public synchronized static FantaDbManager getInstance(Context context)
	{
		// synchronized keeps two threads from each building a manager, and with it a second helper
		// and initialize run.
		if (instance == null)
		{
			instance = new FantaDbManager(context);
		}
		return instance;
	}
	
	// ------------------------------------------------------
	// json utilities
	// ------------------------------------------------------
	
	public static int getIntOrZero(org.json.b json, String key) throws JSONException
	{
		// Returns 0 when json.j(key) is true and json.d(key) otherwise; a JSONException from the
		// getter propagates to the caller.
		return json.j(key) ? 0 : json.d(key);
	}
	
	public static String getStringOrEmpty(org.json.b json, String key) throws JSONException
	{
		// Same pattern as getIntOrZero, returning "" in place of 0.
		return json.j(key) ? "" : json.h(key);
	}
	
	public static String getJsonObjectOrNull(org.json.b json, String key) throws JSONException
	{
		// Returns null when json.j(key) is true; otherwise it returns the toString() text of
		// json.f(key), which is what gets stored in the *_jo columns.
		return json.j(key) ? null : json.f(key).toString();
	}
	
	public static String getJsonArrayOrNull(org.json.b json, String key) throws JSONException
	{
		// Same as getJsonObjectOrNull but uses json.e(key), and its text is what the *_ja columns
		// store.
		return json.j(key) ? null : json.e(key).toString();
	}

	/**
	 * Initialize database manager instance
	 */
	public FantaDbManager(Context context)
	{
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
		// initialize runs during construction, so the file already exists, holding empty tables or
		// a copied asset, before any method below is called.
		dbHelper.initialize();
	}

	/**
	 * Delete league's team recursively
	 */
	public boolean deleteTeam(Team team)
	{
		int d = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// delete players from team
		d += db.delete("fanta_giocatori", "fanta_squadra = " + team.getFantasyId(), null);
		
		// delete team
		d += db.delete("fanta_squadre", "ft_id = " + team.getFantasyId(), null);
		
		return d != 0;
	}

	/**
	 * Delete league's teams recursively
	 */
	public boolean deleteLeague(League league)
	{
		int d = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// delete players from league
		d += db.delete("fanta_giocatori", "fanta_lega = " + league.getLeagueId(), null);
		
		// delete teams
		d += db.delete("fanta_squadre", "fanta_lega = " + league.getLeagueId(), null);
		
		d += db.delete("fanta_lega", "fl_id = " + league.getLeagueId(), null);
		
		return d != 0;
	}

	/**
	 * Save credits adjustment into fanta_squadre table
	 */
	public boolean saveCreditsAdjustment(long fTeam, int creditsAdjust)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// ft_id is set to the same value it is matched on, so the key does not change.
		// crediti_aggiuntivi is replaced by creditsAdjust, not added to, and the result is false
		// when no team has that id.
		values.put("ft_id", fTeam);
		values.put("crediti_aggiuntivi", creditsAdjust);
		
		return db.update("fanta_squadre", values, "ft_id = ?", new String[] { String.valueOf(fTeam) }) != 0;
	}
	
	/**
	 * Set a team as favorite
	 */
	public boolean setMyTeam(long fLeague, long fTeam)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		ContentValues init = new ContentValues();
		init.put("mia_squadra", fTeam);
		
		// Returns false when no league has id fLeague.
		return db.update("fanta_lega", init, "fl_id = " + fLeague, null) != 0;
	}
	
	/**
	 * save new league, or update existing league
	 */
	public long saveLeague(League league)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		long fLid = -1;
		
		try
		{
			// replace inserts the row, or deletes a row with the same key and inserts it again. It
			// returns the new row id, or -1 on failure, and the catch block also leaves -1.
			fLid = db.replace("fanta_lega", null, League.toContentValues(league));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return fLid;
	}
	
	/**
	 * save new team, or update existing team
	 * @param league current team's league
	 * @param isMyTeam true if current team is my team
	 */
	public long saveTeamAndSetMine(Team team, League league, boolean isMyTeam)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		long fTid = db.replace("fanta_squadre", null, Team.toContentValues(team));
		
		// The team becomes the league's own when the league has no user team yet (userTeamId 0) or
		// isMyTeam is set; the result of setMyTeam is ignored.
		if (fTid != -1)
			if (league.userTeamId == 0 || isMyTeam)
			{
				Log.v(logTag, team.teamName + " (" + team.fantasyId + ") isMyTeam");
				setMyTeam(league.getLeagueId(),fTid);
			}
		
		return fTid;
	}
	
	/**
	 * get all leagues
	 */
	public Vector<League> getAllLeagues()
	{
		Vector<League> leagues = new Vector<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try
		{
			// On any exception the method returns the empty vector created above instead of
			// throwing.
			Cursor cursor = db.query("fanta_lega", null, null, null, null, null, null);
			
			leagues = League.listFromCursor(cursor);
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return leagues;
	}
	
	/**
	 * query teams from database
	 */
	private Vector<Team> queryTeams(boolean isMyTeam, long fLid)
	{
		Vector<Team> teams = new Vector<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Each team is joined to its league, and the league's nome is also returned as nome_lega.
		// The two WHERE fragments are never both present, because getTeamsForLeague passes
		// isMyTeam false and getTeamsFiltered passes -1. In ordering, (ft_id = mia_squadra) is 1
		// for the user's own team and 0 for the others, so DESC puts it first, followed by newer
		// league ids and then team names.
		String query = "SELECT fanta_squadre.*, fanta_lega.nome AS nome_lega" +
				", fanta_lega.* FROM fanta_squadre" +
				" LEFT JOIN fanta_lega ON " + 
				"fanta_lega = fl_id " +
				(isMyTeam ? "WHERE ft_id = mia_squadra" : "") +
				(fLid != -1 ? "WHERE fl_id = " + fLid : "") + 
				" ORDER BY " +
				(isMyTeam ? "" : "(ft_id = mia_squadra) DESC, ") +
				"fl_id DESC, " + 
				"nome_squadra";

		Log.v(logTag, query);
		Cursor cursor = db.rawQuery(query, null);
		
		teams = Team.listFromCursor(cursor);
		Log.v(logTag,"SIZE " + teams.size());
		cursor.close();
		
		return teams;
	}
	
	/**
	 * get teams for given leagueId
	 */
	public Vector<Team> getTeamsForLeague(long leagueId)
	{
		// Returns every team of one league, with the user's own team first.
		return queryTeams(false, leagueId);
	}
	
	/**
	 * Get teams list filtered by league
	 */
	public Vector<Team> getTeamsFiltered(boolean myLeagueOnly)
	{
		// true keeps only the teams equal to their league's mia_squadra, at most one per league,
		// across all leagues; false returns every team of every league.
		return queryTeams(myLeagueOnly, -1);
	}


	
	/**
	 * Update player role
	 */
	public boolean updatePlayerRole(int playerId, int role, int pref)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("c_ruolo", role);
		values.put("pref", pref);
		
		// savePlayer later overwrites c_ruolo only while it equals id_ruolo, so a role changed
		// here survives feed updates until resetPlayerRoles copies id_ruolo back.
		return (db.update("schede_calciatori", values, "p_id = " + playerId, null) != 0);
	}
	
	public boolean updatePlayerNote(int playerId, String note)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("note", note);
		
		// Overwrites the note of one card; returns false when no card has that id.
		return (db.update("schede_calciatori", values, "p_id = " + playerId, null) != 0);
	}
	
	/**
	 * Update player preference
	 */
	public boolean updatePlayerPref(int playerId, int pref)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("pref", pref);
		
		// Sets only pref and leaves c_ruolo unchanged, unlike updatePlayerRole.
		return (db.update("schede_calciatori", values, "p_id = " + playerId, null) != 0);
	}
	
	/**
	 * Buy a player
	 */
	public TransactionResult buyPlayer(Player player, Team team, int amount)
	{
		TransactionResult result = TransactionResult.EUnknownError;
		
		// The checks run in order: budget, total credits, a free slot for the role, then no
		// existing row for the player in the league. A zero budget is rejected even for amount 0.
		// If computeBudget(0, 0) returns 50 and amount is 60, the method returns ECreditiInsuff
		// here.
		if (team.computeBudget(0, 0) == 0 || team.computeBudget(0, 0) < amount)
			return TransactionResult.ECreditiInsuff;
		
		if (team.getTotalCredits() == 0 || team.getTotalCredits() < amount)
			return TransactionResult.ECreditiInsuff;
		
		if (team.getRoleDifference(player.role) <= 0)
			return TransactionResult.ERuoloNonDisponibile;
			
		SQLiteDatabase db = dbHelper.getReadableDatabase();
    	// These fields are set on the caller's Player before the duplicate check, so they stay
    	// changed even if that check rejects the buy.
    	player.leagueId = team.league.getLeagueId();
    	player.teamId = team.getFantasyId();
    	player.creditsSpent = amount;
    	
    	Cursor cursor = null;
    	
    	// Looks for the player in any team of the same league, not just this team.
    	cursor = db.query("fanta_giocatori", new String[] { "fg_id" }, "fg_id = " + player.id + " AND fanta_lega = " + team.league.getLeagueId(), null, null, null, null);
    	if (cursor.moveToFirst())
    		return TransactionResult.EAcquistoNonDisponibile; // player exists in league!!
    	
    	
    	if (db.replace("fanta_giocatori", null, player.toContentValues()) != 0)
    	{
    		// The counter column comes from the player's role: role 3 runs centrocampisti =
    		// centrocampisti + 1 on this team.
    		db.execSQL("UPDATE fanta_squadre SET " + roleNames[player.role] + " = " + roleNames[player.role] + " + 1 " + 
    				" WHERE ft_id = " + team.getFantasyId());
    		result = TransactionResult.ESuccessfull;
    	}
    	
    	return result;
	}
	/**
	 * Update player quotazione
	 */
	public boolean updatePlayerQuotation(int playerId, int quotazione)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("quotazione", quotazione);
		// The update is matched on p_id and the affected row count is logged.
		int ret =  db.update("schede_calciatori", values, "p_id = " + playerId, null);
		Log.v("DB", playerId + " " + ret + " rows affected" );
		return ret != 0;
	}

	/**
	 * Sell a player
	 */
	public TransactionResult sellPlayer(Player player, LeagueRef league, Team team, int amount)
	{
		TransactionResult result = TransactionResult.EUnknownError;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
    	
    	// The counters are changed only when a row was actually deleted. The team updated is the
    	// one passed in, not the team stored in the deleted row. The gain or loss amount -
    	// creditsSpent is added to crediti_aggiuntivi: bought for 20 and sold for 25 adds 5, while
    	// sold for 15 adds -5.
    	if (db.delete("fanta_giocatori", "fg_id = " + player.getId() + " AND fanta_lega = " + league.getLeagueId(), null) != 0)
    	{
    		db.execSQL(
				"UPDATE fanta_squadre SET " +
				roleNames[player.role] + " = " + roleNames[player.role] + " - 1, " +
				"crediti_aggiuntivi = crediti_aggiuntivi + " + (amount - player.creditsSpent) + 
				" WHERE ft_id = " + team.getFantasyId()
			);
    		result = TransactionResult.ESuccessfull;
    	}
    	
    	return result;
	}

	/**
	 * Query database for players, with respect of current filter
	 */
	public void loadPlayers(FilterState filter, Vector<Extraction> queryResult)
	{
		// Only cards whose visibility equals the filter's value are listed. A club id of 0 or a
		// role of 0 leaves that filter out, and the role test uses c_ruolo, the user-adjustable
		// role.
		String whereClause = " WHERE visibility = " + filter.getVisibility();
		
		if (filter.getClubId() != 0)
			whereClause = whereClause + " AND g.id_club = " + filter.getClubId();
		
		if (filter.getRole() != 0)
			whereClause = whereClause + " AND g.c_ruolo = " + filter.getRole();
		
		if (filter.getFiltering() != 0)
			whereClause = whereClause + " AND g.segni_par & " + filter.getFiltering() +" = " + filter.getFiltering();
		
		if (filter.getState() != 0)
			whereClause = whereClause + " AND " + buildNewFilter(filter.getState());
		
		whereClause += buildNameFilter(filter.getSearchQuery());
		
		// The newspaper bitmask is passed as days, the same value buildPlayerQuery uses to pick
		// its round columns, so the chosen sort column exists in the query.
		String orderClause = " ORDER BY " + buildOrderClause(filter.getRole(), filter.getNewspaper(), filter.getOrdering());
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = buildPlayerQuery(db, whereClause, orderClause, filter);
		
		// Rows are appended to the caller's vector, which is not cleared first.
		while (cursor.moveToNext())
		{
			queryResult.add(Extraction.fromCursor(cursor));
		}
		
		cursor.close();
	}

	/**
	 * Query database for players among given ids, with respect of current filter
	 * and of the role associations
	 */
	public void loadPlayersByIdsAndRole(Integer[] ids, Integer[][] roleAssociations, FilterState filter, Vector<Extraction> queryResult)
	{
		// A player matches the role when its official id_ruolo equals it or its id is among the
		// AppUtils.joinRow ids for the role. Players among the AppUtils.joinOtherRows ids are then
		// excluded, and the result is limited to ids. There is no visibility test here, unlike
		// loadPlayers.
		String whereClause = " WHERE ( g.id_ruolo = " + filter.getRole();
		whereClause += " OR g.p_id IN (" + AppUtils.joinRow(filter.getRole(), roleAssociations) + ")";
		whereClause += " )";
		whereClause += " AND g.p_id NOT IN (" + AppUtils.joinOtherRows(filter.getRole(), roleAssociations) + ")";
		whereClause += " AND g.p_id IN (" + AppUtils.join(ids, ",") + ") ";
		
		if (filter.getFiltering() != 0)
			whereClause = whereClause + " AND g.segni_par & " + filter.getFiltering() +" = " + filter.getFiltering();
		
		if (filter.getState() != 0)
			whereClause = whereClause + " AND " + buildNewFilter(filter.getState());
		
		whereClause += buildNameFilter(filter.getSearchQuery());
		
		String orderClause = " ORDER BY " + buildOrderClause(filter.getRole(), filter.getNewspaper(), filter.getOrdering());
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = buildPlayerQuery(db, whereClause, orderClause, filter);
		
		while (cursor.moveToNext())
		{
			queryResult.add(Extraction.fromCursor(cursor));
		}
		
		cursor.close();
	}

	/**
	 * Query database for players, with respect of current filter and league
	 */
	public void loadLeaguePlayers(long leagueId, FilterState filter, Vector<Extraction> queryResult)
	{
		// Builds the same SELECT as buildPlayerQuery inline, but with a league-specific WHERE, so
		// a change to one copy has to be made in the other as well.
		int round1=0, round2=0, round3=0;
		round1 = (filter.getNewspaper() & 1) == 1 ? 1 : 0;
		round2 = (filter.getNewspaper() & 2) == 2 ? 1 : 0;
		round3 = (filter.getNewspaper() & 4) == 4 ? 1 : 0;
		boolean round12 = round1 == 1 && round2 == 1 && round3 == 0;
		boolean round13 = round1 == 1 && round3 == 1 && round2 == 0;
		boolean round23 = round2 == 1 && round3 == 1 && round1 == 0;
		boolean round123 = round1 == 1 && round2 == 1 && round3 == 1;
		
		String selectClause;
		
		String tableName = filter.getStatsType() == 0 ? "stats_casa" : "stats_casatrasferta";
		tableName = filter.getStatsType() == 1 ? "stats_trasferta" : tableName;
		
		// full stats rows of each round
		String round1Table = "SELECT *  FROM " + tableName + " WHERE giornale = 1 AND anno = " + filter.getYear();
		String round2Table = "SELECT *  FROM " + tableName + " WHERE giornale = 2 AND anno = " + filter.getYear();
		String round3Table = "SELECT *  FROM " + tableName + " WHERE giornale = 3 AND anno = " + filter.getYear();
		// per round columns, suffixed with the round number
		String round1Columns = "SELECT id_player,anno,ass AS ass_1,mv AS mv_1,fm AS fm_1 FROM " + tableName + 
								" WHERE giornale = 1 AND anno = " + filter.getYear();
		String round2Columns = "SELECT id_player,anno,ass AS ass_2,mv AS mv_2,fm AS fm_2 FROM " + tableName + 
								" WHERE giornale = 2 AND anno = " + filter.getYear();
		String round3Columns = "SELECT id_player,anno,ass AS ass_3,mv AS mv_3,fm AS fm_3 FROM " + tableName + 
								" WHERE giornale = 3 AND anno = " + filter.getYear();
		
		String roundsClause;
		if (round1 == 1)
		{
			roundsClause = "SELECT z.*";
			roundsClause += ", ass_1, mv_1,fm_1";
		}
		else
			roundsClause = "SELECT z.*";
		
		if (round2 == 1)
			roundsClause += ", ass_2, mv_2,fm_2";
		
		if (round3 == 1)
			roundsClause += ", ass_3, mv_3,fm_3";
		
		if (round1 == 1)
			roundsClause += " FROM ("+round1Table+") z";
		else if (round2 == 1)
			roundsClause += " FROM ("+round2Table+") z";
		else if (round3 == 1)
			roundsClause += " FROM ("+round3Table+") z";
		
		if (round1 == 1)
			roundsClause += " LEFT JOIN (" + round1Columns + ") a ON z.id_player = a.id_player AND z.anno = a.anno";
		if (round2 == 1)
			roundsClause += " LEFT JOIN (" + round2Columns + ") b ON z.id_player = b.id_player AND z.anno = b.anno";
		if (round3 == 1)
			roundsClause += " LEFT JOIN (" + round3Columns + ") c ON z.id_player = c.id_player AND z.anno = c.anno";
		
		selectClause = "SELECT * , '"+filter.getStatsType()+"' AS stats_type";
		selectClause += ", (amm + 1 * esp) AS ammesp";
		if (round12)
			selectClause += ", ( mv + mv_2) AS mv_sum12, ( ass + ass_2) AS ass_sum12, ( fm + fm_2) AS fm_sum12";
		if (round13)
			selectClause += ", ( mv + mv_3) AS mv_sum13, ( ass + ass_3) AS ass_sum13, ( fm + fm_3) AS fm_sum13";
		if (round23)
			selectClause += ", ( mv_2 + mv_3) AS mv_sum23, ( ass_2 + ass_3) AS ass_sum23, ( fm_2 + fm_3) AS fm_sum23";
		if (round123)
			selectClause += ", ( mv + mv_2 + mv_3) AS mv_sum123, ( ass + ass_2 + ass_3) AS ass_sum123, ( fm + fm_2 + fm_3) AS fm_sum123";
		selectClause += " FROM schede_calciatori g";
		selectClause += " LEFT JOIN (" + roundsClause + ") s ON g.p_id= s.id_player";
		
		// Roles are tested on c_ruolo, and only cards whose visibility equals
		// Extraction.DEFAULT_VALUE are listed.
		String whereClause = " WHERE g.c_ruolo = " + filter.getRole() + " AND g.visibility = " + Extraction.DEFAULT_VALUE;
		// A filter visibility of DEFAULT_VALUE lists players with no row in this league. Any other
		// value lists players that do have a row in the league whose fanta_squadra equals
		// Extraction.UNSET_VALUE.
		whereClause += (filter.getVisibility() == Extraction.DEFAULT_VALUE) ? 
						" AND g.p_id NOT IN (SELECT fg_id FROM fanta_giocatori WHERE fanta_lega = " + leagueId + ") "
						:
						" AND g.p_id IN (SELECT fg_id FROM fanta_giocatori WHERE fanta_lega = " + leagueId + " AND fanta_squadra = " + Extraction.UNSET_VALUE + ") ";
						
		if (filter.getFiltering() != 0)
			whereClause = whereClause + " AND g.segni_par & " + filter.getFiltering() +" = " + filter.getFiltering();
		
		if (filter.getState() != 0)
			whereClause = whereClause + " AND " + buildNewFilter(filter.getState());
		
		whereClause += buildNameFilter(filter.getSearchQuery());
		
		String orderClause = " ORDER BY " + buildOrderClause(filter.getRole(), filter.getNewspaper(), filter.getOrdering());
		
		selectClause = selectClause + whereClause + orderClause;
		Log.v("SQL", selectClause);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The query is run directly rather than through buildPlayerQuery, because the SELECT above
		// was already built here.
		Cursor cursor = db.rawQuery(selectClause, null);
		
		while (cursor.moveToNext())
		{
			queryResult.add(Extraction.fromCursor(cursor));
		}
		
		cursor.close();
	}

	/**
	 * Query database for all players
	 */
	public Vector<Extraction> getAllPlayers()
	{
		Vector<Extraction> players = new Vector<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try
		{
			Cursor cursor = db.query("schede_calciatori", null, null, null, null, null, null);
			
			// On any exception the method returns the empty vector created above.
			players = Extraction.listFromCursor(cursor);
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return players;
	}

	/**
	 * Query database for all teams
	 */
	public Vector<ClubEntry> getAllTeams()
	{
		Vector<ClubEntry> teams = new Vector<ClubEntry>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorted by vote, highest first; updateTeams loads this list once to tell existing clubs
		// from new ones.
		Cursor cursor = db.query("schede_club", null, null, null, null, null, "voto_beldarix DESC");
		
		teams = ClubEntry.listFromCursor(cursor);
		cursor.close();
		
		Log.v("DBManager", "number of teams: " + teams.size());
		
		return teams;
	}

	/**
	 * Query database for the penalty takers ids of the club with given id
	 * @throws JSONException 
	 */
	public Vector<Integer> getClubRoleIds(int clubId) throws JSONException
	{
		Vector<Integer> roleIds = new Vector<Integer>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns an empty vector when no club has that id; otherwise it parses the
		// nidrigoristi_ja text with ClubEntry.parseIdList.
		Cursor cursor = db.query("schede_club",  new String[] { "t_id", "nidrigoristi_ja" }, "t_id = " + clubId, null, null, null, null);
		
		if (cursor.moveToNext())
			roleIds = ClubEntry.parseIdList(cursor.getString(cursor.getColumnIndex("nidrigoristi_ja")));
		
		return roleIds;
	}

	/**
	 * Unset all new players
	 */
	public void resetNewPlayers()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Clears the new flag on every card; updatePlayers calls this before a forced update.
		db.execSQL("UPDATE schede_calciatori SET new = 0");
	}
	
	/**
	 * Reset player roles
	 */
	public void resetPlayerRoles()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Undoes every updatePlayerRole change at once, so countPlayersWithChangedRole returns 0
		// afterwards.
		db.execSQL("UPDATE schede_calciatori SET c_ruolo = id_ruolo,pref = 0");
	}

	/**
	 * Unset all new teams
	 */
	public void resetNewTeams()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The column has integer affinity, so SQLite stores the text '0' as the integer 0.
		db.execSQL("UPDATE schede_club SET new = '0'");
	}
	
	public void resetDatabase()
	{
		// Replaces the whole file with empty tables and -1 timestamps, losing leagues and teams as
		// well as feed data.
		if (dbHelper != null)
			dbHelper.recoverDatabase();
	}

	/**
	 * Get league by id
	 */
	public League2 getLeague(long leagueId)
	{
		League2 league = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// An empty column array makes the query select every column, and the limit "1" returns at
		// most one row; the result is null when no league has that id.
		Cursor cursor = db.query("fanta_lega", new String[]{},"fl_id =?", new String[]{leagueId+""}, null,null,null,"1");
		
		if (cursor.moveToFirst())
		{
			league = League2.fromCursor(cursor);
		}
		cursor.close();
		
		return league;
	}

	/**
	 * Query database for player stats with given id
	 */
	public PlayerStats getPlayerStats(int playerId, int year)
	{
		// Runs buildPlayerQuery three times for one player with stats types 0, 1 and 2, which
		// select stats_casa, stats_trasferta and stats_casatrasferta, and feeds them into
		// putDefault, putSecondary and putAlternate. An exception stops the remaining passes but
		// still returns what was filled. An empty orderClause means no ORDER BY is added.
		String whereClause=" WHERE g.p_id = "+playerId+" ";
		FilterState playerStatsFilter = new FilterState(0);
		playerStatsFilter.setYear(year);
		playerStatsFilter.adjustNewspaper(1, false);
		playerStatsFilter.adjustNewspaper(2, false);
		playerStatsFilter.adjustNewspaper(4, false);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		PlayerStats stats = new PlayerStats();
		try
		{
			// home stats
			playerStatsFilter.setStatsType(0);
			Cursor cursor = buildPlayerQuery(db, whereClause, "", playerStatsFilter);
			
			while(cursor.moveToNext())
			{
				stats.putDefault(PlayerStatsRow.fromCursor(cursor));
			}
			cursor.close();
			
			// away stats
			playerStatsFilter.setStatsType(1);
			cursor = buildPlayerQuery(db, whereClause, "", playerStatsFilter);
			
			while(cursor.moveToNext())
			{
				stats.putSecondary(PlayerStatsRow.fromCursor(cursor));
			}
			cursor.close();
			
			// home and away stats
			playerStatsFilter.setStatsType(2);
			cursor = buildPlayerQuery(db, whereClause, "", playerStatsFilter);
			
			while(cursor.moveToNext())
			{
				stats.putAlternate(PlayerStatsRow.fromCursor(cursor));
			}
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return stats;
	}


	/**
	 * Query database for players with given ids
	 * @return Vector of players
	 */
	public Vector<Extraction> getPlayersOrdered(String[] ids, boolean orderByAdded)
	{
		Vector<Extraction> ret = new Vector<Extraction> ();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
		String orderBy = "";
        
		// Builds a sort key from each id's position: ["7","3"] gives CASE p_id WHEN '7' THEN 0
		// WHEN '3' THEN 1 END, p_id. The integer column's affinity turns '7' into 7 for the
		// comparison.
		if (orderByAdded && ids.length > 0)
        {
        	orderBy += "CASE p_id";
        	for(int i = 0; i < ids.length; i++)
        	{
        		orderBy += " WHEN '"+ids[i]+"' THEN " + i;
        	}
        	orderBy += " END, p_id";
        }
        
        // The ids are joined verbatim into the IN list; an empty array gives IN (), which SQLite
        // accepts and which matches no rows.
        Cursor cursor = db.query("schede_calciatori", new String[]{"p_id", "visibility", "c_ruolo", "nome", "nome_club", "id_club"}, "p_id IN (" + TextUtils.join(",", ids) + ")", null, null, null, orderBy);
        ret = Extraction.listFromCursor(cursor);
		return ret;
	}
	
	/**
	 * Query database for all players id
	 * @return Vector of Extraction
	 */
	public Vector<Extraction> getAllPlayerIds()
	{
		Vector<Extraction> ret = new Vector<Extraction> ();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        // Only p_id is read; updatePlayers uses this list to tell existing cards from new ones.
        Cursor cursor = db.query("schede_calciatori", new String[]{"p_id"}, null, null, null, null, null);
        ret = Extraction.listFromIdCursor(cursor);
        cursor.close();
		return ret;
	}
	
	/**
	 * Update players based on a given data.
	 * if forceUpdate is true, no player is marked as new or updated,
	 * else a player is marked as new when missing and as updated when
	 * his timestamp is newer than the given one
	 */
	public int updatePlayers(org.json.b schedePlayer, ProgressUpdate.ProgressListener pl, long timestamp, boolean forceUpdate)
    {
        int finalInd = 0;
        int ret = 1;
        
        try
        {
	        // The test on l() also keeps the progress division below from dividing by zero. The
	        // method returns 1 whether or not anything was saved, and -1 when any exception stops
	        // the loop. Cards saved before that point stay written, since no transaction wraps the
	        // loop.
	        if (schedePlayer.l() != 0)
	        {
	        	// The list is read once before any save, so a card inserted earlier in this run is
	        	// not treated as existing.
	        	Vector<Extraction> oldList = getAllPlayerIds();
	            int playerStatus = 0;
	            
	            if (forceUpdate)
	            	resetNewPlayers();
	            
	            @SuppressWarnings("rawtypes")
				Iterator iter = schedePlayer.k();
	            
	            while (iter.hasNext())
	            {
	                String playerId = (String) iter.next();
	                // Each key from k() is parsed as a player id, and its value from o(playerId)
	                // is the card object.
	                org.json.b player = (org.json.b)schedePlayer.o(playerId);

	                playerStatus = 0;
	                
	                if (player != null)
	                {
		                long pTs = player.g("timestamp_smart");
		                if (!forceUpdate)
		                {
		                    if (!oldList.contains(new Extraction(Integer.parseInt(playerId))))
		                    {
		                        playerStatus = 1;
		                        Log.v("DBManager", "Player: " + playerId + " is NEW.");
		                    }
		                    else
		                    {
		                        // Only a newer timestamp marks a card as updated: with timestamp
		                        // 1000, a pTs of 1200 gives 2 and a pTs of 1000 gives 0.
		                        if (pTs > timestamp)
		                        {
		                        	playerStatus = 2;
		                            Log.v("DBManager", "Player: " + playerId + " is UPDATED.");
		                        }
		                    }
		                }
		                else
		                {	
		                    playerStatus = 0;
		                }

			            savePlayer(playerId, player, playerStatus);
		                // finalInd counts every key, including ones with a null value, so with 200
		                // keys the 51st reports 50*100/200 = 25.
		                pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_giocatori, finalInd*100/schedePlayer.l()));
	                }
	                finalInd++;
	            }

	            pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_giocatori, 100));
	        }
        }
        catch (Exception e)
        {
            ret = -1;
            e.printStackTrace();
        }

        return ret;
    }

	/**
	 * Update all teams based on a given data.
	 * if forceUpdate is true, no team is marked as new or updated,
	 * else a team is marked as new when missing and as updated when
	 * its timestamp is newer than the given one
	 */
	public int updateTeams(org.json.b schedeTeam, ProgressUpdate.ProgressListener pl,long timestamp, boolean forceUpdate)
    {
        int finalInd = 0;
        int ret = 1;
        
        try
        {
	        // Same flow as updatePlayers, except that progress is reported for null entries too
	        // and the card value comes from a(teamId).
	        if (schedeTeam.l() != 0)
	        {
	            int teamStatus = 0;
	            
	            Vector<ClubEntry>oldList=getAllTeams();
	            
	            if (forceUpdate)
	            	resetNewTeams();
	            
	            @SuppressWarnings("rawtypes")
				Iterator iter = schedeTeam.k();
	            
	            while (iter.hasNext())
	            {
	                String teamId = (String) iter.next();
	                org.json.b team = (org.json.b)schedeTeam.a(teamId);
	                teamStatus = 0;
	                
	                if (team != null)
	                {
		                long pTs = team.g("timestamp_smart");
		
		                if (!forceUpdate)
		                {
		                    if (oldList.contains(new ClubEntry(Integer.parseInt(teamId))) == false)
		                    {
		                    	teamStatus = 1;
		                        Log.v("DBManager", "team: " + teamId + " is NEW.");
		                    }
		                    else
		                    {
		                        // As for players, a club is marked updated only when pTs is
		                        // strictly greater than timestamp.
		                        if (pTs > timestamp)
		                        {
		                        	teamStatus = 2;
		                            Log.v("DBManager", "team: " + teamId + " is UPDATED.");
		                        }
		                    }
		                }
		                saveTeam(teamId, team, teamStatus);
	                }
	                pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_squadre, finalInd*100/schedeTeam.l()));
	                finalInd++;
	            }

	            pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_squadre, 100));
	        }
        }
        catch (Exception e)
        {
            ret = -1;
            e.printStackTrace();
        }

        return ret;
    }

	/**
	 * Save/update a team data into database
	 */
	private void saveTeam(String teamId, org.json.b team, int teamStatus)
	{
		try
		{
            // A JSONException from any getter abandons this club only; updateTeams goes on with
            // the next key.
            int fTid = Integer.parseInt(teamId);
            int tVf = getIntOrZero(team, "VF");
            String tName = team.h("nome_club");
            String tIdSchema = team.h("ID_Schema");
            String tSchema = team.h("schema");
            String tMister = getStringOrEmpty(team, "allenatore");
            String tCalciPiazzati = getStringOrEmpty(team, "calci_piazzati");
            String tRivelazione = getStringOrEmpty(team, "rivelazione_club");
            String tDelusione = getStringOrEmpty(team, "delusione_club");
            String tAcquisti = getStringOrEmpty(team, "acquisti");
            String tCessioni = getStringOrEmpty(team, "cessioni");
            String tRigoristi = null;
            tRigoristi = getJsonArrayOrNull(team, "nidRigoristi");
            String tTitolari = null;
            tTitolari = getJsonArrayOrNull(team, "titolari");
            String tFlash = getJsonObjectOrNull(team, "flash");
            String tNews = getJsonArrayOrNull(team, "aggiornamenti");
            long tTimestamp = team.x("timestamp");
            long tTimestampSmart = team.x("timestamp_smart");
            
            ContentValues values;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("schede_club", null, "t_id = " + fTid, null, null, null, null);
            
            values = new ContentValues();
            values.put("nome", tName);
            values.put("voto_beldarix", tVf);
            values.put("id_schema", tIdSchema);
            values.put("schema", tSchema);
            values.put("allenatore", tMister);
            values.put("calci_piazzati", tCalciPiazzati);
            values.put("rivelazione_club", tRivelazione);
            values.put("delusione_club", tDelusione);
            values.put("acquisti", tAcquisti);
            values.put("cessioni", tCessioni);
            values.put("nidrigoristi_ja", tRigoristi);
            values.put("titolari_ja", tTitolari);
            values.put("flash_jo", tFlash);
            values.put("aggiornamenti_ja", tNews);
            values.put("timestamp", tTimestamp);
            values.put("timestamp_smart", tTimestampSmart);
            // new is written on update as well as on insert, so a club that was flagged new or
            // updated before and is unchanged in this run goes back to 0. savePlayer keeps the
            // player flag in that case.
            values.put("new", teamStatus);

            // An existing club row is updated in place on t_id; otherwise t_id is added and the
            // row is inserted.
            if (cursor.moveToFirst())
            {
            	db.update("schede_club", values, "t_id = " + fTid, null);
            	if (teamStatus != 0)
            		values.put("new", teamStatus);

            	Log.v("DB", "Updating Team " + fTid);
            }
            else
            {
            	values.put("t_id", fTid);
            	values.put("new", teamStatus);
            	db.insert("schede_club", null, values);
            	Log.v("DB", "Inserting Team " + fTid);
            }
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }
	}

	/**
	 * Save/update a player into database
	 */
	private void savePlayer(String playerId, org.json.b player, int new_t)
	{
		try {
            int pId = Integer.parseInt(playerId);
            String pNome = player.h("nome_calciatore");
            int pRuolo = getIntOrZero(player, "id_ruolo");
            // The segni_particolari array is turned into the bit mask that the segni_par filter in
            // the loaders tests.
            int pSegniPar = parseSegniFlags(player.v("segni_particolari"));
            int pQuo = player.t("quotazione");
            int pVf = getIntOrZero(player, "VF");
            int pIdClub = getIntOrZero(player, "id_scheda_club");
            String pNomeClub = getStringOrEmpty(player, "nome_club");
            // A card is stored with Extraction.UNSET_VALUE when u("nascosto", 0) returns 1, and
            // with Extraction.DEFAULT_VALUE otherwise.
            int pVisibility = (player.u("nascosto", 0) == 1) ? Extraction.UNSET_VALUE : Extraction.DEFAULT_VALUE;
            long pTs = player.x("timestamp");
            long pTsSmart = player.x("timestamp_smart");
            
            String pCit = getStringOrEmpty(player, "citazione");
            String pTit = getStringOrEmpty(player, "grado_titolarita");
            String pBallo = getStringOrEmpty(player, "ballottaggi");
            String pPros = getStringOrEmpty(player, "pros");
            String pCons = getStringOrEmpty(player, "cons");
            
            String pCountryIso2 = getStringOrEmpty(player, "country_iso2");
            String pBirthday = getStringOrEmpty(player, "birthday");
            String pAltezza = getStringOrEmpty(player, "altezza");
            String pConsigliAsta = getStringOrEmpty(player, "consiglio_asta");
            boolean pNuovoAcquisto = player.u("isNuovoAcquisto",0)==1;
            
            String pImgExt = player.z("imgCalciatoreExt");
            
            String pos_main = getJsonObjectOrNull(player, "pos_main");
            String pos_secondary = getJsonArrayOrNull(player, "pos_secondary");
            String pFlash = getJsonObjectOrNull(player, "flash");
            String pNews = getJsonArrayOrNull(player, "aggiornamenti");
            String pVideosYt = getJsonArrayOrNull(player, "videoYoutube");
            
            org.json.b statsPlayer = player.w("stats");
            
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            
            // Stats are written before the card itself and on the same connection, and a card
            // without a stats object keeps its existing stats rows.
            if (statsPlayer != null)
            {
            	this.saveStats(pId, statsPlayer, db);
            }
            
            Cursor cursor = db.query("schede_calciatori", null, "p_id = " + pId, null, null, null, null);
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_ruolo", pRuolo);
            initialValues.put("id_club", pIdClub);
            initialValues.put("img", pImgExt);
            initialValues.put("nome", pNome);
            initialValues.put("nome_club", pNomeClub);
            initialValues.put("quotazione", pQuo);
            initialValues.put("visibility", pVisibility);
            initialValues.put("segni_par", pSegniPar);
            initialValues.put("voto_beldarix", pVf);
            initialValues.put("timestamp", pTs);
            initialValues.put("timestamp_smart", pTsSmart);
            initialValues.put("citazione", pCit);
            initialValues.put("titolarita", pTit);
            initialValues.put("ballottaggi", pBallo);
            initialValues.put("pros", pPros);
            initialValues.put("cons", pCons);
            initialValues.put("country_iso2", pCountryIso2);
            initialValues.put("birthday", pBirthday);
            initialValues.put("altezza", pAltezza);
            initialValues.put("consiglio_asta", pConsigliAsta);
            // The Boolean is stored as 1 or 0.
            initialValues.put("nuovo_acquisto", pNuovoAcquisto);
            initialValues.put("pos_main_jo", pos_main);
            initialValues.put("pos_secondary_ja", pos_secondary);
            initialValues.put("flash_jo", pFlash);
            initialValues.put("aggiornamenti_ja", pNews);
            initialValues.put("video_yt", pVideosYt);

            // On an existing card new is written only when non-zero, so an earlier flag survives a
            // plain refresh. For example, stored id_ruolo 2 and c_ruolo 2 with a feed role of 3
            // leave both at 3, while a stored c_ruolo of 4 stays 4 as id_ruolo becomes 3.
            if (cursor.moveToFirst())
            {
            	int pRuoloCur = cursor.getInt(cursor.getColumnIndex("id_ruolo"));
            	int pRealRole = cursor.getInt(cursor.getColumnIndex("c_ruolo"));
            	if (new_t != 0)
            	{
            		initialValues.put("new", new_t);
            	}
            	// keep the user's custom role, follow the official one otherwise
            	if (pRuoloCur == pRealRole)
            		initialValues.put("c_ruolo", pRuolo);
            	
                db.update("schede_calciatori", initialValues, "p_id = " + pId, null);
                Log.v("DB", "Updating Player " + pId);
            }
            else
            {
            	// A new card starts with pref 0, with c_ruolo equal to the feed role, and with new
            	// set to the status passed in, which is 0 under a forced update.
            	initialValues.put("p_id", pId);
            	initialValues.put("pref", 0);
            	initialValues.put("c_ruolo", pRuolo);
            	initialValues.put("new", new_t);
                db.insert("schede_calciatori", null, initialValues);
            	Log.v("DB", "Inserting Player " + pId);
            }
            cursor.close();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Save/update player stats into database
	 */
	private void saveStats(int playerId, org.json.b stats, SQLiteDatabase db)
	{
		try
		{
	        org.json.b yearStatsPlayer;
	        String yearVal;
	        @SuppressWarnings("rawtypes")
			Iterator yearIter = stats.k();
	        
	        while (yearIter.hasNext())
	        {
	            yearVal = (String)yearIter.next();
	            yearStatsPlayer = (org.json.b) stats.a(yearVal);
	            saveMatchStats(playerId, Integer.parseInt(yearVal), yearStatsPlayer.w("CasaTrasferta"), "stats_casatrasferta", db);
	            saveMatchStats(playerId, Integer.parseInt(yearVal), yearStatsPlayer.w("Casa"), "stats_casa", db);
	            saveMatchStats(playerId, Integer.parseInt(yearVal), yearStatsPlayer.w("Trasferta"), "stats_trasferta", db);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Save/update single player stats into db
	 */
	private void saveMatchStats(int playerId, int year, org.json.b matchStats, String table, SQLiteDatabase db)
	{
		// A missing sub-object, such as a year without "Casa" data, writes nothing to that table.
		if (matchStats == null)
			return;
		
		try
		{
			// The season totals are read once and copied into every round row; only giornale, ass,
			// mv and fm change per round. GolFa 5 and RigFa 2 give goltot 7 in each row.
			int presenze=matchStats.d("Presenze");
			int ammonizioni=matchStats.d("Amm");
			int espulsioni=matchStats.d("Esp");
			int golFatti=matchStats.d("GolFa");
			int rigoriFatti=matchStats.d("RigFa");
			int golSubiti=matchStats.d("GolSu");
			int rigoriParati=matchStats.d("RigPa");
			int presInformato=matchStats.d("PI");
			
			ContentValues stat = new ContentValues();
			stat.put("id_player", playerId);
			stat.put("anno", year);
			stat.put("presenze", presenze);
			stat.put("amm", ammonizioni);
			stat.put("esp", espulsioni);
			stat.put("golfa", golFatti);
			stat.put("rigfa", rigoriFatti);
			stat.put("goltot", (golFatti+rigoriFatti));
			stat.put("golsu", golSubiti);
			stat.put("rigpa", rigoriParati);
			stat.put("pi", presInformato);
			
			org.json.b roundStatsPlayer;
			Iterator roundIter;
			String rndVal;
			
			org.json.b s = (org.json.b) matchStats.a("giornali");
			roundIter = s.k();
        
			while (roundIter.hasNext())
			{
				rndVal = (String)roundIter.next();
				roundStatsPlayer = (org.json.b) s.a(rndVal);
				int round = Integer.parseInt(rndVal);
				int assist = roundStatsPlayer.d("Ass");
                double mv = roundStatsPlayer.r("MV");
                double fm = roundStatsPlayer.r("fm");
                
                // The same ContentValues is reused for each round, with these four keys
                // overwritten, and replace keeps a single row per player, year and round.
                stat.put("giornale", round);
                stat.put("ass", assist);
                stat.put("mv", mv);
                stat.put("fm", fm);
                
                // insert oppure replace
                db.replace(table, null, stat);
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Save/update players quotazioni
	 */
	public int updateQuotations(org.json.b json, ProgressUpdate.ProgressListener pl)
	{
		int r = 1;
		
		// Returns 0 for a null object, 1 when the loop finishes, and -1 on any exception, such as
		// a non-numeric value in parseInt. Updates applied before the exception stay in place.
		if (json != null)
        try
        {
        	if (json.l() != 0)
        	{
        		int c=0;
		        
		        @SuppressWarnings("rawtypes")
				Iterator iter = json.k();
		        
		        while (iter.hasNext())
		        {
		            String id = (String)iter.next();
		            String quot = (String)json.a(id);
		            
		            // An entry with an empty id or value is skipped without advancing c, so the
		            // reported percentage lags by the number of skipped entries.
		            if (quot.length() == 0 || id.length() == 0)
		            	continue;
		            
		            this.updatePlayerQuotation(Integer.parseInt(id), Integer.parseInt(quot));
	                
	                pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_quotazioni, c*100/json.l()));
	                c++;
	            }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
            r = -1;
        }
		else
			r = 0;
		
		return r;
	}

	/**
	 * Retrieve fanta players for given team
	 */
	public Vector<Player> getTeamPlayers(long tId)
	{
		Vector<Player> players=new Vector<Player>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// The INNER JOIN keeps only bought players whose card exists, ordered by the stored role
		// and then by vote, highest first.
		String qry = 
				"SELECT " + 
				"schede_calciatori.p_id," + 
				"schede_calciatori.nome," + 
				"schede_calciatori.voto_beldarix" + 
				", schede_calciatori.nome_club, schede_calciatori.id_club, schede_calciatori.quotazione, schede_calciatori.img, " +
				"fanta_giocatori.*" + 
				"  FROM " + 
				"schede_calciatori" + 
				" INNER JOIN fanta_giocatori ON p_id = fg_id" +
				" WHERE fanta_squadra = " + tId + " " +
				"ORDER BY ruolo, voto_beldarix DESC";

		Cursor cursor;
		
        Log.v(logTag, qry);
        cursor = db.rawQuery(qry, null);
        
        players = Player.listFromCursor(cursor);
        
        cursor.close();
        
        return players;
	}

	/* 
	 * Retrieve spent credits for a fantateam
	 */
	public int getSpentCredits(long tId)
	{
		int spentCredits = 0;
		Cursor cursor;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// An aggregate without GROUP BY always yields exactly one row; when the team has no
		// players the SUM in column 1 is NULL.
		String query = "SELECT fanta_squadra, SUM(crediti_spesi) FROM fanta_giocatori WHERE fanta_squadra = " + tId;
		cursor = db.rawQuery(query, null);
		
		if (cursor.moveToFirst())
		{
			spentCredits = cursor.getInt(1);
		}
		
		cursor.close();
		return spentCredits;
	}
	
	public Vector<Extraction> getRandomMidRatedPlayer(int playerRole)
	{
		Vector<Extraction> queryResult=new Vector<>();
		// The vote must lie strictly between 85 and 100, and role 0 means any id_ruolo. RANDOM()
		// shuffles the rows, and every matching row is returned, not just one.
		String selection =  "visibility = " + Extraction.DEFAULT_VALUE + " AND voto_beldarix > 85 AND voto_beldarix < 100" + (playerRole != 0 ? " AND id_ruolo = " + playerRole : "");
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor cursor = db.query("schede_calciatori", new String[] {"p_id", "visibility", "id_ruolo", "nome", "nome_club", "id_club", "pref", "quotazione", "img", "voto_beldarix" }, selection, null, null, null, "RANDOM()");
		
	    if (cursor.moveToNext())
			queryResult = Extraction.listFromCursor(cursor);
	    
	    return queryResult;
	}

	/**
	 * Select a random visible player among the included ids and not among
	 * the excluded ones. When pRole is not 0 the player must have that role,
	 * or be associated to it, and not be excluded from it.
	 */
	public Extraction getRandomPlayer(String includePlayers, String excludePlayers, int pRole, Integer[][] assoRuoliCache)
	{
		Extraction player=null;

		// includePlayers and excludePlayers are comma-separated id lists inserted verbatim. With
		// pRole 0 only visibility and the two lists apply. Otherwise the player must have c_ruolo
		// equal to pRole or be among the AppUtils.joinRow ids, and must not be among the
		// AppUtils.joinOtherRows ids. The method returns null when nothing matches.
		String selection =  "visibility = " + Extraction.DEFAULT_VALUE + " AND p_id NOT IN (" + excludePlayers + ") AND p_id IN (" + includePlayers + ")" + (pRole != 0 ? " AND  ( c_ruolo = "+pRole+" OR p_id IN ("+AppUtils.joinRow(pRole, assoRuoliCache)+") ) AND p_id NOT IN ("+AppUtils.joinOtherRows(pRole, assoRuoliCache)+")" : "");
	    
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor cursor = db.query("schede_calciatori", new String[] {"p_id", "visibility", "c_ruolo", "nome", "nome_club", "id_club", "pref", "quotazione", "img", "voto_beldarix" }, selection, null, null, null, "RANDOM()", "1");
		
	    if (cursor.moveToNext())
			player = Extraction.fromCursor(cursor);

	    return player;
	}

	
	public Extraction getRandomAvailablePlayer(int playerRole, long leagueId, String excludePlayerIds)
	{
		Extraction player=null;

		// leagueId -1 leaves out the test for players already bought in a league, and playerRole 0
		// allows any c_ruolo. At most one random row is returned, or null.
		String selection =  "visibility = " + Extraction.DEFAULT_VALUE + " AND p_id NOT IN (" + excludePlayerIds + ")" + (leagueId != -1 ? " AND p_id NOT IN (SELECT fg_id FROM fanta_giocatori WHERE fanta_lega = " + leagueId + ")" : "") + (playerRole != 0 ? " AND c_ruolo = " + playerRole : "");
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    Cursor cursor = db.query("schede_calciatori", new String[] {"p_id", "visibility", "c_ruolo", "nome", "nome_club", "id_club", "pref", "quotazione", "img", "voto_beldarix" }, selection, null, null, null, "RANDOM()", "1");
		
	    if (cursor.moveToNext())
			player = Extraction.fromCursor(cursor);

	    return player;
	}
	
	/**
	 * Return #new players available to the user
	 */
	public int countNewPlayers()
	{
		int n = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Counts only visible cards whose new is 1 or 2.
		Cursor cursor = db.query("schede_calciatori", null, "visibility = " + Extraction.DEFAULT_VALUE + " AND new != 0", null, null, null, null);
		n = cursor.getCount();
		cursor.close();
		
		return n;
	}

	/**
	 * return #new teams available to the user
	 */
	public int countNewTeams()
	{
		int n = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("schede_club", null, "new != 0", null, null, null, null);
		n = cursor.getCount();
		cursor.close();
		
		return n;
	}
	
	/**
	 * Count how much players changed role in database
	 * @return #players changed
	 */
	public long countPlayersWithChangedRole()
	{
		// Counts the cards whose user-adjusted role differs from the feed role.
		return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "schede_calciatori", "id_ruolo != c_ruolo");
	}

	/**
	 * Mark a player as viewed
	 */
	public boolean markPlayerRead(int playerId)
	{
		int ret = 0;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("new", 0);
		
		// A zero return means no card has that id.
		ret =  db.update("schede_calciatori", values, "p_id = " + playerId, null);
		
		Log.v("DB", playerId + " " + ret + " rows affected" );
		
		return ret > 0;
	}
	
	/**
	 * Save votes (beldarix votes) for player
	 */
	public boolean updatePlayerVotes(int playerId, int vote)
	{
		int ret = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("voto_beldarix", vote);
		// Overwrites the vote that the default list ordering and getRandomMidRatedPlayer rely on.
		ret =  db.update("schede_calciatori", values, "p_id = " + playerId, null);
		Log.v("DB", playerId + " " + ret + " rows affected" );
		return ret != 0;
	}

	/**
	 * Mark a team as viewed
	 */
	public boolean markTeamRead(int teamId)
	{
		int ret = 0;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("new", 0);
		
		// Clears the new flag of one club; returns false when no club has that id.
		ret =  db.update("schede_club", values, "t_id = " + teamId, null);
		
		Log.v("DB", teamId + " " + ret + " rows affected" );
		
		return ret > 0;
	}

	/**
	 * Parse special symbols flags into a bit mask
	 */
	private static int parseSegniFlags(org.json.a segni_particolari_array)
	{
		int segni_particolari = 0;
		
        if (segni_particolari_array != null)
        {
            try
            {
                // Each known code adds its own bit: [145, 147, 144] gives 1 + 4 + 32 = 37. Codes
                // outside 144 to 151 add nothing, and an exception keeps the bits gathered so far.
                for (int i = 0; i < segni_particolari_array.j(); i++)
                {
                    int sgn = segni_particolari_array.d(i);
                    switch(sgn)
                    {
	                    case 144:
	                        segni_particolari += 32;
	                    break;
	                    
	                    case 145:
	                    	segni_particolari += 1;
	                    break;
	                    
	                    case 146:
	                        segni_particolari += 2;
	                    break;
	                    
	                    case 147:
	                        segni_particolari += 4;
	                    break;
	                    
	                    case 148:
	                        segni_particolari += 8;
	                    break;
	                    
	                    case 149:
	                        segni_particolari += 16;
	                    break;
	                    
	                    case 150:
	                        segni_particolari += 64;
	                    break;
	                    
	                    case 151:
	                        segni_particolari += 128;
	                    break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return segni_particolari;
	}

	/**
	 * Update votes (beldarix votes) from json file
	 */
	public int updateVotes(org.json.b votes, ProgressUpdate.ProgressListener pl)
	{
		int r = 1;
		
		if (votes != null)
        try
        {
        	// Same flow and return values as updateQuotations, with each value written through
        	// updatePlayerVotes.
        	if (votes.l() != 0)
        	{
        		int c=0;
		        dbHelper.getReadableDatabase();
		        
		        @SuppressWarnings("rawtypes")
				Iterator iter = votes.k();
		        
		        while (iter.hasNext())
		        {
		            String id = (String)iter.next();
		            String quot = (String)votes.a(id);
		            
		            if (quot.length() == 0 || id.length() == 0)
		            	continue;
		            
		            this.updatePlayerVotes(Integer.parseInt(id), Integer.parseInt(quot));
	                
	                pl.onUpdate(new ProgressUpdate(R.string.aggiornamento_voti_beldarix, c*100/votes.l()));
	                c++;
	            }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
            r = -1;
        }
		else
			r = 0;
		
		return r;
	}

	/**
	 * Update stats from json file
	 */
	public int updateStats(org.json.b stats, int msgId, ProgressUpdate.ProgressListener pl)
	{
		int r = 1;
		
		if (stats != null)
        try
        {
        	// Each key is a player id and each value is the object of that player's years, handed
        	// to saveStats. msgId supplies the progress text, and the return values match
        	// updateQuotations.
        	if (stats.l() != 0)
        	{
        		int c=0;
        		org.json.b player;
		        SQLiteDatabase db = dbHelper.getReadableDatabase();
		        
		        @SuppressWarnings("rawtypes")
				Iterator iter = stats.k();
		        
		        while (iter.hasNext())
		        {
		            String id = (String)iter.next();
		            player = (org.json.b) stats.a(id);
		            if (player != null && id.length() != 0)
		            	this.saveStats(Integer.parseInt(id), player, db);
	                
	                pl.onUpdate(new ProgressUpdate(msgId, c*100/stats.l()));
	                c++;
	            }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
            r = -1;
        }
		else
			r = 0;
		
		return r;
	}

	/**
	 * Retrieve players list based on given ids
	 */
	public void loadPlayersByIds(Integer[] ids, FilterState filter, Vector<Extraction> queryResult)
	{
		// The ids are joined into the IN list, and the CASE keeps the order given: [9, 4] gives
		// CASE g.p_id WHEN '9' THEN 1 WHEN '4' THEN 2 END. If an id appears twice, its first
		// position wins.
		String whereClause =" WHERE g.p_id IN (" + AppUtils.join(ids, ",") + ") ";
        int i = 1;
        String orderClause = " ORDER BY CASE g.p_id";
        
        // keep the order of the given ids
        for (Integer playerId : ids)
        {
        	orderClause = orderClause + " WHEN '"+playerId+"' THEN " + i;
        	i++;
        }
        orderClause = orderClause + " END ";
                
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        Cursor cursor = buildPlayerQuery(db, whereClause, orderClause, filter);
        
        while (cursor.moveToNext())
        {
            queryResult.add(Extraction.fromCursor(cursor));
        }
        cursor.close();
	}

	/**
	 * Delete all fanta stuff from database
	 */
	public void clearFantaData()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Deletes bought players first, then teams, then leagues, leaving feed data and stats
		// untouched.
		db.delete("fanta_giocatori", null, null);
		db.delete("fanta_squadre", null, null);
		db.delete("fanta_lega", null, null);
	}

	/**
	 * Retrieve players stats for the given ids
	 */
	public void loadPlayerStatsMap(String ids, FilterState filter, HashMap<Integer, PlayerStats> playerStatsMap)
	{
		// ids is a comma-separated string inserted verbatim. Each row's stats are stored under the
		// player's id, so a later row with the same id replaces the earlier entry in the map.
		String whereClause=" WHERE g.p_id IN (" + ids + ") ";
        String orderClause = "";
                        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        Cursor cursor = buildPlayerQuery(db, whereClause, orderClause, filter);
        
        while (cursor.moveToNext())
        {
        	Extraction p = Extraction.fromCursor(cursor);
        	playerStatsMap.put(p.getId(), p.stats);
        }
        cursor.close();
	}
}
