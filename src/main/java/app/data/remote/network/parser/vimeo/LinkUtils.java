/*
 * Holds a static counter shared with BrowserFragment and a blocking fetch of a Vimeo player
 * config. fetchVimeoData does network I/O on the calling thread, so on Android it must be called
 * off the main thread. HTTP and JSON failures both come out as IOException, so a caller handles
 * one exception type.
 */
package app.data.remote.network.parser.vimeo;

import com.video.buddy.videodownloader.Model.VimeoDownloadFileData;
import com.video.buddy.videodownloader.Model.VimeoDownloadFileSubData;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkUtils {
    /**
     * Above 0, the next BrowserFragment opens the URL passed under its "key" argument and resets
     * this to 0.
     */
    public static int pendingUrlCount = 0;

    /**
     * Reads a Vimeo player config: the title from video.title and one entry per file of
     * request.files.progressive. A config without progressive files gives an empty list.
     */
    public static VimeoDownloadFileData fetchVimeoData(String configUrl) throws IOException {
        Request request = new Request.Builder().url(configUrl).build();
        String body;
        // try-with-resources closes the response even when the status check throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException carrying the code; for example, a 404
                // gives "Config request failed: 404".
                throw new IOException("Config request failed: " + response.code());
            }
            body = response.body().string();
        }
        try {
            JSONObject config = new JSONObject(body);
            JSONObject video = config.optJSONObject("video");
            // A missing video object gives an empty title instead of an error.
            String title = video == null ? "" : video.optString("title");
            ArrayList<VimeoDownloadFileSubData> files = new ArrayList<>();
            JSONObject requestData = config.optJSONObject("request");
            JSONObject filesData = requestData == null ? null : requestData.optJSONObject("files");
            JSONArray progressive = filesData == null ? null : filesData.optJSONArray("progressive");
            for (int i = 0; progressive != null && i < progressive.length(); i++) {
                JSONObject file = progressive.getJSONObject(i);
                // url and quality are required in every entry. A missing one raises JSONException,
                // which becomes IOException, so one bad entry fails the whole fetch.
                files.add(new VimeoDownloadFileSubData(file.getString("url"), file.getString("quality")));
            }
            return new VimeoDownloadFileData(title, files);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
