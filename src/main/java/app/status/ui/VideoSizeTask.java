/*
 * Finds a video's size from the Content-Length of a GET response off the main thread, then writes
 * it in megabytes into the size TextView inside the container.
 */
package app.status.ui;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.buddy.videodownloader.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class VideoSizeTask extends AsyncTask<String, Void, Long> {
    public final LinearLayout container;

    public VideoSizeTask(BrowserFragment.VimeoFetchTask task, LinearLayout container) {
        this.container = container;
    }

    @Override
    public Long doInBackground(String... videoUrl) {
        Long contentLength = null;
        try {
            URL url = new URL(videoUrl[0]);
            long length = 0;
            // A null URL or a non-200 response gives 0, and an unknown length -1; neither is
            // displayed. An IOException gives null.
            if (url != null) {
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.connect();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns an int, giving -1 both for an unknown length and
                    // for a size over Integer.MAX_VALUE bytes.
                    length = con.getContentLength();
                    con.disconnect();
                } else {
                    con.disconnect();
                }
            }
            contentLength = Long.valueOf(length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void onPostExecute(Long contentLength) {
        // Only positive sizes are shown; otherwise the TextView keeps its text. Example: 5242880
        // bytes / 1048576 = 5.0, shown as "05.00MB", and 123456789 bytes shows "117.74MB".
        if (contentLength != null && contentLength.longValue() > 0) {
            String videoSize = new DecimalFormat("00.00").format(contentLength.longValue() / 1048576.0d);
            ((TextView) container.findViewById(R.id.tv_video_size)).setText(videoSize + "MB");
            super.onPostExecute(contentLength);
        }
    }
}
