/*
 * Maps line codes and checks whether the current user holds a given line, reading
 * IApplication.currentUser as filled by UserSessionStore.loadUserSession.
 */
package com.weldelix.utils;

import com.weldelix.IApplication;
import com.weldelix.beans.UserInfoModel;

import java.util.List;

public class LineCodeUtils {

    /**
     * 线路code转换
     */
    public static String mapCode(String lineCode) {
        // A switch on a String throws NullPointerException when lineCode is null.
        switch (lineCode) {
            case "1":
                lineCode = "";
                break;
            case "2":
                lineCode = "";
                break;
            case "3":
                lineCode = "";
                break;
            default:
                lineCode = "";
                break;
        }

        return lineCode;
    }

    public static boolean hasLine(String line) {
        UserInfoModel userInfoModel = IApplication.currentUser;
        if (userInfoModel == null) {
            return false;
        }
        List<String> lines = userInfoModel.getList();
        // Gives false when no user is logged in, when the line list is null or empty, or when the
        // line is not in it; contains matches with equals.
        return lines != null
                && lines.size() > 0
                && lines.contains(line);
    }
}
