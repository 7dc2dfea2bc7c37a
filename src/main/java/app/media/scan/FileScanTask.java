/*
 * Scans one directory on a background thread for .mp4 and .jpg files and records each as a
 * fileInfo in the shared MediaUtils.videoFiles and MediaUtils.imageFiles lists. The lists are
 * replaced on the main thread in onPreExecute and filled in doInBackground. Once the scan ends,
 * fileHandler gets message 1.
 */
package app.media.scan;

import android.os.AsyncTask;
import android.os.Message;

import app.status.util.MediaUtils;

import com.video.buddy.videodownloader.Model.fileInfo;

import java.io.File;
import java.util.ArrayList;

public class FileScanTask extends AsyncTask {
    public File dir;

    public FileScanTask(File outFile) {
        dir=outFile;
    }

    /**
     * Looks only at the direct children of dir. If listFiles returns null, as it does for a path
     * that is not a readable directory, both lists stay empty.
     */
    public Object doInBackground(Object[]  params) {
        fileInfo finfo;
        File[] files=dir.listFiles();
        if (files!=null && files.length > 0) {
            for (int i=0; i < files.length; i++)
            {
                // This is a case-sensitive suffix match. "clip.mp4.tmp" and "CLIP.MP4" count as
                // neither.
                if (files[i].getName().endsWith(".mp4"))
                {
                    finfo=new fileInfo();
                    finfo.setFilePath(files[i].getPath());
                    finfo.setFileName(files[i].getName());
                    // For a 1536-byte file this stores "1.5 kB".
                    finfo.setFileSize(MediaUtils.formatSize(files[i].length()));
                    MediaUtils.videoFiles.add(finfo);
                }
                else if(files[i].getName().endsWith(".jpg"))
                {
                    finfo=new fileInfo();
                    finfo.setFilePath(files[i].getPath());
                    finfo.setFileName(files[i].getName());
                    finfo.setFileSize(MediaUtils.formatSize(files[i].length()));
                    MediaUtils.imageFiles.add(finfo);
                }
            }
        }
        return null;
    }

    public void onPostExecute(Object result) {
        Message msg=new Message();
        msg.what=1;
        MediaUtils.fileHandler.sendMessage(msg);
        super.onPostExecute((String)result);
    }

    /**
     * Fresh lists mean a second run does not append to the first run's results.
     */
    public void onPreExecute() {
        super.onPreExecute();
        MediaUtils.videoFiles=new ArrayList<>();
        MediaUtils.imageFiles=new ArrayList<>();
    }
}
