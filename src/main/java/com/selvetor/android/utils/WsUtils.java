/*
 * Calls web service methods at the configured base URL through HttpHelper and unwraps each JSON
 * reply to the string stored under its "d" key. Timeout marker strings from HttpHelper are
 * returned unchanged, so callers can tell them apart from data. REQUEST_PARAMS is one static map
 * open to any code.
 */
package com.selvetor.android.utils;

import android.util.Log;

import com.selvetor.android.config.WsContants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：WebService工具类
 *  */
public class WsUtils {

   static public HashMap<String,String> REQUEST_PARAMS = new HashMap<String,String>(5);

    static public String HttpGetString(String methodName,HashMap<String,String> properties){
        String url = WsContants.WS_URL + "/";
        String resultStr = HttpHelper.getJsonString(url, methodName,
                properties);
        // The literal-first equals calls tolerate null, so checking null last is fine, and null is
        // returned as is.
        if("ConnectTimeout".equals(resultStr)||"SocketTimeout".equals(resultStr)
                ||resultStr == null){
            return resultStr;
        }
        resultStr = ParseJsonString(resultStr);
        return resultStr;
    }
    static public String HttpString(String methodName,HashMap<String,String> properties){
        String url = WsContants.WS_URL + "/";
        String resultStr = HttpHelper.getString(url, methodName,
                properties);
        // Unlike HttpGetString, a null result is not returned here; it is logged first and then
        // returned as null below.
        if("ConnectTimeout".equals(resultStr)||"SocketTimeout".equals(resultStr)){
            return resultStr;
        }
        Log.i("resulttt",String.valueOf(resultStr));
        if (resultStr != null) {
            resultStr = ParseJsonString(resultStr);
        }
        return resultStr;

    }
    /**
     * Returns null when the text is not a JSON object or has no "d" key, logging the JSON error.
     */
    private static String ParseJsonString(String jsonString){
        if (jsonString == null) {
            return null;
        }
        String resultStr = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            resultStr = jsonObject.getString("d");
        } catch (JSONException e) {
            Log.e("WebServiceUtils", e.getMessage());
        }
        return resultStr;

    }

}
