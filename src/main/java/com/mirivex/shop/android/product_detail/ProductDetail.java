/*
 * Loads one product by id from the backend on a background task and shows it with add-to-cart,
 * wish-list and share actions. onCreate binds views and listeners and starts FetchProductDetail
 * only when the network is up. On success, onPostExecute stores the parsed product and sizes in
 * fields and calls showProduct, which fills the views and resets the quantity. The action handlers
 * then read productDetail, quantity and the static SIZE, and write to the local cart, wish-list
 * and product-view tables. recordProductView keeps each product's view row in step with those
 * tables, and onRestart refreshes the badge, heart and row.
 */
package com.mirivex.shop.android.product_detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.BannerPagerAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.cart.CartListActivity;
import com.mirivex.shop.android.helper.BannerType;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.ProductShareType;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.SearchActivity;
import com.mirivex.shop.android.user_activity_recording.ProductViewPOJO;
import com.mirivex.shop.android.user_activity_recording.UserProductView;
import com.mirivex.shop.android.utils.DeviceUtils;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.values.Constants;
import com.mirivex.shop.android.wish_list.WishListDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product page: images, prices, stock, sizes and a quantity, with add to cart, the wish-list
 * heart and sharing to WhatsApp or Facebook.
 */
public class ProductDetail extends AppCompatActivity {

    /**
     * openProductDetailActivity and onCreate both use this key, so the id put into the intent is
     * the one read back.
     */
    private static final String EXTRA_PRODUCT_ID = "product_id";

    /**
     * The size last tapped in ProductSizeAdapter; cleared whenever a product page opens.
     */
    static String SIZE;

    /**
     * Filled from string resources by ButterKnife.bind in onCreate; share picks one of them by
     * ProductShareType.
     */
    @BindString(R.string.whatsapp_package_name)
    String whatsappPackageName;
    @BindString(R.string.facebook_package_name)
    String facebookPackageName;

    private String productId;
    /**
     * Null until FetchProductDetail succeeds; showProduct and the action handlers read it.
     */
    private ProductDetailPOJO productDetail;
    /**
     * Replaced by the task's parsed list on success. When it is empty, the size row is hidden and
     * addToCart skips the size check.
     */
    private List<ProductSizePOJO> sizes = new ArrayList<>();
    /**
     * Set to the minimum order quantity in showProduct and changed by the plus and minus buttons;
     * addToCart adds this many units.
     */
    private int quantity;
    /**
     * Cached by updateCartBadge so that the cart icon's click can choose between the empty-cart
     * toast and opening the cart without querying again.
     */
    private int cartCount;
    /**
     * Taken once per load in showProduct and reused by every later recordProductView, so updates
     * keep the first view time.
     */
    private String viewDateTime;

    private ProgressBar progressBar;
    private View content;
    /**
     * cartCountText stays null until onCreateOptionsMenu finds it in the cart action view;
     * updateCartBadge checks for that.
     */
    private TextView emptyLabel, quantityLabel, cartCountText;
    private ImageView wishListButton;
    private Button addToCartButton;

