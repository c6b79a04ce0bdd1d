/*
 * Static helpers and constants shared across the app, with no instance state. The preference
 * helpers all open one private SharedPreferences file named by SETTINGS_KEY, so a value written by
 * a save method is read back by the getter of the same type and key. Three static weather tables
 * turn condition phrases or codes into display text. They stay null until initShorts fills them,
 * so that call must come before any lookup. The remaining methods are self-contained: they build a
 * tinted preview bitmap, compute a time-zone offset, check for a running service, build a
 * minimum-priority notification and launch email composition.
 */
package com.veldefen.counterface;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Tools {

    public static final int DEF_INTERVAL_INT = 2;
	public static final long DEF_INTERVAL_FOR_ALARMS = 3600000;

    /**
     * Code that compares or stores these constants only sees their string values. Renaming a
     * constant is harmless, but changing its text means any data saved under the old text is no
     * longer found under that key.
     */
    public static final String HIDE_ALLDAYS = "hadev";
    public static final String SHOW_CURRD = "socd";
    public static final String USE_EVENTS = "socde";

	public static final String IS_BG_D = "IS_BG_D";
	public static final String IS_GL_N = "IS_GL_N";
	public static final String IS_GL_D = "IS_GL_D";
	public static final String IS_DRAW6_RECT = "cnIS_DRAW6_RECT";

    public static final String GLOW_BG_CENTER = "counter_gbgctr";

	public static final String VIB_COUNRER = "counter_vcntr";
	
	public static final String IS_ALT_HANDS = "counter_ish";
	public static final String IS_ALT_S_HANDS = "counter_sish";
	
	public static final String INTERVAL_KEY ="counter_interval_wea_key";
	
	public static final String UP1_TEXT_KEY = "counter_up_level1_key"; 
	public static final String UP2_TEXT_KEY="counter_up_level2_key";

	public static final String BT1_TEXT_KEY =  "counter_bt_level1_key"; 
	public static final String BT2_TEXT_KEY  = "counter_by_level2_key";
	
	public static final String KEY_ENABLE_WEATHER = "counter_is_weather_enabled"; 
	public static final String TIME_SHOW = "counter_smooth_timeshow_key";

	public static final String IS_MY_OWN_TEXT ="counter_is_my_own_text";
	public static final String MY_OWN_TEXT ="counter_my_own_text";

    public static final String SMOOTH_SECS = "counter_smooth_secs_key";
    public static final String TAIL_SECS = "counter_tail_secs_key";

	public static final String IS_SHOW_MARKS_DIM="counter_ismksd";
	public static final String IS_SHOW_MARKS ="counter_ismks" ;
	public static final String BATTERY_POS ="counter_bat_pos" ;
	
	public static final String BATTERY_ONOFF_PH ="counter_bat_onoff_ph" ;
	public static final String BATTERY_POS_PH ="counter_bat_pos_ph" ;
	
	public static final String BATTERY_ONOFF ="counter_bat_onoff" ;
	public static final String BATTERY_SHA ="counter_bat_sha" ;
	
	public static final String BATTERY_SHA_PH ="counter_bat_sha_ph" ;
	
	public static final String SHOW_NUM_NOR ="counter_show_n_n" ;
	public static final String SHOW_NUM_DIM ="counter_show_n_d" ;
	
	public static final String IS_SHOW_MARKS_6 ="counter_ismksd6" ;
	public static final String WSRT  = "cnd2_wsrt";
	
	public static final String DT_HOUR  = "counter_hour";
	public static final String DT_YEAR  = "counter_year";
	public static final String DT_MONTH  = "counter_month";
	public static final String DT_DAY  = "counter_day";
	public static final String DT_MINUTE  = "counter_minute";
	
	public static final String IND_TOP = "counter_itop";
	public static final String IND_BOT = "counter_ibot";
	
	public static final String PROVIDER_KEY  = "counter_w_provider";
	
	public static final String REQUEST_ANSWER = "c_rean";
	public static final String WEATHER_ISTEMP = "counter_weather_istemp";
	public static final String WEATHER_ISICON = "counter_weather_isicon";
	
	public static final String WEATHER_ISCELS = "counter_weather_iscels";
	
	/**
	 * This is the name of the SharedPreferences file that every preference helper below opens in
	 * MODE_PRIVATE. The GOT_PING flag lives in the same file.
	 */
	public static final String SETTINGS_KEY = "counter_settings";
	
	public static final String IS_DIM_CARD = "c_isdimcard";
	public static final String ISINTERACTIVE = "isIntve";
	
	public static final String IS_AFTER_CHANGE = "c_change";
	public static final String IS_AFTER_BOOT = "c_isab";
	
	public static final String EVTL_LIMIT = "EVTL_L_ME";
	
	/**
	 * All ID constants here are distinct ints, from 661 to 665, then 667 and 669. A new one should
	 * not reuse a taken value if callers tell them apart by number.
	 */
	public static final int ID_FOR_START_ALARM = 669;
	
	public static final String USING_STEPS = "c_u_steps";
	public static final String USING_PBAT= "c_u_pbat";
	/**
	 * Needed because callers may pass a non-Activity context, and starting an activity from one
	 * requires a new task.
	 */
	public static final int FLAG_FOR_APINTENT = Intent.FLAG_ACTIVITY_NEW_TASK;
	
	public static final String IS12H = "IS12H";
	public static final String ISLZ  ="ISLZ";
	/**
	 * This tag is used by the log lines in isMyServiceRunning.
	 */
	public static final String TAG = "Countdown";
    /**
     * These static maps are null until initShorts runs, and each call to initShorts replaces all
     * three with new HashMaps. A lookup made before the first call throws NullPointerException.
     * They are plain HashMaps with no synchronization, so they should be filled before other
     * threads read them.
     */
    public static Map<String, String> mShortWeather;
    public static Map<String, String> mShortWeatherYrno;
    public static Map<String, String> mLongWeatherYrno;


    public static final int ID_FOR_START_ALARM_W1 = 661;
    public static final int ID_FOR_START_ALARM_W2 = 662;
    public static final int ID_FOR_START_ALARM_W3 = 663;
    public static final int ID_FOR_START_ALARM_W4 = 664;
    public static final int ID_FOR_START_ALARM_WA = 665;


    public static final int ID_FOR_START_ALARM_WQ = 667;


    public static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";




	/**
	 * Every member is static, so an instance carries no state of its own.
	 */
	public Tools() {
	}
	
	
	/**
	 * Pads to at least two digits with a leading zero and never truncates. For example, 7 gives
	 * "07", 12 gives "12", 123 gives "123" and -5 gives "-5".
	 */
	public static String normalize(int number){
		
		
		return (String.format("%02d", number));
		
		
		
	}


    /**
     * First tries one explicit compose activity, then falls back to any handler of ACTION_SEND. If
     * neither can be started, it shows a long Toast instead of throwing. Note that addr is used in
     * two forms: parsed as the data URI of the first intent and passed as a plain recipient string
     * in the fallback.
     */
    public static void composeEmail(Context context, String addr, String subject, String body) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setType("plain/text");

        // Uri.parse does not validate its input, so whatever addr holds becomes the data URI
        // unchanged.
        intent.setData(Uri.parse(addr));

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // Naming an exact package and class makes this an explicit intent. If that component is
        // absent, startActivity throws, and the catch below switches to the generic ACTION_SEND
        // path.
        intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        
        intent.addFlags(FLAG_FOR_APINTENT);
        
        
        try{
        	context.startActivity(intent);
        }
        catch (Exception e) {
			// Gmail is not available, fall back to any app handling ACTION_SEND
			try{																				
			Intent intentChooser = new Intent(Intent.ACTION_SEND);
			intentChooser.setType("plain/text");
			// EXTRA_EMAIL expects a String array, so the single address is wrapped in a
			// one-element array.
			intentChooser.putExtra(Intent.EXTRA_EMAIL, new String[] { addr }); // recipients

			intentChooser.putExtra(Intent.EXTRA_SUBJECT, subject);
			intentChooser.putExtra(Intent.EXTRA_TEXT, body);
            intentChooser.addFlags(FLAG_FOR_APINTENT);
			context.startActivity(intentChooser);	
			}
		
			catch (ActivityNotFoundException ex) { Toast.makeText(context,"Not found " + "", Toast.LENGTH_LONG).show();}
		
		}
		
	}






    /**
     * Fills three lookup tables from literals. mShortWeather is keyed by lowercase condition
     * phrases, and HashMap keys are case-sensitive, so a lookup must lowercase its phrase or it
     * returns null. The two other maps are keyed by code strings. Calling this again discards any
     * entries added since the previous call.
     */
    public static void initShorts(){

        mShortWeather = new HashMap<String, String>();
        mShortWeatherYrno = new HashMap<String, String>();
        mLongWeatherYrno = new HashMap<String, String>();
        // The key is the lowercase phrase and the value is the short label shown to the user.
        mShortWeather.put("tropical storm", "Storm");
        mShortWeather.put("hurricane", "Hurricane");
        mShortWeather.put("severe thunderstorms", "Thunderstorm");
        mShortWeather.put("thunderstorms", "Rain");
        mShortWeather.put("mixed rain and snow", "Rain and snow");
        mShortWeather.put("mixed rain and sleet", "Rain and snow");
        mShortWeather.put("mixed snow and sleet", "Sleet");
        mShortWeather.put("freezing drizzle", "Drizzle");
        mShortWeather.put("drizzle", "Drizzle");
        mShortWeather.put("freezing rain", "Rain");
        mShortWeather.put("showers", "Shower");
        mShortWeather.put("showers", "Shower");
        mShortWeather.put("snow flurries", "Snow");
        mShortWeather.put("light snow showers", "Snow");
        mShortWeather.put("light rain", "Rain");
        mShortWeather.put("blowing snow", "Snow");
        mShortWeather.put("snow", "Snow");
        mShortWeather.put("hail", "Hail");
        mShortWeather.put("sleet", "Sleet");
        mShortWeather.put("dust", "Dust");
        mShortWeather.put("foggy", "Foggy");
        mShortWeather.put("haze", "Haze");
        mShortWeather.put("smoky", "Smoky");
        mShortWeather.put("blustery", "Blustery");
        mShortWeather.put("windy", "Windy");
        mShortWeather.put("cold", "Cold");
        mShortWeather.put("cloudy", "Clouds");
        mShortWeather.put("mostly cloudy (night)", "Clouds");
        mShortWeather.put("mostly cloudy (day)", "Clouds");
        mShortWeather.put("partly cloudy (night)", "Clouds");
        mShortWeather.put("partly cloudy (day)", "Clouds");
        mShortWeather.put("clear (night)", "Clear");
        mShortWeather.put("sunny", "Clear");
        mShortWeather.put("fair (night)", "Fair");
        mShortWeather.put("fair (day)", "Fair");
        mShortWeather.put("mixed rain and hail", "Rain");
        mShortWeather.put("hot", "Hot");
        mShortWeather.put("isolated thunderstorms", "Thunderstorm");
        mShortWeather.put("scattered thunderstorms", "Thunderstorm");
        mShortWeather.put("scattered thunderstorms", "Thunderstorm");
        mShortWeather.put("scattered showers", "Showers");
        mShortWeather.put("heavy snow", "Snow");
        mShortWeather.put("scattered snow showers", "Snow");
        mShortWeather.put("heavy snow", "Snow");
        mShortWeather.put("partly cloudy", "Clouds");
        mShortWeather.put("thundershowers", "Thundershowers");
        mShortWeather.put("snow showers", "Snow");
        mShortWeather.put("isolated thundershowers", "Thundershowers");
        mShortWeather.put("not available", "Not available");

        mShortWeather.put("mostly cloudy", "Clouds");
        mShortWeather.put("clear", "Clear");
        mShortWeather.put("fair", "Fair");
        mShortWeather.put("sun", "Clear");
        mShortWeather.put("clear sky", "Clear");
        mShortWeather.put("light rain showers", "Rain");
        mShortWeather.put("rain showers", "Rain");
        mShortWeather.put("heavy rain showers", "Rain");
        mShortWeather.put("light rain showers and thunder", "Storm");
        mShortWeather.put("rain showers and thunder", "Storm");
        mShortWeather.put("heavy rain showers and thunder", "Storm");
        mShortWeather.put("light sleet showers", "Sleet");
        mShortWeather.put("sleet showers", "Sleet");
        mShortWeather.put("heavy sleet showers", "Sleet");
        mShortWeather.put("light sleet showers and thunder", "Storm");
        mShortWeather.put("sleet showers and thunder", "Storm");
        mShortWeather.put("heavy sleet showers and thunder", "Storm");
        // Several keys are put more than once, and HashMap keeps the last value. "light snow
        // showers" and "snow showers" therefore end up mapped to "Rain", not to the "Snow" put
        // earlier. Moving these lines changes lookup results.
        mShortWeather.put("light snow showers", "Rain");
        mShortWeather.put("snow showers", "Rain");
        mShortWeather.put("heavy snow showers", "Rain");
        mShortWeather.put("light snow showers and thunder", "Storm");
        mShortWeather.put("snow showers and thunder", "Storm");
        mShortWeather.put("heavy snow showers and thunder", "Storm");
        mShortWeather.put("heavy rain", "Rain");
        mShortWeather.put("light rain and thunder", "Storm");
        mShortWeather.put("rain and thunder", "Rain");
        mShortWeather.put("heavy rain and thunder", "Rain");
        mShortWeather.put("light sleet", "Sleet");
        mShortWeather.put("sleet", "Sleet");
        mShortWeather.put("heavy sleet", "Sleet");
        mShortWeather.put("light sleet and thunder", "Storm");
        mShortWeather.put("sleet and thunder", "Storm");
        mShortWeather.put("heavy sleet and thunder", "Storm");
        mShortWeather.put("light snow", "Snow");
        mShortWeather.put("snow", "Snow");
        mShortWeather.put("heavy snow", "Snow");
        mShortWeather.put("light snow and thunder", "Storm");
        mShortWeather.put("snow and thunder", "Storm");
        mShortWeather.put("heavy snow and thunder", "Storm");
        mShortWeather.put("fog", "Mist");


        // Each code is stored bare and also with the suffixes "d", "n" and "m", all mapping to the
        // same text. A lookup with any of those four forms of "1" therefore gives "Clear".
        mShortWeatherYrno.put("1","Clear");
        mShortWeatherYrno.put("1d","Clear");
        mShortWeatherYrno.put("1n","Clear");
        mShortWeatherYrno.put("1m","Clear");

        mShortWeatherYrno.put("2","Few clouds");
        mShortWeatherYrno.put("2d","Few clouds");
        mShortWeatherYrno.put("2n","Few clouds");
        mShortWeatherYrno.put("2m","Few clouds");

        mShortWeatherYrno.put("3","Few clouds");
        mShortWeatherYrno.put("3d","Few clouds");
        mShortWeatherYrno.put("3n","Few clouds");
        mShortWeatherYrno.put("3m","Few clouds");
        // Code "4" is stored only in its bare form, so "4d", "4n" or "4m" return null.
        mShortWeatherYrno.put("4","Clouds");
        mShortWeatherYrno.put("40","Showers");
        mShortWeatherYrno.put("40d","Showers");
        mShortWeatherYrno.put("40n","Showers");
        mShortWeatherYrno.put("40m","Showers");

        mShortWeatherYrno.put("5","Showers");
        mShortWeatherYrno.put("5d","Showers");
        mShortWeatherYrno.put("5n","Showers");
        mShortWeatherYrno.put("5m","Showers");

        mShortWeatherYrno.put("41","Showers");
        mShortWeatherYrno.put("41d","Showers");
        mShortWeatherYrno.put("41n","Showers");
        mShortWeatherYrno.put("41m","Showers");

        mShortWeatherYrno.put("24","Storm");
        mShortWeatherYrno.put("24d","Storm");
        mShortWeatherYrno.put("24n","Storm");
        mShortWeatherYrno.put("24m","Storm");

        mShortWeatherYrno.put("6","Rain");
        mShortWeatherYrno.put("6d","Rain");
        mShortWeatherYrno.put("6n","Rain");
        mShortWeatherYrno.put("6m","Rain");

        mShortWeatherYrno.put("25","Rain");
        mShortWeatherYrno.put("25d","Rain");
        mShortWeatherYrno.put("25n","Rain");
        mShortWeatherYrno.put("25m","Rain");

        mShortWeatherYrno.put("42","Snow");
        mShortWeatherYrno.put("42d","Snow");
        mShortWeatherYrno.put("42n","Snow");
        mShortWeatherYrno.put("42m","Snow");

        mShortWeatherYrno.put("7","Snow");
        mShortWeatherYrno.put("7d","Snow");
        mShortWeatherYrno.put("7n","Snow");
        mShortWeatherYrno.put("7m","Snow");

        mShortWeatherYrno.put("43","Snow");
        mShortWeatherYrno.put("43d","Snow");
        mShortWeatherYrno.put("43n","Snow");
        mShortWeatherYrno.put("43m","Snow");

        mShortWeatherYrno.put("26","Storm");
        mShortWeatherYrno.put("26d","Storm");
        mShortWeatherYrno.put("26n","Storm");
        mShortWeatherYrno.put("26m","Storm");

        mShortWeatherYrno.put("20","Storm");
        mShortWeatherYrno.put("20d","Storm");
        mShortWeatherYrno.put("20n","Storm");
        mShortWeatherYrno.put("20m","Storm");

        mShortWeatherYrno.put("27","Rain");
        mShortWeatherYrno.put("27d","Rain");
        mShortWeatherYrno.put("27n","Rain");
        mShortWeatherYrno.put("27m","Rain");

        mShortWeatherYrno.put("44","Snow");
        mShortWeatherYrno.put("44d","Snow");
        mShortWeatherYrno.put("44n","Snow");
        mShortWeatherYrno.put("44m","Snow");

        mShortWeatherYrno.put("8","Snow showers");
        mShortWeatherYrno.put("8d","Snow showers");
        mShortWeatherYrno.put("8n","Snow showers");
        mShortWeatherYrno.put("8m","Snow showers");

        mShortWeatherYrno.put("45","Snow");
        mShortWeatherYrno.put("45d","Snow");
        mShortWeatherYrno.put("45n","Snow");
        mShortWeatherYrno.put("45m","Snow");

        mShortWeatherYrno.put("28","Storm");
        mShortWeatherYrno.put("28d","Storm");
        mShortWeatherYrno.put("28n","Storm");
        mShortWeatherYrno.put("28m","Storm");

        mShortWeatherYrno.put("21","Snow");
        mShortWeatherYrno.put("21d","Snow");
        mShortWeatherYrno.put("21n","Snow");
        mShortWeatherYrno.put("21m","Snow");

        mShortWeatherYrno.put("29","Snow");
        mShortWeatherYrno.put("29d","Snow");
        mShortWeatherYrno.put("29n","Snow");
        mShortWeatherYrno.put("29m","Snow");

        // From here on, codes are stored only bare, with no suffixed variants. A suffixed lookup
        // such as "9d" returns null.
        mShortWeatherYrno.put("46","Light rain");
        mShortWeatherYrno.put("9","Rain");
        mShortWeatherYrno.put("10","Rain");

        mShortWeatherYrno.put("30","Storm");
        mShortWeatherYrno.put("22","Storm");


        mShortWeatherYrno.put("11","Rain");

        mShortWeatherYrno.put("47","Snow");
        mShortWeatherYrno.put("12","Snow");

        mShortWeatherYrno.put("48","Snow");


        mShortWeatherYrno.put("31","Storm");
        mShortWeatherYrno.put("23","Storm");


        mShortWeatherYrno.put("32","Storm");

        mShortWeatherYrno.put("49","Snow");

        mShortWeatherYrno.put("13","Snow");

        mShortWeatherYrno.put("50","Snow");

        mShortWeatherYrno.put("33","Snow");

        mShortWeatherYrno.put("14","Snow");

        mShortWeatherYrno.put("34","Snow");

        mShortWeatherYrno.put("15","Fog");


        // This table has exactly the same key set as mShortWeatherYrno, so a code found in one is
        // found in the other. The text here is the longer description, for example "Heavy rain
        // showers" where the short table has "Showers".
        mLongWeatherYrno.put("1","Clear sky");
        mLongWeatherYrno.put("1d","Clear sky");
        mLongWeatherYrno.put("1n","Clear sky");
        mLongWeatherYrno.put("1m","Clear sky");

        mLongWeatherYrno.put("2","Few clouds");
        mLongWeatherYrno.put("2d","Few clouds");
        mLongWeatherYrno.put("2n","Few clouds");
        mLongWeatherYrno.put("2m","Few clouds");

        mLongWeatherYrno.put("3","Few clouds");
        mLongWeatherYrno.put("3d","Few clouds");
        mLongWeatherYrno.put("3n","Few clouds");
        mLongWeatherYrno.put("3m","Few clouds");
        mLongWeatherYrno.put("4","Clouds");
        mLongWeatherYrno.put("40","Light rain showers");
        mLongWeatherYrno.put("40d","Light rain showers");
        mLongWeatherYrno.put("40n","Light rain showers");
        mLongWeatherYrno.put("40m","Light rain showers");

        mLongWeatherYrno.put("5","Rain showers");
        mLongWeatherYrno.put("5d","Rain showers");
        mLongWeatherYrno.put("5n","Rain showers");
        mLongWeatherYrno.put("5m","Rain showers");

        mLongWeatherYrno.put("41","Heavy rain showers");
        mLongWeatherYrno.put("41d","Heavy rain showers");
        mLongWeatherYrno.put("41n","Heavy rain showers");
        mLongWeatherYrno.put("41m","Heavy rain showers");

        mLongWeatherYrno.put("24","Light rain showers and thunder");
        mLongWeatherYrno.put("24d","Light rain showers and thunder");
        mLongWeatherYrno.put("24n","Light rain showers and thunder");
        mLongWeatherYrno.put("24m","Light rain showers and thunder");

        mLongWeatherYrno.put("6","Rain showers and thunder");
        mLongWeatherYrno.put("6d","Rain showers and thunder");
        mLongWeatherYrno.put("6n","Rain showers and thunder");
        mLongWeatherYrno.put("6m","Rain showers and thunder");

        mLongWeatherYrno.put("25","Heavy rain showers and thunder");
        mLongWeatherYrno.put("25d","Heavy rain showers and thunder");
        mLongWeatherYrno.put("25n","Heavy rain showers and thunder");
        mLongWeatherYrno.put("25m","Heavy rain showers and thunder");

        mLongWeatherYrno.put("42","Light sleet showers");
        mLongWeatherYrno.put("42d","Light sleet showers");
        mLongWeatherYrno.put("42n","Light sleet showers");
        mLongWeatherYrno.put("42m","Light sleet showers");

        mLongWeatherYrno.put("7","Sleet showers");
        mLongWeatherYrno.put("7d","Sleet showers");
        mLongWeatherYrno.put("7n","Sleet showers");
        mLongWeatherYrno.put("7m","Sleet showers");

        mLongWeatherYrno.put("43","Heavy sleet showers");
        mLongWeatherYrno.put("43d","Heavy sleet showers");
        mLongWeatherYrno.put("43n","Heavy sleet showers");
        mLongWeatherYrno.put("43m","Heavy sleet showers");

        mLongWeatherYrno.put("26","Light sleet showers and thunder");
        mLongWeatherYrno.put("26d","Light sleet showers and thunder");
        mLongWeatherYrno.put("26n","Light sleet showers and thunder");
        mLongWeatherYrno.put("26m","Light sleet showers and thunder");

        mLongWeatherYrno.put("20","Sleet showers and thunder");
        mLongWeatherYrno.put("20d","Sleet showers and thunder");
        mLongWeatherYrno.put("20n","Sleet showers and thunder");
        mLongWeatherYrno.put("20m","Sleet showers and thunder");

        mLongWeatherYrno.put("27","Heavy sleet showers and thunder");
        mLongWeatherYrno.put("27d","Heavy sleet showers and thunder");
        mLongWeatherYrno.put("27n","Heavy sleet showers and thunder");
        mLongWeatherYrno.put("27m","Heavy sleet showers and thunder");

        mLongWeatherYrno.put("44","Light snow showers");
        mLongWeatherYrno.put("44d","Light snow showers");
        mLongWeatherYrno.put("44n","Light snow showers");
        mLongWeatherYrno.put("44m","Light snow showers");

        mLongWeatherYrno.put("8","Snow showers");
        mLongWeatherYrno.put("8d","Snow showers");
        mLongWeatherYrno.put("8n","Snow showers");
        mLongWeatherYrno.put("8m","Snow showers");

        mLongWeatherYrno.put("45","Heavy snow showers");
        mLongWeatherYrno.put("45d","Heavy snow showers");
        mLongWeatherYrno.put("45n","Heavy snow showers");
        mLongWeatherYrno.put("45m","Heavy snow showers");

        mLongWeatherYrno.put("28","Light snow showers and thunder");
        mLongWeatherYrno.put("28d","Light snow showers and thunder");
        mLongWeatherYrno.put("28n","Light snow showers and thunder");
        mLongWeatherYrno.put("28m","Light snow showers and thunder");

        mLongWeatherYrno.put("21","Snow showers and thunder");
        mLongWeatherYrno.put("21d","Snow showers and thunder");
        mLongWeatherYrno.put("21n","Snow showers and thunder");
        mLongWeatherYrno.put("21m","Snow showers and thunder");

        mLongWeatherYrno.put("29","Heavy snow showers and thunder");
        mLongWeatherYrno.put("29d","Heavy snow showers and thunder");
        mLongWeatherYrno.put("29n","Heavy snow showers and thunder");
        mLongWeatherYrno.put("29m","Heavy snow showers and thunder");

        mLongWeatherYrno.put("46","Light rain");
        mLongWeatherYrno.put("9","Rain");
        mLongWeatherYrno.put("10","Heavy rain");

        mLongWeatherYrno.put("30","Light rain and thunder");
        mLongWeatherYrno.put("22","Rain and thunder");


        mLongWeatherYrno.put("11","Heavy rain and thunder");

        mLongWeatherYrno.put("47","Light sleet");
        mLongWeatherYrno.put("12","Sleet");

        mLongWeatherYrno.put("48","Heavy sleet");


        mLongWeatherYrno.put("31","Light sleet and thunder");
        mLongWeatherYrno.put("23","Sleet and thunder");


        mLongWeatherYrno.put("32","Heavy sleet and thunder");

        mLongWeatherYrno.put("49","Light snow");

        mLongWeatherYrno.put("13","Snow");

        mLongWeatherYrno.put("50","Heavy snow");

        mLongWeatherYrno.put("33","Light snow and thunder");

        mLongWeatherYrno.put("14","Snow and thunder");

        mLongWeatherYrno.put("34","Heavy snow and thunder");

        mLongWeatherYrno.put("15","Fog");

    }




    /**
     * Decodes both drawables on each call and scales each into a new 320x320 ARGB_4444 bitmap,
     * which keeps 4 bits per channel. The background is drawn as is. The overlay is then drawn on
     * top through a LightingColorFilter, so its white areas take on the given color. The caller
     * owns the returned bitmap.
     */
    public static Bitmap getPreview(Context c, int color){
        Bitmap bg = BitmapFactory.decodeResource(c.getResources(), R.drawable.preview_bg);
        Bitmap ov = BitmapFactory.decodeResource(c.getResources(), R.drawable.white_preview_overlay);

        // The output size is fixed at 320x320 whatever the drawable sizes are, and each source
        // rect is stretched to fill it.
        Bitmap merged = Bitmap.createBitmap(320,320, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(merged);

        Paint mPaint = new Paint();

        mPaint.setAntiAlias(true);

        Rect src1 = new Rect();
        src1.set(0,0,bg.getWidth(),bg.getHeight());
        Rect dst1 = new Rect();
        dst1.set(0,0,320,320);
        // The background is drawn before the color filter is set on the shared Paint, so it stays
        // untinted. Setting the filter earlier would tint it too.
        canvas.drawBitmap(bg,src1,dst1,mPaint);

        // Tint the overlay with the chosen color
        mPaint.setColorFilter(new LightingColorFilter(color,1));
        Rect src2 = new Rect();
        src2.set(0,0,bg.getWidth(),bg.getHeight());
        Rect dst2 = new Rect();
        dst2.set(0,0,320,320);
        // The overlay is drawn second, so it appears above the background.
        canvas.drawBitmap(ov, src2,dst2,mPaint);

        return merged;

    }



    /**
     * Returns toOffset minus fromOffset in milliseconds. Each offset comes from TimeZone.getOffset
     * at gmtMilliseconds, so daylight saving in effect at that instant is included. Adding the
     * result to a wall time in fromTimeZone gives the wall time in toTimeZone. Example: fromOffset
     * 3600000 and toOffset -18000000 give -21600000.
     */
    public static long getTimeZoneOffset   (final long   gmtMilliseconds ,

                                            final TimeZone fromTimeZone ,
                                            final TimeZone toTimeZone ) {

        final int fromOffset ;
        int toOffset ;
        long returnOffset ;

        // Gets the GMT offset.
        fromOffset = fromTimeZone.getOffset(gmtMilliseconds);
        toOffset  = toTimeZone.getOffset(gmtMilliseconds );

        // Calculates the offsets.
        if (fromOffset >= 0) {

            if (toOffset > 0) {

                toOffset = toOffset * -1 ;

            } else {

                toOffset = Math.abs(toOffset );
            }

            returnOffset = fromOffset + toOffset ;
            returnOffset = returnOffset * -1 ;

        } else {

            if (toOffset <= 0) {

                toOffset = Math.abs(toOffset ) * -1 ;

            } else {

                // No change.
            }

            returnOffset = Math.abs(fromOffset ) + toOffset ;
        }

        return (returnOffset );
    }




    /**
     * Matches on the fully qualified class name. If querying the running services throws, the
     * caller-supplied resultOnError is returned instead of false, so the caller decides what an
     * unknown state means.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, boolean resultOnError,Context c) {
        Log.d(TAG, "isMyServiceRunning start");
    	try{
        	ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        	// Integer.MAX_VALUE asks for every entry the platform will report. The loop returns
        	// true on the first class-name match, and false if no entry matches.
        	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        		if (serviceClass.getName().equals(service.service.getClassName())) {
        			Log.d(TAG, "isMyServiceRunning = true");
        			return true;
        		}
        	}	
		}catch (Exception e) {
			Log.d(TAG, "isMyServiceRunning = false");
			// Any exception from getSystemService or getRunningServices ends up here, including a
			// null manager causing a NullPointerException.
			return resultOnError;
		}    		
		Log.d(TAG, "isMyServiceRunning = false");
		return false;
	
	}
    
    
    /**
     * commit writes synchronously on the calling thread before returning, so the flag is on disk
     * once this method ends. The boolean it returns is not checked.
     */
    public static void savePingReceived(Context context, boolean rec){
        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = uisr.edit();

        ed.putBoolean("GOT_PING", rec);
        ed.commit();
    	
    	
    }
    
    
    /**
     * Returns false when no ping flag has ever been saved.
     */
    public static boolean isPingReceived(Context context){
        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);
        return uisr.getBoolean("GOT_PING", false);
    }
    
    
    /**
     * The key must have been written as a boolean, for example by the matching saveValueToPrefs
     * overload. If the same key holds another type, SharedPreferences.getBoolean throws
     * ClassCastException. A missing key returns def.
     */
    public static boolean getValueFromPrefs(String keyForBool, boolean def, Context context){
        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);
        return uisr.getBoolean(keyForBool, def);
    }
    
    /**
     * Works like the boolean overload: a key stored with a non-int type makes getInt throw
     * ClassCastException, and a missing key returns def.
     */
    public static int getValueFromPrefs(String keyForInt, int def, Context context){

        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);
    	return uisr.getInt(keyForInt, def);
    }
    
    /**
     * Builds a notification whose title and text are both the app name, alerting only once. If
     * building with PRIORITY_MIN throws any Error, such as a linkage error, a second builder
     * produces the same notification without a priority call, so the caller always gets a
     * notification back.
     */
    public static Notification prepareNotificationMinPriority(Context context){
    	
    	
    	
		Notification notification;
		try{
            notification =
					new NotificationCompat.Builder(context)
                            .setContentTitle(context.getText(R.string.app_name))
							.setContentText(context.getText(R.string.app_name)
							)
                            .setOnlyAlertOnce(true)
                            .setPriority(Notification.PRIORITY_MIN)
                            .build();
			
		}
		catch (Error e){notification =
				new NotificationCompat.Builder(context)
                        .setContentTitle(context.getText(R.string.app_name))
                        .setOnlyAlertOnce(true)                        
                        .setContentText(context.getText(R.string.app_name))
                        .build();
		}
    	
		return notification;
    }
    
    /**
     * Writes synchronously with commit, so a getValueFromPrefs call right after this one sees the
     * new value.
     */
    public static void saveValueToPrefs(String keyForBool, boolean valueForBool, Context context){
    	

        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = uisr.edit();

        ed.putBoolean(keyForBool, valueForBool);
        ed.commit();

    	
    }
    
    
    /**
     * This int overload shares the same file and commit behavior as the boolean one. Writing an
     * int under a key that was read as a boolean makes the boolean getter throw.
     */
    public static void saveValueToPrefs(String keyForInt, int valueForInt, Context context){
    	

        SharedPreferences uisr   = context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = uisr.edit();

        ed.putInt(keyForInt, valueForInt);
        ed.commit();
    	
    }


     
     /**
      * Builds the label text from the last_wea_upd string resource, a space, and the current time
      * formatted in the device's default time zone.
      */
     private static String getNow(Context context) {
         

    	 	Calendar calendar = Calendar.getInstance();
            SimpleDateFormat currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat currentDateTime1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            // Only the language code "de" switches to the day-first dotted pattern; every other
            // language uses the year-first dashed pattern.
            if(Locale.getDefault().getLanguage().equals("de"))
                currentDateTime = currentDateTime1;

            // Formatting current date time to string
            String formattedDate = currentDateTime.format(calendar.getTime());         
            return context.getResources().getString(R.string.last_wea_upd) + " " + formattedDate;
    	 
    	 
      }
    
    
    // Assembled from pieces, the middle one stored reversed
    public static String getMID(){
    	// Each call rebuilds the string from the same three literals, so the result never changes
    	// between calls. Altering any piece or the order of the appends changes the returned
    	// value.
    	String f5 = ("gKCAQEAqRZRsqKwQ/ET0vp5tPosN2E+9xqRj+tXJKd8MXYcYeRCZwR");
        f5+= (new StringBuilder("oKaRd/4PgzvCeh/aTyjKIld3zjsbYpYnwX8t0nzKV/")).reverse().toString();
    	f5+= ("AtgVVKt8v/m/YhPnZWgyZqf0pb/Kb3YQzNOdRDmpFdM");
    	
    	return f5;
    }
    /**
     * Always returns the same literal; nothing is read or computed.
     */
    public static String getPayload(){
   
        return ("XD2405336YTA");
    }


    
}
