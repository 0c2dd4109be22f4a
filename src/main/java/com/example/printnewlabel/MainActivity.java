/*
 * Runs a scan-to-label loop: barcodes arrive by broadcast, from the menu or from a button, and
 * barcodeScanned routes each one. A 12-character code that is not numeric becomes the printer
 * address, stored with colons. Any other code is posted as JSON to the translateCell service on a
 * background task. When the reply comes back on the UI thread, http_print parses it, prints a
 * label over Bluetooth to the stored address on success, and appends a history row either way.
 * updateViews redraws the title, the address and the history list from the activity's fields.
 */
package com.example.printnewlabel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Overwritten by every scan; each task restores its own copy before its reply is handled,
     * because a later scan may have changed it meanwhile.
     */
    public String cbarcode = "";
    public static final String BROADCAST_ACTION = "scan.rcv.message";
    /**
     * Registered in onCreate and unregistered in onDestroy, so scans are delivered only while the
     * activity exists.
     */
    BroadcastReceiver br;
    SoundPool sp;
    int soundIdShot;

    ListView labelPrintResultListView;
    ArrayList<LabelPrintResult> labelPrintResultArrayList;
    TextView printerCaptionTextView;
    TextView printerMacAddressTextView;
    /**
     * Empty until a printer code is scanned; while it is empty, printLabel sends nothing.
     */
    public String printerMacAddress;
    public String http_result = "";

    AdapterPrintedLabels adapterPrintedLabels;
    Button testButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIdShot = sp.load(this, R.raw.shot, 1);

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scanned text is read from a string extra of the broadcast, and any pending
                // error notification is cleared before the new scan is handled.
                String barcode = intent.getStringExtra("com.symbol.datawedge.data_string");
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancelAll();
                barcodeScanned(barcode);
            }
        };
        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
        registerReceiver(br, filter);

        labelPrintResultArrayList = new ArrayList<LabelPrintResult>();

        labelPrintResultListView = findViewById(R.id.LabelPrintResultListView);
        printerCaptionTextView = findViewById(R.id.printerCaption);
        printerMacAddressTextView = findViewById(R.id.printerMacAddress);

        testButton = findViewById(R.id.button);

        printerMacAddress = "";
        updateViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_Clear:
                // Empties the shared history list; updateViews then rebuilds the adapter so the
                // list shows empty.
                labelPrintResultArrayList.clear();
                updateViews();
                return true;
            case R.id.action_Test:
                // Sends a fixed sample code down the same path as a real scan.
                barcodeScanned("A10101412");
                return true;
            default:
                    return super.onOptionsItemSelected(item);
        }
    }

    /**
     * True when the whole string parses as a signed long, e.g. "123456789012" gives true and
     * "A10101412" gives false.
     */
    boolean tryParseLong(String value) {
        try {
            Long.parseLong(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public void sayAnything(String s) {
        Context context = getApplicationContext();
        CharSequence text = s;
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    private void barcodeScanned(String barcode) {
        cbarcode = barcode;
        // Example: "ABCDEF012345" has 12 characters and does not parse as a long, so it becomes
        // "AB:CD:EF:01:23:45". A numeric 12-digit code such as "123456789012" parses, so it goes
        // to the server instead.
        if (cbarcode.length() == 12 && !tryParseLong(cbarcode)) { // Новый принтер
            printerMacAddress = cbarcode.substring(0, 2) + ":" + cbarcode.substring(2, 4) + ":" +
                    cbarcode.substring(4, 6) + ":" + cbarcode.substring(6, 8) + ":" +
                    cbarcode.substring(8, 10) + ":" + cbarcode.substring(10, 12);
            playOk();
            sayAnything("Адрес принтера изменен на : " + printerMacAddress);
            updateViews();
        } else {
            // A new task is made for each scan, since an AsyncTask can be executed only once; the
            // last argument "print" selects the follow-up in doingAfterAsSync.
            AsTaskHTTPRequest asTaskHTTPRequest = new AsTaskHTTPRequest();
            try {
                JSONObject jsonObject =new JSONObject();
                jsonObject.put("barcode", cbarcode);
                asTaskHTTPRequest.execute("POST", base_path + "/translateCell", user_password, jsonObject.toString(), "print");
            } catch (Exception e) {
                sayErr("ошибка отправки");
            }
        }
    }

    /**
     * Each value can be overridden by a JVM system property of the same name; otherwise the
     * built-in default is used.
     */
    static final String base_path = System.getProperty("base_path", "http://203.0.113.10:82/sm.ut_vdlo/hs/stock");
    static final String user_password = System.getProperty("user_password", "USERNAME:PASSWORD");

    public class AsTaskHTTPRequest extends AsyncTask<String, Void, String> {

        public String whatDo;
        /**
         * Captured when the task is created, before execute runs, so the reply is matched to the
         * code that was sent.
         */
        String sentBarcode = cbarcode;

        @Override
        protected String doInBackground(String... array) {
            // Arguments in order: method, URL, "user:password", request body and follow-up action
            // name.
            String type = array[0];
            String url = array[1];
            String user_password = array[2];
            String params = array[3];
            String result = "";
            whatDo = array[4];
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpRequestBase httpRequest = null;
                if (type.equals("GET")) {
                    httpRequest = new HttpGet(url);
                } else if (type.equals("POST")) {
                    httpRequest = new HttpPost(url);
                    ((HttpPost) httpRequest).setEntity(new ByteArrayEntity(params.getBytes("UTF-8")));
                }
                // Basic authentication: the user:password string is Base64-encoded without line
                // breaks.
                httpRequest.setHeader("Authorization", "Basic " + Base64.encodeToString(user_password.getBytes(), Base64.NO_WRAP));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as text; a status of 300 or above throws
                // and is caught like a network error, which leaves result empty.
                result = httpClient.execute(httpRequest, responseHandler);

            } catch (Exception e) {
                // при ошибке связи возвращается пустая строка
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // сюда приходит результат из doInBackground
            super.onPostExecute(result);
            // Runs on the UI thread, so the shared fields and views can be touched here.
            http_result = result;
            cbarcode = sentBarcode;
            doingAfterAsSync(whatDo);
        }
    }

    public void sayErr(String s) {
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.this);
        builder.setContentIntent(pi).setSmallIcon(R.drawable.ic_error).setContentTitle("Ошибка").setContentText(s).setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        // A fixed id means each new error replaces the previous notification instead of stacking;
        // the toast repeats the same text.
        notificationManager.notify(NOTIFY_ID, notification);
        Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void playOk() {
        // Play the sound.
        sp.play(soundIdShot, 1, 1, 0, 0, 1);
    }

    private static final int NOTIFY_ID = 107;

    /**
     * Builds a new adapter over the same history list on every call, so any add or clear becomes
     * visible once this runs.
     */
    protected void updateViews() {
        setTitle("Печать новых этикеток");
        printerMacAddressTextView.setText(printerMacAddress);
        adapterPrintedLabels =
                new AdapterPrintedLabels(this, labelPrintResultArrayList);
        labelPrintResultListView.setAdapter(adapterPrintedLabels);
        adapterPrintedLabels.notifyDataSetInvalidated();
        labelPrintResultListView.invalidate();
    }

    public void doingAfterAsSync(String whatDo) {
        // Only "print" has a handler; any other action name is ignored.
        switch (whatDo) {
            case "print":
                http_print(http_result);
                break;
        }
    }

    protected void http_print(String http_result) {
        // An empty body means the request failed or the server returned nothing.
        if (http_result.isEmpty()) { // при ошибке связи приходит пустая строка
            sayErr("ошибка связи");
            return;
        }
        try {
            Type resultType = new TypeToken<TranslateCellResult>() {
            }.getType();
            LabelPrintResult labelPrintResult;
            // Malformed JSON, or a reply that parses to null, throws into the catch below, so no
            // history row is added.
            TranslateCellResult translateCellResult = new Gson().fromJson(http_result, resultType);
            if (translateCellResult.Error) {
                sayErr("ошибка "+translateCellResult.ErrorDesc);
                // An error reply still adds a row, with the server's description as the returned
                // string.
                labelPrintResult = new LabelPrintResult(new Date(), cbarcode, translateCellResult.ErrorDesc);
            } else {
                labelPrintResult = new LabelPrintResult(new Date(), cbarcode, translateCellResult.NewBarcode);
                // The success sound plays even with no printer set, because printLabel simply
                // returns in that case.
                printLabel(labelPrintResult.scanReturnString, printerMacAddress);
                playOk();
            }
            labelPrintResultArrayList.add(labelPrintResult);
            updateViews();

        } catch (Exception e) {
            sayErr("ошибка формата");
        }
    }

    void printLabel(String code, String btMacAddress) {
        if (btMacAddress.length() > 0) {
            // Builds one label between ^XA and ^XZ: a Code 128 barcode of code, rotated, at 150,50
            // with bar width 3 and height 200 and its text shown, then a font setting and the
            // letter A at 25,25.
            String zplString = "";
            zplString += "^XA";
            zplString += "^FO" + 150 + "," + 50; // Отступ по ширине и высоте
            zplString += "^BY" + 3; // Ширина полос. default:2
            zplString += "^BCR," + (200) + ",Y,N,N"; // Высота,
            // Текст под кодом да, Направление поворот текста N,R,I,B (против ч.ч. ч.ч. низ вверх)
            zplString += "^FD" + code; // Данные в ZKZ
            zplString += "^FS";
            zplString += "^ASN,100" + "," + "150";

            zplString += "^FO" + 25 + "," + 25;
            zplString += "^FD" + "" + "A"
                    + "^FS";

            zplString += "^XZ";

            // PrintZPL sends on its own thread, so this returns before the label goes out, and
            // print errors are only logged there.
            new PrintZPL().printZPLViaBluetooth(zplString, btMacAddress);
        }
    }

    /**
     * The fixed code has 13 characters, so it always takes the server branch, never the
     * printer-address one.
     */
    public void test_print(View v) {
        barcodeScanned("1192000233225");
    }
}