    /**
     * Entry point for other screens: the product id travels as the only extra.
     */
    public static void openProductDetailActivity(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetail.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Fills the @BindString package-name fields that share reads.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.product_detail_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just set as the action bar, so getSupportActionBar returns it; the up
        // arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        // SIZE is static and outlives this activity, so a size tapped on an earlier product page
        // is cleared here; addToCart treats empty as no size chosen.
        SIZE = "";

        progressBar = findViewById(R.id.product_detail_progress);
        content = findViewById(R.id.product_detail_content);
        emptyLabel = findViewById(R.id.product_detail_empty_label);
        quantityLabel = findViewById(R.id.product_detail_quantity);
        wishListButton = findViewById(R.id.product_detail_wish_list);
        addToCartButton = findViewById(R.id.product_detail_add_to_cart);
        ImageView shareWhatsappButton = findViewById(R.id.product_detail_share_whatsapp);
        ImageView shareFacebookButton = findViewById(R.id.product_detail_share_facebook);
        // The same circle drawable is tinted with each network's colour, giving the two share
        // buttons different backgrounds.
        shareWhatsappButton.setBackground(ImageUtils.changeShapeColor(this, R.drawable.circle_bg, R.color.whatsapp_color));
        shareFacebookButton.setBackground(ImageUtils.changeShapeColor(this, R.drawable.circle_bg, R.color.facebook_color));

        // Each tap adds one and redraws the label; addToCart stores whatever value the label
        // shows.
        findViewById(R.id.product_detail_increase).setOnClickListener(v -> {
            quantity++;
            quantityLabel.setText(String.valueOf(quantity));
        });
        findViewById(R.id.product_detail_decrease).setOnClickListener(v -> {
            // The quantity never goes below the minimum order quantity.
            if (quantity > productDetail.getMinimumOrderQuantity()) {
                quantity--;
                quantityLabel.setText(String.valueOf(quantity));
            }
        });
        addToCartButton.setOnClickListener(v -> addToCart());
        wishListButton.setOnClickListener(v -> toggleWishList());
        shareWhatsappButton.setOnClickListener(v -> share(ProductShareType.WHATSAPP));
        shareFacebookButton.setOnClickListener(v -> share(ProductShareType.FACEBOOK));

        // Without a connection the fetch is not started; the snackbar stays until RETRY, which
        // recreates the activity and runs this check again.
        if (CheckNetwork.isInternetAvailable(this)) {
            new FetchProductDetail().execute();
        } else {
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection!",
                    Snackbar.LENGTH_INDEFINITE).setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            // Reaches the snackbar's message view through the Material library's own id to
            // recolour the text.
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

        // Records the screen visit on each creation, whether or not the fetch ran; onRestart
        // records it again.
        RandomIDGeneration.recordActivity(Constants.productDetail, getApplicationContext());
    }

