/*
 * Handles the go key of the URL field: with an active network and a non-blank entry, it loads the
 * built URL in the shared static WebView and swaps the home page for the browser view. In every
 * handled case the keyboard is hidden, focus leaves the field and the action is consumed.
 */
package app.status.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UrlSubmitListener implements TextView.OnEditorActionListener {
    public final BrowserFragment fragment;

    public UrlSubmitListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        // only react to the "go" editor action
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        // "connectivity" is the name of the system connectivity service; null network info means
        // there is no active network.
        NetworkInfo networkInfo = ((ConnectivityManager) fragment.hostContext.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(fragment.hostContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(fragment.urlEditText.getText().toString().trim())) {
            Toast.makeText(fragment.hostContext, "Please put the  URL first", Toast.LENGTH_SHORT).show();
        } else {
            BrowserFragment.currentWebView.loadUrl(fragment.buildUrl(fragment.urlEditText.getText().toString().trim()));
            if (!fragment.webViewContainer.isShown()) {
                fragment.webViewContainer.setVisibility(View.VISIBLE);
            }
            // Leaving the home page also shows the action bar and moves focus to the WebView.
            if (BrowserFragment.homePageLayout.isShown()) {
                BrowserFragment.homePageLayout.setVisibility(View.GONE);
                ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().show();
                BrowserFragment.currentWebView.requestFocus();
            }
        }
        fragment.hideKeyboard(fragment.urlEditText);
        fragment.urlEditText.clearFocus();
        // Returning true consumes the go action even when a toast refused the entry.
        return true;
    }
}
