/*
 * A started Android service that gets the device location, downloads current weather from one of
 * three providers chosen in shared preferences, and sends the result as a message to every
 * connected Wear node. Control runs from onStartCommand to connectToWear and onConnected, then to
 * getTheWeather, whose location callbacks call checkWeather, which runs DownloadWeatherAsyncTask.
 * The task's onPostExecute either sends the data or posts a retry, and the service then stops
 * itself. Temperatures are converted to Kelvin before sending, and sunrise and sunset are kept as
 * epoch milliseconds in static fields. The "cnd2_wsrt" timestamp in the settings preferences and
 * the static isDownloadingWeather flag stop repeated triggers from starting overlapping downloads.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own GoogleApiClient connection listener, so the weather work starts only once
 * onConnected fires.
 */
public class WeatherServiceStart extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult> {
    /**
     * Log tag for every log call here, including the isLoggable checks in the connection
     * callbacks.
     */
    private static final String TAG = "WatchFaceService";

    // keys
    public static final String ENGLISH_KEY = "counter_english_lang";

    /**
     * Name of the private preferences file. It holds the provider choice, the English flag, the
     * last-send timestamp and the last weather snapshot.
     */
    private static final String SETTINGS_KEY = "counter_settings";
    /**
     * These keys serve twice: as preference keys for the saved snapshot and as DataMap keys in the
     * message to the watch.
     */
    private static final String WEATHER_DESC = "counter_weather_desc";
    private static final String WEATHER_SHORT = "counter_weather_short_desc";
    private static final String WEATHER_TEMP = "counter_weather_temp";
    private static final String WEATHER_ICON = "counter_weather_icon";
    private static final String WEATHER_LOC = "counter_weather_loc";
    private static final String WEATHER_WHEN = "counter_weather_when";
    private static final String WEATHER_SUNSET = "counter_weather_sunset";
    private static final String WEATHER_SUNRISE = "counter_weather_sunrise";
    private static final String WEATHER_HOUR = "counter_weather_hour";

    /**
     * Message path passed to MessageApi.sendMessage for each connected node.
     */
    private static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    /**
     * Notification id for startForeground, which needs a nonzero id.
     */
    private static final int FOREGROUND_ID = 1;

    // max tries
    int numTries;

    private boolean isLockChecked;

    /**
     * Built in connectToWear. sendWeatherDataToWatch returns early while it is null, and onDestroy
     * disconnects it only when it is connected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds both location subscriptions from getTheWeather, so onDestroy can end them together.
     */
    private final CompositeSubscription mLocationSubscriptions = new CompositeSubscription();

    /**
     * Static, so the last sun times outlive a service instance. If a provider's sun times fail to
     * parse, the previous values (or 0) are what gets sent.
     */
    private static long sunrise, sunset;
    private SharedPreferences mPrefs;

    /**
     * Latest fix from a location callback or from GPSTracker. It is read when a
     * DownloadWeatherAsyncTask is constructed.
     */
    Location mLocation;

    /**
     * Holds the temperature in Kelvin after any provider branch. The OpenWeather request carries
     * no units parameter, and that service answers in Kelvin by default.
     */
    private float mTempOrg;
    /**
     * Static guard. checkWeather sets it and onPostExecute clears it first, so the several
     * location callbacks cannot start two downloads at once.
     */
    private static boolean isDownloadingWeather;

    /**
     * Set during doInBackground when a run failed or lacks a description. onPostExecute reads it
     * on the main thread.
     */
    boolean doNotSend;
    /**
     * Reset to false at the start of each background run and set once a retry is posted, so one
     * failed run posts at most one retry.
     */
    boolean isNewTrySet;

    /**
     * Async task for getting the Weather components
     * */
    public class DownloadWeatherAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Results written by doInBackground on the worker thread and read by onPostExecute. The
         * task's String result does not carry them.
         */
        String temperature, icon, description,description_short, location, hSunset, hSunrise;
        JSONArray dataJsonArr = null;
        /**
         * Field initializers run when checkWeather constructs the task, so the coordinates are
         * those of mLocation at that moment. With no location both are "0.0".
         */
        String[] geoLocData = getLocationFromDevice();
        /**
         * E.g. latitude 48.1 and longitude 11.5 give "lat=48.1&lon=11.5".
         */
        String args = "lat="+geoLocData[0]+"&lon="+geoLocData[1];
        String main;
        /**
         * Default OpenWeather URL in the device language. The OpenWeather branch may switch it to
         * English, and the other branches replace it entirely.
         */
        String yourJsonStringUrl = "https://api.openweathermap.org/data/2.5/weather?" + args + "&lang=" + Locale.getDefault().getLanguage();

