/*
 * Tests the return detail screen for buyer 101, whose login setUp stores before each test. open
 * starts ReturnDetailActivity through its own openReturnDetailActivity call and waits for the
 * order's lines. The tests then enter return quantities, fill the courier details dialog, capture
 * a picture or refuse a permission, and read the resulting toasts and what the backend stored,
 * through returnOf. The screen and its controller are kept in fields because the helpers set them
 * and one test recreates the activity through the controller, after which screen must be
 * reassigned. One test drives ReturnProductAdapter directly to check that a reused row view writes
 * into the line it now shows.
 */
package com.mirivex.shop.android.your_return;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ReturnProductAdapter;
import com.mirivex.shop.android.models.ReturnDetailModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;


@RunWith(RobolectricTestRunner.class)
public class ReturnDetailActivityTest {

    /**
     * The Robolectric application, used as the context for the adapter test, for resource strings
     * and for the files folder the capture test writes into.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and replaced after recreate; tests read views through the current instance,
     * since views of a destroyed activity no longer belong to the screen.
     */
    private ReturnDetailActivity screen;
    /**
     * Kept so a test can recreate the same activity and deliver a result to the new instance.
     */
    private ActivityController<ReturnDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // ShopBackend's return_order_detail and return_order refuse a caller who does not own the
        // order, so this stored login decides which orders the screen can load and return.
        AppTestSupport.storeLogin(new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer"));
    }

