package com.mirivex.shop.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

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

    /** Test steps that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs steps while the app's proxy points at a server on this machine that answers every
     * request with status and no body; with status 0 it takes each request and never answers, and
     * with a negative status nothing listens there. Then the proxy points at the stand-in again.
     */
    public static void withBackendAnswering(int status, Steps steps) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch done = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (status == 0) {
                try {
                    done.await();
                } catch (InterruptedException ignored) {
                }
            } else {
                exchange.sendResponseHeaders(status, -1);
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        if (status < 0) server.stop(0);
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(PORT));
            done.countDown();
            server.stop(0);
        }
    }

    /** The last code texted to phone, or null when none was. */
    public static String otp(String phone) throws Exception {
        String sms = backend("/sms/" + phone, null);
        if (sms == null) return null;
        Matcher matcher = Pattern.compile("\\b(\\d{4})\\b").matcher(sms);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Has the stand-in text a login code to phone, as LoginOTP does, and returns the code. */
    public static String requestLoginCode(String phone) throws Exception {
        backend("/api/request_login_otp/" + phone, "key=YOUR_API_KEY");
        return otp(phone);
    }

    /** A phone number that no customer of the stand-in has. */
    public static String newPhone() throws Exception {
        String phone;
        do {
            phone = "7" + (100000000 + new Random().nextInt(900000000));
        } while (backend("/customer/" + phone, null) != null);
        return phone;
    }

    /** Signs a new buyer up with the stand-in (no categories chosen) and returns its user_data. */
    public static JSONObject signUp() throws Exception {
        String phone = newPhone();
        backend("/api/request_signup_otp/" + phone, "key=YOUR_API_KEY");
        String reply = backend("/api/verify_otp/" + phone + "/" + otp(phone),
                "key=YOUR_API_KEY&fcm_token=&name=Test+Buyer&type=Buyer&email=buyer%40example.com&phone=" + phone);
        return new JSONObject(reply).getJSONObject("user_data");
    }

    /** Stores user as the logged-in user, as the sign-in screens do. */
    public static void storeLogin(JSONObject user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_shared", Context.MODE_PRIVATE).edit()
                .putBoolean("login_shared_key", true).putString("login_shared_result", user.toString()).commit();
    }

    public static JSONObject customer(String phone) throws Exception {
        return new JSONObject(backend("/customer/" + phone, null));
    }

    /** A finger's tap on a RecyclerView row, as the touch listeners see it. */
    public static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a new tap, not the second of a double tap
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until condition holds, while AsyncTasks talk to the stand-in. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /**
     * Chooses a picture in a courier dialog as a first-time user does: the storage permission is
     * asked through screen and granted, the camera is picked and takes a picture.
     */
    public static void pictureFromCamera(Activity screen, View dialog) throws Exception {
        cameraCapture(screen, dialog, Activity.RESULT_OK);
    }

    /**
     * As pictureFromCamera, with the camera returning resultCode: it writes a picture only when
     * that is RESULT_OK.
     */
    public static void cameraCapture(Activity screen, View dialog, int resultCode) throws Exception {
        // FileProvider keeps the roots it first read, but each test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        dialog.findViewById(R.id.courier_choose_file_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (resultCode == Activity.RESULT_OK) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(new File(app.getFilesDir(), "pictures"), output.getLastPathSegment()));
        shadowOf(screen).receiveResult(capture.intent, resultCode, null);
        waitUntil(() -> true);
    }
}
