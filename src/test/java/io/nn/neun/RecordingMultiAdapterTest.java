/*
 * Tests RecordingMultiAdapter inside a Robolectric activity, one reminder section at a time. Each
 * test first inserts reminder rows with reminder(), which writes to the app database and fills the
 * model's uid. show() then builds a fresh activity whose RecyclerView holds a single
 * BaseFakeModel, so the chosen section type is the only row. section() pulls that row's
 * ReminderSectionView back out. The current, today and empty lists go to the adapter as the same
 * objects, so the delete test can see the removal in today itself, and changes counts the
 * adapter's change callback.
 */
package io.nn.neun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.nn.neun.ChannelListTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingMultiAdapterTest {
    /**
     * The Robolectric application, used to reach the database, the alarm service and the
     * started-activity shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These lists are handed to the adapter in show(), so reminders must be added before show() is
     * called.
     */
    private final List<LiveChannelModelforsc> current = new ArrayList<>();
    private final List<LiveChannelModelforsc> today = new ArrayList<>();
    /**
     * One list shared by every adapter slot the tests leave empty; it is passed four times.
     */
    private final List<LiveChannelModelforsc> empty = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;
    /**
     * Bumped by the lambda given to the adapter in show(); the delete test expects exactly one
     * call.
     */
    private int changes;

    @Test
    public void sectionShowsItsRemindersAndCount() {
        // Two reminders in today should give the count text "2 Reminders" and two grid children in
        // insertion order, with Sport 1 second.
        today.add(reminder("News 24", "Morning Show"));
        today.add(reminder("Sport 1", "Final"));
        show(100);
        RecordingMultiAdapter.ReminderSectionView section = section(100);
        assertEquals("Today", section.titleView.getText().toString());
        assertEquals("2 Reminders", section.countView.getText().toString());
        assertEquals(2, section.gridView.getChildCount());
        assertEquals("Sport 1", text(section.gridView.getChildAt(1), R.id.text_channel_name));
        assertEquals("Final", text(section.gridView.getChildAt(1), R.id.text_show_name));
        // Only the current section plays on click.
        section.gridView.getChildAt(0).performClick();
        // No started activity means a click on a today row launched nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptySectionShowsItsText() {
        // No reminders are added, so the tomorrow section (type 101) shows its empty text, hides
        // the grid and counts zero.
        show(101);
        RecordingMultiAdapter.ReminderSectionView section = section(101);
        assertEquals(View.VISIBLE, section.emptyView.getVisibility());
        assertEquals("No reminder for tomorrow", section.emptyView.getText().toString());
        assertEquals(View.GONE, section.gridView.getVisibility());
        assertEquals("0 Reminders", section.countView.getText().toString());
    }

    @Test
    public void confirmedDeleteRemovesRowReminderAndAlarm() throws InterruptedException {
        LiveChannelModelforsc gone = reminder("News 24", "Morning Show");
        today.add(gone);
        today.add(reminder("Sport 1", "Final"));
        // An alarm is scheduled with a PendingIntent whose request code is the reminder's uid cast
        // to int, so the test can check that confirming the delete cancels that same alarm.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, gone.getStart_time(), PendingIntent.getService(app, (int) gone.getUid(),
                new Intent(app, MyIntentService.class), PendingIntent.FLAG_MUTABLE));
        show(100);
        RecordingMultiAdapter.ReminderSectionView section = section(100);

        // A long press opens the section's popup, and its first entry leads to the confirmation
        // dialog.
        section.gridView.getChildAt(0).performLongClick();
        idle();
        assertTrue(section.popupWindow.isShowing());
        RecyclerView menu = section.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        menu.getChildAt(0).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is not finished when the click returns, so this loop polls up to 300 times,
        // 10 ms apart (about 3 s), draining the looper each round until no alarm is left.
        for (int i = 0; i < 300 && !shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }

        // The deleted row must be gone from the shared today list, the grid and the reminders
        // table, leaving only Sport 1, and the change callback must have run once.
        assertEquals(1, today.size());
        assertEquals("Sport 1", today.get(0).getName());
        assertEquals(1, section.gridView.getChildCount());
        assertEquals(1, changes);
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "reminders"));
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "reminders",
                "uid = ?", new String[]{String.valueOf(gone.getUid())}));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("Reminder Removed Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentSectionClickPlaysTheChannel() {
        // A reminder in the current list becomes the only row of section type 99, whose rows start
        // playback on click.
        LiveChannelModelforsc running = reminder("News 24", "Morning Show");
        current.add(running);
        show(99);
        section(99).gridView.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), started.getComponent().getClassName());
        // 7 is the uid set on the connection in show(), carried through as the connectionInfoModel
        // extra.
        assertEquals(7, ((ConnectionInfoModel) started.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals(running.getUid(), ((LiveChannelModelforsc) started.getParcelableExtra("currentPlayingChannel")).getUid());
        assertEquals("all", started.getStringExtra("currentlySelectedGroupName"));
        assertEquals("live_fullscreen", started.getStringExtra("media_type"));
    }

    /**
     * Builds a reminder that starts one minute from now and lasts an hour (3,600,000 ms), and
     * inserts a matching row for connection 7. The row id returned by insert becomes the model's
     * uid, so the model and the database row share one key.
     */
    private LiveChannelModelforsc reminder(String channel, String programme) {
        LiveChannelModelforsc reminder = new LiveChannelModelforsc();
        reminder.setName(channel);
        reminder.setProgramme_title(programme);
        reminder.setStart_time(System.currentTimeMillis() + 60_000);
        reminder.setEnd_time(reminder.getStart_time() + 3_600_000);
        ContentValues values = new ContentValues();
        values.put("connection_id", 7);
        values.put("name", channel);
        values.put("programme_title", programme);
        values.put("start_time", reminder.getStart_time());
        values.put("end_time", reminder.getEnd_time());
        reminder.setUid(AppDatabase.getInstance(app).getWritableDatabase().insert("reminders", null, values));
        return reminder;
    }

    /**
     * Each call creates a new activity and list, so view holders never carry over between calls.
     * The item list holds one entry of the given type, so the adapter renders exactly one section
     * at position 0.
     */
    private void show(int type) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setUid(7);
        ArrayList<BaseFakeModel> items = new ArrayList<>();
        items.add(new BaseFakeModel(type));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecordingMultiAdapter(connection, items, empty, empty, today, empty, current, activity, () -> changes++));
        activity.setContentView(list);
        // Run pending looper work so the first layout has bound the section before section() reads
        // it.
        idle();
    }

    /**
     * Fails early if position 0 was not rendered with the expected view type, then casts the
     * holder's item view to the section class.
     */
    private RecordingMultiAdapter.ReminderSectionView section(int type) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals(type, holder.getItemViewType());
        return (RecordingMultiAdapter.ReminderSectionView) holder.itemView;
    }

    /**
     * Reads the text of the TextView with the given id inside one grid row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
