/*
 * Installs itself as the process-wide uncaught-exception handler and turns each crash into a saved
 * report followed by a forced shutdown. On a crash, uncaughtException calls handleException, which
 * puts package version data and Build fields into the shared properties object, then writes those
 * entries plus the stack trace to a private ".cr" file in the app's files directory and shows a
 * toast from a helper thread. After three seconds exitApp closes activities, stops GpsService and
 * kills the process. init must run before any crash so that context is set. processPendingCrashes
 * later passes each saved file to uploadCrashFile and deletes it.
 */
package com.weldelix.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import batu84.lib.view.ToastUtils;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.service.GpsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    // 是否开启Debug模式
    public static final boolean DEBUG = true;
    // CrashHandler实例
    private static CrashHandler instance;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // 程序的Context对象
    private Context context;

    /**
     * Shared by collectDeviceInfo and saveCrashInfo: entries stay between calls and a later put
     * with the same key replaces the old value, so each stored file holds everything collected so
     * far.
     */
    private Properties properties = new Properties();

    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_STACK_TRACE = "STACK_TRACE";
    /**
     * listCrashFiles matches on this suffix, so other files in the files directory are never
     * listed, uploaded or deleted.
     */
    private static final String CRASH_FILE_EXTENSION = ".cr";

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 退出APP
     */
    private void exitApp() {
        ((IApplication) context.getApplicationContext()).finishNonMainActivities();

        Intent gpsIntent = new Intent(context, GpsService.class);
        context.stopService(gpsIntent);

        // Runs last, after the activities are finished and the service is stopped, because nothing
        // after this call executes.
        Process.killProcess(Process.myPid());
    }

    /**
     * Returns bare names, not paths; File.list gives null when the directory cannot be read, and
     * processCrashFiles checks for that.
     */
    private String[] listCrashFiles(Context context) {
        return context.getFilesDir().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_FILE_EXTENSION);
            }
        });
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (null == instance)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 自定义错误处理,提示用户程序即将关闭.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        // A null throwable still counts as handled, so uncaughtException still waits and exits.
        if (null == ex)
            return true;

        // Device info is collected first so that the store inside saveCrashInfo writes the version
        // and Build entries together with the trace.
        collectDeviceInfo(context);
        saveCrashInfo(ex);

        // A new thread prepares its own Looper so the Toast has a message queue even when the
        // crashing thread cannot process one; Looper.loop then blocks until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtils.show(
                        context,
                        context.getResources().getString(
                                R.string.close_app_with_unknown_exception));
                Looper.loop();
            }
        }.start();

        return true;
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称.
     */
    private String saveCrashInfo(Throwable ex) {
        // The top-level trace is printed first, then each cause in the chain is printed again in
        // full, all into one string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        Throwable cause = ex.getCause();
        while (null != cause) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        String result = sw.toString();
        // free
        pw.close();

        // add to properties
        properties.put(KEY_STACK_TRACE, result);
        try {
            // The name is built from the current milliseconds, for example "crash-12345.cr", so a
            // later crash gets a different file.
            String fileName = "crash-" + System.currentTimeMillis()
                    + CRASH_FILE_EXTENSION;
            FileOutputStream trace = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            properties.store(trace, "");
            trace.flush();
            trace.close();
            return fileName;
        } catch (Exception e) {
        }

        // Any failure to open, store or close the file is swallowed and reported only as a null
        // return.
        return null;
    }

    /**
     * 上传错误报告
     * 
     * @param cr
     */
    private void uploadCrashFile(File cr) {
    }

    /**
     * 处理存在的错误报告
     * 
     * @param ctx
     */
    private void processCrashFiles(Context ctx) {
        String[] names = listCrashFiles(ctx);
        if (null == names || names.length <= 0)
            return;

        // The TreeSet orders names as strings and drops duplicates; with timestamps of equal
        // length this matches age order.
        TreeSet<String> sortedNames = new TreeSet<String>();
        sortedNames.addAll(Arrays.asList(names));
        for (String name : sortedNames) {
            File cr = new File(ctx.getFilesDir(), name);
            uploadCrashFile(cr);
            // The file is deleted right after uploadCrashFile returns, whatever that call did.
            cr.delete();
        }
    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the package is not found, the version keys are simply not added.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (null != pi) {
                // "not set" replaces a null version name because Properties, a Hashtable, rejects
                // null values.
                properties.put(KEY_VERSION_NAME, null == pi.versionName ? "not set"
                        : pi.versionName);
                properties.put(KEY_VERSION_CODE, String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        /* 使用反射来收集设备信息.在Build类中包含各种设备信息, 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息 */
        Field[] fields = Build.class.getDeclaredFields();
        // Reads every declared Build field, making private ones accessible; field.get(null) reads
        // static values, and any field that throws is skipped.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                properties.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化UncaughtExceptionHandler
     * 
     * @param ctx
     */
    public void init(final Context ctx, IApplication app) {
        // The previous default handler is saved before it is replaced, so it is still reachable as
        // a fallback.
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 处理所有存在的崩溃文件
     */
    public void processPendingCrashes() {
        processCrashFiles(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Hands off to the previous handler only when handleException reports false and one
        // exists; otherwise it sleeps 3000 ms so the toast stays visible, and exitApp sits in
        // finally so it runs even if the sleep is interrupted.
        if (!handleException(ex) && null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            } finally {
                exitApp();
            }
        }
    }
}