        public DownloadWeatherAsyncTask(){
            //Nothing to do
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Get all the weather components from the selected provider
         * Use try/catch to get any errors
         * */
        @Override
        protected String doInBackground(String... params) {

            // Runs before any provider branch reads the Tools weather tables (mShortWeather,
            // mLongWeatherYrno, mShortWeatherYrno).
            Tools.initShorts();

            // Both flags are reset on the worker thread before the fetch, so a previous run's
            // state does not carry over.
            doNotSend = false ;
            isNewTrySet = false;

            try {

                SharedPreferences myPrefs = getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE)  ;

                // With no stored value, OpenWeather is used. Each branch also accepts a localized
                // resource string. A value matching none leaves description null, which the check
                // after the try turns into a failed run.
                String myProvider = myPrefs.getString("counter_w_provider", "OpenWeather (multilingual)");

                Log.d(TAG, "Provider: " + myProvider);

                // Only the OpenWeather branch uses this flag. YR.no always asks OpenWeather in
                // English, and the Yahoo URL has no language parameter.
                boolean isExplicitEnglish = myPrefs.getBoolean(ENGLISH_KEY,false);
                JsonParser jParser = new JsonParser(); // instantiate our JSONParser object

                    // 1st provider open weather

                if (myProvider.equals("OpenWeather (multilingual)") ||  myProvider.equals(getString(R.string.ow))) {
                    //If we want explicit English => change url

                    if (isExplicitEnglish) {
                        yourJsonStringUrl = "https://api.openweathermap.org/data/2.5/weather?" + args + "&lang=" + Locale.ENGLISH.getLanguage();
                    }

                    // getting JSON string from URL
                    JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
                    // A missing "weather" array throws JSONException, and the run is marked as
                    // failed.
                    dataJsonArr = json.getJSONArray("weather");
                    Log.v(TAG, "get array weather " + dataJsonArr.length());

                    for (int index = 0; index < dataJsonArr.length(); index++) {
                        Log.v(TAG, "get weather line " + index);
                        JSONObject jsonWeatherObject = dataJsonArr.getJSONObject(0);
                        description = jsonWeatherObject.getString("description");
                        description_short = jsonWeatherObject.getString("main");
                        icon = jsonWeatherObject.getString("icon");
                        main = jsonWeatherObject.getString("main");
                        Log.v(TAG,"weather: - description: " + description + ", icon: "+ icon + ", main: "+ main);
                    }

                    // temp

                    temperature = json.getJSONObject("main").getString("temp");
                    // A malformed temp makes Float.parseFloat throw NumberFormatException, which
                    // the generic handler below catches.
                    mTempOrg = Float.parseFloat(temperature);
                    Log.v(TAG,"OpenWeather -> weather: - temp: "+ temperature);


                    // City name from OpenWeather, sent as the location text.
                    location = json.getString("name");

                    // sunrise/sunset
                    JSONObject mSys = json.getJSONObject("sys");

                    // Sun times arrive as epoch seconds, so multiplying by 1000 gives the
                    // milliseconds the watch receives, e.g. 1234 s becomes 1234000 ms. A parse
                    // failure is swallowed, and the previous static values stay.
                    String hs = mSys.getString("sunset");
                    String hr = mSys.getString("sunrise");
                    try {
                        sunset = Long.parseLong(hs)*1000;
                        sunrise = Long.parseLong(hr)*1000;
                    } catch (Exception e) {}

                } else if (myProvider.equals("Yahoo (english only)") ||  myProvider.equals(getString(R.string.yo))){
                    //2nd provider Yahoo Weather

                    yourJsonStringUrl = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.placefinder%20where%20text%3D'"+geoLocData[0]+"%2C%20"+geoLocData[1]+"'%20and%20gflags%3D'R')&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

                    // Descends query, then results, then channel. Any missing level throws and
                    // fails the run.
                    JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl).getJSONObject("query").getJSONObject("results").getJSONObject("channel");
                    // Unit of the condition temp, used below to pick the Kelvin conversion.
                    String mUnitTemp = json.getJSONObject("units").getString("temperature");
                    String hs = json.getJSONObject("astronomy").getString("sunset");
                    String hr = json.getJSONObject("astronomy").getString("sunrise");

                    // Yahoo gives sun times as local clock text. convertToLongUTC turns them into
                    // epoch milliseconds and writes the static sunset and sunrise fields itself.
                    convertToLongUTC(hs, hr);

                    temperature = json.getJSONObject("item").getJSONObject("condition").getString("temp");
                    mTempOrg = Float.parseFloat(temperature);
                    description = json.getJSONObject("item").getJSONObject("condition").getString("text");

                    try {
                        // The short text comes from a table keyed by the lowercased English
                        // description. If the lookup yields null instead of throwing, the null
                        // check after the try marks the run as failed.
                        description_short = Tools.mShortWeather.get(description.toLowerCase(Locale.ENGLISH));
                    } catch (Exception e) {
                        Log.e(TAG, "get short desc " + e.getMessage());
                        description_short = "not available";
                    }

                    // This branch sets no icon, so icon stays null for Yahoo.
                    location = json.getJSONObject("location").getString("city");
                    Log.v(TAG, "weather: - temp: " + temperature);

                    // convert to Kelvin like the other providers
                    if (mUnitTemp != null && mUnitTemp.equals("F")) {
                        // E.g. 68 F: (68 - 32) / 1.8 + 273.15 = 293.15 K.
                        mTempOrg = (mTempOrg - 32) / 1.8f + 273.15f;
                    } else if (mUnitTemp != null && mUnitTemp.equals("C")) {
                        // E.g. 20 C + 273.15 = 293.15 K.
                        mTempOrg = mTempOrg + 273.15f;
                    } else {
                        // Any other unit leaves the raw value in mTempOrg unconverted.
                        Log.e(TAG, "Temp units unknown: " + mUnitTemp + " " + mTempOrg);
                    }
                    Log.v(TAG, "Yahoo -> weather: - temp: " + temperature + " " + description);

                } else if (myProvider.equals("YR.no (english only)") || myProvider.equals(getString(R.string.yr))) {
                    // 3rd provider YR.no, location and sun times come from OpenWeather
                    yourJsonStringUrl = "https://api.openweathermap.org/data/2.5/weather?" + args + "&lang=" + Locale.ENGLISH.getLanguage();
                    // This OpenWeather request supplies only the city name and sun times; its
                    // weather fields are not read here.
                    JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
                    location = json.getString("name");
                    // sunrise/sunset
                    JSONObject mSys = json.getJSONObject("sys");

                    String hs = mSys.getString("sunset");
                    String hr = mSys.getString("sunrise");
                    try {
                        sunset = Long.parseLong(hs)*1000;
                        sunrise = Long.parseLong(hr)*1000;
                    } catch (Exception e) {}

                    // Forecast XML is requested for the same coordinates. In this URL, lat and lon
                    // are separated by a semicolon.
                    yourJsonStringUrl = "https://api.yr.no/weatherapi/locationforecast/1.9/?lat=" + geoLocData[0] + ";lon=" + geoLocData[1];

                    MyXmlParser mXmlParser = new MyXmlParser();
                    // The parser returns a DOM Document. If the fetch yields no document, the walk
                    // below throws and the run fails.
                    Document doc = mXmlParser.getXMLFromUrl(yourJsonStringUrl);

                    // Children of the document's first child node, searched for a product block.
                    NodeList temps = doc.getChildNodes().item(0).getChildNodes();

                    // The walk is positional. Within a product candidate, only the first four
                    // children are tried. The time entry at child index 3 supplies the weather
                    // symbol, and the one at child index 1 supplies the temperature.
                    for (int wd = 0; wd < temps.getLength(); wd++) {
                        Log.d(TAG, " wd = " + wd);
                        org.w3c.dom.Node block = temps.item(wd);
                        if (block.getNodeName().equalsIgnoreCase("product")) {

                            if (block != null && block.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                               Log.d(TAG," - " + block.getNodeName() + " " + wd);
                            }

                            NodeList blockNodes = block.getChildNodes();
                            for (int pd = 0; pd < 4; pd++) {
                                if (pd<blockNodes.getLength()) {
                                    Log.d(TAG, " pd = " + pd);
                                    org.w3c.dom.Node block2 = temps.item(pd);

                                    if (block2.getNodeName().equalsIgnoreCase("product")) {

                                        if (block2 != null && block2.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                            Log.d(TAG, " - - " + block2.getNodeName() + " " + pd);
                                        }
                                        NodeList blockNodes2 = block2.getChildNodes();
                                        for (int pd2 = 0; pd2 < 4; pd2++) {
                                            if (pd2 < blockNodes2.getLength()) {
                                                Log.d(TAG, " pd2 = " + pd2);
                                                org.w3c.dom.Node block3 = blockNodes2.item(pd2);
                                                if (block3 != null && block3.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                                    if (block3.getNodeName().equalsIgnoreCase("time")) {
                                                        for (int td = 0; td < 1; td++) {
                                                            if (td < blockNodes2.getLength()) {
                                                                if (block3 != null && block3.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                                                    Log.d(TAG, " - - - " + block3.getNodeName() + " pd2 = " + pd2 + " td = " + td);
                                                                    if (pd2 == 3) {
                                                                        // weather symbol

                                                                        NodeList blockNodes3 = block3.getChildNodes();
                                                                        for (int pd3 = 0; pd3 < blockNodes3.getLength(); pd3++) {
                                                                            org.w3c.dom.Node block5 = blockNodes3.item(pd3);
                                                                            // Inside that time entry, the location child holds
                                                                            // the forecast values. Only its first six children
                                                                            // are checked for the symbol element.
                                                                            if (block5.getNodeName().equalsIgnoreCase("location")) {


                                                                                NodeList blockNodes4 = block5.getChildNodes();
                                                                                for (int pd4 = 0; pd4 < 6; pd4++) {
                                                                                    if (pd4<blockNodes4.getLength()) {

                                                                                        if (pd4 < 6) {
                                                                                            org.w3c.dom.Node block6 = blockNodes4.item(pd4);
                                                                                            if (block6 != null && block6.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                                                                                Log.d(TAG, " - - - - || " + block6.getNodeName() + " " + pd3);


                                                                                                if (block6.getNodeName().equalsIgnoreCase("symbol")) {

                                                                                                    Element elemw = (Element) block6;

                                                                                                    Log.d(TAG, " - - - - || = " + elemw.getAttribute("id"));
                                                                                                    Log.d(TAG, " - - - - || = " + elemw.getAttribute("number"));

                                                                                                    // The symbol's number attribute is the key for both
                                                                                                    // the long and short YR.no description tables.
                                                                                                    String weatherId = elemw.getAttribute("number");
                                                                                                    try {
                                                                                                        description = Tools.mLongWeatherYrno.get(weatherId);
                                                                                                    } catch (Exception e6) {
                                                                                                        Log.e(TAG, "get desc " + e6.getMessage());
                                                                                                        description_short = "not available";
                                                                                                    }
                                                                                                    try {
                                                                                                        description_short = Tools.mShortWeatherYrno.get(weatherId);
                                                                                                    } catch (Exception e6) {
                                                                                                        Log.e(TAG, "get short desc " + e6.getMessage());
                                                                                                        description_short = "not available"; }


                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                    else if (pd2 == 1) {
                                                                        // temperature
                                                                        NodeList blockNodes3 = block3.getChildNodes();
                                                                        for (int pn3 = 0; pn3 < blockNodes3.getLength(); pn3++) {

                                                                            org.w3c.dom.Node block5 = blockNodes3.item(pn3);
                                                                            if (block5.getNodeName().equalsIgnoreCase("location")) {

                                                                                NodeList blockNodes4 = block5.getChildNodes();
                                                                                for (int pd5 = 0; pd5 < blockNodes4.getLength(); pd5++) {
                                                                                    // Only the first two children of location are
                                                                                    // checked for the temperature element.
                                                                                    if (pd5 < 2) {
                                                                                        org.w3c.dom.Node block6 = blockNodes4.item(pd5);
                                                                                        if (block6 != null && block6.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                                                                            if (block6.getNodeName().equalsIgnoreCase("temperature")) {
                                                                                                Log.d(TAG, " - - - - | " + block6.getNodeName() + " " + pd5);
                                                                                                Element elemw = (Element) block6;

                                                                                                Log.d(TAG, " - - - - | = " + elemw.getAttribute("unit"));
                                                                                                Log.d(TAG, " - - - - | = " + elemw.getAttribute("value"));

                                                                                                String scale = elemw.getAttribute("unit");
                                                                                                String tempval = elemw.getAttribute("value");

                                                                                                // The unit match ignores case. Any unit other than
                                                                                                // celsius is treated as Fahrenheit. E.g. 20 celsius
                                                                                                // gives 293.15 K.
                                                                                                if  (scale.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("celsius"))  {

                                                                                                    float celsius = Float.parseFloat(tempval);
                                                                                                    mTempOrg = celsius + 273.15f;
                                                                                                }  else {
                                                                                                    float fahrenheit = Float.parseFloat(tempval);
                                                                                                    // E.g. 68: (68 - 32) * 5 / 9 = 20, plus 273.15 gives
                                                                                                    // 293.15 K.
                                                                                                    mTempOrg = (fahrenheit - 32) * 5 / 9 + 273.15f;

                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure in any branch (network, JSON, XML or number parsing) marks the run as
                // unsent. Fields set before the failure are not sent.
                doNotSend = true;
                e.printStackTrace();
                Log.e(TAG,"JSONException " + e.getMessage());
            } catch (Exception e) {
                doNotSend = true;
                e.printStackTrace();
                Log.e(TAG,"Weather error " + e.getMessage());
            }

            // A run with no exception still fails when either description is missing, e.g. an
            // unmatched provider or a symbol code absent from the tables.
            if (description == null || description_short == null ) {
                doNotSend = true;
            }

            // The return value is ignored; onPostExecute reads the task's fields instead.
            return null;
        }

        /**
         * Send the weather to the watch or schedule another try
         * */
        @Override
        protected void onPostExecute(String weather) {
            // Cleared first, so the retry's checkWeather or any other trigger can start a new
            // task.
            isDownloadingWeather = false;
            if (doNotSend) {
                // Trace: failures one, two and three raise numTries to 1, 2 and 3, and each posts
                // a retry. The fourth raises it to 4 and stops the service. numTries is only ever
                // incremented, so one instance makes at most four attempts, five minutes apart.
                numTries++;
                Log.e(TAG,"Weather error doNotSent = " + doNotSend + " tries: " + numTries + " " + getNowTime());

            if (numTries <= 3  && ! isNewTrySet ) {
                Log.e(TAG,"Weather call " + (numTries+1));
                    Runnable retryCheck = new Runnable() {
                        @Override
                        public void run() {
                            checkWeather();
                        }
                    };
                // Records that this run has posted its retry.
                isNewTrySet = true;
                    // Handler() binds to the thread running onPostExecute, the main thread. The
                    // retry's checkWeather is still subject to isTooSoon and isDownloadingWeather.
                    new Handler().postDelayed(retryCheck, 300000 );
                }  else {
                stopMyService();
                }
            } else {
                // On success the service does not stop here; sendWeatherDataToWatch posts its own
                // delayed stop.
                sendWeatherDataToWatch(description_short, description, mTempOrg, icon, location);
            }

        }

    }

    @Override
    public void onCreate() {

    }

    /**
     * Records the send time under "cnd2_wsrt" for isTooSoon. commit writes synchronously, so a
     * start right after it sees the new value.
     */
    private void saveTimestamp() {
        SharedPreferences counter_settings = getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = counter_settings.edit();
        editor.putLong("cnd2_wsrt", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    /**
     * Reports whether fewer than 5500 ms have passed since the last recorded send. With nothing
     * stored, the default 0 makes the difference huge, so the result is false. E.g. a send at t
     * and a check at t + 5000 gives true.
     */
    private boolean isTooSoon() {
        SharedPreferences myLP = getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE)  ;
        long mLastWeather = myLP.getLong("cnd2_wsrt", 0);
        long diff = Calendar.getInstance().getTimeInMillis() - mLastWeather;
        boolean isTooSoon = diff < 5500;
        Log.d(TAG, "isTooSoon = " + isTooSoon);
        return isTooSoon;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Weather - Service Destroyed");
        // Disconnects only a connected client, then ends any pending location requests.
        disconnectFromWear();
        mLocationSubscriptions.unsubscribe();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mPrefs = getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);

        Log.d(TAG,"Start - isTooSoon = " + isTooSoon() );

                // Within 5500 ms of the last send, the service stops at once. Otherwise it makes
                // sure the battery service runs and begins the Wear connection, whose onConnected
                // starts the weather fetch.
                if (!isTooSoon()) {

                    // A battery-service failure is only logged, so it cannot keep the Wear
                    // connection from starting.
                    try {
                        // start battery service from here
                        checkBatteryService();
                    } catch (Exception battE) {
                        Log.e(TAG, "Cannot check battery service");
                    }

                    connectToWear();
                } else {
                    stopMyService();
                }
        // Runs after either branch above, whenever Tools.getValueFromPrefs returns true for
        // "SEC_WEA". The notification comes from Tools.prepareNotificationMinPriority.
        if (Tools.getValueFromPrefs("SEC_WEA",true,getApplicationContext())) {
            startForeground(FOREGROUND_ID, Tools.prepareNotificationMinPriority(getApplicationContext()));
            Log.d(TAG,"startForeground");
        }

        // START_STICKY asks the system to restart the service after it is killed. A restart reruns
        // the isTooSoon check, and the intent, which may then be null, is not read here.
        return START_STICKY;
    }

    /**
     * Returns latitude and longitude as decimal strings for the URLs. Without a location both are
     * "0.0", since "" + 0.0 gives that.
     */
    private String[] getLocationFromDevice() {
        String rLatitude = "", rLongitude = "";
        double latitude = 0, longitude = 0;

        if (mLocation != null) {
            latitude = mLocation.getLatitude();
            longitude = mLocation.getLongitude();
            Log.v(TAG, "location to weather: " + longitude + ", " + latitude);
        } else {
            Log.v(TAG, "location not enabled");
        }

        rLatitude = "" + latitude;
        rLongitude = "" + longitude;

        String[] tmpLoc = {rLatitude, rLongitude};
        return tmpLoc;
    }

    /**
     * Saves the snapshot, sends it to each connected node, broadcasts, stores the send time and
     * posts a delayed stop. temperatureShort receives the short description and temperatureLong
     * the long one. With a null client it returns before all of this, so no timestamp is saved and
     * no stop is posted.
     */
    private void sendWeatherDataToWatch(final String temperatureShort, final String temperatureLong, final float tempFloat, final String icon, final String location) {
        if (mGoogleApiClient == null) {
            return;
        }
        // save last data to preferences
        SharedPreferences myCountersettingsPrefs = getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myCountersettingsPrefs.edit();

        // Preferences keep the Kelvin value truncated to int (293.15 becomes 293), while the
        // message carries the float.
        editor.putInt(WEATHER_TEMP, (int) tempFloat);
        editor.putString(WEATHER_DESC, temperatureLong);
        editor.putString(WEATHER_SHORT, temperatureShort);
        editor.putString(WEATHER_ICON, icon);
        editor.putString(WEATHER_LOC, location);
        // Stores the display text from getNow, prefix included, not a raw time.
        editor.putString(WEATHER_WHEN,getNow());
        // Local hour of the save, 0 to 23.
        editor.putInt(WEATHER_HOUR, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        editor.commit();

        // send data to watch
        final DataMap configKeysToOthers = new DataMap();

        configKeysToOthers.putString(WEATHER_DESC, temperatureLong);
        configKeysToOthers.putString(WEATHER_SHORT, temperatureShort);
        configKeysToOthers.putFloat(WEATHER_TEMP, tempFloat);
        configKeysToOthers.putString(WEATHER_ICON, icon);
        configKeysToOthers.putString(WEATHER_LOC, location);
        // These are the static fields, as set by whichever branch last wrote them.
        configKeysToOthers.putLong(WEATHER_SUNSET, sunset);
        configKeysToOthers.putLong(WEATHER_SUNRISE, sunrise);

        Log.v(TAG, "Sending Wearher: " + configKeysToOthers + " " + getNow() );
        // Serialized once; the same bytes go to every node.
        final byte[] rawData = configKeysToOthers.toByteArray();

        // Asynchronous: the node list arrives in the callback, so the broadcast, timestamp and
        // stop below run before the messages go out.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {

                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult result) {
                        Log.v(TAG, "MSG W - 2 Found weather Sending to Watch Info = " + tempFloat + " " + temperatureLong + " " + getNow());
                        // With no connected node nothing is sent, yet the run still counts as a
                        // send for isTooSoon.
                        for (Node node : result.getNodes()) {
                            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), PATH_WITH_FEATURE, rawData);
                        }
                    }
                }
                );

        // The "cnt2_weather_sent" action tells receivers in the app that a send took place.
        getApplicationContext().sendBroadcast(new Intent("cnt2_weather_sent"));
        saveTimestamp();

        Runnable stopLater = new Runnable() {
            @Override
            public void run() {
                stopMyService();
            }
        };
        // The stop waits 5250 ms, so the service and client are still up when the node callback
        // fires. That is within the 5500 ms window, so a start right after the stop is still
        // refused by isTooSoon.
        new Handler().postDelayed(stopLater, 5250);

        isLockChecked = false;
    }

    private void connectToWear() {

        // Each call replaces the field with a fresh client that uses this service for both
        // connection callbacks and only the Wearable API.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        // connect returns at once; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();

    }

    private void disconnectFromWear() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Starts a download unless one is already running or a send happened in the last 5500 ms. The
     * flag is set before execute.
     */
    private void checkWeather() {
        Log.v(TAG,"Check Wearher: start async");

        if (! isTooSoon() && ! isDownloadingWeather) {
            isDownloadingWeather = true;
            // create class object
            DownloadWeatherAsyncTask downloadWeatherTask = new DownloadWeatherAsyncTask();
            // execute async task
            downloadWeatherTask.execute();
        }
    }

    /**
     * Returns the last_wea_upd text followed by the current local time. The time reads
     * day.month.year for German locales and year-month-day otherwise.
     */
    private String getNow() {
        SimpleDateFormat sdf = null;
        Calendar calendar = Calendar.getInstance();
        String today = null;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(Locale.getDefault().getLanguage().equals("de")){
            sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        }

        Date currentDate = calendar.getTime();
        today = sdf.format(currentDate);
        return getResources().getString(R.string.last_wea_upd) + " " + today;
    }

    /**
     * Same formatting as getNow without the prefix; used only in the failure log.
     */
    private String getNowTime() {
        SimpleDateFormat sdf = null;
        Calendar calendar = Calendar.getInstance();
        String today = null;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(Locale.getDefault().getLanguage().equals("de")){
            sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        }

        Date currentDate = calendar.getTime();
        today = sdf.format(currentDate);
        return today;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }

        // This is the only place the weather work begins, after the Wearable client connects.
        getTheWeather();
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
            DataMap configKeysToWatch = dataMapItem.getDataMap();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs, and only when DEBUG is loggable for TAG; no reconnect is attempted.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs. The fetch starts only from onConnected, so a failed connection means this
        // start makes no weather request.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

    /**
     * Only logs the title_no_device_connected text; no dialog is shown.
     */
    private void displayNoConnectedDeviceDialog() {
        Resources resources = getApplicationContext().getResources();
        String messageText = resources.getString(R.string.title_no_device_connected);

        Log.v(TAG, "displayNoConnectedDeviceDialog: " + messageText);
    }

    /**
     * Parses two "h:mm am/pm" texts into times on today's date and stores them in milliseconds. Each
     * text must contain a space and a colon, or split throws and the whole download counts as
     * failed.
     */
    private void convertToLongUTC(String sunsetText, String sunriseText) {

        Calendar calendar = null;
        String hours, minutes;
        int pm = 0, h = 0, m = 0;

        // Anything other than "pm" or "PM" as the second word, including "am", adds no hours. E.g.
        // "7:45 pm" at UTC+2 gives hour (7 + 12 - 2) % 24 = 17 and minute 45, i.e. 17:45 UTC.
        pm = sunsetText.split(" ")[1].equals("pm") || sunsetText.split(" ")[1].equals("PM") ? 12 : 0;  // get am pm

        hours = sunsetText.split(" ")[0].split(":")[0];
        minutes = sunsetText.split(" ")[0].split(":")[1];

        calendar = Calendar.getInstance();

        // Offset of the device zone from UTC at this moment, in ms, e.g. 7200000 for UTC+2 or
        // -18000000 for UTC-5.
        long value = (getTimeZoneOffset(calendar.getTimeInMillis(), TimeZone.getTimeZone("UTC"), TimeZone.getDefault()));
        // Splits the offset into whole hours and leftover minutes. UTC+5:30 gives 19800000 ms, so
        // h 5 and m 30. Negative offsets give negative parts, e.g. UTC-3:30 gives h -3 and m -30.
        h = (int) (value/DateUtils.HOUR_IN_MILLIS);
        m = (int) (value/DateUtils.MINUTE_IN_MILLIS) % 60;

        // The zone is switched to UTC before the fields are set, so the hour and minute below
        // apply to today's UTC date. Seconds and milliseconds stay from the current time.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(timeZone);

        // Local time less the offset gives UTC. The hour is wrapped with % 24, and minutes outside
        // 0-59 are left for Calendar to roll over into the next or previous hour.
        calendar.set(Calendar.HOUR_OF_DAY, (Integer.parseInt(hours) + pm - h) % 24);
        // E.g. "6:10 am" at UTC+5:30 sets hour 1 and minute -20, which Calendar turns into 0:40
        // UTC.
        calendar.set(Calendar.MINUTE, Integer.parseInt(minutes) - m);

        // Written to the static field that sendWeatherDataToWatch reads.
        sunset = calendar.getTimeInMillis();

        //////////////////////////////////////////////////////

        pm = sunriseText.split(" ")[1].equals("pm") || sunriseText.split(" ")[1].equals("PM")  ? 12 : 0;  // get am pm
        // Repeats the same steps for sunrise with a fresh Calendar.
        hours = sunriseText.split(" ")[0].split(":")[0];
        minutes = sunriseText.split(" ")[0].split(":")[1];

        calendar = Calendar.getInstance();

        value= (getTimeZoneOffset(calendar.getTimeInMillis(), TimeZone.getTimeZone("UTC"), TimeZone.getDefault()));
        h = (int) (value/DateUtils.HOUR_IN_MILLIS);
        m = (int) (value/DateUtils.MINUTE_IN_MILLIS) % 60;

        timeZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(timeZone);
        calendar.set(Calendar.HOUR_OF_DAY, (Integer.parseInt(hours) + pm - h) % 24);
        calendar.set(Calendar.MINUTE, Integer.parseInt(minutes) - m);

        sunrise = calendar.getTimeInMillis();
    }

    /**
     * Returns the destination offset minus the source offset in ms at targetTime; both branches
     * reduce to that. E.g. UTC to UTC+1: (0 + -3600000) * -1 = 3600000. UTC-5 to UTC+1: 18000000 +
     * 3600000 = 21600000, six hours.
     */
    private static long getTimeZoneOffset(long targetTime, TimeZone sourceTimeZone, TimeZone destinationTimeZone)
    {
        // the source and destination offsets are the offsets from GMT
        int sourceOffset = sourceTimeZone.getOffset(targetTime);
        int destinationOffset = destinationTimeZone.getOffset(targetTime);

        int offset;
        // here we do some 'abs()' and multiply with -1 in order to handle negative/positive offsets in a unified way
        // the order of computation and sign is important
        if (sourceOffset >= 0)
            offset = (sourceOffset + (destinationOffset >0 ? -1 * destinationOffset : Math.abs(destinationOffset))) * -1;
        else
        {
            // For a negative source, these two lines leave both values with their sign, so the sum
            // below is -source + destination.
            sourceOffset = (sourceOffset > 0) ? sourceOffset : Math.abs(sourceOffset) * -1;
            destinationOffset = (destinationOffset > 0) ? destinationOffset : Math.abs(destinationOffset) * -1;

            offset = Math.abs(sourceOffset) + destinationOffset;
        }

        return offset;
    }

    private void getTheWeather() {
        // Up to three location attempts are made, and each good fix can call checkWeather. Its
        // guards keep only one download running and none within 5500 ms of a send.
        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(getApplication());

        try {
            // Low-power request for a single fix, interval 10 s and fastest 5 s. The fix arrives
            // asynchronously.
            mLocationSubscriptions.add(locationProvider.getUpdatedLocation(LocationRequest.create().setPriority(LocationRequest.PRIORITY_LOW_POWER).setNumUpdates(1).setInterval(10000).setFastestInterval(5000))
                    .subscribe(new Action1<Location>() {
                                    @Override
                                    public void call(Location location) {
                                    mLocation = location;
                                    // A fix counts only if both coordinates are nonzero. Otherwise
                                    // it is kept in mLocation, but no download starts.
                                    if (mLocation != null && mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0)  {
                                        Log.d(TAG,"Loc "+ mLocation.toString());
                                        checkWeather();
                                    } else {
                                        Log.d(TAG,"Loc EMPTY " + 1 );
                                    }
                                    }
                                }
                                    , new ErrorHandler()
                    ));
        } catch (Exception locE) {
            Log.d(TAG,"loc: " + locE.getMessage());
        }

        try {
            // Evaluated right after subscribing, so mLocation reflects only a callback that
            // already fired or an earlier call. The balanced request is made when there is no
            // location yet or the stored one has nonzero coordinates.
            if (mLocation == null || (mLocation != null && mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0)) {

                mLocationSubscriptions.add(locationProvider.getUpdatedLocation(LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setNumUpdates(1).setInterval(10000).setFastestInterval(5000))
                        .subscribe(new Action1<Location>() {
                                       @Override
                                       public void call(Location location) {
                                           mLocation = location;
                                           if (mLocation != null && mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0) {
                                               Log.d(TAG, "Loc " + mLocation.toString());
                                               checkWeather();
                                           } else {
                                               Log.d(TAG, "Loc EMPTY " + 2);
                                           }
                                       }
                                   }
                                , new ErrorHandler()
                        ));
            }
        } catch (Exception locE) {
            Log.d(TAG,"loc: " + locE.getMessage());
        }


        try {
            // Falls back to GPSTracker when there is still no location or it is exactly 0,0.
            if (mLocation == null || (mLocation != null && mLocation.getLatitude() == 0 && mLocation.getLongitude() == 0)) {
                // second try
                GPSTracker mGPSTracker = new GPSTracker(this);

                if (mGPSTracker.canGetLocation()) {
                    // This path calls checkWeather after 5250 ms without the nonzero-coordinate
                    // check the callbacks use.
                    mLocation = mGPSTracker.getLocationObj();
                    if (mLocation != null) {

                        Runnable delayedCheck = new Runnable() {
                            @Override
                            public void run() {
                                checkWeather();
                            }
                        };
                        new Handler().postDelayed(delayedCheck, 5250);
                    } else {
                        Log.d(TAG,"Loc EMPTY " + 3 );
                    }
                }
            }
        } catch (Exception locE) {
            Log.d(TAG,"loc: " + locE.getMessage());
        }


    }
    /**
     * Error action for both location subscriptions. With it, an observable error is logged instead
     * of reaching RxJava's default, which throws when no error action is given.
     */
    private class ErrorHandler implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            Log.d(TAG,"Error occurred", throwable);
        }
    }

    private void stopMyService() {
        // stopSelf without a start id stops the service even if later start requests are pending.
        stopSelf();
    }

    /**
     * Starts BatteryService when Tools.isMyServiceRunning reports it is not running, then calls
     * AlarmsHelper.stopRequestFromWatchAlarms. When it is running, nothing else happens.
     */
    private void checkBatteryService() {
        Log.v(TAG, "checkBatteryService from weather service");

        Context context = getApplicationContext();
        SharedPreferences settingsPrefs = context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);

        if  (!   Tools.isMyServiceRunning(BatteryService.class,false,getApplicationContext())) {
            Intent batteryIntent = new Intent(getApplicationContext(), BatteryService.class);
            context.startService(batteryIntent);
            AlarmsHelper.stopRequestFromWatchAlarms(getApplicationContext());
            Log.v(TAG, "runService BatteryService, from weather service");
        }  else {
            Log.v(TAG, "No need to restart battery service");
        }
    }
}
