/*
 * Collects the app's server URLs as static strings, each built by joining one of two prefixes with
 * a path. BUYER_END_POINT (base URL + "api/") serves shopper, seller and account calls, and
 * RESELLER_END_POINT (base URL + "reseller/") serves only the reseller group. There are three URL
 * forms. Templates with "%s" are meant for String.format. Ones ending in "/" expect a segment
 * appended by the caller. Ones holding "$page_id" carry that text literally until the caller
 * replaces it.
 */
package com.mirivex.shop.android.api;

import com.mirivex.shop.android.utils.RestUtils;

public class AllAPIList {

    /**
     * The base URL is read once, when the class is initialised, so later changes in RestUtils do
     * not reach these constants. Plain concatenation adds no separator, so the base URL needs its
     * own trailing slash to give "<base>/api/shop_banner" rather than "<base>api/shop_banner".
     */
    private final static String BUYER_END_POINT = RestUtils.getBaseUrl() + "api/";

    /**
     * The reseller prefix differs from the buyer one only in its path segment, and only the
     * reseller constants below use it.
     */
    private final static String RESELLER_END_POINT = RestUtils.getBaseUrl() + "reseller/";

    public final static String bannerAPI = BUYER_END_POINT + "shop_banner";

    public final static String categoryAPI = BUYER_END_POINT + "shop_category";

    public final static String CATEGORY_LIST_API = BUYER_END_POINT + "category_list";

    /**
     * This is the buyer-side counterpart of SELLER_ADD_CATEGORY_URL: both hang off the same "api/"
     * prefix but name different paths.
     */
    public static final String BUYER_ADD_CATEGORY_URL = BUYER_END_POINT + "buyer_add_category";

    public static final String UPDATE_CATEGORY = BUYER_END_POINT + "customer_category_update";

    public static final String SELECTED_CATEGORY_URL = BUYER_END_POINT + "selected_category";

    /**
     * Fill it with String.format, e.g. String.format(subCategoryAPI, "12") gives
     * "<base>/api/shop_subcategory/12".
     */
    public final static String subCategoryAPI = BUYER_END_POINT + "shop_subcategory/%s";

    public final static String featured_product = BUYER_END_POINT + "shop_featured_products";

    public final static String new_product = BUYER_END_POINT + "shop_new_products";

    /**
     * Takes two arguments, substituted in order. Calling String.format with only one throws
     * MissingFormatArgumentException.
     */
    public final static String subCategoryProductList = BUYER_END_POINT + "shop_products_by_subcategory/%s/%s";

    /**
     * Each sort variant keeps the same two-argument shape as subCategoryProductList, so a caller
     * can swap the endpoint for a different ordering without changing its arguments.
     */
    public final static String subCategoryProductListPriceL2H = BUYER_END_POINT + "subcategory_Price_Low_to_high/%s/%s";

    public final static String subCategoryProductListPriceH2L = BUYER_END_POINT + "subcategory_Price_High_to_low/%s/%s";

    public final static String subCategoryProductListPopularProducts = BUYER_END_POINT + "subcategory_Popular_product/%s/%s";

    public final static String subCategoryProductListLatestProducts = BUYER_END_POINT + "subcategory_latest_product/%s/%s";

    public final static String subCategoryProductListTopRatingProducts = BUYER_END_POINT + "subcategory_TopRating_product/%s/%s";

    /**
     * The category family mirrors the subcategory family above path for path, again with two
     * ordered arguments.
     */
    public final static String categoryProductList = BUYER_END_POINT + "shop_products_by_category/%s/%s";

    public final static String categoryProductListPriceL2H = BUYER_END_POINT + "category_Price_Low_to_high/%s/%s";

    public final static String categoryProductListPriceH2L = BUYER_END_POINT + "category_Price_High_to_low/%s/%s";

    public final static String categoryProductListPopularProducts = BUYER_END_POINT + "category_Popular_product/%s/%s";

    public final static String categoryProductListLatestProducts = BUYER_END_POINT + "category_latest_product/%s/%s";

