/*
 * Shows a vertical list of reminder sections, one row per BaseFakeModel in items, where each row's
 * view type picks which of five reminder lists it displays: currently running, today, tomorrow,
 * future, or reminded and ended. Each section view builds its own nested ReminderListAdapter grid
 * when it is created. A long press on a reminder opens a popup with delete and close entries;
 * delete leads to a confirm dialog, and confirming removes the entry from the shared list, deletes
 * the database row, cancels the alarm keyed by the reminder uid and calls OnListChangedListener.
 * Only the currently running section starts playback on a plain click. The five lists are held by
 * reference, so removals made inside a section show up in the outer adapter's fields.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.rsk.online.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type. Each holder it creates is a ViewWrapper around a
 * ReminderSectionView, and all section content is set up when that view is built, not during
 * binding.
 */
public class RecordingMultiAdapter extends RecyclerView.Adapter {
    /**
     * One entry per section row. Only getViewType() of each entry is read, and its value (99 to
     * 103) selects the section kind.
     */
    public ArrayList<BaseFakeModel> items;
    public static final String TAG = "RecordingMultiAdapter";
    /**
     * Reminder lists for each section, assigned directly from the constructor arguments. Sections
     * remove deleted entries from these same list objects, so the caller's lists change too.
     */
    public List<LiveChannelModelforsc> endedReminders;
    public List<LiveChannelModelforsc> futureReminders;
    public List<LiveChannelModelforsc> todayReminders;
    public List<LiveChannelModelforsc> tomorrowReminders;
    public List<LiveChannelModelforsc> currentReminders;
    /**
     * Forwarded to the player screen as the connectionInfoModel extra when a running reminder is
     * clicked.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Pixel size of the default display, filled once in the constructor.
     */
    public int screenHeight;
    public int screenWidth;
    public int defaultItemHeight = 150;
    public Context context;
    /**
     * Notified after a delete is confirmed in any section so the owner can refresh. It may be
     * null, which is checked before use.
     */
    public OnListChangedListener listener;
    /**
     * The context must be an Activity, because its window manager is used to read the screen size;
     * any other Context makes the cast below throw ClassCastException.
     */
    public RecordingMultiAdapter(ConnectionInfoModel connectionInfoModel, ArrayList<BaseFakeModel> fakeBaseDatamodelAllRecording, List<LiveChannelModelforsc> mListforalready, List<LiveChannelModelforsc> mListforfuture, List<LiveChannelModelforsc> mListfortoday, List<LiveChannelModelforsc> mListfortomorrow, List<LiveChannelModelforsc> mListforcurrent, Context context, OnListChangedListener listener) {
        this.connectionInfo = connectionInfoModel;
        this.items = fakeBaseDatamodelAllRecording;
        this.endedReminders =mListforalready;
        this.futureReminders=mListforfuture;
        this.todayReminders=mListfortoday;
        this.tomorrowReminders=mListfortomorrow;
        this.currentReminders=mListforcurrent;
        this.context = context;
        this.listener = listener;

        // getMetrics fills the passed object in place, so this fresh DisplayMetrics holds the
        // display's pixel size only after the next call.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        System.out.println("window height" + this.screenHeight);
        this.screenWidth = displayMetrics.widthPixels;
    }

