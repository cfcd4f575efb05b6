/*
 * Lazily creates one shared instance. fromJson builds a new Gson per call and returns the parsed
 * object typed as Object, so callers must cast it.
 */
package com.mivaro.snwisdom.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonController {
    private static JsonController instance;

    private JsonController() {

    }

    public static JsonController getInstance() {
        if (instance == null) {
            instance = new JsonController();
        }
        return instance;
    }


    public <T> Object fromJson(String json, Class<T> classOfT) {
        T object;
        try {
            Gson gson = new GsonBuilder().create();
            object = gson.fromJson(json, classOfT);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