    public final static String categoryProductListTopRatingProducts = BUYER_END_POINT + "category_TopRating_product/%s/%s";

    public final static String subCategoryProductDetail = BUYER_END_POINT + "product/%s";

    public final static String subCategoryProductDetailDescription = BUYER_END_POINT + "product_description/%s";

    /**
     * Login and signup OTP requests each take one argument in their final path segment.
     */
    public final static String getOTPAPI = BUYER_END_POINT + "request_login_otp/%s";

    public final static String getOTPAPIForRegistration = BUYER_END_POINT + "request_signup_otp/%s";

    public final static String loginAPI = BUYER_END_POINT + "customer_login";

    /**
     * Unlike the OTP requests, this URL carries two path arguments.
     */
    public final static String registrationAPI = BUYER_END_POINT + "verify_otp/%s/%s";

    public final static String allAddress = BUYER_END_POINT + "all_address";

    public final static String updateAddress = BUYER_END_POINT + "update_address/%s";

    public final static String createAddress = BUYER_END_POINT + "add_address";

    public final static String deleteAddress = BUYER_END_POINT + "delete_address/%s";

    public final static String myOrdersListAPI = BUYER_END_POINT + "myorders";

    public final static String myOrdersDetailAPI = BUYER_END_POINT + "order_details/%s";

    public final static String placeOrder = BUYER_END_POINT + "order_place";

    public final static String recentTransactionAPI = BUYER_END_POINT + "recent_transactions";

    public final static String walletBalanceAPI = BUYER_END_POINT + "wallet_balance";

    public final static String walletBannerAPI = BUYER_END_POINT + "wallet_banner";

    public final static String ShippingDetails = BUYER_END_POINT + "shipping_details";

    public final static String callBackRequest = BUYER_END_POINT + "pages/callback";

    public final static String saleOnSimpel = BUYER_END_POINT + "pages/seller_request";

    /**
     * The trailing "0" is a fixed segment, not a placeholder, so this URL is used as is.
     */
    public final static String productStockAPI = BUYER_END_POINT + "products_by_ids/0";

    /**
     * Ends with "/", so the caller appends the remaining segment by concatenation rather than by
     * formatting.
     */
    public final static String checkUpdateAPI = BUYER_END_POINT + "shop_check_version/";

    /**
     * "$page_id" is not a format specifier, so String.format leaves it untouched. The caller must
     * replace that text itself, e.g. replace("$page_id", "2") gives
     * ".../shop_featured_category/2".
     */
    public final static String featuredCategoryAPI = BUYER_END_POINT + "shop_featured_category/$page_id";

    public final static String featuredBrandAPI = BUYER_END_POINT + "shop_featured_brand/$page_id";

    public final static String SearchAPI = BUYER_END_POINT + "search/$page_id";

    public final static String feedBannerAPI = BUYER_END_POINT + "feed_banner";

    public final static String feedProductsAPI = BUYER_END_POINT + "feeds/$page_id";

    /**
     * Like the other trailing-slash URLs, this one is completed by appending a segment.
     */
    public final static String ACCOUNT_URL = BUYER_END_POINT + "user_profile/";

    public final static String GET_LIST_OF_RETAILERS_URL = RESELLER_END_POINT + "myretailers";

    /**
     * GET_RETAILER_DETAILS below resolves to the same "reseller/retailer_details" URL, so either
     * constant reaches the same endpoint.
     */
    public final static String GET_RETAILER_DETAILS_URL = RESELLER_END_POINT + "retailer_details";

    public final static String MY_LEADS_URL = RESELLER_END_POINT + "myleads";

    public final static String BANK_DETAILS_URL = RESELLER_END_POINT + "bank_details";

    public final static String UPDATE_BANK_DETAILS_URL = RESELLER_END_POINT + "update_bank_details";

    public final static String BONUS_TRACKER_URL = RESELLER_END_POINT + "bonus_tracker";

    public final static String GET_RETAILER_DETAILS = RESELLER_END_POINT + "retailer_details";

    public final static String EARNING_URL = RESELLER_END_POINT + "my_month";

