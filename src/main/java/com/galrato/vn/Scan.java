/*
 * Runs the startup screen: it applies the saved or device-derived language, checks connectivity,
 * records location, starts a background session request and then opens MainActivity after a fixed
 * delay. onCreate sets the order: preferences and locale come before setContentView, and the
 * network check chooses between starting SessionLoader with startMainAfterDelay or showing the
 * Wi-Fi dialog. SessionLoader shares its results only through AppState's static fields. onRestart
 * schedules MainActivity again when the user comes back.
 */
package com.galrato.vn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.example.model.ApiClient;
import com.example.model.GPSTracker;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Scan extends Activity {
    /**
     * Milliseconds the splash stays up before MainActivity is launched. The session request runs
     * alongside this delay and is not awaited.
     */
    private static int splashDelayMs = 1500;
    TextView statusView;
    TextView nameView;
    TextView messageView;
    GPSTracker locationTracker;
    NetworkChecker internetChecker;
    Boolean hasInternet = false;
    /**
     * Holds the "popUp" preference as it was before onCreate writes it back as false.
     */
    boolean popUpEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String userLocale = "";
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spe = sp.edit();
        // An empty language preference means no choice has been saved yet. The branches below then
        // choose "vi" when the device language contains "vi" and "en" otherwise, and save that
        // choice.
        userLocale = sp.getString("pref_language", "");
        popUpEnabled = sp.getBoolean("popUp", true);

        if (java.util.Locale.getDefault().getLanguage().contains("vi") && userLocale.equals("")) {
            spe.putString("pref_language", "vi");
            userLocale = "vi";
        } else if (userLocale.equals("")) {
            spe.putString("pref_language", "en");
            userLocale = "en";
        }

        // popUpEnabled has already read the stored value, so this overwrite only changes what
        // later launches read.
        spe.putBoolean("popUp", false);
        spe.commit();


        // Any other stored value leaves the locale untouched. Setting both the default Locale and
        // the resource configuration before setContentView makes the layout's strings resolve in
        // the chosen language.
        if (userLocale.equals("en")) {
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        } else if (userLocale.equals("vi")) {
            Locale locale = new Locale("vi", "VN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
        // Obtain the shared Tracker instance.
        Track application = (Track) getApplication();
        // The returned Tracker is not kept here; the call makes Track create and cache it.
        application.getTracker(Track.TrackerId.APP_TRACKER);
        setContentView(R.layout.activity_scan);
        Typeface face = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        statusView = (TextView) findViewById(R.id.status);
        nameView = (TextView) findViewById(R.id.name);
        messageView = (TextView) findViewById(R.id.stt);
        statusView.setTypeface(face);
        nameView.setTypeface(face);
        messageView.setTypeface(face);
        try {

            //----Network Check
            internetChecker = new NetworkChecker(
                    getApplicationContext());
            hasInternet = internetChecker.isConnected();
            // With a connection, both location branches start the session request and the delayed
            // launch. They differ only in the coordinates, which stay at their current AppState
            // values (0 by default) when no location is available.
            if (hasInternet) {
                AppState.hasNetwork = true;

                locationTracker = new GPSTracker(this);
                if (locationTracker.canGetLocation()) {
                    messageView.setText(getResources().getString(R.string.getLocation));

                    // Stored before SessionLoader starts because doInBackground sends these
                    // coordinates in its request.
                    AppState.latitude = locationTracker.getLatitude();
                    AppState.longitude = locationTracker.getLongitude();
                    new SessionLoader().execute();
                    startMainAfterDelay();
                } else {
                    //----start app even no Location
                    new SessionLoader().execute();
                    startMainAfterDelay();
                }
            } else {
                AppState.hasNetwork = false;
                // Without a connection nothing is scheduled. The dialog either opens Wi-Fi
                // settings, after which onRestart continues, or finishes the activity.
                showWifiDialog(this, getResources().getString(R.string.internetFail), getResources().getString(R.string.turnOnWifi), false);

            }
        } catch (Exception e) {

        }

    }

    /**
     * Counts a package as installed only when it has a launch intent that resolves to at least one
     * activity matching the default category.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return (intent != null) && (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
    }

    public void startMainAfterDelay() {
        // Posted to a Handler on the calling thread's looper, so the launch happens 1500 ms later
        // on the UI thread, while the notification code below runs at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(Scan.this, MainActivity.class);

                messageView.setText(getResources().getString(R.string.done));

                Bundle bd = new Bundle();
                bd.putInt("id", 0);
                // The bundle travels under an empty-string extra key with id 0, and MainActivity
                // has to read it with that same key.
                i.putExtra("", bd);
                startActivityForResult(i, 100);
                // Finishing right after starting removes the splash from the back stack.
                finish();
            }
        }, splashDelayMs);

        //++++show a notification bar

        if (!isAppInstalled(getApplicationContext(), "com.hqt.datvemaybay") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Notification.Builder.build() needs API 16, hence the version check. The notification
            // opens the store listing of the package checked above.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.hqt.datvemaybay"));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("\uD83D\uDCE9 App Săn vé máy bay giá rẻ")
                    .setContentText("\uD83D\uDE80 Săn vé, book vé, mọi lúc mọi nơi \uD83D\uDCB8")
                    .setSmallIcon(R.drawable.ic_12bay)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_12bay))
                    .setContentIntent(pendingIntent)
                    .setDefaults(
                            Notification.DEFAULT_SOUND)
                    .setAutoCancel(false).build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Id 0 makes a later call replace this notification instead of adding another.
            notificationManager.notify(0, notification);
        }
    }


    public void showWifiDialog(Context c, String title, String message, Boolean b) {
        AlertDialog alertDialog = new AlertDialog.Builder(c).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(getResources().getString(R.string.turnOnWifi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                // Targets the system Wi-Fi settings screen by explicit package and class name.
                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                startActivity(intent);
            }
        });
        alertDialog.setButton2(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs each time the activity comes back from the stopped state. It does not repeat the
        // network check or the session request.
        startMainAfterDelay();
    }

    private class SessionLoader extends
            AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            messageView.setText(getResources().getString(R.string.loadding));

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a worker thread and writes only AppState fields; nothing is passed back
            // through the task result.
            AppState.deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            ApiClient apiClient = new ApiClient();
            // Sends the coordinates found in onCreate, or zeros when none were found. The reply's
            // values then replace them.
            JSONObject response = apiClient.fetchJson(AppState.baseUrl + "_log.php?lat=" + AppState.latitude
                    + "&lng=" + AppState.longitude);
            String ipAddress;
            try {

                // Fields are assigned in order, so a missing key leaves every field after it at
                // its old value. The session key is the MD5 of the reported IP followed by a fixed
                // suffix.
                ipAddress = response.getString("ip");
                AppState.latitude = response.getDouble("lat");
                AppState.longitude = response.getDouble("lng");
                AppState.userId = response.getInt("id");
                AppState.sessionKey = md5Hex((ipAddress)
                        + "SALT_PLACEHOLDER");

            } catch (JSONException e) {

                e.printStackTrace();
            }

            // The result is always null, so handleResult receives null.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected void reportProgress(Integer... percent) {
        }

        protected void handleResult(Integer result) {

        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or null if MD5 is
     * unavailable. BigInteger with signum 1 reads the 16 digest bytes as a positive number, and
     * its toString(16) drops leading zeros: a digest starting with byte 0x0a yields 31 digits, and
     * the loop pads it back to 32.
     */
    public static String md5Hex(String message) {
        String hash;
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            hash = new BigInteger(1, md.digest(message.getBytes())).toString(16);
            // Left-pad with zeros to the full 32 hex digits
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
        } catch (NoSuchAlgorithmException e) {
            hash = null;
        }
        return hash;
    }


}
