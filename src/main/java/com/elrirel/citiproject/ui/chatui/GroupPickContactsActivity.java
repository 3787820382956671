/*
 * Lets the user tick contacts from a local greenDAO table of ImCustomer rows and returns the newly
 * chosen ids to the caller. onCreate opens the database through setGreenDao. When a groupId extra
 * is given, it collects the ids already in the group: members, owner and admins. It then loads
 * every customer into PickContactAdapter and ties row taps to the row checkboxes. The adapter
 * keeps one checked flag per position in isCheckedArray. save reads those flags through
 * getToBeAddMembers and skips existing members. The text watcher replaces the adapter's rows with
 * a name-prefix query and resets the flags. The lifecycle overrides only wrap the superclass calls
 * with NBS tracing.
 */
package com.elrirel.citiproject.ui.chatui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.db.DaoMaster;
import com.elrirel.citiproject.db.DaoSession;
import com.elrirel.citiproject.db.ImCustomer;
import com.elrirel.citiproject.db.ImCustomerDao;
import com.elrirel.citiproject.ui.chatui.util.EaseContactsAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupPickContactsActivity extends BaseActivity  {
    public NBSTraceUnit _nbs_trace;
    private ListView listView;
    private PickContactAdapter contactAdapter;
    /**
     * Ids already in the group, empty when a new group is being created; rows whose fromId is
     * listed here are drawn with the gray checkbox and kept checked.
     */
    private List<String> existMembers;
    private EditText serchPeople;
    protected boolean isCreatingNewGroup;
    private ImCustomerDao imCustomerDao;
    private TextView noSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the
        // method's last step.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_pick_contacts);
        setGreenDao();
        String groupId = getIntent().getStringExtra("groupId");
        // Without a groupId nobody counts as an existing member, so existMembers ends up as an
        // empty list below.
        if(groupId == null){
            isCreatingNewGroup = true;
        }else{
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            // The list from getMembers is extended in place with the owner and the admins; a
            // duplicate entry has no effect because the list is only checked with contains.
            existMembers = group.getMembers();
            existMembers.add(group.getOwner());
            Log.e("lbw","group+group.getOwner()"+group.getOwner());
            existMembers.addAll(group.getAdminList());
            Log.e("lbw","group+group.getAdminList()"+group.getAdminList());
        }
        if(existMembers == null)
            existMembers = new ArrayList<String>();

        // Every stored customer is loaded with no filter, and the adapter sizes its check flags
        // from this list.
        List<ImCustomer> datas = imCustomerDao.queryBuilder().list();
        Log.e("lbw","查询数据库长度："+datas.size());

        listView = (ListView)findViewById(R.id.list);
        serchPeople = (EditText)findViewById(R.id.search_people);
        noSearch = (TextView)findViewById(R.id.no_search_people);
        contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, datas);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Toggling the row's checkbox fires the adapter's change listener, which records
                // the flag for this position.
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
                //a list is demonstrated checked, click the item means checked
                checkBox.toggle();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        serchPeople.addTextChangedListener(new MyTextWatcher());
        NBSAppInstrumentation.activityCreateEndIns();
    }


    //获取GreenDao数据

    public void setGreenDao(){
        // Opens or creates the imBean database through the generated DevOpenHelper and keeps only
        // the ImCustomer DAO; it must run before the query in onCreate and before any search.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "imBean");
        SQLiteDatabase imBean = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(imBean);
        DaoSession daoSession = daoMaster.newSession();
        imCustomerDao = daoSession.getImCustomerDao();
    }

    /**
     * Returns the ids ticked here as a String array under newmembers with RESULT_OK and closes the
     * screen; if nothing new was ticked, the array is empty.
     */
    public void save(View view){
        List<String> newmembers = getToBeAddMembers();
        setResult(RESULT_OK, new Intent().putExtra("newmembers", newmembers.toArray(new String[newmembers.size()])));
        finish();
    }
    /**
     * Pairs each flag in isCheckedArray with the adapter item at the same index, so the flags and
     * rows must match in length and order; for example, flags [true,false,true] over ids a, b, c,
     * where a is already a member, yield [c].
     */
    protected List<String> getToBeAddMembers(){
        List<String> members = new ArrayList<>();
        int length = contactAdapter.isCheckedArray.length;
        for(int i = 0; i < length; i++){
            String username = contactAdapter.getItem(i).getFromId();
            if(contactAdapter.isCheckedArray[i]){
                if(!existMembers.contains(username)){
                    members.add(username);
                }
            }
        }
        return members;
    }
    public void back(View view){
        finish();
    }
    private class PickContactAdapter extends EaseContactsAdapter{
        /**
         * One flag per adapter position, written by the checkbox listener in getView; it is read
         * by getToBeAddMembers.
         */
        private boolean[] isCheckedArray;
        public PickContactAdapter(Context context, int resource, List<ImCustomer> users) {
            super(context, resource, users);
            isCheckedArray = new boolean[users.size()];
            Log.e("lbw","PickContactAdapter:1 +"+users.size() + "user:"+users.toString());
        }
        /**
         * Only resizes the flags to the new row count and clears them all to false; the caller
         * replaces the rows themselves.
         */
        public void changeCustomer(List<ImCustomer> list){
            isCheckedArray = new boolean[list.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows can be recycled, so the drawable, the listener and the checked state are set
            // again for this position on every call.
            final View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getFromId();
            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            view.findViewById(R.id.avatar);
            view.findViewById(R.id.name);
            if(checkBox != null){
                if(existMembers !=null && existMembers.contains(username)){
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                }else{
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                }
                // The listener is attached before the setChecked calls below, so those calls also
                // fire it and write this position's flag; this replaces any listener the recycled
                // row had for an earlier position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        Log.e("lbw","适配器"+existMembers +"username :"+username+"isChecked:"+isChecked);
                        // 如果该联系人已经是群成员
                        if(existMembers.contains(username)){
                            //改成已经是群成员了
                            isChecked=true;
                            // Forcing the box back on calls this listener again with isChecked
                            // true, so existing members always end with a true flag and cannot be
                            // unticked.
                            checkBox.setChecked(true);
                        }
                        isCheckedArray[position] = isChecked;
                    }
                });
                // Existing members appear checked, yet getToBeAddMembers still leaves them out
                // because it filters against existMembers.
                if(existMembers.contains(username)){
                    checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                }else{
                    // Other contacts show the choice kept for this position, so a row scrolled
                    // back into view keeps its tick.
                    checkBox.setChecked(isCheckedArray[position]);
                }
            }
            return view;

        }
    }


    public class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each text change runs a prefix LIKE query on FromName against the database.
            if(!s.equals("")&&s!=null){
                String fromName = s.toString();
                // Single quotes are removed from the search term before it becomes the pattern;
                // for example, O'Neil is searched as ONeil%.
                if(fromName.indexOf("'")!=-1){
                    fromName=fromName.replace("\'","");
                }
                List<ImCustomer> users = imCustomerDao.queryBuilder().where(ImCustomerDao.Properties.FromName.like(fromName+"%")).list();
                // No matches hides the list and shows the no-result label, leaving the adapter's
                // rows as they were.
                if (users.size()==0){
                    noSearch.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noSearch, View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                }else{
                    noSearch.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noSearch, View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    
                    // The rows are swapped first and the flags are then resized to the new count,
                    // so any earlier ticks are dropped whenever a search has results.
                    contactAdapter.clear();
                    contactAdapter.addAll(users);
                    //提醒部件
                    contactAdapter.notifyDataSetChanged();
                    //改变联系人
                    contactAdapter.changeCustomer(users);

                }
            }

        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to NBS before the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the superclass call with NBS begin and end markers;
        // onStart and onStop also report activity start and stop to the state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        //判断程序前后台
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        //判断程序前后台
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
