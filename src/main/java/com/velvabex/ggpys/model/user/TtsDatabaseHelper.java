/*
 * Keeps text-to-speech records in a SQLite file under the app data directory at schema version 5,
 * and removes the audio and lyric files a record points to when it is deleted. insertRecord adds a
 * TTSData row with its core columns, then sets each optional column with its own UPDATE matched on
 * the record's time string; updateRecord handles further columns the same way. getAllRecords maps
 * each row into a RecordItem through fillRecord, and getTextById fetches one row's text. Every
 * write goes through execSql, which opens the writable database, logs and swallows any error, and
 * closes the handle afterward. The download_info table is created and carried through upgrades
 * here, but no method in this class reads or writes it.
 */
package com.velvabex.ggpys.model.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvabex.ggpys.bl.common.StoragePaths;

import com.velvabex.ggpys.bl.common.FileUtils;
import common.util.core.log.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

/** TTS 本地数据库（TextToSpeech1.0.db）。 */
public class TtsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper returned by getInstance; the public constructor can still build separate
     * helpers over the same file.
     */
    private static TtsDatabaseHelper instance;

    public TtsDatabaseHelper(Context context) {
        // The name passed is the path built by getDbPath, and 5 is the version that
        // SQLiteOpenHelper compares with the stored one to decide whether onUpgrade runs.
        super(context, getDbPath(), null, 5);
    }

    /**
     * Synchronized so that two first calls racing each other still create one instance; later
     * calls ignore their context and return the first helper.
     */
    public static synchronized TtsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDatabaseHelper(context);
        }
        return instance;
    }

    private static String getDbPath() {
        // The file name is appended by plain concatenation, so the directory string must already
        // end with a separator for the file to land inside it.
        String dbFile = StoragePaths.getDataDir() + "TextToSpeech1.0.db";
        LogUtil.d("TTSDataManager", "getDbPathName: " + dbFile);
        return dbFile;
    }

    /**
     * fillRecord reads every column by name, so a column renamed or dropped here must change there
     * and in onUpgrade too.
     */
    private void createTtsDataTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS TTSData (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "text TEXT," +
                "textLength INTEGER," +
                "title TEXT," +
                "desc TEXT," +
                "rawPcmFileName TEXT," +
                "mixPcmFileName TEXT," +
                "lrcFileName TEXT," +
                "mixOldFileName TEXT," +
                "orglrcFileName TEXT," +
                "aigc TEXT," +
                "voiceName TEXT," +
                "bgMusicName TEXT," +
                "time TEXT," +
                "duration REAL," +
                "ossMp3Url TEXT," +
                "ossLrcUrl TEXT," +
                "shareUrl TEXT," +
                "mp3Purchased INTEGER," +
                "lrcPurchased INTEGER," +
                "isVip INTEGER," +
                "mp3worksName TEXT" +
                ")";
        db.execSQL(sql);
    }

    /**
     * Rows hold a thread id, start and end positions, a completed size and a url. IF NOT EXISTS
     * lets both onCreate and onUpgrade call this on a database that may already have the table.
     */
    private void createDownloadTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS download_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "thread_id INTEGER, " +
                "start_pos INTEGER, " +
                "end_pos INTEGER, " +
                "compelete_size INTEGER, " +
                "url TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i("TTSDataManager", "onCreate ");
        // A fresh database gets the full version-5 column set here, so onUpgrade never runs for
        // it.
        createTtsDataTable(db);
        createDownloadTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("TTSDataManager", "onUpgrade ver:" + oldVersion + "=>" + newVersion);

        // Each case adds that old version's missing columns and falls through to the later ones, so
        // any old version ends with every column.
        switch (oldVersion) {
            // Example: oldVersion 3 skips this case, then runs cases 3 and 4, adding isVip,
            // orglrcFileName, mixOldFileName and aigc, which is four columns, since mp3worksName
            // already exists at version 3.
            case 2:
                db.execSQL("ALTER TABLE TTSData ADD mp3worksName TEXT");
            case 3:
                db.execSQL("ALTER TABLE TTSData ADD isVip INTEGER");
            case 4:
                db.execSQL("ALTER TABLE TTSData ADD orglrcFileName TEXT");
                db.execSQL("ALTER TABLE TTSData ADD mixOldFileName TEXT");
                db.execSQL("ALTER TABLE TTSData ADD aigc TEXT");
                break;
            // Any other old version adds no columns, though download_info is still created below.
            default:
                break;
        }

        // Runs after every upgrade path so that older files gain download_info; when the table
        // already exists the statement does nothing.
        createDownloadTable(db);
    }

    /**
     * Returns true unless opening the database or running the statement threw. A null args uses
     * the overload with no bound values. None of the callers here check the result.
     */
    protected boolean execSql(String sql, Object[] args) {
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (args != null) {
                db.execSQL(sql, args);
            } else {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
            result = false;
        }
        // The close runs whether or not the statement failed, so each execSql call opens and
        // closes the database once; a failed close is logged but does not change the result.
        try {
            db.close();
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
        }
        return result;
    }

    /**
     * Each file path is deleted only when it is non-empty, then the row is removed by ID. The
     * mp3works file is located through getMp3worksFilePath rather than by the stored name itself.
     */
    public void deleteRecord(RecordItem record) {
        if (record.mixPcmFileName != null && record.mixPcmFileName.length() > 0) {
            FileUtils.deleteFile(record.mixPcmFileName);
        }
        if (record.mixOldFileName != null && record.mixOldFileName.length() > 0) {
            FileUtils.deleteFile(record.mixOldFileName);
        }
        if (record.rawPcmFileName != null && record.rawPcmFileName.length() > 0) {
            FileUtils.deleteFile(record.rawPcmFileName);
        }
        if (record.lrcFileName != null && record.lrcFileName.length() > 0) {
            FileUtils.deleteFile(record.lrcFileName);
        }
        if (record.orglrcFileName != null && record.orglrcFileName.length() > 0) {
            FileUtils.deleteFile(record.orglrcFileName);
        }
        if (record.mp3worksName != null && record.mp3worksName.length() > 0) {
            FileUtils.deleteFile(record.getMp3worksFilePath());
        }

        // Locale.US keeps %d in ASCII digits whatever the device locale, so an id of 42 gives
        // "delete from TTSData where ID = 42;".
        String sql = String.format(Locale.US, "delete from TTSData" + " where ID = %d;", record.id);
        execSql(sql, null);
    }

    /**
     * Returns an empty string when no row has that ID or when the query throws; the id is bound as
     * a parameter rather than spliced into the SQL.
     */
    public String getTextById(String id) {
        SQLiteDatabase db = null;
        String resultText = "";
        Cursor textCursor = null;
        try {
            db = this.getReadableDatabase();
            textCursor = db.rawQuery("SELECT * FROM TTSData where ID=?", new String[]{id});
            if (textCursor.moveToFirst()) {
                resultText = textCursor.getString(textCursor.getColumnIndex("text"));
            }
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
        }

        try {
            if (textCursor != null) {
                textCursor.close();
            }
            db.close();
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
        }

        return resultText;
    }

    /**
     * Turns the int id into the string getTextById binds, then strips leading and trailing
     * whitespace from the result.
     */
    public String getTrimmedTextById(int recordId) {
        String text = getTextById(String.valueOf(recordId));
        return text.trim();
    }

    /**
     * Rows come newest first by descending ID. If reading throws partway, the rows already
     * collected are still returned.
     */
    public ArrayList<RecordItem> getAllRecords() {
        ArrayList<RecordItem> rList = new ArrayList<>();
        RecordItem ri;
        SQLiteDatabase db = null;

        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TTSData order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                ri = new RecordItem();
                fillRecord(ri, cursor);
                rList.add(ri);
            }
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            LogUtil.e("TTSDataManager", "", e);
        }
        return rList;
    }

    /**
     * The cursor must come from a query that selects every TTSData column, as SELECT * does,
     * because each value is looked up by column name.
     */
    private void fillRecord(RecordItem recordItem, Cursor cursor) {
        recordItem.id = cursor.getInt(cursor.getColumnIndex("ID"));
        recordItem.duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        recordItem.type = cursor.getInt(cursor.getColumnIndex("type"));
        recordItem.textLength = cursor.getInt(cursor.getColumnIndex("textLength"));
        recordItem.title = cursor.getString(cursor.getColumnIndex("title"));
        recordItem.text = cursor.getString(cursor.getColumnIndex("text"));
        recordItem.desc = cursor.getString(cursor.getColumnIndex("desc"));
        recordItem.rawPcmFileName = cursor.getString(cursor.getColumnIndex("rawPcmFileName"));
        recordItem.mixPcmFileName = cursor.getString(cursor.getColumnIndex("mixPcmFileName"));
        recordItem.lrcFileName = cursor.getString(cursor.getColumnIndex("lrcFileName"));
        recordItem.mixOldFileName = cursor.getString(cursor.getColumnIndex("mixOldFileName"));
        recordItem.orglrcFileName = cursor.getString(cursor.getColumnIndex("orglrcFileName"));
        recordItem.aigc = cursor.getString(cursor.getColumnIndex("aigc"));
        recordItem.voiceName = cursor.getString(cursor.getColumnIndex("voiceName"));
        recordItem.bgMusicName = cursor.getString(cursor.getColumnIndex("bgMusicName"));
        recordItem.time = cursor.getString(cursor.getColumnIndex("time"));
        recordItem.ossLrcUrl = cursor.getString(cursor.getColumnIndex("ossLrcUrl"));
        recordItem.ossMp3Url = cursor.getString(cursor.getColumnIndex("ossMp3Url"));
        recordItem.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        // The purchase and VIP flags are stored as integers: any non-zero value reads as true, 0
        // as false.
        recordItem.mp3Purchased = cursor.getInt(cursor.getColumnIndex("mp3Purchased")) != 0;
        recordItem.lrcPurchased = cursor.getInt(cursor.getColumnIndex("lrcPurchased")) != 0;
        recordItem.isVip = cursor.getInt(cursor.getColumnIndex("isVip")) != 0;
        recordItem.mp3worksName = cursor.getString(cursor.getColumnIndex("mp3worksName"));
        // fileName simply mirrors mp3worksName, so both hold the same string after a read.
        recordItem.fileName = recordItem.mp3worksName;
    }

    /**
     * Each non-null string field and each true flag is written by its own UPDATE matched on time,
     * so a null or false field leaves its column unchanged. This method can set a flag to 1 but
     * never back to 0. Example: title "A", isVip false and mp3Purchased true give two UPDATEs.
     * Every row that shares the same time value is updated.
     */
    public void updateRecord(RecordItem ri) {
        if (ri.title != null) {
            String sql = "update TTSData set title= ? where time = ?;";
            execSql(sql, new Object[]{ri.title, ri.time});
        }
        if (ri.desc != null) {
            String sql = "update TTSData set desc= ? where time = ?;";
            execSql(sql, new Object[]{ri.desc, ri.time});
        }
        if (ri.ossMp3Url != null) {
            String sql = "update TTSData set ossMp3Url= ? where time = ?;";
            execSql(sql, new Object[]{ri.ossMp3Url, ri.time});
        }
        if (ri.ossLrcUrl != null) {
            String sql = "update TTSData set ossLrcUrl= ? where time = ?;";
            execSql(sql, new Object[]{ri.ossLrcUrl, ri.time});
        }
        if (ri.shareUrl != null) {
            String sql = "update TTSData set shareUrl= ? where time = ?;";
            execSql(sql, new Object[]{ri.shareUrl, ri.time});
        }

        int isVip = ri.isVip ? 1 : 0;
        if (isVip != 0) {
            String sql = "update TTSData set isVip= ? where time = ?;";
            execSql(sql, new Object[]{isVip, ri.time});
        }
        int mp3Purchased = ri.mp3Purchased ? 1 : 0;
        if (mp3Purchased != 0) {
            String sql = "update TTSData set mp3Purchased= ? where time = ?;";
            execSql(sql, new Object[]{mp3Purchased, ri.time});
        }
        int lrcPurchased = ri.lrcPurchased ? 1 : 0;
        if (lrcPurchased != 0) {
            String sql = "update TTSData set lrcPurchased= ? where time = ?;";
            execSql(sql, new Object[]{lrcPurchased, ri.time});
        }
        if (ri.mp3worksName != null) {
            String sql = "update TTSData set mp3worksName= ? where time = ?;";
            execSql(sql, new Object[]{ri.mp3worksName, ri.time});
        }
    }

    /**
     * The INSERT writes ten columns, and every follow-up UPDATE finds the new row by its time
     * string, so that value must identify this row alone for the later writes to reach only it.
     */
    public void insertRecord(RecordItem ri) {
        // Quotes are stripped from the text before it is stored.
        String safeText = ri.text.replace("\"", "").replace("'", "");

        String sql = "insert into TTSData('type','duration','text', 'textLength', 'rawPcmFileName','voiceName','time', 'mp3Purchased','lrcPurchased','isVip') VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        execSql(sql, new Object[]{ri.type, ri.duration, safeText, ri.textLength, ri.rawPcmFileName, ri.voiceName, ri.time, ri.mp3Purchased ? 1 : 0, ri.lrcPurchased ? 1 : 0, ri.isVip ? 1 : 0});
        if (ri.mixPcmFileName != null) {
            sql = "update TTSData set mixPcmFileName= ? where time = ?;";
            execSql(sql, new Object[]{ri.mixPcmFileName, ri.time});
        }
        if (ri.lrcFileName != null) {
            sql = "update TTSData set lrcFileName = ? where time = ?;";
            execSql(sql, new Object[]{ri.lrcFileName, ri.time});
        }
        if (ri.mixOldFileName != null) {
            sql = "update TTSData set mixOldFileName= ? where time = ?;";
            execSql(sql, new Object[]{ri.mixOldFileName, ri.time});
        }
        if (ri.orglrcFileName != null) {
            sql = "update TTSData set orglrcFileName = ? where time = ?;";
            execSql(sql, new Object[]{ri.orglrcFileName, ri.time});
        }
        if (ri.aigc != null) {
            sql = "update TTSData set aigc= ? where time = ?;";
            execSql(sql, new Object[]{ri.aigc, ri.time});
        }
        if (ri.bgMusicName != null) {
            sql = "update TTSData set bgMusicName = ? where time = ?;";
            execSql(sql, new Object[]{ri.bgMusicName, ri.time});
        }

        // Fills in the columns the INSERT and the updates above leave out: title, desc, the three
        // url fields and mp3worksName.
        updateRecord(ri);
    }
}
