/*
 * Loads a paged list of videos from a remote API into a two-column staggered grid, and lets the
 * user filter it and open an item. A bearer token comes first from TokenTask, a plain POST whose
 * result starts loadVideos. loadVideos asks for the next page and either replaces or appends the
 * shuffled items. The scroll listener starts the next page when the grid's end is on screen. The
 * fields currentPage, isLoading, isLastPage, totalPages, recordsPerPage and token are shared by
 * the listener, the task and the Retrofit callbacks, which all run on the main thread. Two text
 * watchers on the activity's static search box filter the adapter, and onDestroyView removes them
 * again.
 */
package app.status.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.VideosAdapter;

import com.video.buddy.videodownloader.Activity.OnlineVideoActivity;
import com.video.buddy.videodownloader.Activity.VideoActivity;
import com.video.buddy.videodownloader.Api.APIClient;
import com.video.buddy.videodownloader.Api.ApiInterface;
import com.video.buddy.videodownloader.Model.StatusData;
import com.video.buddy.videodownloader.Model.VideosData;
import com.video.buddy.videodownloader.R;

import okhttp3.Response;

import retrofit2.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStatusFragment extends Fragment implements VideosAdapter.OnItemClickListener{
    /**
     * loadVideos raises currentPage before each request and the failure paths lower it again, so
     * it names the last page asked for and not given up on.
     */
    public int currentPage = 0;
    public LinearLayout noDataLayout;
    public RecyclerView recyclerView;
    public VideosAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;
    public ApiInterface apiInterface;

    /**
     * Comes from the "pos" argument; loadVideos sends the value 1 as category "0" and sends any
     * other value unchanged.
     */
    public int position;

    public Integer totalPages;
    public Integer totalRecords;
    /**
     * isLoading blocks scroll-triggered loads while a request or token fetch is in flight.
     * isLastPage stops further loads once currentPage reaches the reported page count.
     */
    public boolean isLastPage = false;
    public boolean isLoading = false;
    public boolean hasStartedLoad = false;
    public RelativeLayout loadMoreLayout;
    /**
     * Stays null until TokenTask parses a reply, and is then reused for every page request.
     */
    public String token;
    /**
     * Holds only the items of the latest page, not everything in the adapter; the search watchers
     * use it only to check that something has loaded.
     */
    public List<VideosData> videos = new ArrayList<>();
    /**
     * Stays zero until the first response, so before then the isItem check passes for any item
     * count.
     */
    public int recordsPerPage = 0;
    /**
     * The watchers are kept in fields so onDestroyView can remove these same instances.
     */
    public TextWatcher searchWatcher, searchWatcher2;

    @Override
    public void onItemClick(View view, List<VideosData> modelArrayList, int position) {

        String json = new com.google.gson.Gson().toJson(modelArrayList);

        SharedPreferences prefs = getActivity().getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);

        prefs.edit().putString("MyObject", json).commit();

        String ids = String.valueOf(position);

        Intent i = new Intent(getActivity(), VideoActivity.class);
        i.putExtra("position", ids);
        i.putExtra("like_visible_bool", true);
        startActivity(i);
    }

    public OnlineStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position keeps its default of 0.
        if (getArguments() != null) {
            position = getArguments().getInt("pos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_online_status_category, container, false);
        loadMoreLayout = view.findViewById(R.id.rv_load_more);
        noDataLayout= view.findViewById(R.id.linear_layout_no_data_found);
        recyclerView = view.findViewById(R.id.recycler_view_main);

        // Two spans, so findFirstVisibleItemPositions below fills a two-element array with one
        // entry per span.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideosAdapter(getActivity(),noDataLayout, this);
        recyclerView.setAdapter(adapter);
        apiInterface = APIClient.getClient().create(ApiInterface.class);

        // These are reset because the fragment object can outlive a view, so a rebuilt view starts
        // again from page 1.
        currentPage = 0;
        isLoading = false;
        isLastPage = false;
        recordsPerPage = 0;

// Pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(new int[2])[0];

                boolean loadmore = (!isLoading && !isLastPage);
                boolean isspan = (firstVisibleItem+visibleItemCount >= totalItemCount);
                // Fails when span 0 reports no visible position, which is -1.
                boolean isCount = (firstVisibleItem >= 0);
                // Requires at least one page's worth of items before paging further.
                boolean isItem = (totalItemCount >= recordsPerPage);

                boolean shouldLoadMore = isCount && isspan && isItem && loadmore;

                if (shouldLoadMore) {
                    // Example: with currentPage 3 and totalPages 5, the check passes and
                    // loadVideos asks for page 4.
                    if(totalPages >= currentPage) {
                        if(loadMoreLayout.getVisibility() == View.GONE){
                            loadMoreLayout.setVisibility(View.VISIBLE);
                        }
                        loadVideos(false, token);
                    }
                }
            }
        });

        // On a first view the token is null, so TokenTask fetches one and then loads page 1. A
        // rebuilt view that kept its token loads page 1 directly.
        if (token != null) {
            loadVideos(true, token);
        } else {
            new TokenTask().execute();
        }


        // The search box is a static field on OnlineVideoActivity; any exception while attaching,
        // such as a null box, is printed and leaves this watcher unattached.
        try {
            OnlineVideoActivity.searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Filters only after a page has arrived. The adapter builds a filter from the
                    // typed text and runs it.
                    if ((videos != null) && (!videos.isEmpty())) {

                        adapter.createFilter().filter(charSequence);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // This watcher has the same body as the first, so each text change runs the filter
            // once for each of the two watchers.
            OnlineVideoActivity.searchEditText.addTextChangedListener(searchWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if ((videos != null) && (!videos.isEmpty())) {

                        adapter.createFilter().filter(charSequence);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search box outlives this view, and its watchers hold this view's adapter.
        if (OnlineVideoActivity.searchEditText != null) {
            OnlineVideoActivity.searchEditText.removeTextChangedListener(searchWatcher);
            OnlineVideoActivity.searchEditText.removeTextChangedListener(searchWatcher2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * doInBackground runs on a worker thread and returns the reply body as a String, or null on
     * any IOException or error status. onPostExecute runs on the main thread and turns that String
     * into the token.
     */
    public class TokenTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                // Each fetch builds its own OkHttpClient.
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                requestBuilder.url(APIClient.BASE_URL + "token");
                // empty form body
                requestBuilder.post(new okhttp3.FormBody.Builder().build());
                okhttp3.Call call = client.newCall(requestBuilder.build());
                Response response = call.execute();

                // string() reads the body and closes it. An error response is closed here, and the
                // IOException thrown next is caught below, so null is returned.
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object response) {
            // The cast below relies on doInBackground returning only a String or null.
            super.onPostExecute(response);

            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject((String) response);
                    token = jsonResponse.getString("token");
                   // Page 1, first asked or asked again with this new token, replaces the list. A
                   // token fetched for a later page appends that page and shows the load-more
                   // indicator.
                   if (currentPage == 0) {
                         loadVideos(true, token);
                   } else {
                       if(loadMoreLayout.getVisibility() == View.GONE){
                           loadMoreLayout.setVisibility(View.VISIBLE);
                       }
                       loadVideos(false, token);
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No token: the load ends here, so the spinner goes and a later scroll asks again.
                isLoading = false;
                loadMoreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With replace true the adapter's list is swapped, otherwise the page is appended. The page
     * number is raised before the request, so the first call from currentPage 0 asks for page "1".
     */
    public void loadVideos(final boolean replace, String stoken) {
        hasStartedLoad = true;
        isLoading = true;
        currentPage++;

        String bearerToken = "Bearer " + stoken;

        Call<StatusData> call;

        // Example: position 3 asks for category "3", while position 1 asks for "0".
        if (position == 1){
            call = apiInterface.getVideoList(bearerToken, String.valueOf(currentPage), "0");

        } else {
            call = apiInterface.getVideoList(bearerToken, String.valueOf(currentPage), String.valueOf(position));
        }

        // Retrofit runs the request off the main thread and delivers both callbacks on the Android
        // main thread.
        call.enqueue(new retrofit2.Callback<StatusData>() {
            @Override
            public void onResponse(Call<StatusData> call, retrofit2.Response<StatusData> response) {
                StatusData data = response.body();
                if (data != null) {

                    // A body without totalRecords is treated as a rejected token. The page number
                    // is stepped back and a new token is fetched. isLoading stays true until that
                    // retry settles, so scrolling cannot start a second load meanwhile.
                    totalRecords = data.getTotalRecords();
                    if (totalRecords == null) {
                        currentPage--; // the new token asks for this page again
                        new TokenTask().execute();
                        return;
                    }
                    // The local copy of the page count is what the last-page check below compares
                    // against.
                    Integer pages = data.getTotalPages();
                    totalPages = data.getTotalPages();
                    videos = data.getData();
                    recordsPerPage = data.getRecordsPage();
                    // An empty page shows the no-data view even when earlier pages are already on
                    // screen.
                    if (videos.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        loadMoreLayout.setVisibility(View.GONE);
                        isLoading = false;
                        return;
                    }

                    if (replace) {
                        // Shuffling mixes the order only within this page; items from earlier
                        // pages keep their places.
                        Collections.shuffle(videos);
                        adapter.setVideos(videos);
                        if(loadMoreLayout.getVisibility() == View.VISIBLE){
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                    } else {
                        Collections.shuffle(videos);
                        adapter.addVideos(videos);
                        if(loadMoreLayout.getVisibility() == View.VISIBLE){
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                    }

                    isLoading = false;

                    // Example: with pages 3, loading page 3 sets isLastPage, and later scrolls
                    // stop asking.
                    if (currentPage == pages) {
                        isLastPage = true;
                    }

                    noDataLayout.setVisibility(View.INVISIBLE);
                } else {
                    // An error status comes without a body: the request failed.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<StatusData> call, Throwable t) {
                call.cancel();
                // The load ends: the spinner goes, and the next scroll asks for this page again.
                currentPage--;
                isLoading = false;
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }
}