    /** The return screen of buyer 101's order, once its lines are listed. */
    private ListView open(int orderId, boolean isOrderDetail, int lines) throws Exception {
        // openReturnDetailActivity is started from a throwaway AppCompatActivity, and the intent
        // it starts is then built into the real ReturnDetailActivity, so the test runs with
        // exactly the extras the static helper puts in.
        ReturnDetailActivity.openReturnDetailActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), orderId, isOrderDetail);
        controller = Robolectric.buildActivity(ReturnDetailActivity.class, nextStarted()).setup();
        screen = controller.get();
        ListView list = screen.findViewById(R.id.return_product_list_view);
        // ListView children are only the rows laid out on screen, so lines must not exceed what
        // fits; the wait ends as soon as that many rows are shown.
        waitUntil(() -> list.getChildCount() == lines);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's return of buyer 101's order. */
    private static JSONObject returnOf(int orderId) throws Exception {
        // The customer state is looked up by phone, not by id; the loop returns the first return
        // whose order_id matches and throws AssertionError, failing the test with the order
        // number, when none does.
        JSONArray returns = AppTestSupport.customer("9876543210").getJSONArray("returns");
        for (int i = 0; i < returns.length(); i++)
            if (returns.getJSONObject(i).getInt("order_id") == orderId) return returns.getJSONObject(i);
        throw new AssertionError("no return of order " + orderId);
    }

    @Test
    public void aReturnIsRequestedForSomeLinesOfADeliveredOrder() throws Exception {
        // Order 4 is opened with isOrderDetail true and two rows; its first row shows a line of 3
        // pieces at 359 each, so valid return quantities run from 1 to 3.
        View row = open(4, true, 2).getChildAt(0);
        assertEquals("Cotton Shirt", text(row, R.id.return_product_name_label));
        assertEquals("\u20B9359 x 3", text(row, R.id.return_product_amount_qty_label));
        assertEquals("Qty (Between 1 & 3)", text(row, R.id.return_product_qty_label));
        EditText qty = row.findViewById(R.id.return_product_qty_edit_label);
        View submit = screen.findViewById(R.id.return_detail_action_button);

        // The submit checks come in order: an empty quantity first, then a quantity above the 3
        // ordered.
        submit.performClick();
        assertEquals("Please enter return qty.", ShadowToast.getTextOfLatestToast());
        qty.setText("4");
        submit.performClick();
        assertEquals("Return qty cannot be more than ordered qty.", ShadowToast.getTextOfLatestToast());
        // 3000000000 is above Integer.MAX_VALUE (2147483647), yet it must be refused with the same
        // toast as 4, so a value past the int range counts as too many.
        qty.setText("3000000000");
        submit.performClick();
        assertEquals("Return qty cannot be more than ordered qty.", ShadowToast.getTextOfLatestToast());
        qty.setText("2");
        submit.performClick();
        // A valid quantity of 2 sends the return request, and the screen must finish before the
        // toast and the stored return are checked.
        waitUntil(screen::isFinishing);
        assertEquals("Return request for order ORD1004 submitted.", ShadowToast.getTextOfLatestToast());
        JSONObject stored = returnOf(4);
        // The stored amount is the line's unit price times the returned quantity, 359 × 2 = 718,
        // written without decimals because it is a whole number; quantities holds product id 1
        // with those 2 pieces.
        assertEquals("718", stored.getString("amount"));
        assertEquals(2, stored.getJSONObject("quantities").getInt("1"));
    }

    @Test
    public void aRecycledRowWritesIntoTheLineItNowShows() {
        // Two lines ordered 3 and 2; the first must still read 0 at the end.
        ReturnDetailModel first = new ReturnDetailModel(), second = new ReturnDetailModel();
        first.setQty(3);
        second.setQty(2);
        ReturnProductAdapter adapter = new ReturnProductAdapter(app, true);
        adapter.swapData(Arrays.asList(first, second));
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        ((EditText) row.findViewById(R.id.return_product_qty_edit_label)).setText("2");
        // The text was typed into the reused row after it was rebound, so it must reach the second
        // line only; a listener still tied to the first line would change the wrong quantity.
        assertEquals(0, first.getReturnQty());
        assertEquals(2, second.getReturnQty());
    }

    @Test
    public void eachReturnedLineShowsItsUnitPriceTimesTheReturnedQuantity() throws Exception {
        // The detail is reached from the returns list, so it opens with the intent a row click
        // starts, as it would for a user.
        YourReturns returns = Robolectric.buildActivity(YourReturns.class).setup().get();
        ListView rows = returns.findViewById(R.id.return_list_view);
        waitUntil(() -> rows.getChildCount() > 0);
        // Rows are searched by their shown return id, so the test does not depend on the list's
        // order; only the card of return 1 is clicked.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.my_order_list_sale_id).equals("Return ID : #1"))
                rows.getChildAt(i).findViewById(R.id.myorders_cardview).performClick();
        // The activity started by the click is taken from nextStarted through
        // AppTestSupport.launch and stored in screen.
        screen = AppTestSupport.launch(nextStarted());
        ListView list = screen.findViewById(R.id.return_product_list_view);
        waitUntil(() -> list.getChildCount() == 2);

        // Each row shows its returned pieces and their amount: 898 for 2 pieces is twice a unit
        // price of 449, and 539 for 1 piece is the unit price itself; the rupee sign is written as
        // a Unicode escape.
        assertEquals("2 pc", text(list.getChildAt(0), R.id.return_product_pc_label));
        assertEquals("Return Amount:\n\u20B9898", text(list.getChildAt(0), R.id.return_product_amount_label));
        assertEquals("1 pc", text(list.getChildAt(1), R.id.return_product_pc_label));
        assertEquals("Return Amount:\n\u20B9539", text(list.getChildAt(1), R.id.return_product_amount_label));
    }

    @Test
    public void theReturnedLinesAreShownAndTheCourierDetailsSent() throws Exception {
        // Order 6 is opened with isOrderDetail false; here the action button opens the courier
        // dialog, whose details end up stored on the order's existing return.
        View row = open(6, false, 2).getChildAt(0);
        assertEquals("Linen Shirt", text(row, R.id.return_product_name_label));
                screen.findViewById(R.id.return_detail_action_button).performClick();
        // The dialog is a fragment found by its tag, and its view is read only once the fragment
        // manager has it, because showing a DialogFragment commits its transaction after the click
        // returns.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment") != null);
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment").getView();
        View send = dialog.findViewById(R.id.courier_send_button);

        // Send validates in a fixed order: courier name, then tracking number, then the picture,
        // and it reports only the first missing one each time.
        send.performClick();
        assertEquals("Please enter courier name.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.enter_courier_name)).setText("BlueDart");
        waitUntil(() -> true);
        send.performClick();
        assertEquals("Please enter tracking number.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.enter_tracking_number)).setText("BD778");
        waitUntil(() -> true);
        send.performClick();
        assertEquals("Please choose file.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        // Once a picture is supplied, the send is accepted and the dialog removes itself, so the
        // wait is on the fragment disappearing.
        AppTestSupport.pictureFromCamera(screen, dialog);
        send.performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment") == null);

        assertEquals("Courier details saved for order ORD1006.", ShadowToast.getTextOfLatestToast());
        JSONObject stored = returnOf(6);
        assertEquals("BlueDart", stored.getString("courier_name"));
        assertEquals("BD778", stored.getString("tracking_id"));
        // In ShopBackend only upload_return_file names its files with the return_ prefix
        // (tracking_doc_upload uses tracking_), so the prefix shows which upload the picture went
        // through.
        assertTrue(stored.getString("tracking_file").startsWith("return_"));
    }

    /** The courier dialog of order 6's return, with courier and tracking number entered. */
    private View courierDialog() throws Exception {
        // Leaves screen and controller as open set them, and returns the dialog's view so the
        // caller can supply the picture and press send.
        open(6, false, 2);
        screen.findViewById(R.id.return_detail_action_button).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment") != null);
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.enter_courier_name)).setText("BlueDart");
        ((EditText) dialog.findViewById(R.id.enter_tracking_number)).setText("BD779");
        return dialog;
    }

    @Test
    public void aCancelledCaptureIsNoChosenPicture() throws Exception {
        View dialog = courierDialog();
        // A cancelled camera result must show the failure toast and leave no file chosen, so the
        // following send still stops at the picture check.
        AppTestSupport.cameraCapture(screen, dialog, Activity.RESULT_CANCELED);
        assertEquals("Failed to capture image.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.courier_send_button).performClick();
        assertEquals("Please choose file.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
    }

    @Test
    public void aPictureTakenWhileTheScreenIsRecreatedIsSent() throws Exception {
        View dialog = courierDialog();
        // A first picture is chosen normally; a second capture then starts, and its result must
        // replace the first one even though it arrives in a recreated activity.
        AppTestSupport.pictureFromCamera(screen, dialog);
        // another picture, taken while the screen is recreated
        dialog.findViewById(R.id.courier_choose_file_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The capture intent names the output file in EXTRA_OUTPUT; the test writes an 8 × 8 JPEG
        // with that file name under files/pictures, doing the camera's part, so the file exists
        // when the result arrives.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(new File(app.getFilesDir(), "pictures"), output.getLastPathSegment()));
        // recreate destroys the activity and builds a new instance from the saved state; the
        // result goes to that new instance, and the dialog's view is looked up again because the
        // old one belonged to the destroyed activity.
        screen = controller.recreate().get();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        dialog = screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment").getView();
        // The file label must show the second capture's output URI, so the pending output must
        // have survived the recreation.
        assertEquals(output.toString(), text(dialog, R.id.courier_file_name_label));
        dialog.findViewById(R.id.courier_send_button).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment") == null);
        assertEquals("Courier details saved for order ORD1006.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedStoragePermissionIsExplained() throws Exception {
        open(6, false, 2);
        screen.findViewById(R.id.return_detail_action_button).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment") != null);
        screen.getSupportFragmentManager().findFragmentByTag("CourierDetailsDialogFragment").getView()
                .findViewById(R.id.courier_choose_file_button).performClick();
        // The choose file button asks for permissions first; the request's own code and permission
        // names are passed back with two denied answers, matching the two permissions this test
        // expects the request to carry.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // A refusal shows an explanation dialog, whose message sits in the standard
        // android.R.id.message view of an AlertDialog.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.storage_permission_required),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button must end with the deny toast; the wait allows for a toast
        // shown after the click returns.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.storage_permission_deny), ShadowToast.getTextOfLatestToast());
    }
}
