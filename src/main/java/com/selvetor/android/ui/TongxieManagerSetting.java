/*
 * Lets the user view and change a tracked device's settings through WsHelper calls: message push
 * mode, work mode, locate type, SOS numbers, the watch number, a clock alarm, and a full reset.
 * Each change runs the WsHelper call through doAsync and gets the reply string back in a Callback,
 * which hides the progress bar and shows the reply as a short message. Current values come in two
 * ways: initData loads them once at startup, and the SOS and watch panels load theirs when first
 * expanded. Confirmed mode and SOS values are cached in the shared arrays MyApp.mModeDataSet and
 * MyApp.mSecurityDataSet, and the watch number is cached in the "options" preferences. The clock's
 * on/off flag, time and repeat days sit in reqResult, which the load, the toggle, the clock button
 * and the ClockActivity result all read or write.
 */
package com.selvetor.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.task.Callback;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.MyActionBar;

import java.util.concurrent.Callable;

public class TongxieManagerSetting extends BaseActivity {

    /**
     * Choice labels loaded from resources in onCreate; a dialog's chosen position indexes these
     * arrays and is also the value sent to the server.
     */
    private String[] msgRecMode;
    private String[] workMode;
    private String[] locateTypes;
    private ToggleButton tgl_clock;
    /**
     * Positions preselected in the message and work mode dialogs; setPushMode and setWorkMode send
     * them as strings, so they must be set before those calls.
     */
    private int msgRecModeIndex = 0;
    private int workModeIndex = 0;
    /**
     * Guard used by the SOS and watch-number buttons so that a click is skipped while it is set.
     */
    private boolean mRunning = false;
    private Button ddl_msgrec_mode;
    private Button ddl_work_mode;
    private Button btn_set_sos_nums;
    private Button btn_set_watchnum;
    private EditText txt_sos_num1;
    private EditText txt_sos_num2;
    private EditText txt_sos_num3;
    private EditText txt_watchnum;
    private Button ddl_locate_type;
    /**
     * Zero-based position of the locate type; the server uses it plus one, so the starting value 1
     * corresponds to server value 2.
     */
    private int currentIndex = 1;
    private Button btn_clock;
    /**
     * Day labels; repeat digit '1' through '7' in the clock reply maps to weeks[0] through
     * weeks[6].
     */
    private String[] weeks;
    /**
     * Built up once by the getClock callback into the label shown on btn_clock: the time followed
     * by the repeat day names.
     */
    private StringBuilder sb;
    /**
     * Three comma-separated parts of the clock reply: on/off flag ("1" means on), time text, and
     * repeat digit string.
     */
    private String[] reqResult;
    private View layout_sos_nums;
    private View layout_watch_num;
    private ImageView img_sos_status;
    private ImageView img_watchnum_status;
    private MyActionBar action_bar;
    /**
     * Separates real user taps from programmatic setChecked calls; only true taps trigger
     * setClockAlarm.
     */
    private boolean toggleByMan;

