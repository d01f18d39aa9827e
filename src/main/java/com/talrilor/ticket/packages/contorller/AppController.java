/*
 * Acts as the process-wide Application. onCreate installs a crash handler, publishes itself as the
 * static instance, loads fonts and schedules the background service; the rest of the app reaches
 * shared resources through getInstance. The Volley request queue, the asset-first image loader and
 * the icon font are created lazily on first request and then reused. The image loader is built on
 * top of the request queue, whose disk cache lives in the directory returned by getImageCacheDir.
 * Several methods read the static instance, so they depend on onCreate having run, and failures in
 * font loading, service start and image-loader creation are swallowed rather than thrown.
 */
package com.talrilor.ticket.packages.contorller;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.talrilor.ticket.Service.ManagerBazargahAppService;
import com.talrilor.ticket.Service.ManagerBazargahAppServiceForeground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppController extends Application {
    /**
     * Attached to every request queued through addToRequestQueue, so all of those requests share
     * one tag in Volley's queue.
     */
    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Read only when the request queue is first built; changing it afterwards does not affect a
     * queue that already exists.
     */
    public static boolean useDiskCache = true;
    private static volatile AppController instance;
    public Handler mainHandler;
    /**
     * Filled by loadFonts with a single element at index 0; getFont indexes it directly, so fonts
     * must already be loaded and the index must be in range.
     */
    public Typeface[] fonts = null;
    public Typeface iconFont = null;
    private RequestQueue requestQueue;
    private AssetImageLoader imageLoader;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Throws NullPointerException if loadFonts has not run, and ArrayIndexOutOfBoundsException for
     * any index other than 0 once it has.
     */
    public Typeface getFont(int i) {
        return fonts[i];
    }

    public File getImageCacheDir() {
        // The external cache can be null when shared storage is unavailable, so the internal cache
        // directory is used as the fallback.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        // The "images" folder backs the HTTP disk cache; the crash log file sits in its parent.
        File file = new File(cacheDir, "images");
        // mkdirs also creates missing parents; its result is not checked, so callers get the path
        // even if creation failed.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Goes through getRequestQueue, so the first request queued also builds and starts the queue.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    // Dumps logcat to a file in the cache directory, then exits the process.
    public void handleCrash(final Thread thread, final Throwable e) {
        try {
            e.printStackTrace();

            // Crash output is written into the parent of the image cache directory, so clearing
            // the cache also removes it.
            File file = new File(getImageCacheDir().getParentFile(), "log.p");

            // A createNewFile failure is only printed; the streams opened below still try to
            // create the file themselves.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException i) {
                    i.printStackTrace();
                }
            }

            try {

                FileOutputStream fileDir = new FileOutputStream(file);

                // The -d flag makes logcat dump the current buffer and exit, which lets the read
                // loop below end; -v time prefixes each line with a timestamp.
                String command = "logcat -d -v time";
                // On API 15 and below, the command adds filter specs: verbose for the MyApp,
                // dalvikvm and System.err tags, and silent (*:s) for every other tag.
                if (Build.VERSION.SDK_INT <= 15) {
                    command = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
                }

                Process process = Runtime.getRuntime().exec(command);
                InputStreamReader reader = new InputStreamReader(process.getInputStream());
                // The file is opened without append, so each crash replaces the previous log
                // instead of adding to it.
                FileWriter out = new FileWriter(file);
                out.write("Android version: " + Build.VERSION.SDK_INT + "\n");

                char[] buffer = new char[10000];

                // Copies in chunks of up to 10000 chars until read returns -1 at the end of
                // logcat's output.
                while (true) {
                    int n = reader.read(buffer, 0, buffer.length);
                    if (n == -1)
                        break;
                    out.write(buffer, 0, n);
                }
                out.close();
                fileDir.close();

            } catch (IOException exc_e) {
                e.printStackTrace();
            }
        } catch (Exception ee) {

        }

        // Reached after the logging attempt whether or not it succeeded, because the enclosing
        // catch swallows any Exception; the process then exits with status 1.
        System.exit(1);

    }

    /**
     * Cached after the first load; it reads assets through the static instance, so onCreate must
     * have run.
     */
    public Typeface getIconFont() {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(instance.getAssets(), "fonts/fontawesome_regular.ttf");
        }
        return iconFont;
    }

    public int getFontCount() {
        // Returns 0 before loadFonts runs; loadFonts allocates the array before loading, so a
        // failed load still counts as 1, with a null entry.
        return fonts == null ? 0 : fonts.length;
    }

    public AssetImageLoader getImageLoader() {
        // If construction throws, the loader stays null and this call returns null; the next call
        // tries again.
        if (imageLoader == null) {
            try {
                imageLoader = new AssetImageLoader(AppController.getInstance(), getRequestQueue(),
                        new BitmapLruCache());
            } catch (Exception e) {
            }
        }
        return imageLoader;

    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The disk-cached queue stores responses under getImageCacheDir with a limit of 25 *
            // 1024 * 1024 = 26,214,400 bytes.
            if (useDiskCache)
                try {
                    HurlStack m_stack = new HurlStack();
                    BasicNetwork network = new BasicNetwork(m_stack);
                    DiskBasedCache cache = new DiskBasedCache(
                            getImageCacheDir(), 25 * 1024 * 1024);

                    requestQueue = new RequestQueue(cache, network);
                    // A RequestQueue built directly must be started before it dispatches requests;
                    // Volley.newRequestQueue starts its own queue.
                    requestQueue.start();
                } catch (Exception e) {
                    // Any failure while building the custom queue falls back to Volley's default
                    // queue, which does not use the images directory.
                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                }
            else
                requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public void loadFonts() {
        try {
            fonts = new Typeface[1];
            // Uses instance rather than this, so it relies on onCreate assigning instance first.
            fonts[0] = Typeface.createFromAsset(instance.getAssets(), "fonts/iran_sans_medium.ttf");
        } catch (Exception e) {
        }
    }

    public void startBackgroundService() {
        try {
            // API 21 and up hands the foreground service to JobScheduler; older versions start the
            // other service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ComponentName serviceName = new ComponentName(instance,
                        ManagerBazargahAppServiceForeground.class);
                // Job id 1020; scheduling again with the same id replaces the pending job. The job
                // runs no sooner than 100 ms and no later than 300000 ms (5 minutes).
                JobInfo.Builder builder = new JobInfo.Builder(1020,
                        serviceName)
                        .setMinimumLatency(100)
                        .setOverrideDeadline(300000);

                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());

            } else {
                Intent intent = new Intent(instance, ManagerBazargahAppService.class);
                startService(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Calls into the service's static instance, so it only schedules once that service has been
     * created; before that, the NullPointerException is swallowed and nothing happens.
     */
    public void startServiceWork() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ManagerBazargahAppServiceForeground.instance.scheduleAlarm();
            } else {
                ManagerBazargahAppService.instance.scheduleAlarm();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first so that crashes in the rest of onCreate, including font loading and
        // service start, are also logged by handleCrash.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleCrash(thread, e);
            }

        });

        getApplicationContext().getPackageName();

        // Must be assigned before loadFonts and startBackgroundService, because both read
        // instance.
        instance = this;
        // Created on the main thread inside onCreate, so it posts work to the main looper.
        mainHandler = new Handler();

        loadFonts();

        startBackgroundService();

    }
}
