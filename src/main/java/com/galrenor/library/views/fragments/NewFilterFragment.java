/*
 * Shows a stack of dependent filter levels from the local database and lets the user pick one
 * value per level. Tapping a row opens a dialog of values for that level, narrowed by the value
 * picked in the row above. The picked ids and levels are kept by row position in two parallel
 * lists. Apply writes every filled row to the level table and shared preferences, logs an
 * analytics event and hands control back to the dashboard activity. initReference runs from
 * onCreateView, before onActivityCreated reads btnApply and txtFilterLabel. Within it,
 * filterValueList is loaded before getLabelList, which matches saved names against it.
 */
package com.galrenor.library.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.adapter.CustomArrayAdapterForSpinner;
import com.galrenor.library.adapter.NewFilterAdapter;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.ExpandableHeightListView;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.LoginActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the filter screen; it also serves as the adapter's row-click listener, so
 * onItemClick below receives taps on level rows.
 */
public class NewFilterFragment extends BaseFragment implements View.OnClickListener, NewFilterAdapter.OnItemClickListener {
    private Button btnApply;
    private TextView txtFilterLabel, txtFilterHeader;
    private ExpandableHeightListView lvFilter;
    private NewFilterAdapter filterAdapter;
    private List<FilterTable> filterValueList;
    /**
     * Most recently picked or restored value; jumpToNextActivity stores its id, and applyFilter
     * refuses to continue while it has no value.
     */
    private FilterTable currentFilterValue;
    /**
     * Id of the value chosen in each row, indexed by row position and kept the same length as
     * valueSelectedLevel; onItemClick reads index position-1 to query the next level's values.
     */
    private List<Integer> valueSelectedId;
    private List<Integer> valueSelectedLevel;
    private Dialog dialog;
    private List<FilterLevel> filterLevels;
    /**
     * Decides the button and label texts in onActivityCreated, so it has to be set before that
     * callback runs.
     */
    private boolean isChooseFilterScreen;

    public boolean isChooseFilterScreen() {
        return isChooseFilterScreen;
    }

