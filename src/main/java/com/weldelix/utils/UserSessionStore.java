/*
 * Keeps the logged-in user's fields in the private "check" SharedPreferences file and mirrors them
 * in IApplication.currentUser. loadUserSession builds a fresh UserInfoModel from the stored
 * strings and line list. clearUserSession nulls the in-memory user, blanks or removes the stored
 * fields and sets the notLogin flag.
 */
package com.weldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldelix.IApplication;
import com.weldelix.beans.UserInfoModel;

import java.util.List;

import batu84.lib.util.PrefsUtils;

/**
 * 统一管理 SharedPreferences 中用户会话字段的读写
 */
public class UserSessionStore {

    /**
     * Each call replaces IApplication.currentUser with a new model, so changes to the stored keys
     * reach LineCodeUtils.hasLine only after this runs again.
     */
    public static void loadUserSession(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("check",Context.MODE_PRIVATE);
        String userName = PrefsUtils.getString(sharedPreferences, "userName");
        String password = PrefsUtils.getString(sharedPreferences, "password");
        String userId = PrefsUtils.getString(sharedPreferences, "userId");
        String nickName = PrefsUtils.getString(sharedPreferences, "nickName");
        String gender = PrefsUtils.getString(sharedPreferences, "gender");
        String echoId = PrefsUtils.getString(sharedPreferences, "echoId");
        String storeName = PrefsUtils.getString(sharedPreferences, "");
        String state = PrefsUtils.getString(sharedPreferences, "state");
        String userType = PrefsUtils.getString(sharedPreferences,"userType");
        String enterpriseName = PrefsUtils.getString(sharedPreferences, "enterpriseName");
        // This line list is what LineCodeUtils.hasLine searches.
        List<String> list = PrefsUtils.getStringList(sharedPreferences,"lineList");

        UserInfoModel model = new UserInfoModel();
        model.setA6(userName);
        model.setA8(password);
        model.setA2(userId);
        model.setA4(nickName);
        model.setA5(gender);
        model.setA3(echoId);
        model.setA12(storeName);
        model.setA1(state);
        model.setA14(userType);
        model.setA15(enterpriseName);
        model.setList(list);
        IApplication.currentUser = model;
    }

    public static void clearUserSession(Context context) {
        // The in-memory user is cleared first, so hasLine returns false at once, even before the
        // stored fields are cleared.
        IApplication.currentUser = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("check",Context.MODE_PRIVATE);
        // Most fields are overwritten with empty strings rather than removed, and userName is left
        // untouched, so it still loads on the next loadUserSession.
        PrefsUtils.putString(sharedPreferences, "password", "");
        PrefsUtils.putString(sharedPreferences, "userId", "");
        PrefsUtils.putString(sharedPreferences, "nickName", "");
        PrefsUtils.putString(sharedPreferences, "gender", "");
        PrefsUtils.putString(sharedPreferences, "echoId", "");
        PrefsUtils.putString(sharedPreferences, "rmdSwitch", "");
        PrefsUtils.putString(sharedPreferences, "", "");
        PrefsUtils.putString(sharedPreferences, "state", "");
        PrefsUtils.putBoolean(sharedPreferences, "notLogin", true);
        // These three keys are removed outright instead of being blanked.
        PrefsUtils.remove(sharedPreferences,"userType");
        PrefsUtils.remove(sharedPreferences,"enterpriseName");
        PrefsUtils.removeStringList(sharedPreferences,"lineList");
    }
}