    public final static String ORDER_INFO_URL = RESELLER_END_POINT + "my_month_orders";

    /**
     * Category browsing for listing products, and the seller dashboard endpoints after it, use the
     * buyer "api/" prefix, not the reseller one.
     */
    public final static String SUPER_CATEGORY_URL = BUYER_END_POINT + "supercategory";

    public final static String CATEGORY_LIST_URL = BUYER_END_POINT + "categoryList";

    public final static String CATEGORY_SUB_LIST_URL = BUYER_END_POINT + "sub_category";

    public final static String UPLOAD_PRODUCT_IMAGE_URL = BUYER_END_POINT + "product_image";

    public final static String PRODUCT_UPLOAD_URL = BUYER_END_POINT + "product_upload";

    public final static String TODAY_SALE_URL = BUYER_END_POINT + "today_total_sale";

    public final static String VISITOR_COUNT_URL = BUYER_END_POINT + "visitor_count";

    public final static String VISITOR_CHART_URL = BUYER_END_POINT + "visitor_chart";

    /**
     * Constants ending in "/" from here on (product list, order detail, status update, cancel,
     * delete, update) all expect an id or page appended directly.
     */
    public final static String PRODUCT_LIST_URL = BUYER_END_POINT + "product_list/";

    public final static String ORDER_LIST_URL = BUYER_END_POINT + "orderList";

    public final static String ORDER_DETAIL_URL = BUYER_END_POINT + "seller_order_details/";

    public final static String ORDER_STATUS_UPDATE_URL = BUYER_END_POINT + "order_status_update/";

    public static final String CANCEL_ORDER_API = BUYER_END_POINT + "order_cancel/";

    public final static String ORDER_STATUS_TRACKING_DOC_URL = BUYER_END_POINT + "tracking_doc_upload";

    public final static String DELETE_PRODUCT_URL = BUYER_END_POINT + "product_delete/";

    public final static String UPDATE_PRODUCT_URL = BUYER_END_POINT + "update_product/";

    public final static String SELLER_ADD_CATEGORY_URL = BUYER_END_POINT + "seller_add_category";

    public final static String SELLER_CATEGORY_URL = BUYER_END_POINT + "seller_category";

    public final static String SELLER_GROUP_CATEGORY_URL = BUYER_END_POINT + "seller_group_category";

    /**
     * Despite sitting with the return-order endpoints, this path is "cancel_order_status/" and
     * needs a segment appended.
     */
    public final static String SELLER_RETURN_ORDER_STATUS_UPDATE_URL = BUYER_END_POINT + "cancel_order_status/";

    public final static String RETURN_ORDER_URL = BUYER_END_POINT + "return_order";

    public final static String MY_RETURNS_URL = BUYER_END_POINT + "myreturns";

    public final static String RETURN_ORDER_DETAIL_URL = BUYER_END_POINT + "return_order_detail/";

    public final static String UPLOAD_RETURN_FILE_URL = BUYER_END_POINT + "upload_return_file";

    public final static String UPLOAD_COURIER_DETAILS_URL = BUYER_END_POINT + "upload_courrier_details";

    public final static String SELLER_RETURN_ORDER_URL = BUYER_END_POINT + "cancel_orderList";

    public final static String SELLER_RETURN_ORDER_DETAIL_URL = BUYER_END_POINT + "cancel_order_detail/";

    public final static String BECOME_SELLER_URL = BUYER_END_POINT + "become_a_seller";

    public final static String MY_ACCOUNTS_URL = BUYER_END_POINT + "myaccounts/";

    public final static String SWITCH_ACCOUNT_URL = BUYER_END_POINT + "switch/";

    public final static String GET_CITY_LIST_URL = BUYER_END_POINT + "getCity_list";

    public final static String UPDATE_CITY_URL = BUYER_END_POINT + "update_city";

    public final static String GET_FILTERS_URL = BUYER_END_POINT + "filterList";

    /**
     * Filtering takes two ordered arguments, like the category listing templates.
     */
    public final static String APPLY_FILTER_URL = BUYER_END_POINT + "product_filter/%s/%s";
}
