/*
 * Runs MainActivity under Robolectric against a local translateCell HTTP server that each test
 * starts from a table file. The tests check the screen, toasts, notifications, the scan sound and
 * what reaches the printer. Printer writes are checked in standard output, which startApp
 * redirects into a buffer and stop restores. Steps go through Launcher.step, and its fixed wait
 * applies to every request made here.
 */
package com.example.printnewlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import warehouse.TranslateCellServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Starts at 0, which lets the first server take any free port. The port actually bound is then
     * kept, so every later test binds the same number and base_path stays unchanged across tests.
     */
    static int port;
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    HttpServer server;
    MainActivity activity;

    @Before
    public void startApp() throws IOException {
        // The table path is relative, so tests must run from the project root.
        server = TranslateCellServer.start(port, "USERNAME:PASSWORD", Path.of("stubs/translateCell/cells.tsv"));
        port = server.getAddress().getPort();
        // Set before the activity is built, so the address is in place when the screen starts.
        System.setProperty("base_path", "http://127.0.0.1:" + port + "/sm.ut_vdlo/hs/stock");
        // Autoflush pushes each println into the buffer at once, including lines printed from the
        // printing thread.
        System.setOut(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int rows() {
        return ((ListView) activity.findViewById(R.id.LabelPrintResultListView)).getAdapter().getCount();
    }

    /**
     * Reads only the first posted notification, and throws if none was posted.
     */
    String lastError() {
        return shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications()
                .get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void launchShowsMainScreenAndMenu() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Печать новых этикеток", activity.getTitle().toString());
        assertEquals("", text(R.id.printerMacAddress));
        assertEquals(0, rows());
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertEquals("Clear", menu.findItem(R.id.action_Clear).getTitle().toString());
        assertEquals("Test", menu.findItem(R.id.action_Test).getTitle().toString());
    }

    @Test
    public void printerScanSetsAddress() throws Exception {
        // This second screen is built and destroyed at once. The broadcast sent below also reaches
        // it, so the final assertion shows that a destroyed screen ignores scans.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        Launcher.step(activity, "AC3FA4B07B29");
        // Twelve hex characters are split into colon-separated pairs, so AC3FA4B07B29 becomes
        // AC:3F:A4:B0:7B:29.
        assertEquals("AC:3F:A4:B0:7B:29", text(R.id.printerMacAddress));
        assertEquals("Адрес принтера изменен на : AC:3F:A4:B0:7B:29", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.sp).wasResourcePlayed(R.raw.shot));
        // a destroyed screen takes no more scans
        assertEquals("", ((TextView) closed.findViewById(R.id.printerMacAddress)).getText().toString());
    }

    @Test
    public void menuClearEmptiesList() throws Exception {
        // A cell scan adds a row even when no printer has been scanned.
        Launcher.step(activity, "A10101412");
        assertEquals(1, rows());
        Launcher.step(activity, "action_Clear");
        assertEquals(0, rows());
    }

    @Test
    public void cellScanPrintsNewBarcode() throws Exception {
        Launcher.step(activity, "AC3FA4B07B29");
        Launcher.step(activity, "A10101412");
        // The match starts at "| " so the time column, which varies, is skipped. Each row reads
        // scanned text, then the result.
        assertTrue(Launcher.screen(activity).contains("| A10101412 | 2000101014121\n"));
        // The label data sent to the printer is ZPL, which opens with ^XA, and the new barcode
        // appears in a ^FD…^FS field.
        assertTrue(printed.toString().contains("printer AC:3F:A4:B0:7B:29: ^XA"));
        assertTrue(printed.toString().contains("^FD2000101014121^FS"));
    }

    @Test
    public void refusedCellIsNotifiedAndNotPrinted() throws Exception {
        Launcher.step(activity, "AC3FA4B07B29");
        // This barcode is not in the table, so the server answers with an error and its
        // description.
        Launcher.step(activity, "1192000233225");
        assertEquals("ошибка Ячейка 1192000233225 не найдена", ShadowToast.getTextOfLatestToast());
        assertEquals("ошибка Ячейка 1192000233225 не найдена", lastError());
        assertTrue(Launcher.screen(activity).contains("| 1192000233225 | Ячейка 1192000233225 не найдена\n"));
        // On an error the label is neither built nor sent.
        assertFalse(printed.toString().contains("printer "));
    }

    @Test
    public void unreachableServiceIsAConnectionError() throws Exception {
        // Stopping the server makes the request fail to connect. Unlike a refused cell, this adds
        // no row.
        server.stop(0);
        Launcher.step(activity, "A10101412");
        assertEquals("ошибка связи", ShadowToast.getTextOfLatestToast());
        assertEquals("ошибка связи", lastError());
        assertEquals(0, rows());
    }

    @Test
    public void scanRules() throws Exception {
        // twelve digits are a cell, not a printer's address
        Launcher.step(activity, "119200023322");
        // The address field stays empty.
        assertEquals("", text(R.id.printerMacAddress));
        // with no printer scanned a success is listed, and nothing is printed
        Launcher.step(activity, "action_Test");
        Launcher.step(activity, "button");
        String screen = Launcher.screen(activity);
        assertTrue(screen.contains("| 119200023322 | Ячейка 119200023322 не найдена\n"));
        assertTrue(screen.contains("| A10101412 | 2000101014121\n"));
        assertTrue(screen.contains("| 1192000233225 | Ячейка 1192000233225 не найдена\n"));
        assertFalse(printed.toString().contains("printer "));
    }
}
