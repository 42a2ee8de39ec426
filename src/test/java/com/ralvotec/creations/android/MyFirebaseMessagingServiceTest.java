/*
 * Tests MyFirebaseMessagingService directly through Robolectric's setupService. A new token must
 * be stored in shared preferences and then reach the backend with the next OTP login, and a data
 * message must become a notification that opens RalvotecMainActivity.
 */
package com.ralvotec.creations.android;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.requestLoginCode;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.auth.OTPEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenIsStoredAndSentWithTheNextLogin() throws Exception {
        AppTestSupport.startBackend();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        // The token is read back from the fcm_token key of the preferences file named
        // simpel_preference, in private mode.
        assertEquals("token-42", app.getSharedPreferences("simpel_preference", Context.MODE_PRIVATE).getString("fcm_token", null));

        // OTPEnter gets the phone as an intent extra; requestLoginCode supplies the code issued
        // for that phone, and the click sends the login.
        OTPEnter screen = Robolectric.buildActivity(OTPEnter.class,
                new Intent(app, OTPEnter.class).putExtra("phone", "9123456780")).setup().get();
        ((EditText) screen.findViewById(R.id.otp_view)).setText(requestLoginCode("9123456780"));
        screen.findViewById(R.id.otp_enter_login).performClick();
        // The wait ends once the login has started another activity, and only then is the
        // customer's stored token read.
        waitUntil(() -> nextStarted() != null);

        // ShopBackend's customer_login copies the form's fcm_token onto the customer, so the token
        // read back shows that the login sent it.
        assertEquals("token-42", AppTestSupport.customer("9123456780").getString("fcm_token"));
    }

    @Test
    public void dataMessageIsPostedOnTheAppUpdatesChannelAndOpensTheApp() {
        // The message carries only the data keys title and message, with no notification part, so
        // the service itself must build the notification from them.
        RemoteMessage message = new RemoteMessage.Builder("shop@fcm.googleapis.com")
                .addData("title", "Big sale").addData("message", "Everything at half price").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow of the notification manager records posted notifications, and this test posts
        // nothing else, so the first one is the one this message produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("App Updates", notification.getChannelId());
        assertEquals("Big sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everything at half price", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its shadow gives back the saved Intent, whose
        // component must be RalvotecMainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RalvotecMainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
