/*
 * Sends requests to the watch service backend and turns the answers into shared app state. Each
 * method either fills the shared WsUtils.REQUEST_PARAMS map or reuses the prebuilt
 * MyApp.mRequestParam map, then calls WsUtils.HttpGetString with a service method name.
 * Setter-style methods return the server's raw string. Getter-style methods pass the
 * "ConnectTimeout" and "SocketTimeout" markers straight back; otherwise they write the parsed
 * answer into static MyApp fields and return null. Some getters depend on call order:
 * getMonitorNum must run before getSosNums, and getLastLocation replaces the object that several
 * later getters only update.
 */
package com.selvetor.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.selvetor.android.MyApp;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.entity.BabyDetailEntivity;
import com.selvetor.android.entity.Family;
import com.selvetor.android.entity.LocationEntity;
import com.selvetor.android.entity.RailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. The only state these static methods touch is the shared request map
 * in WsUtils and the static fields of MyApp, so a caller reads results from MyApp rather than from
 * most return values.
 */
public class WsHelper {
    
    //发送手机用户反馈给后台
    public static String UserFeedback(String feedbacktype,String feedbackcontent){
    	// REQUEST_PARAMS is one shared map, so it is cleared first; otherwise keys left by an
    	// earlier call, such as "tsn" or "oldchild", would be sent along with this request.
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	WsUtils.REQUEST_PARAMS.put("feedbacktype", feedbacktype);
    	WsUtils.REQUEST_PARAMS.put("feedbackcontent", feedbackcontent);
        // The answer is returned unparsed, timeout markers included, so the caller has to tell
        // success, failure and timeout apart.
        return WsUtils.HttpGetString("BindingUserFeedback", WsUtils.REQUEST_PARAMS);
    }

    public static String appCheckUpgrade(String curVersion) {
        log("appCheckUpgrade");
        
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("curVersion", curVersion);
        // Unlike the other calls, the service method name comes from a constant in WsContants
        // rather than a literal.
        return WsUtils.HttpGetString(WsContants.APK_CHECK_UPDATE, WsUtils.REQUEST_PARAMS);
    }
    // 账户模块 -begin

    public static String bindingPhoneUserChild(String child, String age, String sex, String height) {
        // Passes null for oldchild, so the request still carries an "oldchild" key, only with a
        // null value; callers that change an existing child use the five-argument form and name it
        // there.
        return bindingPhoneUserChild(null, child, age, sex, height);
    }

    // 孩子信息绑定
    public static String bindingPhoneUserChild(String oldchild, String child, String age, String sex, String height) {
        log("bindingPhoneUserChild");
        
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        // oldchild is null when called through the four-argument overload.
        WsUtils.REQUEST_PARAMS.put("oldchild", oldchild);
        WsUtils.REQUEST_PARAMS.put("child", child);
        WsUtils.REQUEST_PARAMS.put("age", age);
        WsUtils.REQUEST_PARAMS.put("sex", sex);
        WsUtils.REQUEST_PARAMS.put("height", height);
        
        return WsUtils.HttpGetString("BindingPhoneUserChild", WsUtils.REQUEST_PARAMS);
    }
    // 获取用户信息
	public static String getUserPhone() {
    	WsUtils.REQUEST_PARAMS.clear(); 
    	WsUtils.REQUEST_PARAMS.put("phoneNumber", MyApp.mCurrentPhone);
    	// HttpGetString is called twice here, once for the log and once for the return value, so
    	// the server receives two identical requests and the logged text comes from the first.
    	Log.i("用户资料",WsUtils.HttpGetString("GetPhoneUser", WsUtils.REQUEST_PARAMS));
        return WsUtils.HttpGetString("GetPhoneUser", WsUtils.REQUEST_PARAMS);
	}
	//授权亲情号
    public static String AuthorizationChildFamily(String familyNumber,String salution){
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	// The child comes from MyApp.mCurrentChild, so this acts on whichever child is currently
    	// selected rather than on an argument.
    	WsUtils.REQUEST_PARAMS.put("child", MyApp.mCurrentChild);
    	WsUtils.REQUEST_PARAMS.put("familyNumber", familyNumber);
    	WsUtils.REQUEST_PARAMS.put("salution", salution);
    	return WsUtils.HttpGetString("AuthorizationChildFamily", WsUtils.REQUEST_PARAMS);
    }
	//删除亲情号
    public static String delChildFamily(String family){
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	WsUtils.REQUEST_PARAMS.put("child", MyApp.mCurrentChild);
    	// The key sent is "familyNumber", although the Java parameter is named family.
    	WsUtils.REQUEST_PARAMS.put("familyNumber", family);
    	return WsUtils.HttpGetString("UnboundChildFamily", WsUtils.REQUEST_PARAMS);
    	 
    }
    // 终端信息绑定
    public static String bindingPhoneUserChildTerminal(String child, String tsn) {
        log("bindingPhoneUserChildTerminal");
        
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        WsUtils.REQUEST_PARAMS.put("child", child);
        WsUtils.REQUEST_PARAMS.put("tsn", tsn);
        
        String result = WsUtils.HttpGetString("BindingPhoneUserChildTerminal", WsUtils.REQUEST_PARAMS);
        // Timeout markers are not logged; every other answer, timeout or not, is still returned
        // unchanged.
        if (!"ConnectTimeout".equals(result) && !"SocketTimeout".equals(result)) {
        	Log.i("绑定结果：", result);
        }
        return result;
    }

