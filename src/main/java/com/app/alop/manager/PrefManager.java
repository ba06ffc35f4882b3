/*
 * Each getInstance call builds a new wrapper over the application context's alop_pref file, so
 * instances share state through that file rather than through the object. Every write uses apply,
 * which changes the in-memory values at once and saves to disk in the background. saveUser and
 * getUser add a Gson JSON step on top of saveString and getString.
 */
package com.app.alop.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.alop.model.User;
import com.app.alop.util.Constants;
import com.google.gson.Gson;

/**
 * Keeps the login state (token, flag and user) in the app's SharedPreferences; the user is stored
 * as JSON under Constants.EXTRA_USER.
 */
public class PrefManager {
    private static final String PREF_NAME = "alop_pref";
    private SharedPreferences mPreferences;

    private PrefManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void saveUser(User user) {
        saveString(Constants.EXTRA_USER, new Gson().toJson(user));
    }

    /**
     * With no saved user, getString gives null and Gson's fromJson returns null for it, as it also
     * does after clear.
     */
    public User getUser() {
        return new Gson().fromJson(getString(Constants.EXTRA_USER), User.class);
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
