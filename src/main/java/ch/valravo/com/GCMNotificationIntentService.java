/*
 * Turns each Google Cloud Messaging intent into a system notification, working on the
 * IntentService worker thread. Send-error and deleted messages post their extras as text. Ordinary
 * messages carry a JSON cd extra whose category becomes a short code. Questions post straight away
 * with a MainActivity intent. Other categories fetch that category's list, find the item whose id
 * matches, and post a notification that opens Details with its title, image and a relative-time
 * label from tmatrix. If cd can't be read, a Popup notification is posted instead. The steps hand
 * data to each other through instance fields that sendNotification reads, and the finally block
 * always releases the wake lock.
 */
package ch.valravo.com;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
	/**
	 * The intent the next notification opens; each message replaces it, and sendNotification adds
	 * the item extras to whatever it holds at that point.
	 */
	Intent resultIntent;
    NotificationCompat.Builder builder;
    public int notifyID = 0;

    Context me;
    String url;
    /**
     * Category code and item id from the cd extra; NotifyGetDetails compares ID with each list
     * item's id and sendNotification copies it onto the intent.
     */
    String CAT;
    String ID;
   /**
    * Set by NotifyGetDetails.onPostExecute and copied into the intent by sendNotification; as
    * instance fields they keep earlier values until a later message overwrites them, and msgbar
    * holds the current message text.
    */
   public String TITLE;
   public String msgbar;
    public String DATE;
    public String IMG;
    public String sondakika;
    public String color;
    public String strDate;



	public GCMNotificationIntentService() {
        super("GcmIntentService");
        // Random id, drawn again for each message, so notify() with it usually posts a new
        // notification rather than replacing an older one; two ids may still collide.
        notifyID = new Random().nextInt();
    }
    /**
     * IntentService calls this on one worker thread, one intent at a time, so two messages never
     * write the shared fields at once.
     */
    @Override
    protected void onHandleIntent(Intent intent) { try{
        Log.d("CymeBex.NC", "onHandleIntent");
        notifyID = new Random().nextInt();
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        resultIntent = new Intent(this, MainActivity.class); // send-error and deleted open the app

        // An empty bundle skips all handling; the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // A message type matching none of the three branches posts nothing.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
                Log.e("New Test", "Error type 1");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e("New Test", "Error type 2");
                sendNotification("Deleted messages on server: " + extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.e("New Test", "Error type 3");
                dumpIntent(intent);
                // Post notification of received message.
                String cd = intent.getStringExtra("cd");
                try{
                // cd must be a JSON object with id and category strings; if it fails to parse or a
                // key is missing, control jumps to the Popup fallback in the catch below.
                JSONObject cdj = new JSONObject(cd);
                Log.e("New Test x", (cdj.getString("category")));
                ID = cdj.getString("id");
                CAT = cdj.getString("category");
                // Known category labels map to the codes the list endpoint takes and questions
                // maps to q; any other label leaves CAT null.
                if(CAT.equals("العراق")){
                    CAT = "po_iq";
                }else if(CAT.equals("الشرق الأوسط")){
                    CAT = "po_me";
                }else if(CAT.equals("دولي")){
                    CAT ="po_wo";
                }else if(CAT.equals("رياضية")){
                    CAT="sport";
                }else if(CAT.equals("ثقافية")){
                    CAT = "culture";
                }else if(CAT.equals("علوم")){
                    CAT = "science";
                }else if(CAT.equals("المقالات")){
                    CAT = "articles";
                }else if(CAT.equals("مالية")){
                    CAT="financial";
                }else if(CAT.equals("صحة")){
                    CAT = "health";
                }else if(CAT.equals("تكنولوجيا")){
                    CAT = "technology";
                }else if(CAT.equals("questions")){
                    CAT = "q";
                }else{
                    CAT = null;
                }
                // Questions skip the list lookup: the q11 prefix tells sendNotification to strip
                // it and skip the item extras, so message Hi is posted as " Hi", with NID and
                // PushMSG q on a MainActivity intent.
                if(CAT.equals("q")){
                    resultIntent = new Intent(this, MainActivity.class);
                    msgbar = intent.getStringExtra("message");
                    resultIntent.putExtra("NID", notifyID + "");
                    resultIntent.putExtra("PushMSG", "q");
                    Log.e("Debugging", "x "+notifyID+"");
                    sendNotification("q11 "+msgbar);
                }else{
                Log.e("New Test x", CAT);
                // Only the first page of 20 items in the category is fetched, so an id not among
                // them finds no match and no notification is posted.
                url = "http://news-portal.example/_mobile_app_data/json_data/index.php?" +
                        "category=" + CAT + "&page=0&perPage=20";
                        msgbar = intent.getStringExtra("message");
                try{
                // Details is chosen before the lookup; sendNotification is reached from
                // onPostExecute only once the item is found.
                resultIntent = new Intent(this, Details.class);
                // Runs on this worker thread, so the notification is posted before the next
                // message is handled and overwrites the fields.
                NotifyGetDetails details = new NotifyGetDetails();
                details.onPostExecute(details.doInBackground(url));
                }catch (Exception d1){
                    d1.printStackTrace();
                    Log.e("Testing XNC", "TRY OF NGD error");
                } }
                }catch(Exception e1){
                    Log.e("Testing catch", "eror01");
                    resultIntent = new Intent(this, Popup.class);
                    msgbar = intent.getStringExtra("message");
                    resultIntent.putExtra("NID", notifyID + "");
                    resultIntent.putExtra("PushMSG", msgbar);
                    Log.e("Debugging", "x "+notifyID+"");
                    sendNotification(msgbar);
                }

            }
        }
    }catch(Exception e){
        e.printStackTrace();
        Log.e("Testing | NC", "Catch error 1");
        Log.e("Testing aaaaaa", "eror01");
    }finally{
        /* Release the wake lock provided by the WakefulBroadcastReceiver. */
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }}

    // Log all fields
    public static void dumpIntent(Intent i) {

        // Logs each extra as [key=value] between start and end markers; an intent without extras
        // logs nothing.
        Bundle bundle = i.getExtras();
             if (bundle != null) {
                 Set<String> keys = bundle.keySet();
                 Iterator<String> it = keys.iterator();
                 Log.e("vv notic", "Dumping Intent start");
                 while (it.hasNext()) {
                       String key = it.next();
                      Log.e("vv notic", "[" + key + "=" + bundle.get(key) + "]");
                 }
                 Log.e("vv notic", "Dumping Intent end");
             }
    }

    /**
     * Finds the notified item by the outer ID in a fetched category list and, through
     * onPostExecute, fills the outer detail fields and posts the notification.
     */
    private class NotifyGetDetails extends AsyncTask<String, Void, String[]>{

        /**
         * The last item whose id matched; null until one matches.
         */
        String[] match;
        @Override
        protected String[] doInBackground(String... params) { try{
            Log.e("Testing xx#", "try of notf");
            // POSTs to the list URL and reads the whole body as UTF-8 before shutting down the
            // client's connections.
            HttpClient clientd = new DefaultHttpClient();
            HttpPost postd = new HttpPost(params[0]);
            HttpResponse responsed = clientd.execute(postd);
            Log.d("Testing2", "actors asyntask try");
            HttpEntity entityj = responsed.getEntity();
            String datasd = EntityUtils.toString(entityj, "UTF-8");
            clientd.getConnectionManager().shutdown();
            Log.d("Testing2", "array before four 0");
            // The body must be a JSON array of objects that each have an id; title, date and image
            // are read only for the matching item, and a missing key throws JSONException.
            JSONArray jdArray = new JSONArray( datasd);
            int tw=0;
            match = null;
            Log.d("Testing2", "array before four");
            for(int i = 0; i<jdArray.length(); i++) {
                JSONObject Jobd = jdArray.getJSONObject(i);
                String id = Jobd.getString("id");
                // The loop keeps going after a match, so if two items share the id the later one
                // wins; tw counts misses and is only logged.
                if(ID.equals(id)){
                    Log.e("Testing | NC", "THE"+ID+"Successfully found");
                    String title = Jobd.getString("title");
                    String date = Jobd.getString("date");
                    String image = Jobd.getString("image");

                    match = new String[]{title, date, image};
                }else{
                    Log.e("Testing | NC", "THE"+ID+"Not found in"+i);
                    tw++;
                }
                Log.e("Testing | NCX", "is expire" + tw);
                try {
                    Log.e("Testing |xxxxxxx", match+"");
                }catch (Exception c){
                    c.printStackTrace();
                    Log.e("Testing catch", "eror4");
                }
            }
        }catch (JSONException e) {
                Log.e("Testing catch", "eror5");
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("Testing catch", "eror6");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Testing catch", "eror7");
                e.printStackTrace();
            }
                    // Null when no item matched or when the request or parsing failed before a
                    // match.
                    return match;
        }

        /**
         * Reads title, date and image in that order; a null array throws at the first read, and
         * the catch below ends without posting a notification.
         */
        @Override
        protected void onPostExecute(String[] strings) {
            try {
                Log.e("Debugginh", GcmBroadcastReceiver.ss.strDate);
                TITLE = strings[0];
                DATE = strings[1];
                IMG = "http:"+strings[2];
                // tmatrix turns the item date into a label and a one-letter colour code, stored in
                // sondakika and color.
                String[] infos = tmatrix(DATE);
                sondakika = infos[0];
                color = infos[1];
                sendNotification(msgbar);
            }catch (Exception e){
                Log.e("Testing catch", "eror8");
                e.printStackTrace();

            }

        }
    }

                                    /**
                                     * Posts msg under the current notifyID, with resultIntent as
                                     * the tap target, so callers must set resultIntent first.
                                     */
                                    private void sendNotification(String msg) {
                            Log.d("CymeBex.NC", "sendNotificatoin");

                                    // Without the q11 marker the item fields go on as extras; on
                                    // the send-error and deleted paths they may be null or left
                                    // over from an earlier message.
                                    if(!msg.startsWith("q11")) {
                                        resultIntent.putExtra("ID", ID);
                                        resultIntent.putExtra("TITLE", TITLE);
                                        resultIntent.putExtra("IMG", IMG);
                                        resultIntent.putExtra("sondakika", sondakika);
                                        resultIntent.putExtra("color", color);
                                        Log.e("Testing | NCD", ID + TITLE + IMG + sondakika);
                                    }else{
                                        // replace removes every q11 in the text, not only the
                                        // prefix.
                                        msg = msg.replace("q11", "");
                                    }

                                        Bundle extras = resultIntent.getExtras();
                                        // A NotificationMessage extra on the intent, if present,
                                        // replaces the text.
                                        if(extras != null && extras.containsKey("NotificationMessage")){
                                            msg = extras.getString("NotificationMessage");
                                        }
                                        // The clock truncated to int serves as the request code,
                                        // so each notification gets its own PendingIntent;
                                        // FLAG_UPDATE_CURRENT overwrites extras only when two
                                        // codes coincide.
                                        int generator = (int) System.currentTimeMillis();

                                        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, generator, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                                                .setContentTitle(getString(R.string.app_name))
                                                .setContentText("You've received new message.")
                                                .setSmallIcon(R.drawable.appicon);
                                        mNotifyBuilder.setContentIntent(resultPendingIntent);
                                        int defaults = Notification.DEFAULT_LIGHTS;
                                        defaults = defaults | Notification.DEFAULT_VIBRATE;
                                        defaults = defaults | Notification.DEFAULT_SOUND;
                                        Log.e("New Test", "ringtune place");
                                        mNotifyBuilder.setDefaults(defaults);
                                /* Update the notification content */
                                        mNotifyBuilder.setContentText(msg);
                                /* Set autocancel */
                                        mNotifyBuilder.setAutoCancel(true);

                                        // Get an instance of the NotificationManager service
                                        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                                /* Post the notification */
                                        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

                    Log.e("Testing aaaaaaaa", "eror01");
}

    /**
     * Compares time with the shared reference timestamp field by field and returns a label and a
     * colour code: g for a day gap, o for hours or more than 30 minutes, r for 30 minutes or less,
     * b for another month or year.
     */
    public String[] tmatrix(String time) {
            String newstime = "";
       strDate = GcmBroadcastReceiver.ss.strDate;

            // Both strings are read at fixed positions (year 0-4, month 5-7, day 8-10, hour 11-13,
            // minute 14-16, second 17-19), so each needs at least 19 characters in that layout or
            // a parse or index exception is thrown.
            int year = new Integer(strDate.substring(0, 4));
            int month = new Integer(strDate.substring(5, 7));
            int day = new Integer(strDate.substring(8, 10));
            int hour = new Integer(strDate.substring(11, 13));
            int minute = new Integer(strDate.substring(14, 16));
            int second = new Integer(strDate.substring(17, 19));
            int yearn = new Integer(time.substring(0, 4));
            int monthn = new Integer(time.substring(5, 7));
            int dayn = new Integer(time.substring(8, 10));
            int hourn = new Integer(time.substring(11, 13));
            int minuten = new Integer(time.substring(14, 16));
            int secondn = new Integer(time.substring(17, 19));

            int daymatrix = 0;
            int hourmatrix = 0;
            int minmatrix = 0;

            // Each gap is the absolute difference of one field, with no carry from the field
            // above: days 15 and 12 give 3 whichever is later, and hours 23 and 1 give 22.
            if (day - dayn > 0) {
                daymatrix = day - dayn;
            } else {
                daymatrix = dayn - day;
            }
            if (hour - hourn > 0) {
                hourmatrix = hour - hourn;
            } else {
                hourmatrix = hourn - hour;
            }
            // When the hours differ by one, the reference minute is counted from the hour before:
            // reference 14:10 against item 13:50 gives 60 + 10 - 50 = 20 minutes.
            if (hourmatrix == 1) {
                minmatrix = 60 + minute;
                minmatrix = minmatrix - minuten;
            } else if (minute - minuten > 0) {
                minmatrix = minute - minuten;
            } else {
                minmatrix = minuten - minute;
            }

        Log.e("Debugging", "xxxxxxxxxx" + minute + "nnnn" + minuten + " " + minmatrix);

        String Color = null;
            // Only a matching year and month get a relative label; otherwise the item date is
            // shown as year-month-day with unpadded numbers.
            if (year == yearn) {
                if (month == monthn) {
                    // A day gap of one or more gives a day label with code g, whatever the hours.
                    if (daymatrix > 10) {

                        newstime = "منذ " + daymatrix + " " + "يوم";
                        Color = "g";
                    } else if (daymatrix <= 10 && daymatrix > 2) {

                        newstime = "منذ " + daymatrix + " " + "ايام";
                        Color = "g";
                    } else if (daymatrix == 2) {

                        newstime = "منذ يومين";
                        Color = "g";
                    } else if (daymatrix == 1) {

                        newstime = "منذ يوم";
                        Color = "g";
                    } else if (dayn == day) {
                        if (hourmatrix > 10) {

                            newstime = "منذ " + hourmatrix + " " + "ساعة";
                            Color = "o";
                        } else if (hourmatrix <= 10 && hourmatrix > 2) {

                            newstime = "منذ " + hourmatrix + " " + "ساعات ";
                            Color = "o";
                        } else if (hourmatrix == 2) {
                            newstime = "منذ ساعتين";
                            Color = "o";
                        } else if (hourmatrix <= 1 && minmatrix <= 60) {
                            if (hour == hourn && minmatrix <= 30) {

                                newstime = "عاجل";
                                Log.e("Debugging",  minmatrix+"");
                                Color = "r";
                            } else {
                                if (hourmatrix <= 1) {
                                    if (minmatrix <= 30) {
                                        newstime = "عاجل";
                                        Log.e("Debugging", minmatrix+"");
                                        Color = "r";

                                    } else {

                                        newstime = "منذ " + minmatrix + " " + "دقيقة";
                                        Color = "o";
                                    }
                                } else {

                                    newstime = "منذ ساعتين";
                                    Color = "o";
                                }

                            }

                        } else {
                                 // A one-hour gap that works out past 60 minutes, such as 14:50
                                 // against 13:05 giving 105, gets the same label as a two-hour
                                 // gap.
                                 newstime = "منذ ساعتين";
                            Color = "o";
                            }

                    }
                } else {

                    newstime = "" + yearn + "-" + monthn + "-" + dayn;
                    Color = "b";
                }

            } else {

                newstime = "" + yearn + "-" + monthn + "-" + dayn;
                Color = "b";
            }
            String[] info = new String[]{newstime, Color};
        Log.e("Debugging", info[0]+" "+ info[1]);
            return info;
    }
}
