/*
 * Holds a Context and logs each link passed to process at debug level; the params Bundle is not
 * read, and nothing here assigns the static instance.
 */
package app.status.core.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs each link handed to it. One shared instance, made from the first caller's Context.
 */
public class LinkProcessor {
    public static LinkProcessor instance;
    public final Context context;

    public LinkProcessor(Context context) {
        this.context = context;
    }

    public void process(String link, Bundle params) {
        Log.d("LinkProcessor", "link: " + link);
    }
}