    /**
     * Order matters: the arrays and reqResult must exist before initView installs handlers that
     * read them, views must be found before initView uses them, and initData runs last because its
     * callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongxie_manager_setting);
        msgRecMode = getResources().getStringArray(R.array.spinner_array_msgrec_modes);
        workMode = getResources().getStringArray(R.array.spinner_array_work_modes);
        locateTypes = getResources().getStringArray(R.array.spinner_array_locate_type);
        weeks = getResources().getStringArray(R.array.spinner_array_week);
        sb = new StringBuilder();
        // Starts as three empty strings so the clock button and toggle can read indices 1 and 2
        // before getClock answers; on an empty time no colon is found and no extras are added.
        reqResult = new String[] {
                "", "", ""
        };
        findViewById();
        initView();
        initData();
    }

    @Override
    protected void findViewById() {
        // The title is fixed and the action and loading indicators start hidden; later calls show
        // the loading bar for reads and the processing bar for writes.
        action_bar = findViewById(R.id.action_barTongxieSetting);
        action_bar.setTitleText(R.string.index_securitysetting, R.color.white);
        action_bar.hideActionButton();
        action_bar.hideLoadingProgessBar();
        ddl_msgrec_mode = findViewById(R.id.tongxie_msgrec_mode);
        ddl_work_mode = findViewById(R.id.tongxie_work_mode);
        layout_sos_nums = findViewById(R.id.layout_sos_nums);
        // The SOS and watch-number fields and buttons are looked up inside their own collapsible
        // layouts, which doClick shows and hides.
        txt_sos_num1 = layout_sos_nums.findViewById(R.id.txt_sos_num1);
        txt_sos_num2 = layout_sos_nums.findViewById(R.id.txt_sos_num2);
        txt_sos_num3 = layout_sos_nums.findViewById(R.id.txt_sos_num3);
        btn_set_sos_nums = layout_sos_nums.findViewById(R.id.btn_set_sos_nums);
        layout_watch_num = findViewById(R.id.layout_watch_num);
        txt_watchnum = layout_watch_num.findViewById(R.id.txt_watchnum);
        btn_set_watchnum = layout_watch_num.findViewById(R.id.btn_set_watchnum);
        ddl_locate_type = findViewById(R.id.tongxie_locate_type);
        btn_clock = findViewById(R.id.btn_clock);
        tgl_clock = findViewById(R.id.tgl_clock);
        img_sos_status = findViewById(R.id.img_sos_status);
        img_watchnum_status = findViewById(R.id.img_watchnum_status);
    }

    @Override
    protected void initView() {
        // Both panels start collapsed, so both status icons start as the collapsed image; doClick
        // swaps to icon_info_more when a panel opens.
        img_sos_status.setImageResource(R.drawable.android_list_idex);
        img_watchnum_status.setImageResource(R.drawable.android_list_idex);
        ddl_msgrec_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Single-choice dialog preselecting msgRecModeIndex; picking an item updates the
                // label and index and sends the change at once, while Cancel leaves everything as
                // it was.
                new AlertDialog.Builder(TongxieManagerSetting.this)
                        .setSingleChoiceItems(msgRecMode, msgRecModeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ddl_msgrec_mode.setText(msgRecMode[which]);
                                msgRecModeIndex = which;
                                // setPushMode reads msgRecModeIndex, so the index has to be stored
                                // before this call.
                                setPushMode();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        ddl_work_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the message mode dialog, but for workMode and workModeIndex,
                // sent through setWorkMode.
                new AlertDialog.Builder(TongxieManagerSetting.this)
                        .setSingleChoiceItems(workMode, workModeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ddl_work_mode.setText(workMode[which]);
                                workModeIndex = which;
                                setWorkMode();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        btn_set_sos_nums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The three numbers are read on this thread and captured as finals, so the
                // background call sees the values present at click time.
                final String sos1 = txt_sos_num1.getText().toString();
                final String sos2 = txt_sos_num2.getText().toString();
                final String sos3 = txt_sos_num3.getText().toString();
                // mRunning is set here and cleared in the Callback, once the reply is in.
                if (!mRunning) {
                    mRunning = true;
                    action_bar.showProcessingProgessBar();
                    doAsync(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            return WsHelper.saveSosNums(sos1, sos2, sos3);
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String pCallbackValue) {
                            mRunning = false;
                            action_bar.hideProcessingProgessBar();
                            if (pCallbackValue != null) {
                                // The new numbers are cached in MyApp.mSecurityDataSet only when
                                // the reply equals the fixed confirmation string; any other reply
                                // is just shown to the user.
                                if ("设置成功".equals(pCallbackValue)) {
                                    MyApp.mSecurityDataSet[0] = sos1;
                                    MyApp.mSecurityDataSet[1] = sos2;
                                    MyApp.mSecurityDataSet[2] = sos3;
                                }
                                showMessageShort(pCallbackValue);
                            } else {
                                showMessageShort(R.string.null_value);
                            }
                        }
                    });
                }
            }
        });
        btn_set_watchnum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRunning) {
                    mRunning = true;
                    String phoneNum = txt_watchnum.getText().toString();
                    // Accepts exactly 11 characters or an empty entry; the empty case is stored
                    // and sent as is. Any other length only shows invalid_num, and nothing is
                    // saved.
                    if (phoneNum.length() == 11 || phoneNum.length() == 0) {
                        // The number is written to preferences only once setWatchPhone confirms
                        // it.
                        saveWatchNum(phoneNum);
                    } else {
                        showMessageShort(R.string.invalid_num);
                    }
                    mRunning = false;
                }
            }
        });
        ddl_locate_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(TongxieManagerSetting.this)
                        .setSingleChoiceItems(locateTypes, currentIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ddl_locate_type.setText(locateTypes[which]);
                                currentIndex = which;
                                setLocateType();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        btn_clock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent is always started; hour, min and repeat extras are added only when
                // reqResult holds usable values.
                Intent intent = new Intent(TongxieManagerSetting.this, ClockActivity.class);
                int index = 0;
                if (reqResult.length == 3) {
                    // Takes two characters on each side of the first colon. For example "07:30"
                    // has its colon at 2, giving hour 7 and min 30. A non-numeric pair is logged,
                    // and neither extra is added.
                    index = reqResult[1].indexOf(":");
                    if (index != -1) {
                        int hour = 0;
                        int min = 0;
                        try {
                            hour = Integer.parseInt(reqResult[1].substring(index - 2, index));
                            min = Integer.parseInt(reqResult[1].substring(index + 1, index + 3));
                            intent.putExtra("hour", hour);
                            intent.putExtra("min", min);
                        } catch (NumberFormatException e) {
                            Log.e("WatchSecurity", e.getMessage());
                        }
                    }
                    // Repeat digits are passed only when non-empty, so a blank repeat leaves the
                    // "repeat" extra out entirely.
                    if (!TextUtils.isEmpty(reqResult[2]) && reqResult[2] != null) {
                        intent.putExtra("repeat", reqResult[2]);
                    }
                }

                // Request code 100; the reply is handled in onActivityResult, which acts on result
                // code 20.
                startActivityForResult(intent, 100);
            }
        });
        tgl_clock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the current time and repeat from reqResult with the new checked state;
                // setClockAlarm reads tgl_clock itself rather than using isChecked.
                if (toggleByMan)
                    setClockAlarm(reqResult[1], reqResult[2]);
            }

        });
    }

    /**
     * Starts two background loads, modes plus locate type and the clock, with the loading bar
     * shown before them; only the clock callback hides it.
     */
    private void initData() {
        action_bar.showLoadingProgessBar();
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The getModes return value is ignored; the callback then reads the mode positions
                // from MyApp.mModeDataSet.
                WsHelper.getModes();
                return WsHelper.getLocateType();
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                if (pCallbackValue != null) {
                    // Only an all-digit reply is parsed; anything else leaves currentIndex at its
                    // default and the label unchanged, with no message shown.
                    if (TextUtils.isDigitsOnly(pCallbackValue)) {
                        try {
                            int index = Integer.parseInt(pCallbackValue);
                            // Server values 1 to 4 map to positions 0 to 3; for example a reply of
                            // "3" selects locateTypes[2]. Values outside that range are ignored.
                            if (index > 0 && index <= 4) {
                                currentIndex = index - 1;
                                ddl_locate_type.setText(locateTypes[currentIndex]);
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                } else {
                    showMessageShort(R.string.null_value);
                }
                // Runs whether or not the locate reply was null, labelling both mode buttons and
                // preselecting their dialogs from the shared MyApp.mModeDataSet indices.
                msgRecModeIndex = MyApp.mModeDataSet[0];
                workModeIndex = MyApp.mModeDataSet[1];
                ddl_msgrec_mode.setText(msgRecMode[msgRecModeIndex]);
                ddl_work_mode.setText(workMode[workModeIndex]);
            }
        });

        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.getClock();
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                // Hides the loading bar shown at the start of initData, whichever of the two loads
                // finishes first. From now on a tap on the toggle is sent, even if the load failed.
                action_bar.hideLoadingProgessBar();
                toggleByMan = true;
                if (pCallbackValue != null) {
                    // Expects exactly three parts, such as "1,07:30,135" or "1,07:30," with no
                    // repeat days; any other count leaves reqResult, the toggle and the button
                    // label untouched.
                    String[] result = pCallbackValue.split(",", -1);
                    if (result.length == 3) {
                        reqResult = result;
                        // Cleared around setChecked so that the listener does not send the loaded
                        // state straight back to the server.
                        toggleByMan = false;
                        if (TextUtils.equals("1", result[0])) {
                            tgl_clock.setChecked(true);
                        } else {
                            tgl_clock.setChecked(false);
                        }
                        toggleByMan = true;
                        // Keeps the two characters before the colon through the two after it; in
                        // "07:30" the colon is at 2, giving substring(0, 5) = "07:30".
                        int index = result[1].indexOf(":");
                        if (index != -1)
                            sb.append(result[1].substring(index - 2, index + 3));
                        if (!TextUtils.isEmpty(result[2])) {
                            // Each repeat digit adds a space and its day name; for "135" that is
                            // weeks[0], weeks[2] and weeks[4]. Characters outside '1'–'7' are
                            // skipped.
                            int j = result[2].length();
                            for (int i = 0; i < j; i++) {
                                switch (result[2].charAt(i)) {
                                    case '1':
                                        sb.append(" ");
                                        sb.append(weeks[0]);
                                        break;
                                    case '2':
                                        sb.append(" ");
                                        sb.append(weeks[1]);
                                        break;
                                    case '3':
                                        sb.append(" ");
                                        sb.append(weeks[2]);
                                        break;
                                    case '4':
                                        sb.append(" ");
                                        sb.append(weeks[3]);
                                        break;
                                    case '5':
                                        sb.append(" ");
                                        sb.append(weeks[4]);
                                        break;
                                    case '6':
                                        sb.append(" ");
                                        sb.append(weeks[5]);
                                        break;
                                    case '7':
                                        sb.append(" ");
                                        sb.append(weeks[6]);
                                        break;
                                }
                            }
                        }
                        // Set only on a three-part reply; a reply without a colon or repeat digits
                        // can still give an empty label.
                        btn_clock.setText(sb.toString());
                    }
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    /**
     * Sends the chosen message mode as its position plus its label; MyApp.mModeDataSet[0] is
     * updated only on the confirmation reply, and any reply text is shown.
     */
    private void setPushMode() {
        action_bar.showProcessingProgessBar();
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.setPushMsgMode(String.valueOf(msgRecModeIndex), msgRecMode[msgRecModeIndex]);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                action_bar.hideProcessingProgessBar();
                if (pCallbackValue != null) {
                    if (TextUtils.equals(pCallbackValue, "设置成功")) {
                        MyApp.mModeDataSet[0] = msgRecModeIndex;
                    }
                    showMessageShort(pCallbackValue);
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    /**
     * Same flow as setPushMode for the work mode, caching the position in MyApp.mModeDataSet[1] on
     * confirmation.
     */
    private void setWorkMode() {
        action_bar.showProcessingProgessBar();
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.setWorkMode(String.valueOf(workModeIndex), workMode[workModeIndex]);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                action_bar.hideProcessingProgessBar();
                if (pCallbackValue != null) {
                    if (TextUtils.equals(pCallbackValue, "设置成功")) {
                        MyApp.mModeDataSet[1] = workModeIndex;
                    }
                    showMessageShort(pCallbackValue);
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    /**
     * Sends the number and, once the server confirms it, saves it to preferences; the reply is
     * shown.
     */
    private void saveWatchNum(final String phoneNum) {
        action_bar.showProcessingProgessBar();
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.setWatchPhone(phoneNum);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                action_bar.hideProcessingProgessBar();
                if (pCallbackValue != null) {
                    if ("设置成功".equals(pCallbackValue)) {
                        // 指定手机号保存到Preference里
                        SharedPreferences sp = getSharedPreferences("options", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("monitorNum", phoneNum);
                        editor.commit();
                    }
                    showMessageShort(pCallbackValue);
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    /**
     * Click handler for the two expandable rows and the reset row; each row toggles its panel
     * between GONE and VISIBLE and swaps the status icon to match.
     */
    public void doClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.set_guarder_num:
                if (layout_sos_nums.getVisibility() == View.GONE) {
                    img_sos_status.setImageResource(R.drawable.icon_info_more);
                    // The literal text "null" in all three slots marks numbers that have not been
                    // loaded yet; only then are they fetched.
                    if ("null".equals(MyApp.mSecurityDataSet[0]) && "null".equals(MyApp.mSecurityDataSet[1])
                            && "null".equals(MyApp.mSecurityDataSet[2])) {
                        action_bar.showLoadingProgessBar();
                        doAsync(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                // Returns null on purpose; the callback reads whatever
                                // MyApp.mSecurityDataSet holds after getSosNums has run.
                                WsHelper.getSosNums();
                                return null;
                            }
                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String pCallbackValue) {
                                action_bar.hideLoadingProgessBar();
                                // Slots that still hold "null" are skipped, so those fields keep
                                // their current text.
                                if (!TextUtils.equals("null", MyApp.mSecurityDataSet[0]))
                                    txt_sos_num1.setText(MyApp.mSecurityDataSet[0]);
                                if (!TextUtils.equals("null", MyApp.mSecurityDataSet[1]))
                                    txt_sos_num2.setText(MyApp.mSecurityDataSet[1]);
                                if (!TextUtils.equals("null", MyApp.mSecurityDataSet[2]))
                                    txt_sos_num3.setText(MyApp.mSecurityDataSet[2]);
                            }
                        });
                    } else {
                        // Cached numbers fill the fields directly, with the "null" marker shown as
                        // an empty field.
                        txt_sos_num1.setText("null".equals(MyApp.mSecurityDataSet[0]) ? "" : MyApp.mSecurityDataSet[0]);
                        txt_sos_num2.setText("null".equals(MyApp.mSecurityDataSet[1]) ? "" : MyApp.mSecurityDataSet[1]);
                        txt_sos_num3.setText("null".equals(MyApp.mSecurityDataSet[2]) ? "" : MyApp.mSecurityDataSet[2]);
                    }
                    // The panel is made visible right away, while a fetch started above may still
                    // be running.
                    layout_sos_nums.setVisibility(View.VISIBLE);
                } else {
                    layout_sos_nums.setVisibility(View.GONE);
                    img_sos_status.setImageResource(R.drawable.android_list_idex);
                }
                break;
            case R.id.set_watch_num:
                if (layout_watch_num.getVisibility() == View.GONE) {
                    img_watchnum_status.setImageResource(R.drawable.icon_info_more);
                    // 读取sharedPreferences中保存的监管者手机号
                    SharedPreferences setting = getSharedPreferences("options", MODE_PRIVATE);
                    String monitorNum = setting.getString("monitorNum", "");
                    // 如果监管者手机号为空,去后台获取号码
                    if (TextUtils.isEmpty(monitorNum)) {
                        doAsync(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                return WsHelper.getWatchPhone();

                            }
                        }, new Callback<String>() {
                            @Override
                            public void onCallback(String pCallbackValue) {
                                // Only a non-empty fetched number fills the field and is cached,
                                // so later expansions read it from preferences without asking the
                                // server again.
                                if (pCallbackValue != null && !TextUtils.isEmpty(pCallbackValue)) {
                                    // 填充到EditText里
                                    txt_watchnum.setText(pCallbackValue);
                                    // 保存到sharedPreferences里
                                    SharedPreferences.Editor editor = getSharedPreferences("options", MODE_PRIVATE)
                                            .edit();
                                    editor.putString("monitorNum", pCallbackValue);
                                    editor.commit();
                                }

                            }
                        });
                    }
                    // Runs right after the fetch is scheduled and sets the saved value, which may
                    // be empty; a fetched number replaces it when its callback runs.
                    txt_watchnum.setText(monitorNum);
                    layout_watch_num.setVisibility(View.VISIBLE);
                } else {
                    layout_watch_num.setVisibility(View.GONE);
                    img_watchnum_status.setImageResource(R.drawable.android_list_idex);
                }
                break;
            case R.id.reset_all:
                // The reset runs only after the user confirms; Cancel just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setIcon(R.drawable.icon_warning)
                        .setMessage(R.string.reset_all_tip)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击“确认”后的操作
                                action_bar.showProcessingProgessBar();
                                doAsync(new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        return WsHelper.restAll();
                                    }
                                }, new Callback<String>() {
                                    @Override
                                    public void onCallback(String pCallbackValue) {
                                        action_bar.hideProcessingProgessBar();
                                        // A null reply hides the progress bar without any message,
                                        // unlike the other handlers, which show null_value.
                                        if (pCallbackValue != null) {
                                            showMessageShort(pCallbackValue);
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Converts the zero-based position to the server's one-based value, so position 2 is sent as
     * "3"; the reply is only shown.
     */
    private void setLocateType() {
        final String locateTypeIndex = String.valueOf(currentIndex + 1);
        action_bar.showProcessingProgessBar();
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.saveLocateType(locateTypeIndex);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                action_bar.hideProcessingProgessBar();
                if (pCallbackValue != null) {
                    showMessageShort(pCallbackValue);
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    /**
     * Sends the on/off flag with the given time and repeat. The flag is read from tgl_clock inside
     * the Callable, so it follows the toggle's state at the moment the call runs.
     */
    private void setClockAlarm(final String time, final String repeat) {
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WsHelper.setClock(tgl_clock.isChecked() ? "1" : "0", time, repeat);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String pCallbackValue) {
                if (pCallbackValue != null) {
                    showMessageShort(pCallbackValue);
                } else {
                    showMessageShort(R.string.null_value);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 means ClockActivity returned a new label in "resultStr"; other result
        // codes change nothing here.
        if (20 == resultCode) {
            String result = data.getExtras().getString("resultStr");
            if (result != null) {
                btn_clock.setText(result);
                // "time" and "repeat" are copied into reqResult only when present, so a result
                // missing one keeps the earlier value for that part.
                if (data.getExtras() != null) {
                    if (data.getExtras().containsKey("time"))
                        reqResult[1] = data.getExtras().getString("time");
                    if (data.getExtras().containsKey("repeat"))
                        reqResult[2] = data.getExtras().getString("repeat");
                }
                // Sends the updated alarm with the toggle's current on/off state, even if the user
                // did not change the toggle.
                setClockAlarm(reqResult[1], reqResult[2]);
            }
        }
        // Passes the result on to the superclass, whatever the code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
