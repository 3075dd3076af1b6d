/*
 * Shows the signed-in user's exercise records from the local database in an endless expandable
 * list, grouped by day with the newest day first and each day's entries in time order. A
 * background task fills the shared recordsByDay map with the first page of 20. Its callback hands
 * that same map to the adapter and installs the load-more listener, which appends further pages
 * offset by the number of records already held. Bus events for added, edited and deleted records
 * patch the map on the main thread and refresh the adapter. On open and on destroy, one of today's
 * unsynced records is uploaded on a worker thread.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.ExerciseAdapter;
import com.fenbetor.easydm.model.Exercise;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class ExerciseRecordActivity extends BaseActivity{

    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate, so it is null before
     * that call.
     */
    @InjectView(R.id.lv_sport_list)
    EndlessExpandableListView mLvSportList;


    private Bundle extras;
    // exercise record dao
    private ExerciseDao exerciseDao;

    // sports records to be displayed for the current page
    // key1 = day; key2 = exercise id;(the latest day is displayed on the top)
    // 1. TreeMap: divide records into 2-level group by day
    // 2. LinkedHashMap: records are sorted by sport date(time) in ascendant
    //    when they are added or updated to the HashMap
    private TreeMap<String, LinkedHashMap<String, Exercise>> recordsByDay = new TreeMap<String, LinkedHashMap<String, Exercise>>(
            new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Reverse string order on the fixed-width digit day keys puts later days
                    // first, so the list opens on the newest day.
                    return rhs.compareTo(lhs); //show history records in descending order
                }
            }
    );


    // Adapter for displaying the exercise records in ExpandableListView
    private ExerciseAdapter adapter;

    // today's day as yyyyMMdd
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Takes the first 8 characters (year, month, day) of the formatted timestamp once, when the
     * activity is constructed, so it keeps that value if the screen stays open into the next day.
     */
    private String today = dateFormat.format(new Date()).substring(0, 8);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_record);
        // Must follow setContentView so the injector can find lv_sport_list in the inflated
        // layout.
        ButterKnife.inject(this);

        extras = new Bundle();

        // queryExercisesFrom reads this DAO, so it is fetched before loadRecords starts the
        // background query.
        exerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
        loadRecords();
        // Registration comes after loadRecords starts; an event arriving before the first load's
        // onSuccess changes the map only, and the adapter shows it once it is set.
        EventBus.getDefault().register(this);
        // every time user open sport list page, detect today's unsynced records and upload the first one.
        this.uploadUnsyncedRecords();

    }

    /**
     * Runs the first-page query off the main thread and wires the list only in the success
     * callback, so the adapter and load-more listener are created only once data has arrived.
     */
    private void loadRecords() {

        TaskRunner.execute(
                new BackgroundTask() {
                    @Override
                    public Object doInBackground() throws Exception {
                        return loadInBackground();
                    }

                    public TreeMap<String, LinkedHashMap<String, Exercise>> loadInBackground() throws Exception {
                        // Clears and refills the shared field directly on the worker thread, then
                        // returns that same map, so the adapter later holds the instance that
                        // events and paging change.
                        recordsByDay.clear();
                        List<Exercise> exercise = queryExercises(1);
                        for (Exercise record : exercise) {
                            // A sport id of "#" marks the day's step record; it is kept only when
                            // its step count is neither null nor "0", while every other record is
                            // grouped as is.
                            if ("#".equals(record.getSportId())) {
                                // skip the step record when it has no steps
                                if(record.getSportSteps() == null || "0".equals(record.getSportSteps())){
                                    continue;
                                }
                                else {
                                    addToDayGroup(record);
                                }
                            } else {
                                addToDayGroup(record);
                            }
                        }
                        // make sure each day's records are sorted in ascending order
                        for (LinkedHashMap<String, Exercise> dayRecordsSorted : recordsByDay.values()) {
                            sortDayRecords(dayRecordsSorted);
                        }
                        return recordsByDay;
                    }
                },
                new TaskCallback<TreeMap<String, LinkedHashMap<String, Exercise>>>() {
                    @Override
                    public void onSuccess(final TreeMap<String, LinkedHashMap<String, Exercise>> result) {
                        //set adapter for lv
                        adapter = new ExerciseAdapter(ExerciseRecordActivity.this, result);
                        // Returning true consumes group clicks, so tapping a day header neither
                        // collapses nor expands it.
                        mLvSportList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });

                        // Installed here, after the adapter exists, because onLoadMore calls
                        // notifyDataSetChanged on it without a null check.
                        mLvSportList.setOnLoadMoreListener(loadMoreListener);
                        mLvSportList.setAdapter(adapter);
                    }

                    // On failure the list gets neither an adapter nor a load-more listener, so it
                    // shows nothing and cannot page.
                    @Override
                    public void onFailure(Exception ex) {

                    }
                }
        );

    }

    /**
     * Named for EventBus delivery on the main thread, so the map and adapter are touched only on
     * the UI thread here. Add and edit put the record under its sportDay; delete removes it from
     * its day and drops a day left empty; any other event type returns without a refresh.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("SPORT_ADD") || event.getType().equals("SPORT_EDIT")) {
            Exercise newRecord = ((Exercise) event.getData());
            // The step record of a day is special and is not added here.
            if (!"#".equals(newRecord.getSportId())) {
                if (event.getType().equals("SPORT_EDIT")) {
                    // An edit may move the record to another day, so its id is dropped from every
                    // day before it is put back under its current sportDay.
                    removeFromDayGroups(newRecord.getExerciseId());
                }
                // A day already present is re-sorted after the put; a new day holds a single
                // record and needs no sort.
                if (recordsByDay.containsKey(newRecord.getSportDay())) {
                    LinkedHashMap<String, Exercise> todayRecords = recordsByDay.get(newRecord.getSportDay());
                    todayRecords.put(newRecord.getExerciseId(), newRecord);
                    sortDayRecords(todayRecords);
                } else {
                    LinkedHashMap<String, Exercise> todayExercise = new LinkedHashMap<String, Exercise>();
                    todayExercise.put(newRecord.getExerciseId(), newRecord);
                    recordsByDay.put(newRecord.getSportDay(), todayExercise);
                }
            }
        } else if (event.getType().equals("SPORT_DELETE")) {
            Exercise removedRecord = ((Exercise) event.getData());
            // A day from an unloaded page gives null here and is skipped.
            LinkedHashMap<String, Exercise> sportRecords = recordsByDay.get(dayKeyOf(removedRecord));
            if (sportRecords == null) {
                return;
            }
            sportRecords.remove(removedRecord.getExerciseId());
            if (sportRecords.size() == 0) {
                recordsByDay.remove(dayKeyOf(removedRecord));
            }
        } else {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * LinkedHashMap iterates in insertion order and re-putting a key keeps its old slot, so the
     * day is sorted as a list, cleared and re-inserted to change the order the adapter sees.
     */
    private void sortDayRecords(LinkedHashMap<String, Exercise> sortedHashMap) {
        List<Exercise> sortList = new ArrayList<Exercise>(sortedHashMap.values());
        Collections.sort(sortList, new Comparator<Exercise>() {
            @Override
            public int compare(Exercise lhs, Exercise rhs) {
                return compareSportDate(lhs, rhs);
            }

            private int compareSportDate(Exercise lhs, Exercise rhs) {
                // Step records ("#") sort after every timed record; others compare by their
                // sportDate strings, so entries whose dates end 073000 and 090000 come out in that
                // order, followed by the step record.
                if ("#".equals(lhs.getSportId())) {
                    return 1;
                } else if ("#".equals(rhs.getSportId())) {
                    return -1;
                }
                return lhs.getSportDate().compareTo(rhs.getSportDate());
            }
        });
        sortedHashMap.clear();
        for (Exercise record : sortList) {
            sortedHashMap.put(record.getExerciseId(), record);
        }
    }

    // load sports records from local db, by pageNo
    public List<Exercise> queryExercises(int pageNo) {
        // Page numbers start at 1: page 1 gives offset 0, page 3 gives offset 40.
        int pageSize = 20;
        return queryExercisesFrom((pageNo - 1) * pageSize);
    }

    // load one page of sports records from local db, starting at the given offset
    private List<Exercise> queryExercisesFrom(int offset) {
        int pageSize = 20;
        // current user's records
        final QueryBuilder<Exercise> qb = exerciseDao.queryBuilder();
        // Only rows of the current user with IsDel "0" are read, newest SportDate first with
        // UpdateDate breaking ties, so offset 0 yields the 20 most recent records.
        qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                ExerciseDao.Properties.IsDel.eq("0")
        );
        qb.orderDesc(ExerciseDao.Properties.SportDate, ExerciseDao.Properties.UpdateDate);
        return qb.limit(pageSize)
                .offset(offset)
                .list();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the upload so no further bus events reach the destroyed activity; the
        // upload then runs on its own thread.
        EventBus.getDefault().unregister(this);
        uploadUnsyncedRecords();
    }

    /**
     * The key is sportDay, or the first 8 characters of sportDate when sportDay is null or empty.
     * The group is created on first use, and putting an id already present replaces that record in
     * its slot rather than duplicating it.
     */
    public void addToDayGroup(Exercise exercise){
        String day = exercise.getSportDay();
        if(day == null || day.length() <= 0){
            day = exercise.getSportDate().substring(0, 8);
        }
        if (!recordsByDay.containsKey(day)) {
            LinkedHashMap<String, Exercise> group = new LinkedHashMap<String, Exercise>();
            recordsByDay.put(day, group);
        }
        LinkedHashMap<String, Exercise> group = recordsByDay.get(day);
        group.put(exercise.getExerciseId(), exercise);
    }

    /**
     * Same key rule as addToDayGroup, so delete and paging find the group that loading created.
     */
    private String dayKeyOf(Exercise exercise) {
        String day = exercise.getSportDay();
        if (day == null || day.length() <= 0) {
            day = exercise.getSportDate().substring(0, 8);
        }
        return day;
    }

    /**
     * Scans every day because an edited record's previous day is not known; removal through the
     * iterator drops a day left empty without a ConcurrentModificationException.
     */
    private void removeFromDayGroups(String exerciseId) {
        Iterator<LinkedHashMap<String, Exercise>> groups = recordsByDay.values().iterator();
        while (groups.hasNext()) {
            LinkedHashMap<String, Exercise> group = groups.next();
            if (group.remove(exerciseId) != null && group.isEmpty()) {
                groups.remove();
            }
        }
    }

    /**
     * Runs only for a logged-in user. The worker thread queries this user's records with IsSync 0
     * whose SportDay equals today's date, computed afresh rather than taken from the today field.
     * It sends only the first row the query returns via RecordSync.updateExercise, and both
     * response handlers are empty, so nothing is done with the result here.
     */
    public void uploadUnsyncedRecords(){
        // only if logged in
        if(EasyDMApplication.getInstance().isLoggedIn()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final QueryBuilder<Exercise> qb = DatabaseHelper.getInstance().getDaoSession().getExerciseDao().queryBuilder();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                            ExerciseDao.Properties.IsSync.eq(0),
                            ExerciseDao.Properties.SportDay.eq(dateFormat.format(new Date()).substring(0, 8))
                    );
                    List<Exercise> unsyncedList = qb.list();
                    if(unsyncedList.size() > 0){
                        RecordSync.updateExercise(unsyncedList.get(0), new BaseResponseListener<Object>() {
                            @Override
                            public void onSuccess(ResponseEntity response) {

                            }

                            @Override
                            public void onFailure(VolleyError error) {

                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Starts at 1 and is incremented for each non-empty page appended; the paging query takes its
     * offset from the map size, not from this counter.
     */
    private int currentPage = 1;
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is the number of records now in the map, e.g. 20 loaded plus 1 added by
            // an event gives 21; a row fetched again keeps its exercise id and replaces itself
            // instead of appearing twice.
            int loaded = 0;
            for (LinkedHashMap<String, Exercise> dayRecords : recordsByDay.values()) {
                loaded += dayRecords.size();
            }
            final int loadedCount = loaded;
            TaskRunner.execute(
                    new BackgroundTask() {
                        @Override
                        public Object doInBackground() throws Exception {
                            return loadNextPage();
                        }

                        public List<Exercise> loadNextPage() throws Exception {
                            List<Exercise> exercises = queryExercisesFrom(loadedCount);
                            try {
                                // Holds the worker thread 500 ms before returning; if interrupted,
                                // the trace is printed and the page is still returned.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return exercises;
                        }
                    },
                    new TaskCallback<List<Exercise>>() {
                        @Override
                        public void onSuccess(List<Exercise> result) {
                            // An empty page means no rows remain past the offset, so further
                            // loading is turned off.
                            if(result.size() <= 0){
                                mLvSportList.setCanLoadMore(false);
                            }
                            else {
                                currentPage++;
                                List<String> changedDays = new ArrayList<String>();
                                // Applies the same zero-step filter as the first load; each kept
                                // record is grouped and its day noted once, so only the days this
                                // page touched are re-sorted.
                                for (Exercise record : result) {
                                    // skip the step record when it has no steps
                                    if ("#".equals(record.getSportId())
                                            && (record.getSportSteps() == null || "0".equals(record.getSportSteps()))) {
                                        continue;
                                    }
                                    addToDayGroup(record);

                                    if (!changedDays.contains(dayKeyOf(record))) {
                                        changedDays.add(dayKeyOf(record));
                                    }
                                }
                                for (String day : changedDays) {
                                    // sort the day records
                                    sortDayRecords(recordsByDay.get(day));
                                }
                                adapter.notifyDataSetChanged();
                                mLvSportList.onLoadMoreComplete();
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            // A failed page only ends the loading state; setCanLoadMore is left as
                            // it was.
                            mLvSportList.onLoadMoreComplete();
                        }
                    }
            );
        }
    };

}
