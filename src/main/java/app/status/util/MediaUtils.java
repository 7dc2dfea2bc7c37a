/*
 * Holds app-wide static state and helpers: the download folder under public Downloads, shared file
 * lists, the handlers that carry scan and dialog events, and the dialogs those events drive.
 * loadFolders replaces folderFiles and starts a FolderScanTask. The task lists .mp4 and .jpg files
 * off the main thread, adds them to that list, and sends message 1 to folderHandler and
 * fileHandler. Other helpers format byte counts, test for an .mp4 extension, check connectivity
 * and build the message, progress and no-internet dialogs.
 */
package app.status.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class MediaUtils {
	public static File downloadDir;
	public static String statusDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
	public static String downloadPath;
	public static int handHintsLeft = 3;
	public static ArrayList<fileInfo> videoFiles=new ArrayList<>();
	public static ArrayList<fileInfo> imageFiles=new ArrayList<>();
	public static ArrayList<fileInfo> folderFiles=new ArrayList<>();
	public static AlertDialog dlgProgress;
	public static AlertDialog.Builder dlgBldrProgress;
	public static Handler folderHandler=new Handler();
	public static Handler fileHandler=new Handler();
	public static Handler dialogHandler=new Handler();
	public static Dialog noInternetDialog;


	static {
		// Computed once when the class loads; downloadPath is the absolute form of downloadDir and
		// is the folder that loadFolders scans.
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloadDir = new File(file, "All Video Downloader");
		downloadPath = downloadDir.getAbsolutePath();
	}

	/**
	 * Plain concatenation: name is appended to downloadPath exactly as given, with no separator
	 * inserted between them.
	 */
	public static String resolvePath(String name) {
		return downloadPath + name;
	}


	public static void loadFolders()
	{
		File directory=new File(MediaUtils.downloadPath);
		if(!directory.exists())
		{
			// If the folder still cannot be made, listFiles returns null in the scan and the new
			// list stays empty.
			directory.mkdirs();
		}
		// Replaced before the task starts; the scan fills this new list when it ends.
		folderFiles=new ArrayList<>();

		// The task must be constructed after folderFiles is replaced, because its list field
		// copies folderFiles when the task object is created.
		new FolderScanTask(directory).execute(new File[0]);

	}

	/////All Dialog Utils Method

	public static Dialog createMessageDialog(final Context context, String msg) {
		// context must be an Activity, since it is cast to one for its inflater. The buttons do
		// not close the dialog. They only post message 2 (txt_nag) or 1 (txt_pos) to
		// dialogHandler, and whoever handles those messages decides what follows.
		int layoutId = R.layout.dialog_with_btn;
		Dialog dialog = null;
		dialog = new Dialog(context,R.style.AppTheme);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Activity activity = (Activity) context;
		LayoutInflater adbInflater = activity.getLayoutInflater();
		View eulayout = adbInflater.inflate(layoutId, null);

		dialog.setContentView(eulayout);

		TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_msg);
		txtMessage.setText(msg);

		dialog.findViewById(R.id.txt_nag).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=2;
				dialogHandler.sendMessage(msg);
			}
		});
		dialog.findViewById(R.id.txt_pos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=1;
				dialogHandler.sendMessage(msg);
			}
		});

		return dialog;
	}

	/**
	 * Each call builds a new non-cancelable dialog and overwrites dlgProgress, so
	 * dismissProgressDialog only reaches the latest one.
	 */
	public static void showProgressDialog(Context context){
		dlgBldrProgress=new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		View customView = inflater.inflate(R.layout.progress_dialog_layout, null);

		dlgBldrProgress.setView(customView);
		dlgBldrProgress.setCancelable(false);

		dlgProgress=dlgBldrProgress.create();
		dlgProgress.show();
	}

	public static void dismissProgressDialog(){
		if(dlgProgress!=null && dlgProgress.isShowing()){
			dlgProgress.dismiss();
		}

	}


	public static class FolderScanTask extends AsyncTask {
		public File dir;
		// The list loadFolders made for this scan, and what the scan finds, handed over on the main
		// thread; a scan still running from an earlier call does not add to a later list.
		public ArrayList<fileInfo> list = folderFiles;
		public ArrayList<fileInfo> found = new ArrayList<>();

		public FolderScanTask(File outFile) {
			dir=outFile;
		}

		/**
		 * Matches go into this task's own found list, not the shared one, so doInBackground does
		 * not touch folderFiles from the background thread.
		 */
		public Object doInBackground(Object[]  params) {
			fileInfo finfo;
			File[] files=dir.listFiles();
			if (files!=null && files.length > 0) {
				for (int i=0; i < files.length; i++)
				{
					if (files[i].getName().endsWith(".mp4"))
					{
						finfo=new fileInfo();
						finfo.setFilePath(files[i].getPath());
                        finfo.setFileName(files[i].getName());
                        finfo.setFileSize(formatSize(files[i].length()));
                        found.add(finfo);
					}
					else if(files[i].getName().endsWith(".jpg"))
					{
						finfo=new fileInfo();
						finfo.setFilePath(files[i].getPath());
						finfo.setFileName(files[i].getName());
						finfo.setFileSize(formatSize(files[i].length()));
						found.add(finfo);
					}
				}
				try {
					// Reverses whatever order listFiles returned, which the file system decides;
					// for children a, b, c the list becomes c, b, a.
					Collections.reverse(found);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		public void onPostExecute(Object result) {
			super.onPostExecute((Void)result);
			// Runs on the main thread, so the list is filled there before either handler receives
			// its message.
			list.addAll(found);
			Message msg=new Message();
			msg.what=1;
			folderHandler.sendMessage(msg);
			// The status grids mark saved files too, so they refresh on the same news.
			fileHandler.sendEmptyMessage(1);
		}

		public void onPreExecute() {
			super.onPreExecute();
		}

		public void onProgressUpdate(Object[] values) {
			super.onProgressUpdate((File[]) values);
		}
	}
	/**
	 * Takes the text from the last dot of the absolute path and compares it ignoring case. "a.MP4"
	 * gives true, while "dir.v/clip" gives ".v/clip" and so false; a path with no dot is false.
	 */
	public static  boolean isMp4File(String path)
	{
		String extension="";
		File file = new File(path);
		if (path.contains(".")) {
			extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
			if (extension.equalsIgnoreCase(".mp4")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static String formatSize(long size){
		if(size <= 0) return "0";

		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// digitGroups is the whole power of 1024 below size. For 1536, log10(1536)/log10(1024) is
		// about 1.06, so 1, giving "1.5 kB"; for 500 it is 0, giving "500 B". Zero or negative
		// sizes return "0" with no unit.
		int digitGroups =(int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	public static boolean isNetworkAvailable(final Activity context)
	{
		final ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo!= null && activeNetworkInfo.isConnected();
	}

	public static void showNoInternetDialog(Context context) {
		noInternetDialog = new Dialog(context, R.style.AppTheme);
		noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Activity activity = (Activity) context;
		View dialogInternet = activity.getLayoutInflater().inflate(R.layout.dialog_no_internet, null);
		noInternetDialog.setContentView(dialogInternet);
		// The dialog is not cancelable, so only the tvDialogSubmit button closes it.
		noInternetDialog.setCancelable(false);
		((RelativeLayout) dialogInternet.findViewById(R.id.tvDialogSubmit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (noInternetDialog != null && noInternetDialog.isShowing()) {
					noInternetDialog.dismiss();
				}
			}
		});
		// Showing is skipped for a finishing activity, and a BadTokenException from a window that
		// is no longer attached is dropped, leaving the dialog unshown.
		if (!activity.isFinishing()) {
			try {
				noInternetDialog.show();
			} catch (WindowManager.BadTokenException e) {
			}
		}
	}
}