    // 删除终端信息
    public static String deleteChildTsn() {
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	WsUtils.REQUEST_PARAMS.put("child", MyApp.mCurrentChild);
    	// All three identifiers are the current selections in MyApp, so mCurrentPhone,
    	// mCurrentChild and mCurrentTsn must all be set before this is called.
    	WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
    	return WsUtils.HttpGetString("UnboundPhoneUserChildTerminal", WsUtils.REQUEST_PARAMS);
    }

    // 删除孩子信息
    public static String deleteChild() {
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	WsUtils.REQUEST_PARAMS.put("child", MyApp.mCurrentChild);
        return WsUtils.HttpGetString("UnboundPhoneUserChild", WsUtils.REQUEST_PARAMS);
    }

    // 获取孩子信息（超时返回超时标识，否则返回null）
    public static String getPhoneUserChild() {
        log("getPhoneUserChild");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        // The children list is not returned. On success it lands in MyApp.mCurrentChildArray, and
        // the method returns null.
        String result = WsUtils.HttpGetString("GetPhoneUserChild", WsUtils.REQUEST_PARAMS);
        
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // The literal "null" is the server's empty answer. In that case, and when the result
            // is a Java null, mCurrentChildArray keeps whatever it held before.
            if (result != null && !TextUtils.equals("null", result)) {
            	ArrayList<Map<String,String>> children = new ArrayList<Map<String, String>>();
            	try {
            		Log.i("child", result);
            		JSONArray data = new JSONArray(result);
                	for (int i = 0; i < data.length(); i++) {
                		// Each element is parsed in its own try, so one bad element is skipped
                		// instead of ending the loop. For
                		// [{"child":"A","headsculpture":"x"},{"child":"B"}], the second lacks
                		// "headsculpture", getString throws, and the list ends with only A.
                		try {
                			JSONObject childpro = data.getJSONObject(i);
                			String child = childpro.getString("child");
                			String headsculpture = childpro.getString("headsculpture");
                			Map<String,String> m = new HashMap<String, String>();
                			m.put("child", child);
                			m.put("headsculpture", headsculpture);
                			children.add(m);
                		} catch (JSONException e) {		
    						e.printStackTrace();
    					} 
                	}
            	} catch (JSONException e1) {
					e1.printStackTrace();
				} 
                // The assignment sits outside both try blocks, so even an empty list from an
                // unparseable answer replaces the previous mCurrentChildArray.
                MyApp.mCurrentChildArray = children;
            }
            // Success, "null" and parse failures all come back as null; only the two timeout
            // markers reach the caller.
            result = null;
        }
        return result;
    }
    
    // 获取亲情号下的孩子
    public static String getChildKinsfolk(String phone) {
        // The debug label is the same as in getPhoneUserChild, so the two calls cannot be told
        // apart in the log.
        log("getPhoneUserChild");
        WsUtils.REQUEST_PARAMS.clear();
        // Uses the given phone rather than MyApp.mCurrentPhone, so the same endpoint lists another
        // account's children.
        WsUtils.REQUEST_PARAMS.put("phone", phone);
        String result = WsUtils.HttpGetString("GetPhoneUserChild", WsUtils.REQUEST_PARAMS);
        
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                // This endpoint is the same one used for the user's own children, but it is called
                // with the given phone. The "child" of each object in the answer's array replaces
                // mCurrentKinsfolkBaby.
                try {
                    JSONArray data = new JSONArray(result);
                    String[] babies = new String[data.length()];
                    for (int i = 0; i < babies.length; i++) {
                        // A single element without "child" throws out of the whole loop. Because
                        // mCurrentKinsfolkBaby is assigned only after the loop, it then keeps its
                        // previous value instead of taking a partial array.
                        babies[i] = data.getJSONObject(i).getString("child");
                    }
                    MyApp.mCurrentKinsfolkBaby = babies;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result = null;
        }
        return result;
    }
    //获取孩子资料
    public static String getchildDetail(String child) {
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
    	WsUtils.REQUEST_PARAMS
    	.put("child", child);
    	String res = WsUtils.HttpGetString("GetChildDetail", WsUtils.REQUEST_PARAMS);
    	// Logged before the timeout check, so timeout markers also appear under this tag.
    	Log.i("childDetail", res);
    	if ("ConnectTimeout".equals(res) || "SocketTimeout".equals(res)) {
            return res;
        } else {
            if (res != null && !TextUtils.equals("null", res)) {
            	if (MyApp.mBabyprofile == null) { 
    			MyApp.mBabyprofile = new BabyDetailEntivity();
    		}
            	// The instance created just above is replaced right away. The profile becomes
            	// whatever JSONHelper.parseObject builds from the whole answer.
            	MyApp.mBabyprofile = JSONHelper.parseObject(res, BabyDetailEntivity.class);
            	try {
            	JSONObject jsonObj = new JSONObject(res);
           
                // If the answer has no "Family" array, this throws into the catch below.
                // mBabyprofile is then already updated, but mFamilyarray, family and mFamily still
                // hold the previous child's values.
                JSONArray familyArray = jsonObj.getJSONArray("Family");
                // The head picture is read from the raw JSON and set explicitly on top of the
                // parsed profile.
                MyApp.mBabyprofile.setheadsculpture(jsonObj.getString("headsculpture"));
                // The loop below indexes mFamilyarray in step with familyArray, so it relies on
                // parseArray returning one Family per JSON element, in the same order.
                MyApp.mFamilyarray = JSONHelper.parseArray(familyArray, Family.class);
                ArrayList<HashMap<String, Object>> family = new ArrayList<HashMap<String,Object>>();
                // The empty list is published to MyApp.family before it is filled. A JSONException
                // partway through the loop therefore leaves MyApp.family holding the entries added
                // so far.
                MyApp.family= family;
                // Reset here so that an empty "Family" array leaves mFamily null instead of the
                // previous child's entry.
                MyApp.mFamily = null;
                for(int i=0;i<familyArray.length();i++){
                	HashMap<String, Object> map =new HashMap<String,Object>();
                	 
                	 // Each map carries only "user" and "salution", copied from the parsed Family
                	 // at the same index.
                	 map.put("user", MyApp.mFamilyarray[i].getUser());
                	 map.put("salution", MyApp.mFamilyarray[i].getSalution());
                	 family.add(map);
                	 JSONObject jsonItem = familyArray.getJSONObject(i);
                	// After the loop, MyApp.mFamily holds the last family entry only, or null.
                	MyApp.mFamily = JSONHelper.parseObject(jsonItem, Family.class);
                }
                
            	}catch (JSONException e) {
                    e.printStackTrace();
                } 
            }
            // Like the other getters, a finished parse returns null and the data is read from
            // MyApp.
            res = null;
        }
        return res;
    	
    	
    	
    }
    // 获取指定孩子的终端信息
    public static String getChildTerminal(String child) {
        log("getChildTerminal");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        WsUtils.REQUEST_PARAMS.put("child", child);
        
        String result = WsUtils.HttpGetString("GetChildTerminal", WsUtils.REQUEST_PARAMS);
        // Logged before the timeout check, so timeout markers are logged too.
        Log.i("result", result);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                // The answer is a comma-separated list of terminal numbers: "T1,T2" becomes
                // {"T1","T2"}.
                MyApp.mCurrentTsnArray = result.split(",");
            } else if ("null".equals(result)) {
                // No watch: the previous child's list is cleared.
                MyApp.mCurrentTsnArray = new String[0];
            }
            result = null;
        }
        return result;
    }
    
    // 获取当前选中孩子的终端信息
    public static String getTerminal() {
        // The debug label matches getChildTerminal, although this variant reads the child from
        // MyApp.mCurrentChild.
        log("getChildTerminal");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        WsUtils.REQUEST_PARAMS.put("child", MyApp.mCurrentChild);
        String result = WsUtils.HttpGetString("GetChildTerminal", WsUtils.REQUEST_PARAMS);
        
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // On a "null" answer mCurrentTsn is left as it was, unlike getChildTerminal, which
            // clears its list.
            if (result != null && !TextUtils.equals("null", result)) {
                // The first terminal of the comma-separated answer becomes current, as
                // getChildTerminal's list is used.
                MyApp.mCurrentTsn = result.split(",")[0];
            }
            result = null;
        }
        
        return result;
    }
    
    
    
    // 发送消息
    public static String sendMess(String phoneNumber, String str) {
    	WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("phoneNumber", phoneNumber);
    	WsUtils.REQUEST_PARAMS.put("str", str);
		// The target number and message text come only from the arguments; no current phone, child
		// or terminal is added.
		return WsUtils.HttpGetString("sendMessage", WsUtils.REQUEST_PARAMS);
    	
    }

    // 账户模块 -end

    // 设备实时数据 -begin

    // 获取sos号码
    public static String getSosNums() {
        log("Begin getSosNums");
        // Reads MyApp.mRequestParam, which is built outside this class, instead of REQUEST_PARAMS.
        // Whatever terminal it names is the one queried.
        String result = WsUtils.HttpGetString("GetSosByTSN", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // This writes into MyApp.mSecurityDataSet without creating it. getMonitorNum is the
            // method that creates it, as four "null" strings, so it must have run at least once
            // before. Each answer starts slots 0 to 2 over as "null", so a watch without SOS
            // numbers shows none.
            if (result != null) {
                MyApp.mSecurityDataSet[0] = MyApp.mSecurityDataSet[1] = MyApp.mSecurityDataSet[2] = "null";
            }
            if (result != null && !TextUtils.equals("null", result)) {
                String[] sosNums = result.split(",");
                // split drops trailing empty strings, so the length is 0 only for an answer made
                // of commas alone, such as ",". An empty answer "" still yields one empty string,
                // which goes into slot 0.
                if (sosNums.length > 0) {
                    int len = sosNums.length;
                    // Numbers past the third all land in slot 2, so the last one wins. For
                    // "111,222,333,444", slots 0 to 2 end as 111, 222 and 444.
                    for (int i = 0; i < len; i++) {
                        if (0 == i) {
                            MyApp.mSecurityDataSet[0] = sosNums[i];
                        } else if (1 == i) {
                            MyApp.mSecurityDataSet[1] = sosNums[i];
                        } else {
                            MyApp.mSecurityDataSet[2] = sosNums[i];
                        }
                    }
                }
            }
            log("End getSosNums");
            result = null;
        }
        return result;
    }

    // 获取监听号码
    public static String getMonitorNum() {
        log("Begin getMonitorNum");
        String result = WsUtils.HttpGetString("GetMonitorPhoneByTSN", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // Slots 0 to 2 hold the SOS numbers and slot 3 holds the monitor number; getSosNums
            // relies on this array already existing.
            if (null == MyApp.mSecurityDataSet) {
                MyApp.mSecurityDataSet = new String[] {
                        "null", "null", "null", "null"
                };
            }
            // A "null" answer sets slot 3 back to "null".
            if (result != null) {
                MyApp.mSecurityDataSet[3] = result;
            }
            log("End getMonitorNum");
            result = null;
        }
        return result;
    }

    // 电子围栏状态查询
    public static String getElecFenceStatus() {
        log("getElecFenceStatus");
        // The raw answer is returned without parsing.
        return WsUtils.HttpGetString("GetRailStateBytsn", MyApp.mRequestParam);
    }

    // 设置监听号码
    public static String saveMonitorNum(String phone) {
        log("saveMonitorNum");
        WsUtils.REQUEST_PARAMS.clear();
        // The number is set on the terminal in MyApp.mCurrentTsn, not on one named by the caller.
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        WsUtils.REQUEST_PARAMS.put("phone", phone);
        return WsUtils.HttpGetString("MonitorByPhone", WsUtils.REQUEST_PARAMS);
    }

    // 设防/撤防
    public static String setVibrationAlarm(String state) {
    	// Sends only the state string given by the caller, keyed as "state", for the current
    	// terminal.
    	log("setVibrationAlarm");WsUtils.REQUEST_PARAMS.clear();
    	WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);WsUtils.REQUEST_PARAMS.put("state", state);
    	return WsUtils.HttpGetString("SetFortifiedOrFree", WsUtils.REQUEST_PARAMS);
    }
   
    // 获取电子围栏信息
    public static String getElecFence() {
        log("Begin getElecFence");
        String result = WsUtils.HttpGetString("GetRailBytsn", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mRail) {
                    MyApp.mRail = new RailEntity();
                }
                // As in getchildDetail, the new RailEntity is replaced straight away by the parsed
                // object.
                MyApp.mRail = JSONHelper.parseObject(result, RailEntity.class);
            } else if ("null".equals(result)) {
                // No fence: the previous watch's fence is cleared.
                MyApp.mRail = null;
            }
            log("End getElecFence");
            result = null;
        }
        return result;
    }

    // 语音指令发送
    public static String sendVoiceCmd(String content) {
        log("sendVoiceCmd");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The text goes under the key "voice".
        WsUtils.REQUEST_PARAMS.put("voice", content);
        return WsUtils.HttpGetString("SendVoiceOrder", WsUtils.REQUEST_PARAMS);
    }

    // 获取最新位置信息
    public static String getLastLocation() {
        log("Begin getLastLocation");
        String result = WsUtils.HttpGetString("GetLoactionLastNyTsn", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // A "null" answer keeps the last known location, unlike getElecFence, which clears its
            // value.
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mDeviceLocation) {
                    MyApp.mDeviceLocation = new LocationEntity();
                }
                // This replaces the whole LocationEntity, dropping any last-online time, battery
                // or online flag set by the other getters. getLastLocation therefore has to run
                // before getLastOnline, getTerminalDetail and getWatchBattery, or their values are
                // lost.
                MyApp.mDeviceLocation = JSONHelper.parseObject(result, LocationEntity.class);
            }
            log("End getLastLocation");
            result = null;
        }
        return result;
    }

    // 获取最新上线时间
    public static String getLastOnline() {
        log("Begin getLastOnline");
        String result = WsUtils.HttpGetString("GerUpLineTimeByTsn", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mDeviceLocation) {
                    MyApp.mDeviceLocation = new LocationEntity();
                }
                // Only one field changes, so a location stored earlier by getLastLocation
                // survives.
                MyApp.mDeviceLocation.setLastOnline(result);
            }
            log("End getLastOnline");
            result = null;
        }
        return result;
    }

    // 获取终端参数
    public static String getTerminalDetail() {
        log("Begin getTerminalDetail");
        String result = WsUtils.HttpGetString("GetTerminalDetail", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mDeviceLocation) {
                    MyApp.mDeviceLocation = new LocationEntity();
                }
                // The answer is searched as text, not parsed as JSON. index > 0 also skips a match
                // at position 0, where no opening brace or quote could come before the key.
                int index = result.indexOf("IsOnline");
                if (index > 0) {
                    // 跳过 IsOnline": 取其后的一位数字
                    int start = index + 10;
                    // With {"IsOnline":1,...}, the key starts at index 2, so start is 12, and
                    // substring(12, 13) is "1". A value that is not a single digit right after the
                    // colon, such as " 1" or "\"1\"", fails parseInt and leaves the flag
                    // unchanged.
                    int end = start + 1;
                    int isOnline;
                    try {
                        isOnline = Integer.parseInt(result.substring(start, end));
                        MyApp.mDeviceLocation.setIsOnline(isOnline);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            log("End getTerminalDetail");
            result = null;
        }
        return result;
    }

    // 获取卫士当前状态
    public static String getModes() {
        log("Begin getModes");
        String result = WsUtils.HttpGetString("GettTerminalDetailState", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mModeDataSet) {
                    MyApp.mModeDataSet = new int[3];
                }
                // The expected answer is three comma-separated integers. For "1,0,2", mModeDataSet
                // becomes {1, 0, 2}; any other count leaves all three slots unchanged.
                String[] stateArr = result.split(",");
                if (3 == stateArr.length) {
                    try {
                        // The slots are set one by one, so a bad later value stops partway.
                        // "1,x,2" sets slot 0 to 1 and keeps the old slots 1 and 2.
                        MyApp.mModeDataSet[0] = Integer.parseInt(stateArr[0]);
                        MyApp.mModeDataSet[1] = Integer.parseInt(stateArr[1]);
                        MyApp.mModeDataSet[2] = Integer.parseInt(stateArr[2]);
                    } catch (NumberFormatException e) {
                    }
                }
                // This end marker is only logged when the answer was not empty.
                log("End getModes");
            }
            result = null;
        }
        
        return result;
    }

    // 设备实时数据 -end

    // 卫士设置模块 -begin

    // 设置SOS号码
    public static String saveSosNums(String sos1, String sos2, String sos3) {
        log("saveSosNums");
        WsUtils.REQUEST_PARAMS.clear();
        // The three slots follow the same order getSosNums uses for mSecurityDataSet.
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        WsUtils.REQUEST_PARAMS.put("sos1", sos1);
        WsUtils.REQUEST_PARAMS.put("sos2", sos2);
        WsUtils.REQUEST_PARAMS.put("sos3", sos3);
        return WsUtils.HttpGetString("NewsSOSPhone", WsUtils.REQUEST_PARAMS);
    }

    // 保存电子围栏设置
    public static String saveElecFence(String title, String shape, String pos) {
        log("saveElecFence");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("title", title);
        WsUtils.REQUEST_PARAMS.put("type", shape);
        // The shape goes under "type" and the position string under "loandlastr"; the format of
        // that string is left to the caller.
        WsUtils.REQUEST_PARAMS.put("loandlastr", pos);
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        return WsUtils.HttpGetString("InsertRail", WsUtils.REQUEST_PARAMS);
    }

    // 修改密码
    public static String updatePwd(String currPwd, String newPwd) {
        log("updatePwd");
        WsUtils.REQUEST_PARAMS.clear();
        // Both passwords are passed through as request parameters without any check here.
        WsUtils.REQUEST_PARAMS.put("phone", MyApp.mCurrentPhone);
        WsUtils.REQUEST_PARAMS.put("oldPassword", currPwd);
        WsUtils.REQUEST_PARAMS.put("newPassword", newPwd);
		return WsUtils.HttpGetString("ChangePhoneUserPassword", WsUtils.REQUEST_PARAMS);
    }

    // 修改定位数据上传间隔
    public static String setGpsDataUploadFrq(String time) {
        log("setGpsDataUploadFrq");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The interval string is sent as given, with no unit or range check.
        WsUtils.REQUEST_PARAMS.put("uploadingInterval", time);
        return WsUtils.HttpGetString("UpdateUploadingIntervalByTSN", WsUtils.REQUEST_PARAMS);
    }

    // 设置通话模式
    public static String setTalkMode(String mode, String desc) {
        log("setTalkMode");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // Both the numeric mode and its display name are sent, as in setWorkMode and
        // setPushMsgMode below.
        WsUtils.REQUEST_PARAMS.put("callingPatternsType", mode);
        WsUtils.REQUEST_PARAMS.put("callingPatternsName", desc);
        return WsUtils.HttpGetString("SetCallingPatterns", WsUtils.REQUEST_PARAMS);
    }

    // 设置工作模式
    public static String setWorkMode(String mode, String desc) {
        log("setWorkMode");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The type goes under "workingModeType" and the description under "workingModeName".
        WsUtils.REQUEST_PARAMS.put("workingModeType", mode);
        WsUtils.REQUEST_PARAMS.put("workingModeName", desc);
        return WsUtils.HttpGetString("SetWorkingMode", WsUtils.REQUEST_PARAMS);
    }

    // 修改定位方式
    public static String saveLocateType(String type) {
        log("saveLocateType");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The new type is sent as given; getLocateType reads it back through mRequestParam.
        WsUtils.REQUEST_PARAMS.put("orientationType", type);
        return WsUtils.HttpGetString("UpdateOrientationType", WsUtils.REQUEST_PARAMS);
    }

    // 获取定位方式
    public static String getLocateType() {
        log("getLocateType");
        // The raw answer is returned without parsing.
        return WsUtils.HttpGetString("GetOrientationType", MyApp.mRequestParam);
    }

    // 设置告警推送模式
    public static String setPushMsgMode(String typeId, String typeName) {
        log("setPushMsgMode");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // typeId and typeName go under "alarmPushType" and "alarmPushName".
        WsUtils.REQUEST_PARAMS.put("alarmPushType", typeId);
        WsUtils.REQUEST_PARAMS.put("alarmPushName", typeName);
        return WsUtils.HttpGetString("SetAlarmPush", WsUtils.REQUEST_PARAMS);
    }

    // 设置超速告警
    public static String setOverspeedAlarm(String speed) {
        log("setOverspeedAlarm");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The speed string is sent as given under "speed".
        WsUtils.REQUEST_PARAMS.put("speed", speed);
        return WsUtils.HttpGetString("SetOverSpeedNotify", WsUtils.REQUEST_PARAMS);
    }

    // 设置车辆相关信息
    public static String updateVehicleInfo(String carType, String licensePlate, String mileage) {
        log("updateVehicleInfo");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        WsUtils.REQUEST_PARAMS.put("carType", carType);
        // The licence plate is sent under "vehicleNumber" and the mileage under "currentMileage".
        WsUtils.REQUEST_PARAMS.put("vehicleNumber", licensePlate);
        WsUtils.REQUEST_PARAMS.put("currentMileage", mileage);
        return WsUtils.HttpGetString("UpdateVehicleNumberAndCarType", WsUtils.REQUEST_PARAMS);
    }

    // 开关电子围栏告警
    public static String setElecFenceAlarm(String state) {
        log("setElecFenceAlarm");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // Same "state" key as setVibrationAlarm, but sent to a different service method.
        WsUtils.REQUEST_PARAMS.put("state", state);
        return WsUtils.HttpGetString("UpdateRailStateBytsn", WsUtils.REQUEST_PARAMS);
    }

    // 取闹钟
    public static String getClock() {
        log("getClock");
        // Reads the alarm clocks through mRequestParam and returns the raw answer.
        return WsUtils.HttpGetString("GetClook", MyApp.mRequestParam);
    }

    // 开关非法开门告警
    public static String setBreakDoorAlarm(String state) {
        log("setBreakDoorAlarm");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The key is "illegalityOperDoor", spelled exactly as the service expects.
        WsUtils.REQUEST_PARAMS.put("illegalityOperDoor", state);
        return WsUtils.HttpGetString("UpdateIllegalityOpenDoorByTSN", WsUtils.REQUEST_PARAMS);
    }

    // 开关非法启动告警
    public static String setLaunchIllAlarm(String state) {
        log("setLaunchIllAlarm");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The state goes under "illegalityStart"; getIllAlarmState reads it back through
        // mRequestParam.
        WsUtils.REQUEST_PARAMS.put("illegalityStart", state);
        return WsUtils.HttpGetString("UpdateIllegalityStartByTSN", WsUtils.REQUEST_PARAMS);
    }

    // 获取非法启动告警状态
    public static String getIllAlarmState() {
        log("getIllAlarmState");
        // The raw answer is returned without parsing.
        return WsUtils.HttpGetString("GetIllegalityStartByTSN", MyApp.mRequestParam);
    }

    // 闹钟设置
    public static String setClock(String state, String times, String days) {
        log("setClock");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The three values go under "clookStat", "clookTime" and "clookweek", matching the
        // GetClook/SetClook service spelling.
        WsUtils.REQUEST_PARAMS.put("clookStat", state);
        WsUtils.REQUEST_PARAMS.put("clookTime", times);
        WsUtils.REQUEST_PARAMS.put("clookweek", days);
        return WsUtils.HttpGetString("SetClook", WsUtils.REQUEST_PARAMS);
    }

    // 重置所有设置
    public static String restAll() {
        log("restAll");
        // Resets the terminal named in mRequestParam, which need not be the one in mCurrentTsn
        // used by the setters.
        return WsUtils.HttpGetString("ResetBytsn", MyApp.mRequestParam);
    }

    // 获取手表电量
    public static String getWatchBattery() {
        log("Begin getWatchBattery");
        String result = WsUtils.HttpGetString("GetBatteryBytsn", MyApp.mRequestParam);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            if (result != null && !TextUtils.equals("null", result)) {
                if (null == MyApp.mDeviceLocation) {
                    MyApp.mDeviceLocation = new LocationEntity();
                }
                // Like getLastOnline, only the battery field is set, and it is kept as the raw
                // string.
                MyApp.mDeviceLocation.setBattery(result);
            }
            log("End getWatchBattery");
            result = null;
        }
        return result;
    }

    // 获取手表通话电话号码
    public static String getWatchPhone() {
        log("getWatchPhone");
        // The raw answer is returned without parsing.
        return WsUtils.HttpGetString("GetWatchPhone", MyApp.mRequestParam);
    }

    // 设置手表通话电话号码
    public static String setWatchPhone(String phone) {
        log("setWatchPhone");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // The number goes under "watchPhone" for the current terminal.
        WsUtils.REQUEST_PARAMS.put("watchPhone", phone);
        return WsUtils.HttpGetString("SetWatchPhone", WsUtils.REQUEST_PARAMS);
    }

    // 获取手表心率信息
    public static String getHeartRate() {
        log("getHeartRate");
        // The raw answer is returned without parsing.
        return WsUtils.HttpGetString("GetHeartRate", MyApp.mRequestParam);
    }

    // 设置手表心率信息上报状态
    public static String setHeartRateState(String state) {
        log("setHeartRateState");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        // Uses the same "state" key as the other on/off setters.
        WsUtils.REQUEST_PARAMS.put("state", state);
        return WsUtils.HttpGetString("SetHeartRateState", WsUtils.REQUEST_PARAMS);
    }

    // 轨迹查询
    public static String getRouteRecords(String startTime, String endTime) {
        log("Begin getRouteRecords");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        WsUtils.REQUEST_PARAMS.put("starttime", startTime);
        WsUtils.REQUEST_PARAMS.put("endtime", endTime);
        String result = WsUtils.HttpGetString("GetTrajectoryLocation", WsUtils.REQUEST_PARAMS);
        if ("ConnectTimeout".equals(result) || "SocketTimeout".equals(result)) {
            return result;
        } else {
            // The empty branch keeps the answer. Unlike the other getters, the track data is
            // returned to the caller and not stored in MyApp.
            if (result != null && !TextUtils.equals("null", result)) {
            } else {
                // Both a Java null and the literal "null" come back as null, so the caller sees no
                // records either way.
                result = null;
            }
            log("End getRouteRecords");
        }
        return result;
    }

    // 轨迹删除
    public static String deleteRouteRecord(String startTime, String endTime) {
        log("deleteRouteRecord");
        WsUtils.REQUEST_PARAMS.clear();
        WsUtils.REQUEST_PARAMS.put("tsn", MyApp.mCurrentTsn);
        WsUtils.REQUEST_PARAMS.put("starttime", startTime);
        WsUtils.REQUEST_PARAMS.put("endtime", endTime);
        // The same terminal and time range keys as getRouteRecords, sent to the delete service.
        return WsUtils.HttpGetString("DeleteTrack", WsUtils.REQUEST_PARAMS);
    }

    // 卫士设置模块 -end
    
    
    public static void log(String msg) {
        // Output depends on MyApp.mDebug, which is read on each call, so turning it on or off
        // takes effect at once.
        if (MyApp.mDebug) {
            Log.d("MyApp Debug", msg);
        }
    }
}
