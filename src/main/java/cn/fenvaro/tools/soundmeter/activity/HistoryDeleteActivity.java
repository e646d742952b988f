/*
 * Lets the user pick saved sound-measurement history records and delete both their files and their
 * database rows. onCreate binds the views, applies the saved theme and starts HistoryLoadTask.
 * That task reads and parses every stored record off the main thread, then installs the adapter on
 * the main thread. The activity and the task's toggle callback share historyList, selectedItems,
 * checkedStates and the selectAll and deleteEnabled flags. Every selection change ends in
 * updateSelectionCount so the title count and the delete icon follow, and a confirmed deletion
 * sets RESULT_OK before the screen closes.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.DrawableTintUtils;

import statusbar.StatusBarHelper;

import db.RecordDatabase;

import history.HistoryDeleteAdapter;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryDeleteActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout toolbar;
    private ImageView backButton;
    private ImageView selectAllButton;
    private ImageView deleteButton;
    private TextView titleSelect;
    private TextView titleNumber;

    private HistoryDeleteAdapter adapter;
    /**
     * Filled by HistoryLoadTask in newest-first order; the toggle handlers index it by item id
     * minus one.
     */
    private List<SoundRecord> historyList = new ArrayList<>();
    /**
     * Records currently chosen for deletion; its size drives the title count and whether the
     * delete icon is shown as enabled.
     */
    private List<SoundRecord> selectedItems = new ArrayList<>();
    /**
     * Checked flags keyed by item id; the same instance is handed to the adapter, so writes made
     * here are what the adapter reads.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    private boolean isLightTheme;
    /**
     * selectAll is true while the next press of the select-all button will select everything;
     * deleteEnabled records which delete icon is currently drawn, so the icon is only redrawn when
     * the selection crosses zero.
     */
    private boolean selectAll = true, deleteEnabled;
    private String countText;
    private LinearLayoutManager layoutManager;
    private boolean hasSelectedId;
    /**
     * Read only when a record is preselected: element 0 is the adapter position and element 1 the
     * pixel offset handed to scrollToPositionWithOffset.
     */
    private int[] jumpPositions;
    /**
     * Id of the preselected record from the intent, used as a 1-based position into the sorted
     * list.
     */
    private int itemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_delete);
        bindViews();
        setupUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Runs on every close path, including after a deletion, so the slide-down exit animation
        // always plays.
        super.finish();
        overridePendingTransition(R.anim.anim_silent, R.anim.from_top_to_bottom);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_delete_iv_back) {
            finish();
        } else if (id == R.id.history_delete_iv_select_all) {
            toggleSelectAll();
        } else if (id == R.id.history_delete_iv_delete) {
            showDeleteConfirm();
        }
    }

    /**
     * Only warns when nothing is selected; otherwise the actual deletion runs solely from the
     * dialog's positive button.
     */
    private void showDeleteConfirm() {
        if (selectedItems.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.history_delete_no_select), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.history_delete_dialog_title);
        builder.setMessage(R.string.history_delete_dialog_message);
        builder.setPositiveButton(R.string.ok, this::onDeleteConfirmed);
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        // Outside touches do not dismiss the dialog, so the user has to pick OK or Cancel or press
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * For each selected record, removes its file when a path is set and the file exists, then
     * removes its database row by id; a record with a null path still loses its row. Afterwards
     * the in-memory list, the adapter's selection mode and the count are reset.
     */
    private void deleteSelected() {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getPath() != null) {
                File file = new File(selectedItems.get(i).getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
            RecordDatabase.getInstance(getApplicationContext()).deleteHistory(selectedItems.get(i).getId());
        }
        // The entries in selectedItems are taken from historyList itself, so removeAll finds each
        // of them there.
        historyList.removeAll(selectedItems);
        adapter.setSelectionMode(false);
        selectedItems.clear();
        adapter.reloadData();
        updateSelectionCount();

        Toast.makeText(getApplicationContext(), getString(R.string.history_delete_success), Toast.LENGTH_SHORT).show();
        // It is set before finish() so the caller receives it.
        setResult(RESULT_OK, new Intent());
    }

    /**
     * Runs on the dialog's OK button: deletes, closes the dialog, then closes the activity so the
     * caller sees the result set during deletion.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelected();
        dialog.dismiss();
        finish();
    }

    /**
     * Two-state toggle driven by selectAll: when true, selection mode turns on and every record is
     * selected; when false, selection mode turns off and the selection is emptied. The icon is
     * drawn from the flag before it flips, so the choose_no icon is what shows once everything is
     * selected.
     */
    private void toggleSelectAll() {
        // Until the background load has set the adapter there is nothing to select yet.
        if (adapter == null) {
            return;
        }
        // Cleared in both branches so that selecting all never duplicates records that were
        // already checked one by one.
        selectedItems.clear();
        if (selectAll) {
            adapter.setSelectionMode(true);
            updateSelectAllIcon();
            selectAll = false;
            selectedItems.addAll(historyList);
        } else {
            adapter.setSelectionMode(false);
            updateSelectAllIcon();
            selectAll = true;
        }
        updateSelectionCount();
    }

    /**
     * Reads the launch extras before the list loads: with hasSelectedId the title starts at 1 and
     * the delete icon is enabled, otherwise it starts at 0 and disabled. The assignment inside the
     * call keeps deleteEnabled in step with the icon just drawn.
     */
    private void setupList() {
        itemId = getIntent().getIntExtra("id", 0);
        hasSelectedId = getIntent().getBooleanExtra("hasSelectedId", false);
        if (hasSelectedId) {
            titleNumber.setText("1");
            jumpPositions = getIntent().getIntArrayExtra("jump_to_selected_item_position");
        } else {
            titleNumber.setText("0");
        }
        updateDeleteIcon(deleteEnabled = hasSelectedId);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The task holds the activity only weakly, so a screen closed before loading ends is not
        // kept alive by it.
        new HistoryLoadTask(this).execute();
    }

    /**
     * applyTheme has to run before setupList, because updateDeleteIcon and the adapter both read
     * isLightTheme.
     */
    private void setupUi() {
        applyTheme();
        loadBannerAd();
        setupList();
        backButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.history_delete_recycler_view);
        toolbar = findViewById(R.id.history_delete_rl_toolbar);
        titleSelect = findViewById(R.id.history_delete_tv_title_select);
        titleNumber = findViewById(R.id.history_delete_tv_title_number);
        backButton = findViewById(R.id.history_delete_iv_back);
        selectAllButton = findViewById(R.id.history_delete_iv_select_all);
        deleteButton = findViewById(R.id.history_delete_iv_delete);
        adContainer = findViewById(R.id.fl_google_ad);
    }

    /**
     * Enabled: the delete drawable tinted dark on the light theme or white on the dark one.
     * Disabled: a separate greyed drawable on the light theme, or the same delete drawable tinted
     * translucent white on the dark one.
     */
    private void updateDeleteIcon(boolean enabled) {
        if (enabled) {
            if (isLightTheme) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_delete, null);
                deleteButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.dark)));
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_delete, null);
                deleteButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.white)));
            }
        } else {
            if (isLightTheme) {
                deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_history_delete_no));
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_delete, null);
                deleteButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.translucent_white)));
            }
        }
    }

    private void applyTheme() {
        // Missing preference means light theme.
        isLightTheme = preferences.getBoolean("isLight", true);

        // Both branches make the status bar transparent and draw system bar backgrounds; the light
        // branch asks for dark status and navigation bar icons, while the dark branch lays out
        // behind the navigation bar and switches to AppThemeDark.
        if (isLightTheme) {
            StatusBarHelper.setColor(this, 0, null);
            StatusBarHelper.setTransparent(this);
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.light_background_content));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(getResources().getColor(R.color.light_background));
            toolbar.setBackgroundColor(getResources().getColor(R.color.light_background));
            Drawable drawableBack = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_close, null);
            backButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawableBack, getResources().getColor(R.color.dark)));
            Drawable selectDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose, null);
            selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(selectDrawable, getResources().getColor(R.color.dark)));
            titleSelect.setTextColor(getResources().getColor(R.color.dark));
            titleNumber.setTextColor(getResources().getColor(R.color.dark));
            recyclerView.setBackgroundResource(R.color.light_background_content);
        } else {
            StatusBarHelper.setColor(this, 0, null);
            StatusBarHelper.setTransparent(this);
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.dark_background_content));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(getResources().getColor(R.color.dark_background));
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
            Drawable drawableBack = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_close, null);
            backButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawableBack, getResources().getColor(R.color.white)));
            Drawable selectDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose, null);
            selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(selectDrawable, getResources().getColor(R.color.white)));
            titleSelect.setTextColor(getResources().getColor(R.color.white));
            titleNumber.setTextColor(getResources().getColor(R.color.white));
            recyclerView.setBackgroundResource(R.color.dark_background_content);
            setTheme(R.style.AppThemeDark);
        }
    }

    /**
     * Redraws the delete icon only when the count moves between zero and non-zero; for example
     * going from 2 to 3 leaves the icon alone, while going from 1 to 0 disables it.
     */
    private void updateSelectionCount() {
        countText = String.valueOf(selectedItems.size());
        titleNumber.setText(countText);
        if (selectedItems.size() > 0 && !deleteEnabled) {
            updateDeleteIcon(true);
            deleteEnabled = true;
        } else if (selectedItems.size() == 0 && deleteEnabled) {
            updateDeleteIcon(false);
            deleteEnabled = false;
        }
    }

    /**
     * Reads selectAll as it currently stands, so callers invoke it before flipping the flag: true
     * draws the choose_no icon and false the choose icon, tinted for the theme.
     */
    private void updateSelectAllIcon() {
        if (isLightTheme) {
            if (selectAll) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose_no, null);
                selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.dark)));
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose, null);
                selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.dark)));
            }
        } else {
            if (selectAll) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose_no, null);
                selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.white)));
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_history_choose, null);
                selectAllButton.setImageDrawable(DrawableTintUtils.tintDrawable(drawable, getResources().getColor(R.color.white)));
            }
        }
    }

    /**
     * Loads the history off the main thread and, once the adapter exists, serves as its item
     * toggle listener; it holds the activity weakly and returns early whenever the activity has
     * been collected.
     */
    private static class HistoryLoadTask extends AsyncTask<Void, Void, List<SoundRecord>> implements HistoryDeleteAdapter.OnItemToggleListener {
        private WeakReference<HistoryDeleteActivity> activityRef;

        @Override
        protected List<SoundRecord> doInBackground(Void... voids) {
            HistoryDeleteActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            List<SoundRecord> resultList = null;
            try {
                Gson gson = new Gson();
                List<HistoryRecord> dbList = RecordDatabase.getInstance(activity.getApplicationContext()).getAllHistory();
                // Each row's JSON is parsed into a SoundRecord and appended straight into
                // activity.historyList from the background thread.
                for (HistoryRecord record : dbList) {
                    SoundRecord item = gson.fromJson(record.getHistoryJson(), SoundRecord.class);
                    activity.historyList.add(item);
                }
                // Newest records first
                Collections.sort(activity.historyList, (o1, o2) -> {
                    return Long.compare(o2.startTime, o1.startTime);
                });
                // Returns the activity's own list rather than a new one, so the adapter and the
                // toggle handlers share it. On any exception null is returned, onPostExecute
                // builds no adapter and the select-all button stays inert.
                resultList = activity.historyList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultList;
        }

        @Override
        protected void onPostExecute(List<SoundRecord> resultList) {
            super.onPostExecute(resultList);
            HistoryDeleteActivity activity = activityRef.get();
            if (activity == null || resultList == null) {
                return;
            }

            activity.adapter = new HistoryDeleteAdapter(activity.getApplicationContext(), resultList, activity.isLightTheme, activity.checkedStates);

            if (activity.hasSelectedId) {
                activity.adapter.setItemChecked(activity.itemId, true);
                activity.selectedItems.add(resultList.get(activity.itemId - 1));
                activity.checkedStates.put(activity.itemId, true);
            }
            activity.recyclerView.setAdapter(activity.adapter);
            // When a single record exists and is preselected, or when the history is empty and
            // nothing is preselected, both sizes match and the flag flips as if select-all had
            // been pressed.
            if (activity.selectedItems.size() == activity.historyList.size()) {
                activity.updateSelectAllIcon();
                activity.selectAll = false;
            }
            activity.adapter.setOnItemToggleListener(this);
            if (activity.hasSelectedId) {
                activity.layoutManager.scrollToPositionWithOffset(activity.jumpPositions[0], activity.jumpPositions[1]);
                activity.adapter.reloadData();
            }
        }

        private HistoryLoadTask(HistoryDeleteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onItemToggled(int viewId, HistoryDeleteAdapter.ViewHolder holder) {
            HistoryDeleteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            holder.checkBox.toggle();
            activity.adapter.setItemChecked(viewId, false);
            activity.checkedStates.put(viewId, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                activity.selectedItems.add(activity.historyList.get(viewId - 1));
                if (activity.selectedItems.size() == activity.historyList.size() && activity.selectAll) {
                    activity.updateSelectAllIcon();
                    activity.selectAll = false;
                }
            } else {
                activity.selectedItems.remove(activity.historyList.get(viewId-1));
                if (!activity.selectAll) {
                    activity.updateSelectAllIcon();
                    activity.selectAll = true;
                }
            }
            activity.adapter.refreshItem(holder);
            activity.updateSelectionCount();
        }
    }
}
