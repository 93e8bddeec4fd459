package com.bravevex.club.education.utils;

import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.contants.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    public static Result parse_message(String message) {
        Result data = new Result();
        JSONObject user = null;
        try {
            user = new JSONObject(message);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (user == null) {
            return data;
        }
        try {
            if(user.getString("status").equals("1")){
                data.setState( true);
                data.setMessage(user.getString("msg"));
                data.setToken(user.getString("status"));
            }else{
                data.setState(false);
                data.setMessage(user.getString("msg"));
                data.setToken(user.getString("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    public static JsonResult json_message(String message) {
        JsonResult data = new JsonResult();
        JSONObject user = null;
        try {
            user = new JSONObject(message);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (user == null) {
            return data;
        }

        try {
            data.setState(user.getString("status"));
            data.setMessage(user.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
