/*
 * Checks that ProfileActivity fills its fields from a login record stored beforehand, without
 * starting the test backend. storeLogin saves a user JSON object, and the activity is then built
 * and set up. The test reads back its title, three editable fields, the composed address and the
 * letter icon's color.
 */
package com.mirivex.shop.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void showsTheStoredUser() throws Exception {
        // The object carries the keys the profile reads, including the six address parts combined
        // below.
        AppTestSupport.storeLogin(new JSONObject().put("id", "101").put("name", "Asha Rao").put("email", "asha.rao@example.com")
                .put("phone", "9876543210").put("address1", "12 Lake View Road").put("address2", "Andheri West")
                .put("city", "Mumbai").put("state", "Maharashtra").put("country", "India").put("zip", "400053"));
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("Your Profile", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Asha Rao", ((EditText) screen.findViewById(R.id.profile_activity_name)).getText().toString());
        assertEquals("asha.rao@example.com", ((EditText) screen.findViewById(R.id.profile_activity_email)).getText().toString());
        assertEquals("9876543210", ((EditText) screen.findViewById(R.id.profile_activity_number)).getText().toString());
        // The address is built from six fields: address1 and address2 on separate lines, then city
        // and state joined by a space, then country and zip joined by a dash.
        assertEquals("12 Lake View Road\nAndheri West\nMumbai Maharashtra\nIndia-400053",
                ((TextView) screen.findViewById(R.id.profile_activity_address)).getText().toString());
        MaterialLetterIcon icon = screen.findViewById(R.id.profile_activity_icon);
        // The test does not fix which color the icon gets; any entry of R.array.colors passes.
        int color = icon.getShapeColor();
        assertTrue(Arrays.stream(screen.getResources().getIntArray(R.array.colors)).anyMatch(c -> c == color));
    }
}
