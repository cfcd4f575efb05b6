/*
 * Stand-in for ARouter's com.alibaba.android.arouter.launcher.ARouter. The real library routes only
 * through tables generated into the installed dex, which do not exist under Robolectric. This
 * stand-in finds the classes annotated with @Route and @Interceptor on the class path under the app's
 * package root, runs the interceptors in priority order and starts the activity whose @Route names the
 * path.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {

    private static final String TAG = "ARouter";
    private static final ARouter instance = new ARouter();
    private static boolean logEnabled;
    private static boolean debuggable;

    private Context context;
    private final Map<String, Class<?>> routes = new HashMap<String, Class<?>>();
    private final List<IInterceptor> interceptors = new ArrayList<IInterceptor>();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return instance;
    }

    /** Open log. */
    public static void openLog() {
        logEnabled = true;
    }

    /** Open debug. */
    public static void openDebug() {
        debuggable = true;
    }

    /**
     * Each call here clears and rescans. ARouter's init runs only once, and its getInstance throws
     * before init, where this stub's does not.
     */
    public static synchronized void init(Application application) {
        instance.context = application;
        instance.routes.clear();
        instance.interceptors.clear();
        String name = application.getPackageName();
        String[] parts = name.split("\\.");
        String root = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
        final Map<IInterceptor, Integer> priorities = new HashMap<IInterceptor, Integer>();
        for (String className : instance.scan(root)) {
            try {
                Class<?> clazz = Class.forName(className, false, ARouter.class.getClassLoader());
                Route route = clazz.getAnnotation(Route.class);
                if (route != null) {
                    instance.routes.put(route.path(), clazz);
                }
                Interceptor interceptor = clazz.getAnnotation(Interceptor.class);
                if (interceptor != null && IInterceptor.class.isAssignableFrom(clazz)) {
                    IInterceptor item = (IInterceptor) clazz.newInstance();
                    item.init(application);
                    priorities.put(item, interceptor.priority());
                    instance.interceptors.add(item);
                }
            } catch (Throwable e) {
                log("skip " + className + ": " + e);
            }
        }
        // This stable sort keeps interceptors of equal priority in scan order. ARouter refuses two
        // interceptors with the same priority.
        Collections.sort(instance.interceptors, new Comparator<IInterceptor>() {
            @Override
            public int compare(IInterceptor a, IInterceptor b) {
                return priorities.get(a) - priorities.get(b);
            }
        });
        log("routes " + instance.routes.keySet() + ", interceptors " + instance.interceptors.size());
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public Object navigation(Context from, final Postcard postcard, NavigationCallback callback) {
        Class<?> destination = routes.get(postcard.getPath());
        // A missing route here only logs and calls onLost. ARouter, when given no callback, also
        // asks a degrade service.
        if (destination == null) {
            log("no route for " + postcard.getPath());
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        postcard.setDestination(destination);
        if (callback != null) {
            callback.onFound(postcard);
        }
        final boolean[] interrupted = {false};
        // Interceptors run one by one on the calling thread here. One that has not called
        // onContinue by the time process returns counts as an interruption. ARouter runs them on a
        // background thread and waits for their callbacks up to a timeout.
        for (IInterceptor interceptor : new ArrayList<IInterceptor>(interceptors)) {
            final boolean[] passed = {false};
            interceptor.process(postcard, new InterceptorCallback() {
                @Override
                public void onContinue(Postcard card) {
                    passed[0] = true;
                }

                @Override
                public void onInterrupt(Throwable exception) {
                    interrupted[0] = true;
                }
            });
            if (interrupted[0] || !passed[0]) {
                if (callback != null) {
                    callback.onInterrupt(postcard);
                }
                return null;
            }
        }
        final Context start = from != null ? from : context;
        // Every destination is started as an activity here. ARouter returns a new instance for
        // fragment and provider routes.
        final Intent intent = new Intent(start, destination);
        intent.putExtras(postcard.getExtras());
        if (!(start instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    start.startActivity(intent);
                }
            });
        }
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return null;
    }

    /** Class names under root (e.g. "com/example") on the class path whose class files name either annotation. */
    private List<String> scan(String root) {
        List<String> found = new ArrayList<String>();
        try {
            Enumeration<URL> urls = ARouter.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File base = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                    scanDir(base, root.replace('/', '.'), found);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        String name = entry.getName();
                        if (name.startsWith(root) && name.endsWith(".class") && names(jar.getInputStream(entry))) {
                            found.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException e) {
            log("scan failed: " + e);
        }
        return found;
    }

    private void scanDir(File dir, String pkg, List<String> found) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scanDir(file, pkg + "." + name, found);
            } else if (name.endsWith(".class") && names(new java.io.FileInputStream(file))) {
                found.add(pkg + "." + name.substring(0, name.length() - 6));
            }
        }
    }

    /** Whether the class file's bytes name @Route or @Interceptor (read without loading the class). */
    private static boolean names(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        String text = new String(bytes.toByteArray(), "ISO-8859-1");
        return text.contains("Lcom/alibaba/android/arouter/facade/annotation/Route;")
                || text.contains("Lcom/alibaba/android/arouter/facade/annotation/Interceptor;");
    }

    private static void log(String message) {
        if (logEnabled || debuggable) {
            Log.d(TAG, message);
        }
    }
}
