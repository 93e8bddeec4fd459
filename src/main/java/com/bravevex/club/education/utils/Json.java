/*
 * Turns a server reply string into a Result or a JsonResult using org.json. Both methods always
 * return a new, non-null object. On unparsable text they print the stack trace and return it
 * untouched. A missing key stops filling at that key and keeps the fields already set.
 */
package com.bravevex.club.education.utils;

import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.contants.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    public static Result parse_message(String message) {
        Result data = new Result();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonObject == null) {
            return data;
        }
        try {
            // Only the exact string "1" gives state true, and any other value, such as "0", gives
            // false. Both branches copy "msg", and copy "status" into the token.
            if(jsonObject.getString("status").equals("1")){
                data.setState( true);
                data.setMessage(jsonObject.getString("msg"));
                data.setToken(jsonObject.getString("status"));
            }else{
                data.setState(false);
                data.setMessage(jsonObject.getString("msg"));
                data.setToken(jsonObject.getString("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    public static JsonResult json_message(String message) {
        JsonResult data = new JsonResult();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonObject == null) {
            return data;
        }

        try {
            // Unlike parse_message, status is kept as raw text, so callers compare it themselves.
            data.setState(jsonObject.getString("status"));
            data.setMessage(jsonObject.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
