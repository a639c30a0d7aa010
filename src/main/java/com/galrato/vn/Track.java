/*
 * Serves as the Application object and hands out analytics trackers, creating each kind once and
 * caching it in a map for the life of the process.
 */
package com.galrato.vn;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Track extends Application {
    public static int instanceCount = 0;

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    /**
     * Synchronized so that concurrent first calls for one id create a single Tracker. The app
     * tracker is built from a property id string, the others from XML configuration resources.
     */
    synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if (trackerId == TrackerId.APP_TRACKER){
                tracker = analytics.newTracker("UA-XXXXXXXX-X");
            } else if (trackerId == TrackerId.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(trackerId, tracker);



        }
        return trackers.get(trackerId);
    }

}