    public void setChooseFilterScreen(boolean chooseFilterScreen) {
        isChooseFilterScreen = chooseFilterScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_filter_layout, container, false);
        initReference(view);
        return view;
    }

    private void initReference(View view){
        if (TGAndroidUtil.isTablet()) {
            // The header view is only looked up on tablets, so txtFilterHeader stays null on
            // phones and is only touched in tablet branches.
            txtFilterHeader = (TextView) view.findViewById(R.id.txtFilterHeader);
        }

        // Both lists start empty on each view creation and are refilled by loadSelectedFilters at
        // the end of this method.
        valueSelectedId = new ArrayList<>();
        valueSelectedLevel = new ArrayList<>();
        try {
            // Must be loaded before getLabelList, which compares saved names against these values;
            // on SQLException it stays null.
            filterValueList = DatabaseManager.getInstance().getFilters();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        filterLevels = getLabelList();
        lvFilter = (ExpandableHeightListView) view.findViewById(R.id.lvFilter);
        btnApply = (Button) view.findViewById(R.id.btnApply);
        txtFilterLabel = (TextView) view.findViewById(R.id.txtFilterLabel);
        // With no levels the user is sent to the login screen and the activity is finished;
        // filterAdapter then stays null, so loadSelectedFilters finds no adapter and does nothing.
        if (GalreNorUtil.hasValue(filterLevels)) {
            filterAdapter = new NewFilterAdapter(getActivity(), filterLevels, NewFilterFragment.this);
        } else {
            GalreNorUtil.startActivity(getActivity(), LoginActivity.class, null);
            getActivity().finish();
        }

        btnApply.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                applyFilter();
            }
        });
        lvFilter.setExpanded(true);
        lvFilter.setAdapter(filterAdapter);
        // Rebuilds the id and level lists from the saved values that getLabelList put on each
        // level.
        loadSelectedFilters();
    }

    /**
     * Only the last row's text decides whether the form is complete, since picking any upper row
     * empties every row below it.
     */
    private void applyFilter() {
        TextView txtFilterValue = lvFilter.getChildAt(filterLevels.size() - 1).findViewById(R.id.txtFilterOption);
        if (GalreNorUtil.hasValue(txtFilterValue.getText().toString())) {
            setSelectedFilterValue();
            // currentFilterValue is set either by a dialog pick or by restoring saved selections;
            // without it the user is asked to select all filters.
            if (GalreNorUtil.hasValue(currentFilterValue)) {
                LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                    Bundle params = new Bundle();
                    params.putInt("userId", loginRes.getUserId());
                    Map<String, String> selectedFilterValue = GalreNorSharedPreferences.getSelectedFilterValue();
                    if (GalreNorUtil.hasValue(selectedFilterValue)) {
                        StringBuilder getValueString = new StringBuilder();
                        String getSubStringValue = "";
                        // Values are joined in the map's key order, each followed by ", ".
                        for (String key : selectedFilterValue.keySet()) {
                            getValueString.append(selectedFilterValue.get(key)).append(", ");
                        }
                        getSubStringValue = getValueString.toString();
                        // Analytics text is capped: a 120-character string is cut to its first 99
                        // characters, while one of exactly 100 is kept whole.
                        if (getSubStringValue.length() > 100)
                            getSubStringValue = getSubStringValue.substring(0, 99);

                        params.putString("FilterValues", "" + getSubStringValue);
                    }
                    GalreNorUtil.getFirebaseAnalytics().logEvent("FilterApplyClicked", params);
                }
                jumpToNextActivity();
            } else {
                dashboardActivity.showAlertDialog(new TGAlertDialog("", Labels.instance().getDashboardAlertMessageselectallfilter(), Labels.instance().getOk()));
            }
            return;
        } else {
            dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessageselectallfilter(), Labels.instance().getOk()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is cast to DashboardActivity here; applyFilter, onItemClick and
        // setSelectedFilterValue use this reference.
        dashboardActivity = (DashboardActivity) getActivity();
        if (isChooseFilterScreen) {
            btnApply.setText(Labels.instance().getFiltersBtnContinue());
        } else {
            btnApply.setText(Labels.instance().getFiltersBtnApply());
        }

        if (TGAndroidUtil.isTablet()) {
            dashboardActivity.checkSelectedItemFromPanel(R.id.linFilters);
            if (isChooseFilterScreen) {
                txtFilterHeader.setText(Labels.instance().getFiltersChooseFilter());
                txtFilterLabel.setText(Labels.instance().getFiltersStartBySelecting());
            } else {
                txtFilterHeader.setText(Labels.instance().getFiltersHeader());
                txtFilterLabel.setText(Labels.instance().getFiltersInfotitle());
            }
        } else {
            showToolbarForMobile();
        }
    }

    /**
     * On phones only the label text changes, because txtFilterHeader is not looked up there.
     */
    private void showToolbarForMobile() {
        if (isChooseFilterScreen) {
            txtFilterLabel.setText(Labels.instance().getFiltersStartBySelecting());
        } else {
            txtFilterLabel.setText(Labels.instance().getFiltersInfotitle());
        }
    }

    /**
     * Returns the levels from the database, or null if the query fails. With exactly one level and
     * one filter value, that value is selected automatically; otherwise saved selections from
     * preferences are copied onto the matching levels.
     */
    private List<FilterLevel> getLabelList() {
        List<FilterLevel> list = null;
        try {
            list = DatabaseManager.getInstance().getLevelData();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        try {
            if (list != null && !list.isEmpty()) {
                if (list.size() == 1 && TGUtil.hasValue(filterValueList) && filterValueList.size() == 1) {
                    setCurrentFilterValueForOneFilterLabel(list);
                } else {
                    setFilterValueForFilterLabelList(list, GalreNorSharedPreferences.getSelectedFilterValue());
                }
            }
        } catch (Exception exp) {
            GalreNorUtil.logE("", exp);
        }
        return list;
    }

    /**
     * Compares every level with every saved entry; matchFilterValue only acts where the entry key
     * equals the level name.
     */
    private void setFilterValueForFilterLabelList(List<FilterLevel> list, Map<String, String> map) {
        for (int i = 0; i < list.size(); i++) {
            FilterLevel filterLevel = list.get(i);
            if (map != null && map.size() > 0) {
                for (Map.Entry m : map.entrySet()) {
                    matchFilterValue(filterLevel, m);
                }
            }
        }
    }

    /**
     * The saved value is applied only if some filter value has the same name ignoring case. The
     * map's own text is stored, so a saved "north" matching a table name "North" is kept as
     * "north".
     */
    private void matchFilterValue(FilterLevel filterLevel, Map.Entry m) {
        if (filterLevel.getLevelName().equals(m.getKey())) {
            if (TGUtil.hasValue(filterValueList) && !filterValueList.isEmpty()) {
                for (int index = 0; index < filterValueList.size(); index++) {
                    if (filterValueList.get(index).getName().equalsIgnoreCase(m.getValue().toString())) {
                        filterLevel.setSavedValue(m.getValue().toString());
                        try {
                            DatabaseManager.getInstance().updateValueInLevelTable(m.getValue().toString(), filterLevel.getLevelId());
                        } catch (SQLException e) {
                            GalreNorUtil.logE("", e);
                        }
                        // Stops after the first matching name, so the level table is updated at
                        // most once per entry.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Auto-selects the only value for the only level. It updates the level table, replaces the
     * stored selection map with this single entry and sets currentFilterValue, so Apply works
     * without a dialog pick.
     */
    private void setCurrentFilterValueForOneFilterLabel(List<FilterLevel> list) {
        FilterLevel filterLevel = list.get(0);
        FilterTable filterTable = filterValueList.get(0);
        filterLevel.setSavedValue(filterTable.getName());
        Map<String, String> filterValueMap = new HashMap<>();
        filterValueMap.put(filterLevel.getLevelName(), filterTable.getName());

        try {
            DatabaseManager.getInstance().updateValueInLevelTable(filterTable.getName(), filterLevel.getLevelId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        GalreNorSharedPreferences.storeSelectedFilterValue(filterValueMap);
        currentFilterValue = filterTable;
    }

    @Override
    public void onClick(View v) {
        // Apply is handled by the debounced listener set in initReference
    }

    /**
     * Collects each row whose text is not empty into a map keyed by level name and writes that
     * text to the level table. Empty rows are left out, so the map can have fewer entries than
     * there are levels.
     */
    private void setSelectedFilterValue() {
        Map<String, String> map = new HashMap<>();
        NewFilterAdapter CheckAdapter = (NewFilterAdapter) lvFilter.getAdapter();
        if (CheckAdapter != null && CheckAdapter.getCount() > 0) {
            for (int i = 0; i < CheckAdapter.getCount(); i++) {
                FilterLevel filterLevel = CheckAdapter.getItem(i);
                TextView txtFilterValue = lvFilter.getChildAt(i).findViewById(R.id.txtFilterOption);
                if (GalreNorUtil.hasValue(txtFilterValue.getText().toString())) {
                    GalreNorUtil.logD("filter filtervalue : " + txtFilterValue.getText().toString());
                    try {
                        DatabaseManager.getInstance().updateValueInLevelTable(txtFilterValue.getText().toString(), filterLevel.getLevelId());
                    } catch (SQLException e) {
                        GalreNorUtil.logE("", e);
                    }
                    map.put(filterLevel.getLevelName(), txtFilterValue.getText().toString());
                }
            }
        }

        // Preferences and the dashboard's filter flag are only touched when at least one row had
        // text.
        if (map.size() > 0) {
            try {
                GalreNorSharedPreferences.storeSelectedFilterValue(map);
                if (dashboardActivity != null) {
                    dashboardActivity.setFilter(false);
                }
            } catch (Exception e) {
                GalreNorUtil.logE("", e);
            }
        }
    }

    @Override
    public void onItemClick(int position, FilterLevel filterLevelReq) {
        try {
            if (filterLevelReq.getLevelId() == 1) {
                singleSelectionDialog(DatabaseManager.getInstance().getFirstLevelFilters(), lvFilter.getChildAt(position).findViewById(R.id.txtFilterOption), filterLevelReq.getLevelId(), position);
            } else {
                // Reads the row above the tapped one; an empty row above leads to the
                // select-previous alert.
                TextView txtFilterValue = lvFilter.getChildAt(position - 1).findViewById(R.id.txtFilterOption);
                if (GalreNorUtil.hasValue(txtFilterValue.getText().toString())) {
                    List<FilterTable> filterValues = DatabaseManager.getInstance().getFilters(valueSelectedId.get(position - 1), valueSelectedLevel.get(position - 1), filterLevelReq.getLevelId());
                    if (GalreNorUtil.hasValue(filterValues)) {
                        singleSelectionDialog(filterValues, lvFilter.getChildAt(position).findViewById(R.id.txtFilterOption), filterLevelReq.getLevelId(), position);
                    } else {
                        // This alert covers a parent that is set but has no child values, as well
                        // as a missing parent. Rows take clicks again once the alert is shown.
                        filterAdapter.setClicked(true);
                        dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessageselectpreviousfilter(), Labels.instance().getOk()));
                    }
                } else {
                    filterAdapter.setClicked(true);
                    dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessageselectpreviousfilter(), Labels.instance().getOk()));
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Builds a non-cancelable dialog, so it closes only when a value is picked. oldPosition is the
     * tapped row and drives clearing and the row-indexed lists.
     */
    private void singleSelectionDialog(final List<FilterTable> filterValues, final View textField, final int newPosition, final int oldPosition) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_list, null);
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        final ListView lvSingleSelection = (ListView) view.findViewById(R.id.lvSingleSelection);
        final CustomArrayAdapterForSpinner customArrayAdapter = new CustomArrayAdapterForSpinner(filterValues);
        lvSingleSelection.setAdapter(customArrayAdapter);

        lvSingleSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Lets the rows take clicks again, as in the alert paths of onItemClick.
                filterAdapter.setClicked(true);
                // Rows below are emptied before this row's text is set, so children of the old
                // parent are not left showing under a new one.
                clearLowerTextField(oldPosition);
                customArrayAdapter.setSelection(filterValues.get(position).getName());
                ((TextView) textField).setText(filterValues.get(position).getName());
                currentFilterValue = filterValues.get(position);
                // Trims the lists past this row and stores the new id and level at its index,
                // keeping them in step with the visible rows.
                updateValueList(filterValues.get(position), oldPosition);
                customArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the id of the most recently picked or restored value as the filter column id, then
     * tells the dashboard the filter was chosen.
     */
    private void jumpToNextActivity() {
        GalreNorUtil.putLog("Selected FilterColumnId: " + currentFilterValue.getId());
        GalreNorSharedPreferences.setFilterColumnId(currentFilterValue.getId());
        dashboardActivity.onFilterSelected();
        dashboardActivity.setCurrentScreen();
    }

    /**
     * Empties the text of every row after oldPosition; picking the last row clears nothing. With 3
     * levels, picking row 0 clears rows 1 and 2.
     */
    private void clearLowerTextField(int oldPosition) {
        if (oldPosition < filterLevels.size() - 1)
            for (int i = oldPosition + 1; i < filterLevels.size(); i++) {
                TextView txtFilterValue = lvFilter.getChildAt(i).findViewById(R.id.txtFilterOption);
                txtFilterValue.setText("");
            }
    }

    /**
     * Example: with the lists of size 3 and oldPosition 0, indices 2 and 1 are removed, leaving
     * size 1, and index 0 is then overwritten with the new id and level.
     */
    private void updateValueList(FilterTable filterValue, int oldPosition) {
        // When a row above the last one changes, entries after it are removed (from the end) before
        // its own entry is written.
        if (oldPosition != filterLevels.size() - 1) {
            if (GalreNorUtil.hasValue(valueSelectedId)) {
                for (int i = valueSelectedId.size() - 1; i > oldPosition; i--) {
                    valueSelectedId.remove(i);
                    valueSelectedLevel.remove(i);
                }
            }
        }
        if (GalreNorUtil.hasValue(valueSelectedId)) {
            // The new entry replaces the one at oldPosition if the list already reaches that index.
            // Otherwise it is appended. For example, with size 2 and oldPosition 2, the value is
            // appended at index 2.
            if (valueSelectedId.size() - 1 >= oldPosition) {
                valueSelectedId.set(oldPosition, filterValue.getId());
                valueSelectedLevel.set(oldPosition, filterValue.getLevel());
            } else {
                valueSelectedId.add(filterValue.getId());
                valueSelectedLevel.add(filterValue.getLevel());
            }
        } else {
            valueSelectedId.add(filterValue.getId());
            valueSelectedLevel.add(filterValue.getLevel());
        }
    }

    /**
     * Mirrors getLabelList: the single-level, single-value case selects that value at row 0;
     * otherwise each row is matched against its saved value.
     */
    private void loadSelectedFilters() {
        NewFilterAdapter CheckAdapter = (NewFilterAdapter) lvFilter.getAdapter();
        if (CheckAdapter != null && CheckAdapter.getCount() > 0) {
            if (CheckAdapter.getCount() == 1 && TGUtil.hasValue(filterValueList) && filterValueList.size() == 1) {
                currentFilterValue = filterValueList.get(0);
                updateValueList(currentFilterValue, 0);
            } else {
                loadSelectedFiltersForMoreThanOneFilters(CheckAdapter);
            }
        }
    }

    /**
     * For each row, searches the whole filter value list, not only that level's values, and takes
     * the first name equal to the row's saved value ignoring case. Rows without a match add
     * nothing to the lists.
     */
    private void loadSelectedFiltersForMoreThanOneFilters(NewFilterAdapter CheckAdapter) {
        for (int i = 0; i < CheckAdapter.getCount(); i++) {
            FilterLevel filterLevel = CheckAdapter.getItem(i);
            if (TGUtil.hasValue(filterValueList) && !filterValueList.isEmpty()) {
                for (int index = 0; index < filterValueList.size(); index++) {
                    FilterTable filterTable = filterValueList.get(index);
                    if (filterTable.getName().equalsIgnoreCase(filterLevel.getSavedValue())) {
                        currentFilterValue = filterTable;
                        updateValueList(currentFilterValue, i);
                        break;
                    }
                }
            }
        }
    }
}
