/*
 * Builds the analytics Tracker on the first call and hands that same object to every later caller.
 * The method is synchronized, so two first calls made at once cannot both see null and create two
 * trackers.
 */
package ch.valravo.com;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application; hands every screen the one shared analytics Tracker.
 */
public class AnalyticsApplication extends Application {
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
