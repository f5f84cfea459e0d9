package com.obsavel.videoeditor.util;

import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 登录状态, kept in the preferences file "user_session": 0 is signed out.
 */
public class UserSession {

    private static SharedPreferences prefs() {
        return VideoEditorApplication.getInstance().getSharedPreferences("user_session", 0);
    }

    public static int getLoginState() {
        return prefs().getInt("login_state", 0);
    }

    /** Clears the whole session, so the state reads 0 again. */
    public static void logout() {
        prefs().edit().clear().commit();
    }
}
