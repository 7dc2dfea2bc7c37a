/*
 * Shows a rating dialog one second after each call, gated by two stored preference flags. If both
 * flags are unset, a call only sets FiftyFlag, so the dialog appears on the next call. "Rate now"
 * sets FullStatus, which stops every later showing; "never" clears FiftyFlag, so the cycle starts
 * again. Rate now opens the store page when the rating is above 3 and otherwise shows a thank-you
 * toast.
 */
package app.status.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.buddy.videodownloader.R;

public class RateDialogHelper {

    /**
     * Starts above 3, so pressing rate now without touching the bar counts as a high rating. Being
     * static, it also keeps the last rating across dialogs.
     */
    public static float rating = 3.5f;
    public static RatingBar ratingBar;
    public static RelativeLayout neverLayout;
    public static RelativeLayout rateNowLayout;
    /**
     * Set by either button. This class only ever sets it to true, so after a choice, later calls
     * in the same process show nothing.
     */
    public static boolean alreadyHandled;

    public static void showRateDialog(final Context context){
        final Dialog dialog = new Dialog(context,R.style.AppTheme);
        dialog.setContentView(((Activity)context).getLayoutInflater().inflate(R.layout.dialog_rate, null));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);

        ratingBar = (RatingBar) dialog.findViewById(R.id.rate_now);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                rating = rate;
            }
        });
        neverLayout = (RelativeLayout) dialog.findViewById(R.id.rl_rate_never);

        rateNowLayout = (RelativeLayout) dialog.findViewById(R.id.rl_rate_now);
        rateNowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                alreadyHandled = true;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("FullStatus", true);
                editor.commit();

                // A rating of 4 opens the store; 3 or below, such as 2.5, gets the toast instead.
                if (rating > 3) {
                    try {
                        final String appPackageName = context.getPackageName();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        // Falls back to the web page when no app handles the market: scheme.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }
                else{
                    Toast.makeText(context, "Thanks for Rating Us", Toast.LENGTH_SHORT).show();
                }
            }
        });
        neverLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();

                alreadyHandled = true;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Clearing the flag means the next eligible call sets it again instead of showing,
                // and the call after that shows the dialog.
                editor.putBoolean("FiftyFlag", false);
                editor.commit();
            }
        });

        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // Rechecked when the delay ends, so a choice made meanwhile in another dialog
                // blocks this showing.
                if (!alreadyHandled && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FullStatus", false)) {
                    // The dialog only shows once the flag was set on an earlier call
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FiftyFlag", false)) {
                        try {
                            if (!((Activity) context).isFinishing()) {
                                try {
                                    dialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putBoolean("FiftyFlag", true);
                        editor.commit();
                    }
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

}
