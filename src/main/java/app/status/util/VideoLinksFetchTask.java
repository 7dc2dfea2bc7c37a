/*
 * Fetches stream links for a video page URL off the main thread and reports them through
 * LinkCallback. onPreExecute cancels the task for a URL without "video". Otherwise doInBackground
 * builds a JSON request URL, reads the response and maps each available stream field to a quality
 * label. onPostExecute then hands the map and title to the callback.
 */
package app.status.util;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VideoLinksFetchTask extends AsyncTask<Void, Void, Void> {

    public String title,url;
    public LinkCallback callback;
    public HashMap<String, String> links;
    public boolean retryIfEmpty;
    public interface LinkCallback {
        void onLinksFetched(HashMap<String, String> links, String title);

        void onLinksNotFound();
    }

    public VideoLinksFetchTask(String videoUrl, boolean shouldRetryIfEmpty, LinkCallback mCallback){
        url = videoUrl;
        title = "";
        retryIfEmpty = shouldRetryIfEmpty;
        callback = mCallback;
        links = new HashMap<>();
    }

    public Void doInBackground(Void... params)
    {
        if(url.contains("playlist")){
            url = url.substring(0,url.indexOf("?"));
        }
        StringBuilder sb = new StringBuilder(url);
        // Inserts "/json/" at the fixed character offset 27, so the URL must have at least 27
        // characters. The fields list asks only for the title and the stream URLs read below.
        sb.insert(27, "/json/");
        sb.append("?fields=title,stream_h264_sd_url,stream_h264_hq_url,stream_h264_url,stream_h264_hd_url,stream_h264_ld_url,stream_h264_hd1080_url");
        String combinedurl =new String(sb);
        String jsonStr = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(combinedurl);
            org.apache.http.HttpResponse httpResponse = null;
            httpResponse = httpClient.execute(httpGet);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            jsonStr = EntityUtils.toString(httpEntity, "UTF-8");
        }
        catch (Exception e)
        {

        }
        // Any network or read failure leaves jsonStr null and is dropped, so the task ends with an
        // empty map and an empty title.
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // A field counts only if it is present and its text is not "null" in any case,
                // which is also what getString returns for a JSON null. For example,
                // stream_h264_hd_url becomes the "720p" entry.
                if (jsonObj.has("stream_h264_sd_url") && !jsonObj.getString("stream_h264_sd_url").equalsIgnoreCase("null")) {
                    links.put("Download", jsonObj.getString("stream_h264_sd_url"));
                }
                if (jsonObj.has("stream_h264_ld_url") && !jsonObj.getString("stream_h264_ld_url").equalsIgnoreCase("null")) {
                    links.put("240p", jsonObj.getString("stream_h264_ld_url"));
                }
                if (jsonObj.has("stream_h264_url") && !jsonObj.getString("stream_h264_url").equalsIgnoreCase("null")) {
                    links.put("380p", jsonObj.getString("stream_h264_url"));
                }
                if (jsonObj.has("stream_h264_hq_url") && !jsonObj.getString("stream_h264_hq_url").equalsIgnoreCase("null")) {
                    links.put("480p", jsonObj.getString("stream_h264_hq_url"));
                }
                if (jsonObj.has("stream_h264_hd_url") && !jsonObj.getString("stream_h264_hd_url").equalsIgnoreCase("null")) {
                    links.put("720p", jsonObj.getString("stream_h264_hd_url"));
                }
                if (jsonObj.has("stream_h264_hd1080_url") && !jsonObj.getString("stream_h264_hd1080_url").equalsIgnoreCase("null")) {
                    links.put("1080p", jsonObj.getString("stream_h264_hd1080_url"));
                }
                // Read last, so if title is missing, the exception is caught after the links are
                // stored and title stays empty.
                title = jsonObj.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Without retryIfEmpty, onLinksFetched is called even with an empty map.
        if(!retryIfEmpty) {
            callback.onLinksFetched(links, title);
        }
        else{
            // links is created in the constructor and never set to null in this class, so in
            // practice only the size test decides.
            if(links == null || links.size() <= 0){
                callback.onLinksNotFound();
            }
            else{
                callback.onLinksFetched(links, title);
            }
        }

    }

    @Override
    public void onPreExecute() {
        // Cancelling here stops doInBackground from running, and the task ends through
        // onCancelled, so neither callback method is called.
        if(!url.contains("video")){
            cancel(true);
        }
        else {
            links.clear();
            super.onPreExecute();
        }
    }
}
