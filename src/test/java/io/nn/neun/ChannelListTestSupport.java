/*
 * Static helpers shared by the channel list tests. They insert and query rows in the app database
 * with raw SQL, replace the remote config from JSON, and build a fixed connection and programmes.
 * They also drive Robolectric's main looper, lay a RecyclerView out at a fixed size so view
 * holders exist without a window, read the long-press popup, and register fake installed packages.
 * A typical test inserts rows, calls list() and sets an adapter, acts, then polls with waitUntil.
 * Each rowView call re-lays the list out, so rebinds done since the last call become visible.
 */
package io.nn.neun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.rsk.online.player.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Shared steps of the channel list tests: rows in the database, a list on screen, the long-press popup. */
final class ChannelListTestSupport {
    /** The test's application (each test has its own; a static copy would outlive it). */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Arguments alternate column name and value, and every value is stored as its String.valueOf
     * text, so row("t", "num", 3) stores "3". An odd count throws on the i + 1 access, and
     * insertOrThrow makes a rejected insert fail the test at setup.
     */
    static void row(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        AppDatabase.getInstance(app()).getWritableDatabase().insertOrThrow(table, null, values);
    }

    /**
     * Arguments are bound as their string forms. The method returns the first column of the first
     * row, or null when the query matches nothing, which tests use to assert that a row was
     * deleted. try-with-resources closes the cursor on both paths.
     */
    static String value(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = AppDatabase.getInstance(app()).getReadableDatabase().rawQuery(sql, a)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Fields absent from the JSON keep Gson's defaults, so "{}" gives a config with every option
     * at its default value.
     */
    static void config(String json) {
        MyApplication.setRemoteConfig(new Gson().fromJson(json, com.ixsalin.iptv.android.models.RemoteConfigModel.class));
    }

    /** Cloud time shift switched on, its plugin prompt already shown, and connection 1's user in UTC. */
    static void cloudTimeShiftOn() {
        config("{\"cloudTimeShift\":true}");
        MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
        XstreamUserInfoModel user = new XstreamUserInfoModel();
        user.setConnection_id(1);
        user.setTimezone("UTC");
        AppDatabase.getInstance(app()).addXstreamUser(user);
    }

    /**
     * Uid 1 matches the connection_id 1 used by the inserted rows and by cloudTimeShiftOn. The
     * domain, username and password reappear in the timeshift URLs the adapter tests expect.
     */
    static ConnectionInfoModel connection() {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setFriendly_name("Home");
        c.setType("xtream");
        c.setDomain_url("http://tv.example");
        c.setUsername("u");
        c.setPassword("p");
        return c;
    }

    static Intent withConnection(Class<? extends Activity> screen) {
        return new Intent(app(), screen).putExtra("connectionInfoModel", connection());
    }

    static EPGModel programme(String title, long start, long end) {
        EPGModel p = new EPGModel();
        p.setProgramme_title(title);
        p.setStart_time(start);
        p.setEnd_time(end);
        return p;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before any waiting, so one that already holds returns at once.
        // Otherwise the method sleeps 10 ms, idles the looper and retries until the five-second
        // deadline.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static RecyclerView list(Activity activity) {
        // The new list replaces the activity's content, so adapter tests never see the activity's
        // own layout.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        layout(list);
        return list;
    }

    static void layout(RecyclerView list) {
        // Idling first runs posted adapter updates, so the measure and layout that follow bind
        // current data.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 1600);
    }

    static View rowView(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out,
        // which would surface here as a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shown(View row, int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE read as not shown.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The popup a long press opened: its entries, and a click on one of them. */
    static final class Popup {
        /**
         * Entries are read once, at construction, in child order, so the list does not follow
         * later changes to the popup.
         */
        final List<String> entries = new ArrayList<>();
        private final RecyclerView list;

        Popup(PopupWindow window) {
            // The popup's own list is laid out at the same fixed size so its children exist before
            // they are read.
            list = window.getContentView().findViewById(R.id.recycler_popup);
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) entries.add(text(list.getChildAt(i)));
        }

        void click(String entry) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (entry.equals(text(list.getChildAt(i)))) {
                    list.getChildAt(i).performClick();
                    // Idling after the click lets work that the click posted to the main looper
                    // run before the test checks results.
                    idle();
                    return;
                }
            }
            fail("no popup entry " + entry + " in " + entries);
        }

        private static String text(View entry) {
            return ((TextView) entry.findViewById(android.R.id.text1)).getText().toString();
        }
    }

    /** Long-presses the row and waits for the popup (the adapter's popupWindow) it opens. */
    static Popup longPress(RecyclerView list, int position, Supplier<PopupWindow> popup) {
        // The previous popup is remembered so that a second long press on the same adapter waits
        // for a new showing window instead of returning the old one.
        PopupWindow before = popup.get();
        rowView(list, position).performLongClick();
        waitUntil(() -> popup.get() != null && popup.get() != before && popup.get().isShowing());
        return new Popup(popup.get());
    }

    /** Installs another app; with an action it also answers that action (for any type). */
    static void install(String packageName, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The shadow package manager now reports the package as installed, which is what the
        // plugin checks in the adapter tests depend on.
        shadowOf(app().getPackageManager()).installPackage(info);
        if (action != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = packageName + ".MainActivity";
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(action).setType("*/*"), resolve);
        }
    }

    /**
     * Popup entries are matched by their displayed text, so tests look labels up through the same
     * resources the adapter uses.
     */
    static String str(int id) {
        return app().getString(id);
    }
}
