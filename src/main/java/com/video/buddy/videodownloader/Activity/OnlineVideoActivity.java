/*
 * Startup runs in a fixed order. onCreate stores the search field and starts TokenTask, which
 * posts to the token endpoint off the main thread. Its onPostExecute reads "token" from the JSON
 * body and only then calls loadCategories. That Retrofit call sends the token as a Bearer header
 * and installs a CategoryPagerAdapter on the pager. Any failure along this path leaves the pager
 * without an adapter, and nothing more happens.
 */
package com.video.buddy.videodownloader.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import app.adapters.CategoryPagerAdapter;
import com.video.buddy.videodownloader.Api.APIClient;
import com.video.buddy.videodownloader.Api.ApiInterface;
import com.video.buddy.videodownloader.Model.CategoryData;
import com.video.buddy.videodownloader.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The online catalogue screen. It gets a token from the catalogue server, asks it for the
 * categories, and shows one OnlineStatusFragment page per category, each under its own tab. The
 * pages filter their grids on searchEditText.
 */
public class OnlineVideoActivity extends AppCompatActivity {

    /**
     * Static, so each onCreate replaces it with the newest screen's field.
     */
    public static EditText searchEditText;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Null until TokenTask succeeds; loadCategories is only called after it has been set.
     */
    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_video);

        // Assigned before any page is built, because each page adds its watcher to it.
        searchEditText = findViewById(R.id.search_edit_text);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        new TokenTask().execute();
    }

    /**
     * Posts an empty form to the token endpoint off the main thread, as the category pages do. It
     * yields the response body, or null when the request fails.
     */
    public class TokenTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(APIClient.BASE_URL + "token")
                        .post(new FormBody.Builder().build())
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    return response.body().string();
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed status and an IOException both give null, which onPostExecute treats as no
            // token and stops.
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            if (response != null) {
                try {
                    // For example, {"token":"abc"} leads to the header "Bearer abc". A body
                    // without "token" throws JSONException, which is only logged, so no categories
                    // load.
                    token = new JSONObject(response).getString("token");
                    loadCategories();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for the category list and builds one page per category. The tab titles come from the
     * adapter's page titles.
     */
    public void loadCategories() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        // Retrofit's enqueue runs the call in the background and delivers callbacks on the main
        // thread on Android, so views can be touched directly in them.
        apiInterface.getCatList("Bearer " + token).enqueue(new Callback<CategoryData>() {
            @Override
            public void onResponse(Call<CategoryData> call, retrofit2.Response<CategoryData> response) {
                CategoryData data = response.body();
                // A non-2xx reply has a null body, so error replies are skipped just like a
                // missing list.
                if (data != null && data.getData() != null) {
                    viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), data.getData()));
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onFailure(Call<CategoryData> call, Throwable t) {
                call.cancel();
            }
        });
    }
}
