/*
 * Shows a list of watch serial numbers from MyApp.mCurrentTsnArray, each row marked online, sleep
 * or offline. onCreate binds the adapter first, then asks doAsync to request GetTerminalDetail for
 * each tsn and store its online flag in a shared map. The callback refreshes the list so rows pick
 * up those flags. Tapping a row sets MyApp.mCurrentTsn and MyApp.mRequestParam before the profile
 * screen opens, and the action bar button opens the add screen.
 */
package com.selvetor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.entity.LocationEntity;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.JSONHelper;
import com.selvetor.android.utils.WsUtils;
import com.selvetor.android.view.MyActionBar;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class TongxieManagerList extends BaseActivity {
    private MyActionBar action_bar;
    private ListView lv_babyList;
    /** Each watch's own online state, by tsn, as GetTerminalDetail answers it. */
    private final Map<String, Integer> onlineStates = new ConcurrentHashMap<String, Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongxie_manager_list);
        findViewById();
        initView();
        final MyAdapte adapter=new MyAdapte();
        lv_babyList.setAdapter(adapter);
        // Only the array reference is copied, so if MyApp.mCurrentTsnArray is later replaced, the
        // loop still walks the old array while the adapter reads the new one.
        final String[] tsns = MyApp.mCurrentTsnArray;
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The requests run one after another. A tsn whose reply parses to null gets no
                // entry, so its row falls back to offline.
                for (String tsn : tsns) {
                    HashMap<String, String> param = new HashMap<String, String>(1);
                    param.put("tsn", tsn);
                    LocationEntity detail = JSONHelper.parseObject(WsUtils.HttpGetString(WsContants.GET_TERMINAL_DETAIL, param), LocationEntity.class);
                    if (detail != null) {
                        onlineStates.put(tsn, detail.getIsOnline());
                    }
                }
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                // Rows drawn before this call show offline for every tsn. The redraw makes getView
                // read the stored states.
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    protected void findViewById(){
        action_bar=(MyActionBar)findViewById(R.id.action_Tsn);
        action_bar.setTitleText(R.string.tongxie_manager,R.color.white);
        action_bar.setActionButtonImage(R.drawable.icon_add);
        action_bar.hideProcessingProgessBar();
        lv_babyList=(ListView)findViewById(R.id.lv_babyList);
        lv_babyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the array directly, the same way getItem does, so the
                // array order is the row order.
                MyApp.mCurrentTsn=MyApp.mCurrentTsnArray[position];
                // Both the current tsn and a fresh one-entry request map are set before
                // startActivity, replacing whatever a previous screen left in MyApp.mRequestParam.
                MyApp.mRequestParam = new HashMap<String, String>(1);
                MyApp.mRequestParam.put("tsn", MyApp.mCurrentTsn);
                Intent intent=new Intent(TongxieManagerList.this,Tongxie_list_showProfile.class);
            startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        action_bar.bindAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(TongxieManagerList.this,AddTsnActivity.class);
                startActivity(intent);
            }
        });

    }
    class MyAdapte extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count follows the live array, so it has to be non-null whenever the list
            // lays itself out.
            return MyApp.mCurrentTsnArray.length;
        }

        @Override
        public Object getItem(int i) {
            return MyApp.mCurrentTsnArray[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call. The status text is therefore appended to the
            // layout's own text for Tsn_static only once per row.
            View v=getLayoutInflater().inflate(R.layout.tongxie_list,null);
            TextView Tsn_Id=(TextView)v.findViewById(R.id.Tsn_Id);
            Tsn_Id.setText(MyApp.mCurrentTsnArray[i]);
            TextView stat=(TextView)v.findViewById(R.id.Tsn_static);
            // The row's own status: 1 shows online, 2 shows sleep, and any other value, or none
            // fetched, shows offline.
            int isOnline = onlineStates.getOrDefault(MyApp.mCurrentTsnArray[i], 0);
            // For example, a reply with isOnline 2 stored for a tsn makes that row append the
            // sleep string.
            if(isOnline==1){
                stat.append(getString(R.string.online));
            }else if(isOnline==2){
                stat.append(getString(R.string.sleep));
            } else{
                stat.append(getString(R.string.offline));
            }

            return v;
        }
    }
}
