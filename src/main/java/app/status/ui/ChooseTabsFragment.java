/*
 * Shows every open browser tab as a list drawn from the static MainActivity.webViews list, and
 * lets the user pick a tab, open a new one or close tabs. That list and the current index
 * MainActivity.tabIndex are static state shared with the browser screens. Each menu action edits
 * them directly, then swaps a fresh BrowserFragment into R.id.fragment_container. A "tabChoosed"
 * broadcast does the same swap; its receiver is registered in onCreateView and unregistered in
 * onDestroy.
 */
package app.status.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TabChooserAdapter;
import app.browser.BrowserTab;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;

public class ChooseTabsFragment extends Fragment {
    public RecyclerView recyclerView;
    public BroadcastReceiver tabChangeReceiver;

    /**
     * Inflates the tab menu and tints the icon of its first item white. mutate() gives that icon
     * its own drawable state, so the tint does not spread to other users of the same drawable
     * resource. A missing color resource is only logged, and the icon then stays untinted.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.choose_tabs_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        try {
            Drawable newTabIcon = menu.getItem(0).getIcon();
            newTabIcon.mutate();
            newTabIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the action bar to be visible with only a title, no home icon and no custom view,
     * whatever state the previous screen left it in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_choose_tabs, container, false);


        setHasOptionsMenu(true);


        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity that has a support action bar; both the cast and
        // the calls below depend on it.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (!actionBar.isShowing()) {
            actionBar.show();

        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("CHOOSE TAB");
        actionBar.setDisplayShowCustomEnabled(false);

        this.recyclerView = (RecyclerView) mView.findViewById(R.id.rv_tab_chooser);

        // The rows are laid out in reverse, newest tab at the top, so the shared list and
        // MainActivity.tabIndex keep their order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(linearLayoutManager);

        // Rows come from the static MainActivity.webViews list, the same list that the menu
        // actions below clear and rebuild.
        this.recyclerView.setAdapter(new TabChooserAdapter(MainActivity.webViews));
        // Scrolls so that the row of the current tab, at MainActivity.tabIndex, is on screen when
        // the list opens.
        this.recyclerView.scrollToPosition(MainActivity.tabIndex);


        // On a "tabChoosed" broadcast, leaves this screen by replacing it with a new
        // BrowserFragment. Which tab that fragment shows is left to the fragment and the shared
        // tab state.
        this.tabChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FragmentTransaction transaction = ChooseTabsFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                BrowserFragment browserFragment = new BrowserFragment();
                transaction.replace(R.id.fragment_container, browserFragment, null);
                transaction.commit();
            }
        };
        // Registered on the activity, so it must also be unregistered from the activity, which
        // onDestroy does.
        getActivity().registerReceiver(tabChangeReceiver, new IntentFilter("tabChoosed"));
        return mView;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreateView. Without this call the receiver stays
        // registered with the activity after this fragment is gone, and would still swap in a
        // BrowserFragment on each broadcast.
        getActivity().unregisterReceiver(tabChangeReceiver);
        super.onDestroy();
    }

    /**
     * Each handled action first changes the shared tab state and then shows a new BrowserFragment,
     * so the browser starts from the updated list and index.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BrowserTab change;
        switch (item.getItemId()) {

            case R.id.nav_choose_tabs_add_close_all:

                // With no tabs left, the index goes back to 0, and the BrowserFragment shown next
                // starts from this empty list.
                MainActivity.webViews.clear();
                MainActivity.tabIndex = 0;
                Toast.makeText(getActivity(), "Close All Tab", Toast.LENGTH_SHORT).show();

                FragmentTransaction closeAllTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                BrowserFragment closeAllFragment = new BrowserFragment();
                closeAllTransaction.replace(R.id.fragment_container, closeAllFragment, null);
                closeAllTransaction.commit();
                break;
            case R.id.nav_choose_tabs_add_close_all_except_current:
                // Keeps only the current tab: it is read before clear() and then added back as the
                // only entry, so its new index is 0. Example: with 4 tabs and tabIndex 2, the list
                // becomes [tab 2] and tabIndex becomes 0. tabIndex must point at an existing tab.
                change = MainActivity.webViews.get(MainActivity.tabIndex);
                MainActivity.webViews.clear();
                MainActivity.webViews.add(change);
                MainActivity.tabIndex = 0;

                Toast.makeText(getActivity(), "Close Tab", Toast.LENGTH_SHORT).show();

                FragmentTransaction closeOthersTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                BrowserFragment closeOthersFragment = new BrowserFragment();
                closeOthersTransaction.replace(R.id.fragment_container, closeOthersFragment, null);
                closeOthersTransaction.commit();
                break;
            case R.id.nav_choose_tabs_add_new_tab:

                // No tab is created here and the shared list is left alone; the new fragment only
                // receives addNewTab=true in its arguments.
                Fragment newTabFragment = new BrowserFragment();
                Bundle args = new Bundle();
                args.putBoolean("addNewTab", true);
                newTabFragment.setArguments(args);
                Toast.makeText(getActivity(), "New Tab Added", Toast.LENGTH_SHORT).show();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, newTabFragment, null);
                fragmentTransaction.commit();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