    /**
     * The row count is the number of section entries, not the number of reminders. For example,
     * three entries give three section rows however many reminders each list holds.
     */
    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: "+ this.items.size() );
        return this.items.size();
    }
    /**
     * The returned value is passed unchanged to onCreateViewHolder. There ReminderSectionView maps
     * 99 to current, 100 to today, 101 to tomorrow, 102 to future and 103 to ended reminders; any
     * other value yields an empty section view.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq " + this.items.get(position).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + position);
        return this.items.get(position).getViewType();
    }
    /**
     * Binding does not update the section: its title, count and grid were built in the section
     * view's constructor from the lists as they were at that moment. The cast relies on the
     * holder's itemView being the ReminderSectionView handed to ViewWrapper in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int listPosition) {
        ReminderSectionView itemview = (ReminderSectionView) holder.itemView;
        Log.e(TAG, "onBindViewHolder: listPosition"+ listPosition );
        if (holder.getItemViewType() != 333){
            holder.getItemViewType();
        }
    }



    /**
     * A new section view is built for each holder. Its constructor does all the work for the given
     * view type, including reading the matching reminder list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new ViewWrapper(new ReminderSectionView( context, viewType));
    }
    /**
     * FrameLayout that inflates the layoutrecording layout and fills it for one reminder category.
     * Each category repeats the same steps: find the title, count, grid and empty-text views, set
     * the count text, and then either attach a ReminderListAdapter with long-press and selection
     * listeners or show the empty state.
     */
    public class ReminderSectionView extends FrameLayout {
        public ReminderListAdapter adapter;
        public TextView titleView,countView;
        public LinearLayout container;
        public PopupWindow popupWindow;
        public TextView emptyView;
        public VerticalGridView gridView;
        /**
         * Adapter position last selected in the grid, kept up to date by the grid's child
         * selection listener.
         */
        public int selectedPosition;
         public ReminderSectionView(@NonNull Context context,int viewType) {
            super(context);

            // There is no default branch, so an unknown view type leaves the frame with no
            // inflated children and all view fields null.
            switch (viewType) {
                case 99: {
                    View.inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);
                     titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView=findViewById(R.id.text_no_data);
                    // The count text is the list size followed by the reminders string resource,
                    // so two running reminders show 2 followed by that string.
                    countView.setText(getCurrentReminders(RecordingMultiAdapter.this).size()+context.getResources().getString(R.string.reminders));
                    titleView.setText(context.getResources().getString(R.string.currently_running_reminder));

                    // With a non-empty list the grid is shown and the empty text hidden. Otherwise
                    // the grid is hidden and the empty text shows the no-current-reminder message.
                    if (getCurrentReminders(RecordingMultiAdapter.this)!=null && !getCurrentReminders(RecordingMultiAdapter.this).isEmpty()) {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        // The listener is created before the adapter field is assigned, so it
                        // reads the section's adapter through getAdapter() at click time instead
                        // of capturing it here.
                        adapter= new ReminderListAdapter(RecordingMultiAdapter.this.context, getCurrentReminders(RecordingMultiAdapter.this), new ReminderListAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                 // Only this section wires a plain click to playback; it opens the
                                 // player for the clicked running reminder.
                                 playChannelFrom(getCurrentReminders(getOuter()),holder,position);
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc currentChannel= (LiveChannelModelforsc) getCurrentReminders(RecordingMultiAdapter.this).get(position);
                                View selectedview = ((ReminderListAdapter.ReminderViewHolder) holder).itemView;
                                if (selectedview != null) {
                                     // The list passed on is the outer adapter's currentReminders
                                     // object itself, so a later delete at this position removes
                                     // the entry from that shared list.
                                     openPopupMenu(selectedview,getCurrentReminders(getOuter()),position,getAdapter());
                                }
                            }
                        });
                        // Records the selected position whenever selection moves within the grid.
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                setSelectedPosition(position);
                            }

                        });
                        // A vertical LinearLayoutManager lays out one reminder per row inside the
                        // section.
                        gridView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }else{
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_current));
                        gridView.setVisibility(GONE);

                    }
                    break;
                }
                // Today section: the same flow as the current section but over todayReminders,
                // with a fixed "Today" title and a plain click that does nothing.
                case 100: {
                    View.inflate(context, R.layout.layoutrecording, this);
                    container = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView=findViewById(R.id.text_no_data);
                    countView.setText(RecordingMultiAdapter.this.todayReminders.size()+context.getResources().getString(R.string.reminders));
                    titleView.setText("Today");
                    if (RecordingMultiAdapter.this.todayReminders!=null && !RecordingMultiAdapter.this.todayReminders.isEmpty()) {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        adapter= new ReminderListAdapter(RecordingMultiAdapter.this.context, RecordingMultiAdapter.this.todayReminders, new ReminderListAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc currentChannel= RecordingMultiAdapter.this.todayReminders.get(position);
                                View selectedview = ((ReminderListAdapter.ReminderViewHolder) holder).itemView;
                                if (selectedview != null) {
                                     openPopupMenu(selectedview,getOuter().todayReminders,position,getAdapter());
                                }
                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                setSelectedPosition(position);
                            }

                        });
                        gridView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }else{
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_today));
                        gridView.setVisibility(GONE);

                    }
                    break;
                }

                // Tomorrow section over tomorrowReminders, titled from the tomorrow string
                // resource; plain clicks do nothing.
                case 101: {
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                     countView.setText(RecordingMultiAdapter.this.tomorrowReminders.size()+context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                    titleView.setText(R.string.tomorrow);
                    emptyView=findViewById(R.id.text_no_data);

                    if (RecordingMultiAdapter.this.tomorrowReminders!=null && !RecordingMultiAdapter.this.tomorrowReminders.isEmpty()) {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        adapter = new ReminderListAdapter(RecordingMultiAdapter.this.context, RecordingMultiAdapter.this.tomorrowReminders, new ReminderListAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc currentChannel = RecordingMultiAdapter.this.tomorrowReminders.get(position);
                                View selectedview = ((ReminderListAdapter.ReminderViewHolder) holder).itemView;
                                if (selectedview != null) {
                                    openPopupMenu(selectedview,getOuter().tomorrowReminders,position,getAdapter());
                                }

                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                setSelectedPosition(position);
                            }

                        });
                        gridView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        gridView.setAdapter(adapter);

                    }else{
                        emptyView.setVisibility(VISIBLE);
                        gridView.setVisibility(GONE);
                        emptyView.setText(R.string.no_reminder_found_for_tomorrow);

                    }
                    break;
                }
                // Future section over futureReminders. Unlike the other sections, its count and
                // title are set only when the list has entries.
                case 102: {
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                     gridView = findViewById(R.id.recyclerView);
                    emptyView=findViewById(R.id.text_no_data);
                    if (RecordingMultiAdapter.this.futureReminders!=null && !RecordingMultiAdapter.this.futureReminders.isEmpty()) {
                        countView.setText(RecordingMultiAdapter.this.futureReminders.size()+context.getResources().getString(R.string.reminders));
                        titleView.setText("Future");
                        emptyView.setVisibility(GONE);
                        adapter = new ReminderListAdapter(RecordingMultiAdapter.this.context, RecordingMultiAdapter.this.futureReminders, new ReminderListAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc currentChannel = RecordingMultiAdapter.this.futureReminders.get(position);
                                View selectedview = ((ReminderListAdapter.ReminderViewHolder) holder).itemView;
                                if (selectedview != null) {
                                    openPopupMenu(selectedview, getOuter().futureReminders, position, getAdapter());
                                }

                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                setSelectedPosition(position);
                            }

                        });
                        gridView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }else{
                        // With no future reminders, the grid, title and count are hidden. The
                        // empty text is left as the layout defines it instead of being given a
                        // message.
                        gridView.setVisibility(GONE);
                        titleView.setVisibility(GONE);
                        countView.setVisibility(GONE);

                    }
                    break;
                }

                // Ended section over endedReminders, titled from the reminded_and_ended string;
                // plain clicks do nothing.
                case 103: {
                    View.inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    countView.setText(RecordingMultiAdapter.this.endedReminders.size()+context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                     titleView.setText(R.string.reminded_and_ended);
                    emptyView=findViewById(R.id.text_no_data);

                    if (RecordingMultiAdapter.this.endedReminders!=null && !RecordingMultiAdapter.this.endedReminders.isEmpty()) {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        adapter = new ReminderListAdapter(RecordingMultiAdapter.this.context, RecordingMultiAdapter.this.endedReminders, new ReminderListAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc currentChannel = RecordingMultiAdapter.this.endedReminders.get(position);
                                View selectedview = ((ReminderListAdapter.ReminderViewHolder) holder).itemView;
                                if (selectedview != null) {
                                     openPopupMenu(selectedview,getOuter().endedReminders,position,getAdapter());
                                }

                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                setSelectedPosition(position);
                            }

                        });
                        gridView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        gridView.setAdapter(adapter);

                    }else{
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText(R.string.no_reminder_found);
                        gridView.setVisibility(GONE);

                    }
                    break;
                }
            }
        }

        /**
         * Returns the section's current adapter field. Listeners call this at click time, so they
         * get the adapter that was assigned after they were created.
         */
        private ReminderListAdapter getAdapter() {
            return adapter;
        }

        /**
         * Forwards to showPopupMenu with the same arguments; the list and position are held by the
         * popup until a menu choice is made.
         */
        private void openPopupMenu(View selectedview, List<LiveChannelModelforsc> mList, int position, ReminderListAdapter adapter) {
            showPopupMenu(selectedview,mList,position,adapter);
        }

        /**
         * Deleting a reminder means removing its database row and cancelling its alarm, and
         * cancelReminder does both.
         */
        private void deleteReminder(LiveChannelModelforsc liveChannelModelforsc) {
           cancelReminder(liveChannelModelforsc);

        }

        /**
         * The title is passed straight to the confirm dialog; the popup always passes an empty
         * string.
         */
        private void confirmDelete(String title, List<LiveChannelModelforsc> mList, int position, ReminderListAdapter adapter) {
            showDeleteDialog(title,mList,position,adapter);
        }

        /**
         * Called from the grid selection listeners; it only stores the value.
         */
        private void setSelectedPosition(int position) {
            this.selectedPosition=position;
        }

        /**
         * Forwards to playChannel. The holder is passed along, but playChannel uses only the list
         * and position.
         */
        private void playChannelFrom(List<LiveChannelModelforsc> currentReminders, RecyclerView.ViewHolder holder, int position) {
            playChannel(currentReminders,holder,position);

        }

        private PopupWindow getPopupWindow() {
            return popupWindow;
        }
     /**
      * Runs the database delete in doInBackground, and the alarm cancellation plus the toast in
      * onPostExecute. A null item does nothing.
      */
     @SuppressLint("StaticFieldLeak")
        public final void cancelReminder(final LiveChannelModelforsc item) {
            if (item != null ) {
                new BackgroundTask<Void, Void>() {
                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // AlarmManager.cancel only removes alarms whose PendingIntent matches the
                        // one built here, which needs the same request code and an equal Intent.
                        // The request code is the reminder uid cast to int, so uid 42 gives
                        // request code 42.
                        AlarmManager alarmManager = (AlarmManager) RecordingMultiAdapter.this.context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(RecordingMultiAdapter.this.context, MyIntentService.class);
                        PendingIntent pendingIntent;
                        // From Android 12 (API 31) a mutability flag is required. FLAG_NO_CREATE
                        // makes getService return null when no matching PendingIntent exists,
                        // instead of creating one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: "   );
                            pendingIntent = PendingIntent.getService(RecordingMultiAdapter.this.context, (int) item.getUid(), intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);

                        } else {
                            // On older versions FLAG_UPDATE_CURRENT returns an existing match or
                            // creates a new one, so cancel is called even when no alarm was set.
                            pendingIntent = PendingIntent.getService(RecordingMultiAdapter.this.context, (int) item.getUid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        // Guards the null returned by FLAG_NO_CREATE when nothing matches; the
                        // success toast below is still shown in that case.
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                        Toast.makeText(RecordingMultiAdapter.this.context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();

                    }

                    // The database delete is keyed only by the reminder uid.
                    @Override
                    public Void doInBackground(Void... params) {
                        AppDatabase.getInstance(RecordingMultiAdapter.this.context).deleteReminder(item.getUid());
                        return null;
                    }
                }.execute();
            }
        }
        /**
         * Builds a fresh popup on each call. Any popup still open from an earlier long press in
         * this section is dismissed first, so only one is shown at a time.
         */
        public final void showPopupMenu(View anchorView,List<LiveChannelModelforsc> mList, final int position, ReminderListAdapter adapter) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            LayoutInflater inflater = (LayoutInflater) RecordingMultiAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.layout_popup, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));

            // Width comes from the popup_dialog_width dimension and height wraps the menu. The
            // true flag makes the popup focusable, so it takes key input away from the grid.
            popupWindow = new PopupWindow(
                    popupView,
            (int) context.getResources().getDimension(R.dimen.popup_dialog_width),

                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );

            LiveChannelModelforsc selectedChannel = mList.get(position);

            // The menu holds two entries, delete then close. A click is matched by comparing its
            // label with the delete string, so any other label just closes the popup.
            ArrayList<String> menu = new ArrayList<>();
            menu.add(RecordingMultiAdapter.this.context.getString(R.string.str_delete));
            menu.add(RecordingMultiAdapter.this.context.getString(R.string.popup_close));

            PopupListAdapter adapters = new PopupListAdapter(RecordingMultiAdapter.this.context, menu, (holder, i) -> {
                if (menu.get(i).equals(RecordingMultiAdapter.this.context.getString(R.string.str_delete))) {
                    confirmDelete("",mList,position,adapter);
                }
                // The popup is dismissed after every menu click, including delete, while the
                // confirm dialog is still waiting for an answer.
                getPopupWindow().dismiss();
            });
            recyclerView.setAdapter(adapters);


            // Show popup under the view
            if (popupWindow != null && anchorView != null) {
                // showAsDropDown normally places the popup below the anchor. The x offset of half
                // the anchor width and the y offset of minus its height move it to start at the
                // anchor's horizontal middle, level with its top. A 300 by 80 pixel row gives
                // offsets 150 and -80.
                popupWindow.showAsDropDown(anchorView, anchorView.getWidth()/2, -(anchorView.getHeight()));
            }

        }


        /**
         * Nothing is removed unless the user confirms in the dialog.
         */
        public final void showDeleteDialog(String title, List<LiveChannelModelforsc> mList, int position, ReminderListAdapter adapter) {
            DialogUtils.showConfirmDialog(RecordingMultiAdapter.this.context, title, new DialogActions.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The item is read before removal because removing shifts later entries down
                    // one index; reading it afterwards would pick the next reminder or go out of
                    // range.
                    LiveChannelModelforsc item = mList.get(position);
                    // The shared list is edited and the grid refreshed only when an adapter was
                    // passed. The database and alarm delete below runs regardless.
                    if(adapter!=null){

                        mList.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    deleteReminder(item);

                    // Lets the owner refresh, for example to rebuild section counts, since this
                    // section's count text is not updated here.
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                    mList.size();
                }
            });
        }

    /**
     * Opens RemainderTVActivity in live fullscreen mode for the chosen reminder. It passes the
     * connection info, the group name "all" and the reminder model as extras, and starts the
     * activity from the adapter's Activity context.
     */
    public final void playChannel(List<LiveChannelModelforsc> mList, RecyclerView.ViewHolder holder, int position) {
         LiveChannelModelforsc channel =mList.get(position);
        Intent intent = new Intent(RecordingMultiAdapter.this.context, RemainderTVActivity.class);
        intent.putExtra("connectionInfoModel", RecordingMultiAdapter.this.connectionInfo);
        intent.putExtra("currentlySelectedGroupName", "all");
        intent.putExtra("media_type", "live_fullscreen");
        intent.putExtra("currentPlayingChannel", channel);
        RecordingMultiAdapter.this.context.startActivity(intent);
    }
            /**
             * Lets anonymous listeners inside the section reach the enclosing adapter, since
             * inside them this refers to the listener.
             */
            private RecordingMultiAdapter getOuter() {
                return RecordingMultiAdapter.this;
            }

    }

    /**
     * Static accessor returning the raw List field itself, so callers that remove items change the
     * adapter's currentReminders.
     */
    public static List getCurrentReminders(RecordingMultiAdapter adapter) {
        return adapter.currentReminders;
    }

    /**
     * Implemented by the adapter's owner; it is invoked once per confirmed delete.
     */
    public interface OnListChangedListener {
        void onDataChanged();
    }
}
