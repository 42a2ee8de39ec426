/*
 * Drives the order review screen under Robolectric against the test backend. A customer is logged
 * in with a saved delivery address, products are written to the cart database, and the screen is
 * launched with a shipping rate of 50. A payment choice is then picked from the dialog the
 * place-order button raises. Each test checks the totals shown, the activity started, the toast
 * and the cart count, along with the orders and wallet balance the backend records for that
 * customer. customer must run before state or orders, because both read the phone number it
 * stores.
 */
package com.mirivex.shop.android.checkout;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.my_account.AddressModel;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ImagePOJO;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.shipping_address.DeliveryAddressDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Positions of the payment choices in the dialog list that pay clicks; they have to match the
     * order in which the screen lists them.
     */
    private static final int ONLINE = 0, BANK_TRANSFER = 1, CASH_ON_DELIVERY = 2;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Currency prefix the screen puts before each amount; the assertions build their expected text
     * from it.
     */
    private final String rs = app.getString(R.string.rs);
    /**
     * Set by customer and used by state to find this customer's record on the backend; it is null
     * until customer runs.
     */
    private String phone;
    /**
     * Activity under test, set by open or by tests that launch it themselves; text and pay both
     * read from it.
     */
    private Checkout screen;

    @Before
    public void setUp() throws Exception {
        // Started before each test, since customer, backend(), state and the screen's own requests
        // all talk to it.
        AppTestSupport.startBackend();
    }

    /** Logs the customer in and makes a new address of theirs the delivery address, as ShippingAddress does. */
    private void customer(JSONObject user) throws Exception {
        AppTestSupport.storeLogin(user);
        phone = user.getString("phone");
        // The address is added on the backend first so that it has an id; the last entry in the
        // returned address list is then taken to be the new one.
        backend("/api/add_address", "key=YOUR_API_KEY&customer_id=" + user.getString("id") + "&name=Ana&email=ana%40example.com"
                + "&address=5+Hill+Road&city=Pune&state=Maharashtra&country=India&pincode=411001&mobile=9000000001&default_address=yes&default_type=Home");
        JSONArray addresses = state().getJSONArray("addresses");
        AddressModel address = new AddressModel();
        address.setAddressId(addresses.getJSONObject(addresses.length() - 1).getString("id"));
        address.setName("Ana");
        address.setEmail("ana@example.com");
        address.setMobile("9000000001");
        // Saving the backend id with the contact fields locally is what the screen reads as the
        // delivery address, as the name check in the first test shows.
        new DeliveryAddressDatabase(app).save(address);
    }

    /**
     * Fetches the customer's checkout record afresh on each call, so wallet and order reads always
     * see the backend's latest values.
     */
    private JSONObject state() throws Exception {
        return AppTestSupport.customer(phone).getJSONObject("checkout");
    }

    private JSONArray orders() throws Exception {
        return state().getJSONArray("orders");
    }

    /**
     * Writes one cart line whose quantity equals its minimum order quantity, so the line adds
     * price times quantity to the subtotal; put(3, 1196, 2) adds 2392.
     */
    private void put(long id, double price, int quantity) {
        ProductDetailPOJO product = new ProductDetailPOJO();
        product.setProductId(id);
        product.setTitle("Product " + id);
        product.setSetPrice(price);
        product.setSetSize("M");
        product.setMinimumOrderQuantity(quantity);
        product.setQuantity(quantity);
        product.setImagePOJOS(List.of(new ImagePOJO("product/" + id + ".png")));
        new CartDatabase(app).save(product);
    }

    private void open() throws Exception {
        screen = AppTestSupport.launch(new Intent(app, Checkout.class).putExtra("shipping_rate", 50.0));
        // Waiting for the wallet contribution text lets the balance request finish before a test
        // reads totals or places an order.
        waitUntil(() -> text(R.id.checkout_wallet_contribution).length() > 0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The place-order click raises a choice dialog; the newest dialog is taken to be that list,
     * and the item at the given position is clicked.
     */
    private void pay(int choice) {
        screen.findViewById(R.id.checkout_place_order).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, choice, choice);
    }

    /**
     * Polls until an activity start has been recorded and returns its intent; the array lets the
     * lambda hand the intent out.
     */
    private Intent placed() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void reviewShowsTheTotalsAndCashOnDeliveryPlacesTheOrderWithTheWallet() throws Exception {
        customer(new JSONObject().put("id", "101").put("phone", "9876543210"));
        // Read before ordering so that the wallet deduction can be checked against it afterwards.
        double wallet = state().getDouble("wallet");
        put(3, 1196, 2);
        put(6, 1396, 1);
        open();

        assertEquals("Order Review", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Ana", text(R.id.checkout_deliveryaddress_name));
        assertEquals(2, ((ListView) screen.findViewById(R.id.checkout_singleorder_listview)).getAdapter().getCount());
        // The subtotal is 1196 × 2 + 1396 = 3788; VAT is 5 % of that, 189.4; adding the 50
        // shipping gives a grand total of 3788 + 189.4 + 50 = 4027.4.
        assertEquals(rs + " 3788.0", text(R.id.checkout_sub_total));
        assertEquals(rs + " 189.4", text(R.id.checkout_vat));
        assertEquals(rs + " 50.0", text(R.id.checkout_shipping));
        assertEquals(rs + " 4027.4", text(R.id.checkout_grand_total));
        // The expected wallet use is a tenth of the grand total, 402.74, capped by whatever
        // balance the customer holds.
        double contribution = Math.min(wallet, 402.74);
        assertEquals(contribution, Double.parseDouble(text(R.id.checkout_wallet_contribution).replace(rs, "").trim()), 0.001);

        pay(CASH_ON_DELIVERY);
        Intent started = placed();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("order_list", started.getStringExtra("order_list"));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Your order ORD\\d+ has been placed successfully\\."));
        assertEquals(0, new CartDatabase(app).getCartCount());
        JSONObject order = orders().getJSONObject(orders().length() - 1);
        assertEquals("Cash on Delivery", order.getString("payment_type"));
        // The unit price reaches the backend exactly as the text 1196, with no decimal part.
        assertEquals("1196", order.getJSONArray("lines").getJSONObject(0).getString("unit_price"));
        assertEquals(contribution, order.getDouble("wallet_used"), 0.001);
        // The wallet share is taken off the grand total recorded for the order and off the stored
        // balance checked below.
        assertEquals(4027.4 - contribution, order.getDouble("grand_total"), 0.001);
        assertEquals(wallet - contribution, state().getDouble("wallet"), 0.001);
    }

    @Test
    public void bankTransferWithTheWalletBoxClearedLeavesTheWallet() throws Exception {
        customer(new JSONObject().put("id", "101").put("phone", "9876543210"));
        double wallet = state().getDouble("wallet");
        put(7, 1196, 1);
        open();
        ((CheckBox) screen.findViewById(R.id.checkout_is_wallet)).setChecked(false);

        // The wallet box was cleared just above, so this order has to record no wallet use and
        // leave the balance as it was read.
        pay(BANK_TRANSFER);
        placed();
        JSONObject order = orders().getJSONObject(orders().length() - 1);
        assertEquals("Bank Transfer", order.getString("payment_type"));
        assertEquals(0, order.getDouble("wallet_used"), 0);
        assertEquals(wallet, state().getDouble("wallet"), 0.001);
    }

    @Test
    public void theWalletBoxClearedBeforeTheBalanceLoadsLeavesTheWallet() throws Exception {
        customer(new JSONObject().put("id", "102").put("phone", "9123456780")); // wallet 100
        put(7, 1196, 1);
        List<Runnable> held = new ArrayList<>();
        // Holding every AsyncTask submitted during launch keeps the balance request from running,
        // so the box can be cleared before the balance arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        screen = AppTestSupport.launch(new Intent(app, Checkout.class).putExtra("shipping_rate", 50.0));
        // Restores the normal executor so that tasks submitted later run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((CheckBox) screen.findViewById(R.id.checkout_is_wallet)).setChecked(false);
        // The held tasks run only now, after the box is cleared; the balance that then loads must
        // not switch the wallet back on.
        held.forEach(Runnable::run);
        waitUntil(() -> text(R.id.checkout_wallet_contribution).length() > 0);

        pay(CASH_ON_DELIVERY);
        placed();
        assertEquals(0, orders().getJSONObject(orders().length() - 1).getDouble("wallet_used"), 0);
        // The customer line notes a balance of 100 for this customer, and it has to be unchanged.
        assertEquals(100, state().getDouble("wallet"), 0.001);
    }

    @Test
    public void onlinePaymentAsksForWholePaiseWithAndWithoutTheWallet() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1); // 1196 + 5 % tax + 50 delivery = 1305.8
        open();

        // Each payment attempt logs the amount asked of the gateway under the tag total, in paise:
        // 1305.8 × 100 = 130580.
        pay(ONLINE);
        ((CheckBox) screen.findViewById(R.id.checkout_is_wallet)).setChecked(false);
        pay(ONLINE);
        List<ShadowLog.LogItem> amounts = ShadowLog.getLogsForTag("total");
        // The same amount is expected both with the wallet box ticked and with it cleared.
        assertEquals("130580", amounts.get(0).msg);
        assertEquals("130580", amounts.get(1).msg);
    }

    @Test
    public void onlinePaymentIsAnsweredUnpaidAndTheCartStays() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1);
        open();

        pay(ONLINE);
        // Idling the main looper delivers the gateway's answer; the answer is unpaid, so no order
        // is placed and nothing is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed: "));
        assertEquals(1, new CartDatabase(app).getCartCount());
        assertNull(nextStarted());
        assertEquals(0, orders().length());
    }

    @Test
    public void aPaidOnlinePaymentPlacesTheOrderWithItsId() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1);
        open();

        // Calls the success callback directly with a payment id the backend can look up, so the
        // order is placed as paid under that id.
        screen.onPaymentSuccess("pay_TEST123");
        assertEquals(MainActivity.class.getName(), placed().getComponent().getClassName());
        JSONObject order = orders().getJSONObject(0);
        assertEquals("Razorpay Online Payment", order.getString("payment_type"));
        assertEquals("pay_TEST123", order.getString("payment_id"));
        assertEquals("Paid", order.getString("payment_status"));
    }

    @Test
    public void aPaymentTheGatewayCannotFetchPlacesNoOrderAndSaysSo() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1);
        open();

        // With an id the backend cannot look up, no order is placed, the cart is kept and a toast
        // says so.
        screen.onPaymentSuccess("TEST123");
        waitUntil(() -> "Oops!! Failed to confirm the payment, so the order was not placed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new CartDatabase(app).getCartCount());
        assertNull(nextStarted());
        assertEquals(0, orders().length());
    }

    @Test
    public void anOrderTheShopRefusesKeepsTheCart() throws Exception {
        customer(AppTestSupport.signUp());
        // The backend refuses this product as out of stock, so the toast names it and the cart
        // keeps its line.
        put(5, 1596, 1);
        open();

        pay(CASH_ON_DELIVERY);
        waitUntil(() -> "Oxford Shirt is out of stock.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new CartDatabase(app).getCartCount());
        assertNull(nextStarted());
    }

    /** Opens the review; the balance fails to load, and so does the order, which keeps the cart. */
    private void orderFailsAndTheCartStays() throws Exception {
        // Launched without open, because open waits for the wallet contribution text; here the
        // only wait is for the latest dialog to close.
        screen = AppTestSupport.launch(new Intent(app, Checkout.class).putExtra("shipping_rate", 50.0));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        pay(CASH_ON_DELIVERY);
        waitUntil(() -> "Oops!! Failed to submit order. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new CartDatabase(app).getCartCount());
    }

    @Test
    public void aServerErrorWithNoBodyFailsTheOrderWithAMessage() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1);
        // The backend answers with status 503 and no body while the helper runs the scenario, so
        // the balance and the order requests both fail.
        AppTestSupport.withBackendAnswering(503, this::orderFailsAndTheCartStays);
    }

    @Test
    public void withNoStoredLoginTheOrderFailsWithAMessage() throws Exception {
        customer(AppTestSupport.signUp());
        put(3, 1196, 1);
        // Blanking the stored login result leaves the screen with no customer to send, so the
        // order fails just as in the server-error case.
        app.getSharedPreferences("login_shared", Context.MODE_PRIVATE).edit().putString("login_shared_result", "").commit();
        orderFailsAndTheCartStays();
    }
}
