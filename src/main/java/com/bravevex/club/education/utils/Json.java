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
            JSONObject user1 = user;
            if(user1.getString("status").equals("1")){
                data.setState( true);
                data.setMessage(user1.getString("msg"));
                data.setToken(user1.getString("status"));
            }else{
                data.setState(false);
                data.setMessage(user1.getString("msg"));
                data.setToken(user1.getString("status"));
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
            JSONObject user1 = user;
            data.setState(user1.getString("status"));
            data.setMessage(user1.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
