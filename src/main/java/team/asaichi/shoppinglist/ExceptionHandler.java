/*
 * Records an uncaught exception to a private file and, on a later launch, offers to email that
 * file before deleting it. The constructor keeps the context and package info in static fields,
 * because uncaughtException runs after the failure and needs them there. The crash path writes a
 * device header and the stack frames, then passes the exception on to the handler that was the
 * default earlier. SendBugReport checks for the file, shows a dialog, and calls SendMail and
 * finish to send and remove it.
 */
package team.asaichi.shoppinglist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Name of the report file in the app's private file directory; writing and reading it both use
	 * this name.
	 */
	private static final String BUG_FILE = "bugreport";
	private static PackageInfo _packinfo;
	private static Context _context = null;
	/**
	 * This is read once, when the class is first initialized. That must happen before this handler
	 * is installed as the default, or the field would hold this handler itself.
	 */
	private static final Thread.UncaughtExceptionHandler _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	public ExceptionHandler(Context context){
		_context = context;

		try {
			// If the package lookup fails, _packinfo stays null and the version line cannot be
			// built later.
			_packinfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		
		PrintWriter pw = null;
		
		try {
			// Opening the file truncates any earlier report, so only the latest crash is kept.
			pw = new PrintWriter(_context.openFileOutput(BUG_FILE, Context.MODE_WORLD_READABLE));
			
		    StackTraceElement[] stacks = ex.getStackTrace();
		    StringBuilder sb = null;
		    
		    //Print device info.
		    pw.println("dev:" + Build.DEVICE);
		    pw.println("mod:" + Build.MODEL);
		    pw.println("sdk:" + Build.VERSION.SDK);
		    pw.println("ver:" + _packinfo.versionName);
		    pw.println("err：");
		    
		    // Writes one line per frame as Class#method:line, for example
		    // team.asaichi.shoppinglist.ItemData#getDetail:374. Only frames of the top-level
		    // throwable are written; causes are not.
		    for( int i = 0, len = stacks.length; i < len; i++ ){
		    	StackTraceElement stack = stacks[i];
		        sb = new StringBuilder();
		        sb.append(stack.getClassName()).append("#");
		        sb.append(stack.getMethodName()).append(":");
		        sb.append(stack.getLineNumber());
		        pw.println(sb.toString());
		    }					
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing here flushes the buffered lines even when writing stopped early.
			if( pw != null ){
				pw.close();
			}
		}
		
		// デフォルトのエラーハンドラを呼び出して終了する
		_defaultHandler.uncaughtException(thread, ex);
		
	}
	
	public static void SendBugReport(final Activity activity){

		// The file exists only if a crash was written since the last report was handled, so a
		// normal start shows no dialog.
		final File bugfile = activity.getFileStreamPath(BUG_FILE);
		if( bugfile.exists() ){
			// クラッシュした時にユーザ側でメール送信するようにダイアログを表示する
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(Global.res.getString(R.string.dialog_title_error));
			alert.setMessage(Global.res.getString(R.string.dialog_message_error));
			alert.setPositiveButton(Global.res.getString(R.string.dialog_positive_error), new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface dialog, int which) {
					// ダイアログの送信ボタンが押下された時に実行する
					SendMail(activity, bugfile);
					// Deleting the file after the mail app is started means the prompt appears
					// once per crash.
					finish(bugfile);
				}
			});
			alert.setNegativeButton(Global.res.getString(R.string.dialog_negative_error), new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface dialog, int which) {
					// The report is also discarded when the user declines, so it is not offered
					// again.
					finish(bugfile);
					dialog.dismiss();
				}
			});
			alert.show();
		}
	}
	
    private static void SendMail(Activity activity, File bugfile){
    	// Each line read gets a newline appended. If reading fails partway, the body keeps
    	// whatever was read before the failure.
    	StringBuilder sb = new StringBuilder();
    	
    	BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(bugfile));
	        String line = "";
	        while( (line = reader.readLine()) != null ){
	        	sb.append( line + "\n" );
	        }
	        reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	    // 件名を作成
    	String subject = Global.res.getString(R.string.dialog_title_error);
    	String appname = Global.res.getString(R.string.app_name);
    	String mailaddress = Global.res.getString(R.string.developermail);
        
        // インテントを作成
	    Intent intent = new Intent();
	    
	    // インテントのアクションはSENDTOで指定
	    intent.setAction(Intent.ACTION_SENDTO);
	    
	    // 送信先を指定
	    intent.setData(Uri.parse("mailto:" + mailaddress));
	    
	    // メールの件名を指定
	    intent.putExtra(Intent.EXTRA_SUBJECT, "【" + subject + "】" + appname);
	    
	    // エラーメッセージを指定
	    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
	    
	    // メールアプリを起動
	    activity.startActivity(intent);
    }
    
    /**
     * Both dialog buttons call this. The existence check makes a second call harmless.
     */
    private static void finish(File bugfile){
		if( bugfile.exists() ){
			bugfile.delete();
		}
    }
}