    /**
     * Runs only from onPostExecute, after productDetail and sizes are set. Fills the views, resets
     * quantity, stamps the view time and writes the product-view row.
     */
    private void showProduct() {
        getSupportActionBar().setTitle(productDetail.getTitle());
        ((TextView) findViewById(R.id.product_detail_title)).setText(productDetail.getTitle());
        ((TextView) findViewById(R.id.product_detail_price)).setText(
                String.format("%s %s/%s", getString(R.string.rs), money(productDetail.getSalePrice()), productDetail.getUnit()));
        ((TextView) findViewById(R.id.product_detail_offer_price)).setText(
                String.format("Offer price : %s %s/%s", getString(R.string.rs), money(productDetail.getOfferPrice()), productDetail.getUnit()));
        TextView setPriceLabel = findViewById(R.id.product_detail_set_price);
        // The set-price line appears only when the backend sends a set description; otherwise the
        // label is removed from the layout.
        if (TextUtils.isEmpty(productDetail.getSetDescription())) {
            setPriceLabel.setVisibility(View.GONE);
        } else {
            setPriceLabel.setText(String.format("%s : %s %s (offer %s %s)", productDetail.getSetDescription(), getString(R.string.rs),
                    money(productDetail.getSetPrice()), getString(R.string.rs), money(productDetail.getSetOfferPrice())));
        }
        ((TextView) findViewById(R.id.product_detail_description)).setText(productDetail.getDescription());
        ((TextView) findViewById(R.id.product_detail_full_description)).setText(
                HtmlCompat.fromHtml(productDetail.getProductFullDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        TextView stockLabel = findViewById(R.id.product_detail_stock);
        // Zero or negative stock disables the button and shows out of stock on both label and
        // button. The else branch sets both back, so the button state follows the stock.
        if (productDetail.getCurrentStock() <= 0) {
            stockLabel.setText(R.string.out_of_stock);
            stockLabel.setTextColor(Color.RED);
            addToCartButton.setText(R.string.out_of_stock);
            addToCartButton.setEnabled(false);
        } else {
            stockLabel.setText(String.format(Locale.getDefault(), "In stock : %d", productDetail.getCurrentStock()));
            addToCartButton.setText(R.string.add_to_cart);
            addToCartButton.setEnabled(true);
        }

        // The pager loads full URLs; the cart and the wish list keep the relative paths.
        String[] urls = new String[productDetail.getImagePOJOS().size()];
        // Each full URL is the base string followed directly by the relative path, with nothing
        // inserted between them.
        for (int i = 0; i < urls.length; i++) {
            urls[i] = RestUtils.getImageBaseUrl() + productDetail.getImagePOJOS().get(i).getImageUrl();
        }
        ViewPager viewPager = findViewById(R.id.product_detail_view_pager);
        viewPager.setAdapter(new BannerPagerAdapter(this, urls, BannerType.PRODUCT_PAGER));

        RecyclerView sizeList = findViewById(R.id.product_detail_size_recycler_view);
        // With no sizes, both the list and its label are hidden. Otherwise a horizontal list is
        // shown, and its adapter sets SIZE on tap.
        if (sizes.isEmpty()) {
            sizeList.setVisibility(View.GONE);
            findViewById(R.id.product_detail_size_label).setVisibility(View.GONE);
        } else {
            sizeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            sizeList.setAdapter(new ProductSizeAdapter(this, sizes));
        }

        // The minimum order quantity is a long and is narrowed to int. For example, a minimum of 3
        // starts the counter at 3, and the minus button stops there.
        quantity = (int) productDetail.getMinimumOrderQuantity();
        quantityLabel.setText(String.valueOf(quantity));
        showWishListState();
        content.setVisibility(View.VISIBLE);

        // Local device time as yyyy-MM-dd HH:mm:ss text, the form stored in the view row.
        viewDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        recordProductView();
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark whatever the device language, and %.2f rounds to
     * two places; for example, 149.5 becomes "149.50".
     */
    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private void addToCart() {
        // A size is required only for products that have sizes. It is copied into productDetail
        // before saving, so a new cart row carries it.
        if (!sizes.isEmpty()) {
            if (TextUtils.isEmpty(SIZE)) {
                Toast.makeText(this, "Please select size", Toast.LENGTH_SHORT).show();
                return;
            }
            productDetail.setSetSize(SIZE);
        }
        CartDatabase cartDatabase = new CartDatabase(getApplicationContext());
        // The cart is looked up by product id as text; the result decides whether to insert or
        // update.
        ProductDetailPOJO inCart = cartDatabase.findOne(String.valueOf(productDetail.getProductId()));
        // A new row stores the whole productDetail with the page's quantity.
        if (inCart == null) {
            productDetail.setQuantity(quantity);
            cartDatabase.save(productDetail);
        } else {
            // A product already in the cart gets the new quantity added to its row.
            inCart.setQuantity(inCart.getQuantity() + quantity);
            // For example, 2 already in the cart plus a quantity of 3 gives 5. Only the quantity
            // changes; the row keeps the other fields it was first saved with.
            cartDatabase.update(inCart);
        }
        Toast.makeText(this, "Item added to cart", Toast.LENGTH_LONG).show();
        // The badge and the view row's cart flag are refreshed after the write, so both show the
        // new cart state.
        updateCartBadge();
        recordProductView();
    }

    /**
     * Whether the product is already in the wish list decides between delete and save. The heart
     * and the view row are then refreshed to match.
     */
    private void toggleWishList() {
        WishListDB wishListDB = new WishListDB(getApplicationContext());
        String id = String.valueOf(productDetail.getProductId());
        if (wishListDB.findOne(id) != null) {
            wishListDB.deleteOneWishList(id);
            Toast.makeText(this, "Item removed from wishlist", Toast.LENGTH_SHORT).show();
        } else {
            wishListDB.save(productDetail);
            Toast.makeText(this, "Item added to wishlist", Toast.LENGTH_SHORT).show();
        }
        showWishListState();
        recordProductView();
    }

    /** The heart is red while the product is in the wish list, grey otherwise, as on the tiles. */
    private void showWishListState() {
        // Queries the table on each call instead of caching, so onRestart picks up changes made on
        // other screens.
        if (new WishListDB(getApplicationContext()).findOne(String.valueOf(productDetail.getProductId())) != null) {
            ImageUtils.changeImageColor(wishListButton, this, R.color.red);
        } else {
            ImageUtils.changeImageColor(wishListButton, this, R.color.dark_grey);
        }
    }

    /**
     * Sends the product's name, price and picture link to the app when it is installed; otherwise
     * opens its Play Store page.
     */
    private void share(ProductShareType type) {
        // Only WHATSAPP selects the WhatsApp package; every other type falls through to Facebook.
        String packageName = type == ProductShareType.WHATSAPP ? whatsappPackageName : facebookPackageName;
        if (DeviceUtils.isAppInstalled(this, packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Setting the package sends the intent straight to that app instead of offering a
            // chooser.
            intent.setPackage(packageName);
            // Three lines: the title, then the currency sign with the two-decimal sale price per
            // unit, then the first image's full URL.
            intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s %s/%s\n%s", productDetail.getTitle(), getString(R.string.rs),
                    money(productDetail.getSalePrice()), productDetail.getUnit(),
                    RestUtils.getImageBaseUrl() + productDetail.getImagePOJOS().get(0).getImageUrl()));
            startActivity(intent);
        } else {
            DeviceUtils.openPlayStore(this, packageName);
        }
    }

    /** One row per product viewed, its cart and wish-list flags kept up to date. */
    private void recordProductView() {
        // Flags are stored as "yes" or "no" text, read fresh from the cart and wish-list tables on
        // every call.
        String id = String.valueOf(productDetail.getProductId());
        ProductViewPOJO productViewPOJO = new ProductViewPOJO();
        productViewPOJO.setProductId(id);
        productViewPOJO.setProductName(productDetail.getTitle());
        productViewPOJO.setProductViewDateTime(viewDateTime);
        productViewPOJO.setIsCart(new CartDatabase(getApplicationContext()).findOne(id) != null ? "yes" : "no");
        productViewPOJO.setIsWishList(new WishListDB(getApplicationContext()).findOne(id) != null ? "yes" : "no");

        UserProductView userProductView = new UserProductView(getApplicationContext());
        boolean viewedBefore = false;
        // Scans every stored view for this id; any match makes this an update, otherwise a new row
        // is saved, which keeps one row per product.
        for (ProductViewPOJO viewed : userProductView.findProductViewActivity()) {
            if (id.equals(viewed.getProductId())) {
                viewedBefore = true;
            }
        }
        if (viewedBefore) {
            userProductView.update(productViewPOJO);
        } else {
            userProductView.save(productViewPOJO);
        }
    }

    private void updateCartBadge() {
        // The count is refreshed even before the menu exists, so cartCount is right. The badge is
        // drawn once onCreateOptionsMenu sets cartCountText and calls this again.
        cartCount = new CartDatabase(getApplicationContext()).getCartCount();
        if (cartCountText == null) {
            return;
        }
        if (cartCount == 0) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(String.format(Locale.getDefault(), "%d", cartCount));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The cart item uses a custom action view, so its taps arrive through the image listener
        // below, not onOptionsItemSelected.
        View cartActionView = MenuItemCompat.getActionView(menu.findItem(R.id.cart));
        ImageView imageView = cartActionView.findViewById(R.id.img_view);
        cartCountText = cartActionView.findViewById(R.id.actionbar_notifcation_textview);
        updateCartBadge();

        imageView.setOnClickListener(v -> {
            // Uses the count cached by the last updateCartBadge call.
            if (cartCount == 0) {
                Toast.makeText(ProductDetail.this, "Cart is Empty", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(ProductDetail.this, CartListActivity.class));
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back and search opens SearchActivity; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                SearchActivity.openSearchActivity(ProductDetail.this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the cart or the wish list: their rows may have changed.
        updateCartBadge();
        // productDetail is null when the fetch failed or never ran, so then only the badge and the
        // visit record are refreshed.
        if (productDetail != null) {
            showWishListState();
            recordProductView();
        }
        RandomIDGeneration.recordActivity(Constants.productDetail, getApplicationContext());
    }

    /**
     * Loads the product (api/product/<id>) and then its full description
     * (api/product_description/<id>); null when either fails.
     */
    private class FetchProductDetail extends AsyncTask<Void, Void, ProductDetailPOJO> {
        /**
         * Sizes are collected on the background thread and handed to the activity only in
         * onPostExecute, on the main thread.
         */
        private final List<ProductSizePOJO> sizeList = new ArrayList<>();
        /**
         * Replaced by the backend's message when the status is not success; a JSONException keeps
         * this default text.
         */
        private String message = "Failed to fetch product. Please try again.";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ProductDetailPOJO doInBackground(Void... voids) {
            JSONParserPost jsonParserPost = new JSONParserPost();
            try {
                // The product id fills the AllAPIList format string to form the request path.
                JSONObject jsonObject = new JSONObject(jsonParserPost.makeServiceCall(ProductDetail.this,
                        String.format(AllAPIList.subCategoryProductDetail, productId)));
                // Any status other than success, with case ignored, returns null before the data
                // is read.
                if (!jsonObject.getString("status").equalsIgnoreCase("success")) {
                    message = jsonObject.getString("message");
                    return null;
                }
                JSONObject data = jsonObject.getJSONObject("data");

                List<ImagePOJO> imagePOJOS = new ArrayList<>();
                // Each image entry is an object whose "path" value becomes one ImagePOJO, keeping
                // the backend's order.
                JSONArray images = data.getJSONArray("image");
                for (int i = 0; i < images.length(); i++) {
                    imagePOJOS.add(new ImagePOJO(images.getJSONObject(i).getString("path")));
                }
                // "sizes" is an array of plain strings. A missing key throws JSONException and
                // fails the whole load.
                JSONArray sizeArray = data.getJSONArray("sizes");
                for (int i = 0; i < sizeArray.length(); i++) {
                    sizeList.add(new ProductSizePOJO(sizeArray.getString(i)));
                }

                // Sent only after the first request parsed, so a failure here also yields null,
                // and the page is never shown without its full description.
                JSONObject description = new JSONObject(jsonParserPost.makeServiceCall(ProductDetail.this,
                        String.format(AllAPIList.subCategoryProductDetailDescription, productId)));
                String fullDescription = description.getJSONObject("data").getString("product_full_description");

                // Values are read by key in the constructor's argument order. Any missing or
                // mistyped key throws, and the result is null. shipping_free counts as true only
                // for "yes", with case ignored.
                return new ProductDetailPOJO(data.getLong("product_id"), data.getString("title"), data.getDouble("sale_price"),
                        data.getDouble("set_price"), data.getString("unit"), data.getDouble("offer_price"),
                        data.getDouble("set_offer_price"), data.getString("description"), data.getLong("current_stock"),
                        data.getString("single_pc"), data.getString("set_size"), data.getString("set_description"),
                        data.getLong("minimum_order_quantity"), data.getString("shipping_free").equalsIgnoreCase("yes"),
                        data.getString("margin"), imagePOJOS, fullDescription, data.getString("shipping_weight"),
                        data.getString("brand"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ProductDetailPOJO result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A null result shows the message, and content stays hidden, so the action buttons on
            // it cannot be reached.
            if (result == null) {
                emptyLabel.setText(message);
                emptyLabel.setVisibility(View.VISIBLE);
                return;
            }
            // Both fields must be set before showProduct, which reads them.
            productDetail = result;
            sizes = sizeList;
            showProduct();
        }
    }
}
