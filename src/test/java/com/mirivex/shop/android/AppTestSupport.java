package com.mirivex.shop.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests share: the backend stand-in (started once, when nothing listens on its port),
 * the SMS box it keeps, and following the activities that the app starts.
 */
public final class AppTestSupport {

    public static final int PORT = Integer.getInteger("backend.port", 18089);

    private static Process backend;

    private AppTestSupport() {
    }

    public static synchronized void startBackend() throws Exception {
        if (listening()) return;
        if (backend == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            backend = new ProcessBuilder(java, "stubs/backend/ShopBackend.java", String.valueOf(PORT))
                    .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        }
        long end = System.currentTimeMillis() + 30_000;
        while (!listening()) {
            assertTrue("backend stand-in did not start", System.currentTimeMillis() < end && backend.isAlive());
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A direct request to the stand-in (no proxy): the body, or null on a 404. */
    public static String backend(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection(Proxy.NO_PROXY);
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() == 404) return null;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The last code texted to phone, or null when none was. */
    public static String otp(String phone) throws Exception {
        String sms = backend("/sms/" + phone, null);
        if (sms == null) return null;
        Matcher matcher = Pattern.compile("\\b(\\d{4})\\b").matcher(sms);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Runs the main looper until condition holds, while AsyncTasks talk to the stand-in. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that intent names, as the system would, and returns it once resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the manifest's launcher activity and follows the activities each one starts, until
     * one starts no other: the screen the app lands on.
     */
    public static Activity startApp() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = launch(intent);
            intent = nextStarted();
        }
        return screen;
    }
}
