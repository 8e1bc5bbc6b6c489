/*
 * Shows the child list held in MyApp.mCurrentChildArray and lets the user open a child's detail,
 * relatives or terminal screens, check the watch state, add a child, or delete one by long press.
 * Each row action first stores the row's "child" value in MyApp.mCurrentChild. It then runs a
 * background task that calls WsHelper and, back on the UI thread, opens the next activity. The
 * tasks read that shared field rather than taking the child as an argument. The detail tasks wrap
 * their work in the static progress dialog, so a show call always comes before its hide call. The
 * adapter reads the same shared list on every call, so any change to it needs
 * notifyDataSetChanged.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MybabyActivity extends BaseActivity {

    private ListView lv_child;
    private MyChildAdapter myChildAdapter;
    /**
     * Only WatchTask writes this, when it builds the intent for MainActivity.
     */
    private Intent intent;
    /**
     * Static so the static show and hide helpers can reach it; a later show overwrites the
     * reference, so hide dismisses only the most recently shown dialog.
     */
    private static Dialog mDialog;
    private MyActionBar action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, or the view lookups find nothing.
        setContentView(R.layout.activity_mine_baby);

        findViewById();
        initView();

        // The adapter keeps no copy of the data; it reads the shared array each time the ListView
        // asks, so rows reflect whatever that array holds at layout time.
        myChildAdapter = new MyChildAdapter();
        lv_child.setAdapter(myChildAdapter);

    }

    @Override
    protected void findViewById() {
        action_bar = (MyActionBar) findViewById(R.id.action_bar);
        action_bar.setTitleText(R.string.my_baby, R.color.white);
        action_bar.setActionButtonImage(R.drawable.icon_add);
        action_bar.hideProcessingProgessBar();
        action_bar.hideLoadingProgessBar();

        lv_child = (ListView) findViewById(R.id.lv_baby);

        // A long press asks for confirmation and, on the positive button, deletes the pressed
        // child.
        lv_child.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // The negative button has no listener, so it only closes the dialog and nothing is
                // deleted.
                new AlertDialog.Builder(MybabyActivity.this).setTitle(R.string.warning).setIcon(R.drawable.icon_warning)
                        .setMessage("是否删除该孩子?").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除孩子
                        MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(position).get("child");
                        // The child to delete is placed in MyApp.mCurrentChild just before this.
                        // The row position is copied into the task so onPostExecute can remove the
                        // matching entry from the shared array.
                        deleteBabyTask task = new deleteBabyTask();
                        task.position = position;
                        task.execute();

                    }
                }).show();

                // Returning false reports the long press to the ListView as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        // The action button, shown as an add icon, opens BindingBabyActivity and keeps this screen
        // on the back stack.
        action_bar.bindAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MybabyActivity.this, BindingBabyActivity.class);
                startActivity(intent);
            }
        });
    }

    // 显示dialog
    public static void showRoundProcessDialog(Context mContext, int layout) {
        // show() comes before setContentView because an AlertDialog sets up its own content when
        // first shown, which would replace a layout set earlier.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.setContentView(layout);
    }

    // 关闭dialog
    public static void hindRoundProcessDialog(Context mContext, int layout) {
        // Needs an earlier showRoundProcessDialog call; before any show, mDialog is null and this
        // call throws.
        mDialog.dismiss();
        mDialog.setContentView(layout);
    }

    private void initData() {

        // Replaces the shared request map with one that holds only the current terminal's "tsn".
        // The capacity of 1 is only a sizing hint for the map.
        MyApp.mRequestParam = new HashMap<String, String>(1);
        MyApp.mRequestParam.put("tsn", MyApp.mCurrentTsn);
        WatchTask task = new WatchTask(this);
        task.execute((Void[]) null);
    }

    /**
     * Static with a WeakReference, so a running task does not keep a closed activity in memory.
     */
    static class WatchTask extends AsyncTask<Void, Integer, String> {

        Exception mException = null;
        WeakReference<MybabyActivity> mActivity;

        WatchTask(MybabyActivity activity) {
            mActivity = new WeakReference<MybabyActivity>(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {

                // No onProgressUpdate is overridden here, so these progress values produce no
                // visible change.
                publishProgress(2);
                // The calls form a chain: each later call runs only while result is still null.
                // For example, if getMonitorNum returns null and getSosNums returns
                // "SocketTimeout", getModes is skipped and the retry dialog appears.
                result = WsHelper.getMonitorNum();

                publishProgress(3);
                if (result == null) result = WsHelper.getSosNums();

                publishProgress(4);
                if (result == null) result = WsHelper.getModes();

                publishProgress(5);
            } catch (Exception ex) {
                // An exception stops the chain and is kept here; onPostExecute then shows only the
                // failure toast.
                mException = ex;
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            if (mException != null && mActivity.get() != null) {
                Toast.makeText(mActivity.get(), R.string.failure, Toast.LENGTH_SHORT).show();
            }
            if (mException == null && mActivity != null && mActivity.get() != null) {
                // A "ConnectTimeout" result shows a toast and stays on this screen.
                if ("ConnectTimeout".equals(result)) {
                    Toast.makeText(mActivity.get(), R.string.ConnectTimeout,
                            Toast.LENGTH_SHORT).show();
                } else if ("SocketTimeout".equals(result)) {
                    // A "SocketTimeout" result offers a retry. OK starts a fresh WatchTask because
                    // an AsyncTask instance can execute only once.
                    new AlertDialog.Builder(mActivity.get())
                            .setIcon(R.drawable.toast_icon).setTitle(R.string.tip)
                            .setMessage(R.string.SocketTimeout)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WatchTask task = new WatchTask(mActivity.get());
                                    task.execute((Void[]) null);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    // Any other result, null included, opens MainActivity with a fade and finishes
                    // this screen. overridePendingTransition has to follow startActivity to take
                    // effect.
                    mActivity.get().intent = new Intent(mActivity.get(), MainActivity.class);
                    mActivity.get().startActivity(mActivity.get().intent);
                    mActivity.get().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                    mActivity.get().finish();
                }
            }
            super.onPostExecute(result);
        }
    }

    //视图
    class MyChildAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes straight from the shared array. Changing that array without calling
            // notifyDataSetChanged makes ListView throw an IllegalStateException on its next
            // layout.
            return MyApp.mCurrentChildArray.size();
        }

        @Override
        public Object getItem(int position) {

            return MyApp.mCurrentChildArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift after a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. The listeners below are attached again on
            // every call, so a reused view acts on its new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.baby_list, parent, false);
            }

            TextView baby = (TextView) convertView.findViewById(R.id.lv_list_TvbabyName);
            TextView safety = (TextView) convertView.findViewById(R.id.lv_list_Tv_safety);
            TextView health = (TextView) convertView.findViewById(R.id.lv_list_Tv_health);
            TextView kinsfolk = (TextView) convertView.findViewById(R.id.lv_list_Tv_kinsfolk);
            TextView tongxie = (TextView) convertView.findViewById(R.id.lv_list_Tv_tongxie);
            LinearLayout xiangxiprofile = (LinearLayout) convertView.findViewById(R.id.lv_list_Imaprofile);
            ImageView baby_img = (ImageView) convertView.findViewById(R.id.baby_ima);

            // The image address comes from the row's "headsculpture" key.
            ImageLoader.getInstance().displayImage(MyApp.mCurrentChildArray.get(position).get("headsculpture"), baby_img);

            // The profile area loads the child's detail through BabyTask, which then opens the
            // detail screen.
            xiangxiprofile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(position).get("child");
                    BabyTask task = new BabyTask();
                    task.execute();
                }
            });


            safety.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Safety does not set MyApp.mCurrentChild; initData works from
                    // MyApp.mCurrentTsn instead.
                    initData();

                }
            });
            health.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Health opens HealthActivity directly, with no background call and no change
                    // to the current child.
                    Intent intent = new Intent(MybabyActivity.this, HealthActivity.class);
                    startActivity(intent);
                }
            });
            kinsfolk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(position).get("child");
                    // Relatives use the same detail request as the profile area but open
                    // KinsfolkShowActivity.
                    KinsfolkTask kins = new KinsfolkTask();
                    kins.execute();

                }
            });
            tongxie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp.mCurrentChild = MyApp.mCurrentChildArray.get(position).get("child");
                    // This runs MyTask, which fetches the child's terminals and then opens the
                    // terminal list.
                    MyTask task = new MyTask();
                    task.execute();

                }
            });

            // The row title is the "child" value, which is also the key the row actions store as
            // the current child.
            baby.setText(MyApp.mCurrentChildArray.get(position).get("child"));

            return convertView;
        }
    }

    class BabyTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The returned string is not read in onPostExecute; the next screen opens whatever the
            // result is.
            return WsHelper.getchildDetail(MyApp.mCurrentChild);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before the next activity starts, so it does not stay over the
            // new screen.
            hindRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            Intent intent = new Intent(MybabyActivity.this, MybabyShowActivity.class);
            startActivity(intent);
        }
    }

    class KinsfolkTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // This is the same request as BabyTask; only the activity opened afterwards differs.
            return WsHelper.getchildDetail(MyApp.mCurrentChild);
        }

        @Override
        protected void onPostExecute(String result) {
            hindRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            Intent intent = new Intent(MybabyActivity.this, KinsfolkShowActivity.class);
            startActivity(intent);
        }
    }

    class MyTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Fetches the terminals for MyApp.mCurrentChild. The first entry of
            // MyApp.mCurrentTsnArray is read in onPostExecute, after this call has finished.
            return WsHelper.getChildTerminal(MyApp.mCurrentChild);
        }

        @Override
        protected void onPostExecute(String result) {
            hindRoundProcessDialog(MybabyActivity.this, R.layout.loading_process_dialog_color);
            Intent intent = new Intent(MybabyActivity.this, TongxieManagerList.class);
            startActivity(intent);

            // The new activity is created only after this callback returns on the main thread, so
            // the first terminal is stored as current before that screen starts. An empty or null
            // array leaves the previous terminal in place.
            if (MyApp.mCurrentTsnArray != null && MyApp.mCurrentTsnArray.length > 0) {
                MyApp.mCurrentTsn = MyApp.mCurrentTsnArray[0];
            }

        }
    }

    class deleteBabyTask extends AsyncTask<Void, Void, String> {
        /**
         * Set by the long-press handler before execute; it is the index of the row to drop after a
         * successful delete.
         */
        int position;

        @Override
        protected String doInBackground(Void... params) {
            return WsHelper.deleteChild();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects JSON with an integer "code", where 0 means success. A null or non-JSON
                // result throws, and the catch reports it as a failure.
                JSONObject resultObj = new JSONObject(result);
                int returnCode = resultObj.getInt("code");
                if (0 == returnCode) {
                    // Removes the row by the position captured at long-press time, then logs each
                    // remaining entry.
                    MyApp.mCurrentChildArray.remove(position);
                    showMessageShort("删除成功！");
                    for (int i = 0; i < MyApp.mCurrentChildArray.size(); i++) {
                        Log.i("删除后：", MyApp.mCurrentChildArray.get(i).toString());
                    }
                } else {
                    showMessageShort("删除失败！");
                }
                Log.i("delResult", result);
            } catch (Exception e) {
                e.printStackTrace();
                showMessageShort("删除失败！");
            }

            super.onPostExecute(result);
            // The refresh runs on success and on failure, so the list always matches the shared
            // array afterwards.
            myChildAdapter.notifyDataSetChanged();
        }
    }

}
