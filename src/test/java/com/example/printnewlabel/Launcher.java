/*
 * Drives a Robolectric-built MainActivity through a list of steps and prints a text snapshot of
 * the screen once after start and again after each step. The run method splits the scans property
 * and hands each step to step, which turns it into a toolbar menu action, a click on the button or
 * a scan broadcast, then pumps the main looper. The screen method reads the title, the printer
 * caption and address, every list row, the latest toast and all posted notifications.
 * MainActivityTest calls step and screen directly.
 */
package com.example.printnewlabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on its host, Robolectric, and feeds it the comma-separated steps of -Dscans:
 * a menu item's id name (action_Clear, action_Test), "button", or else a scanned barcode.
 * mvn test -Dtest=Launcher -Dscans=AC3FA4B07B29,A10101412
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(screen(activity));
        // With no property the default "" splits into one empty step, and the isEmpty check below
        // skips it, as it skips the empty item in "a,,b".
        for (String step : System.getProperty("scans", "").split(",")) {
            if (!step.isEmpty()) {
                step(activity, step);
                System.out.println("after " + step + ":\n" + screen(activity));
            }
        }
    }

    static void step(MainActivity activity, String step) throws InterruptedException {
        // Runs main-thread work still pending from setup or the previous step before the new input
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        if (step.startsWith("action_")) {
            Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
            // The step text is looked up at run time among the app's id resources, so it must
            // match an id name exactly, as action_Clear does.
            bar.getMenu().performIdentifierAction(activity.getResources().getIdentifier(step, "id", activity.getPackageName()), 0);
        } else if (step.equals("button")) {
            activity.findViewById(R.id.button).performClick();
        } else {
            // The barcode goes out as a string extra under that key, on the activity's own
            // BROADCAST_ACTION.
            activity.sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION).putExtra("com.symbol.datawedge.data_string", step));
        }
        // the request runs in an AsyncTask and printing on its own thread: give both time, then finish on the main looper
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(MainActivity activity) {
        StringBuilder screen = new StringBuilder("title: " + activity.getTitle()
                + "\n" + ((TextView) activity.findViewById(R.id.printerCaption)).getText()
                + " " + ((TextView) activity.findViewById(R.id.printerMacAddress)).getText() + "\n");
        ListView list = activity.findViewById(R.id.LabelPrintResultListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter instead of being read from the list's child
            // views, so every item is printed whether or not it would be on screen.
            View row = list.getAdapter().getView(i, null, list);
            screen.append("row:").append(((TextView) row.findViewById(R.id.scantime)).getText())
                    .append(" | ").append(((TextView) row.findViewById(R.id.scanstring)).getText())
                    .append(" | ").append(((TextView) row.findViewById(R.id.scanreturnstring)).getText()).append("\n");
        }
        // Only the most recent toast is reported, so an earlier toast from the same step does not
        // appear.
        screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            screen.append("notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(": ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\n");
        }
        return screen.toString();
    }
}
