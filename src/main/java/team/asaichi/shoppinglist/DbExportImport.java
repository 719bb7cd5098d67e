/*
 * Copies the app's SQLite database file to and from a backup folder on external storage, keeping
 * up to three older generations when exporting. exportDb shifts the existing backups down one slot
 * and then copies the live database into backup.db. restoreDb overwrites the live database with
 * that same backup.db. Both check that storage is mounted and report failure by returning false
 * instead of throwing. checkDbIsValid tests a file by opening it read-only and querying the List
 * table, and getLastModified reports when backup.db was last written.
 */
package team.asaichi.shoppinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

/**
 * SD カードのディレクトリとの間で DB のバックアップを出し入れするクラスです。
 */
public class DbExportImport {
    public static final String TAG             = DbExportImport.class.getName();
    public static final String PACKAGE_NAME    = "team.asaichi.shoppinglist";
    public static final String DATABASE_NAME   = "shoppinglist.db";
    public static final String DATABASE_TABLE  = "List";

    /**
     * Resolves to a "backup" folder under a package-named folder at the external storage root.
     * IMPORT_FILE is the same backup.db that exportDb writes as the newest backup.
     */
    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), PACKAGE_NAME + "/backup");
    protected static final File IMPORT_FILE        = new File(DATABASE_DIRECTORY, "backup.db");

    /**
     * 現在の DB をバックアップディレクトリに書き出します。
     * 既存のバックアップファイルもバックアップ (backupold1～3) します。
     * @return エクスポート成功したかどうか
     */
    protected static boolean exportDb() {

        // Stays false unless the final copy of the live database succeeds.
        boolean result = false;

        // Without mounted storage, nothing is touched and false is returned.
        if (SdIsPresent()) {

            // 各種ファイル名
            File dbFile       = Global.context.getDatabasePath(DATABASE_NAME);
            File newfile;
            File oldfile1;
            File oldfile2;
            File oldfile3;

            String newfilename  = "backup.db";
            String oldfilename1 = "backupold1.db";
            String oldfilename2 = "backupold2.db";
            String oldfilename3 = "backupold3.db";

            File exportDir    = DATABASE_DIRECTORY;

            newfile  = new File(exportDir, newfilename);
            oldfile1 = new File(exportDir, oldfilename1);
            oldfile2 = new File(exportDir, oldfilename2);
            oldfile3 = new File(exportDir, oldfilename3);

            if (!exportDir.exists()) exportDir.mkdirs();

            // The rotation runs oldest first, 2→3, then 1→2, then new→1, so each file is saved
            // before it is overwritten. Reversing the order would copy one file into every slot.
            // Any failure returns false and leaves the later steps undone.
            try {
                // backup2をbackup3に上書きコピー
                if(oldfile2.exists()) copyFile(oldfile2, oldfile3); // backup
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
            try {
                // backup1をbackup2に上書きコピー
                if(oldfile1.exists()) copyFile(oldfile1, oldfile2); // backup
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
            try {
                // backupをbackup1に上書きコピー
                if(newfile.exists()) copyFile(newfile, oldfile1); // backup
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }

            try {
                // Does nothing if the file already exists, and copyFile truncates and rewrites it
                // either way.
                newfile.createNewFile();
                copyFile(dbFile, newfile); // backupコピー
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * バックアップファイルをインポートします。
     * このメソッドはアプリケーションの DB ファイルを上書きします。
     * @return インポート成功したかどうか
     */
    protected static boolean restoreDb() {

        boolean result = false;

        if (SdIsPresent()) {
            // 各種ファイル名
            File exportFile = Global.context.getDatabasePath(DATABASE_NAME);
            File importFile = IMPORT_FILE;

            // A missing backup is only logged, and the live database is left alone.
            if (!importFile.exists()) {
                Log.d(TAG, "File does not exist");
            } else {
                try {
                    // Replaces the live database file's contents byte for byte. The backup is not
                    // checked before copying.
                    exportFile.createNewFile();
                    copyFile(importFile, exportFile);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * DB への統合処理です。今のところ無効で、常に true を返します。
     * @param ctx Context オブジェクト
     * @return 常に true
     */
    protected static boolean importIntoDb(Context ctx) {
        return true;
    }

    /**
     * 渡されたファイルが有効なデータベースファイルかをチェックします。
     * @param db データベースファイル
     * @return DB ファイルとして有効ならば true, そうでないなら false
     */
    protected static boolean checkDbIsValid(File db) {
        // A file counts as valid when it opens read-only and a DISTINCT query on the List table
        // succeeds. A missing table or a non-database file raises SQLiteException, which maps to
        // false.
        SQLiteDatabase sqlDb = null;
        try {
            sqlDb = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = sqlDb.query(true, DATABASE_TABLE, null, null, null, null, null, null, null);
            sqlDb.close();
            cursor.close();
            return true;
        }
        catch (IllegalArgumentException e)
        {
            Log.d(TAG, "Database valid but not the right type");
            e.printStackTrace();
            return false;
        }
        catch (SQLiteException e)
        {
            Log.d(TAG,"Database file is invalid.");
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            Log.d(TAG,"checkDbIsValid encountered an exception");
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Closes the database when an exception skipped the close in the try block.
            if (sqlDb != null && sqlDb.isOpen()) sqlDb.close();
        }
    }

    /**
     * 指定されたファイルをコピーして別ファイルとして保存します。
     * @param src コピー元ファイル
     * @param dst コピー先ファイル
     * @throws IOException
     */
    private static void copyFile(File src, File dst) throws IOException {
        // Copies the whole source with one transferTo call. The output stream truncates dst first,
        // and a missing src throws before the try block, so nothing is opened on dst.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        }
    }


    /**
     *  SD カードが差さっているかどうかを見ます。
     *  @return SD が差さっているかどうか
     */
    public static boolean SdIsPresent() {
        // Only the fully mounted read-write state counts. Read-only or unmounted media return
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     *  最終バックアップ日時を返します。
     *  @return 最終バックアップ日時
     */
    public static String getLastModified() {
        // Returns backup.db's modification time, formatted by Global, or a fixed message when no
        // backup file exists.
        File dbfile = IMPORT_FILE;
        if (dbfile.exists())
        {
            Date date = new Date(dbfile.lastModified());
            return Global.getDateFormatValue(date);
        }
        else
        {
            return "バックアップがありません。";
        }
    }
}
