/*
 * Holds only static String arrays of field names, used to build requests and to read replies.
 * Nothing here sends data or checks lengths. Four result constants are the same array object as
 * productsByCategoryResponse, so editing that one array changes what all five calls read. The
 * class cannot be instantiated.
 */
package com.dorrarix.jmart2go.network;

/**
 * Field names of the p_user_*.php calls. A *_KEYS/*Keys request array pairs by position with the
 * values array its call site builds (same length, same order) and names the form fields sent. A
 * result array names the JSON fields of each row of "result", in the column order the callers
 * read by index. Every request ends with the datakey field.
 */
public final class ApiConstants {

    // Replies of the write calls: [0] "Success" or not, [1] message, [2] new id or code (> 0 = done)
    // and, where read, [3] a contact number to call.

    // p_user_login.php: mobile, password
    public static final String[] loginKeys = {"mobile", "password", "datakey"};
    /**
     * Index order: 0 customer_id, 1 name, 2 status, 3 mobile, 4 message, 5 contact_number. Status
     * sits at 2 here, unlike the write replies, where it is at 0.
     */
    public static final String[] loginResultKeys = {"customer_id", "name", "status", "mobile", "message", "contact_number"};
    // p_user_SignupCheck.php: mobile (sends an OTP)
    public static final String[] signupKeys = {"mobile", "datakey"};
    /**
     * Same three names in the same order as signUpResultKeys and the cart, wishlist and order
     * replies, so code that reads one of them by index lines up with the others.
     */
    public static final String[] LINK_YOUR_ACCOUNT_KEYS = {"status", "message", "id"};
    // p_user_InsForgotPassOTP.php: mobile (sends an OTP)
    public static final String[] FORGOT_PASSWORD_OTP_KEYS = {"mobile", "datakey"};
    /**
     * Adds contact_number at index 3 after the usual status, message and id.
     */
    public static final String[] FP_ACCOUNT_VERIFY_KEYS = {"status", "message", "id", "contact_number"};
    // p_user_VerifySignUp.php / p_user_VerifyFPCustomer.php
    public static final String[] verifySignUpKeys = {"mobile", "otp", "datakey"};
    public static final String[] signUpResultKeys = {"status", "message", "id"};
    /**
     * Identifies the customer by customer_id rather than by mobile as verifySignUpKeys does. Otp
     * stays second and datakey last.
     */
    public static final String[] verifyFpCustomerKeys = {"customer_id", "otp", "datakey"};
    public static final String[] fpCustomerResultKeys = {"status", "message", "id"};
    // p_user_crmdetails.php
    public static final String[] fetchCustomerKeys = {"customer_id", "datakey"};
    /**
     * whatsapp_number and whatsapp_code come back as separate columns at indices 6 and 7, whereas
     * insCustomerKeys sends a single whatsapp field.
     */
    public static final String[] fetchCustomerFields = {"dob", "address_1", "address_2", "name", "nationality", "gender", "whatsapp_number", "whatsapp_code"};
    // p_user_InsCustomer.php
    public static final String[] insCustomerKeys = {"name", "phone_code", "customer_id", "password", "delivery_type", "delivery_id", "pickup_id",
            "address_1", "address_2", "delivery_location", "dob", "gender", "nationality", "whatsapp", "email", "datakey"};
    /**
     * Reply to the sixteen-field insCustomerKeys request, whose values array must have sixteen
     * entries with datakey at index 15.
     */
    public static final String[] insCustomerFields = {"status", "message", "id"};
    // p_user_updpass.php
    public static final String[] UPDATE_PASSWORD_KEYS = {"customer_id", "password", "datakey"};
    public static final String[] PASSWORD_RESULT_KEYS = {"status", "message", "id"};
    // p_user_SelLocations.php: location type "1" delivery / "2" pick-up, search text
    public static final String[] locationKeys = {"location_type", "search_text", "datakey"};
    /**
     * Each row pairs a location with its store: indices 0 and 1 hold the location id and name, and
     * 2 and 3 the store id and name.
     */
    public static final String[] locationResultKeys = {"location_id", "location_name", "store_id", "store_name"};
    // p_user_profile.php
    public static final String[] PROFILE_KEYS = {"customer_id", "datakey"};
    /**
     * Sixteen columns, with phone_code at index 11 and card_number last at 15. Adding a column
     * anywhere but the end shifts every later index that callers read.
     */
    public static final String[] PROFILE_RESULT = {"customer_id", "name", "address_1", "address_2", "delivery_area", "pickup_location_1",
            "pickup_location_2", "min_order_value", "delivery_type", "delivery_charge", "mobile", "phone_code", "address_3",
            "delivery_day_type", "card_type", "card_number"};
    // p_user_UpdToken.php
    public static final String[] updateTokenKeys = {"customer_id", "token", "version", "datakey"};

    // p_user_PromoSlider.php
    public static final String[] PROMO_SLIDER_KEYS = {"datakey"};
    /**
     * Each slider row gives promo_id, title and image, while the request sends only datakey.
     */
    public static final String[] PROMO_KEYS = {"promo_id", "title", "image"};
    // p_user_products.php (home list and search)
    public static final String[] PRODUCTS_KEYS = {"customer_id", "search_text", "page", "datakey"};
    /**
     * Twelve columns with amount at 3 and image at 5. productsByCategoryResponse puts image at 3
     * and amount at 4, so the two lists cannot be read with the same indices.
     */
    public static final String[] PRODUCTS_RESULT = {"product_id", "name", "currency", "amount", "wishlist", "image", "brand", "quantity",
            "is_added", "new_amount", "name_2", "card_tag"};
    // p_user_sugglist.php
    public static final String[] suggestionKeys = {"customer_id", "search_text", "datakey"};
    /**
     * Each row holds one suggestion string at index 0.
     */
    public static final String[] SUGGESTION_RESULT = {"suggestion"};
    // p_user_ItemByBarcode.php
    public static final String[] BARCODE_KEYS = {"customer_id", "barcode", "datakey"};
    /**
     * A barcode lookup answers in the status, message, id shape rather than with product columns.
     */
    public static final String[] BARCODE_RESULT = {"status", "message", "id"};

    // p_user_category.php / p_user_SubCategory.php
    public static final String[] CATEGORY_KEYS = {"datakey"};
    public static final String[] CATEGORY_RESULT_KEYS = {"category_id", "name", "image"};
    public static final String[] subCategoryKeys = {"category_id", "datakey"};
    /**
     * Sub-category rows have no image column, unlike CATEGORY_RESULT_KEYS.
     */
    public static final String[] subCategoryResponse = {"sub_category_id", "name"};
    // p_user_productsbycat.php (sub-category "0" = all)
    public static final String[] productsByCategoryKeys = {"category_id", "customer_id", "page", "sub_category_id", "datakey"};
    public static final String[] productsByCategoryResponse = {"product_id", "name", "currency", "image", "amount", "wishlist", "brand",
            "quantity", "is_added", "new_amount", "name_2", "card_tag"};
    // p_user_todaydeals.php / p_user_latestproducts.php / p_user_BulkSavings.php
    public static final String[] todayDealsKeys = {"customer_id", "page", "datakey"};
    /**
     * Assigned the same array object, not a copy. The request arrays on the following lines have
     * the same content but are separate objects.
     */
    public static final String[] todayDealsResponse = productsByCategoryResponse;
    public static final String[] latestProductsKeys = {"customer_id", "page", "datakey"};
    public static final String[] latestProductsResponse = productsByCategoryResponse;
    public static final String[] bulkSavingsKeys = {"customer_id", "page", "datakey"};
    public static final String[] bulkSavingsResponse = productsByCategoryResponse;
    // p_user_prdDetial.php / p_user_prdImages.php / p_user_relatedprod.php
    public static final String[] productDetailKeys = {"product_id", "customer_id", "datakey"};
    /**
     * Has no image column, and name sits at 8 rather than 1. vat at index 6 is absent from the
     * list results.
     */
    public static final String[] productDetailResultKeys = {"product_id", "brand", "amount", "currency", "is_added", "quantity", "vat",
            "wishlist", "name", "name_2", "new_amount", "card_tag"};
    public static final String[] productImagesKeys = {"product_id", "datakey"};
    /**
     * One image value per row, so a product with several images yields several rows.
     */
    public static final String[] productImagesResultKeys = {"image"};
    public static final String[] relatedKeys = {"product_id", "customer_id", "datakey"};
    /**
     * Eleven columns with no brand, so is_added is at 7 here rather than 8 as in the list results.
     */
    public static final String[] relatedResultKeys = {"product_id", "name", "currency", "amount", "image", "wishlist", "quantity",
            "is_added", "new_amount", "name_2", "card_tag"};
    // p_user_InsWishlist.php / p_user_DelWishlist.php
    public static final String[] WISHLIST_KEYS = {"product_id", "customer_id", "datakey"};
    /**
     * Insert and delete share this request and reply, and only the script called differs.
     */
    public static final String[] WISHLIST_RESULT_KEYS = {"status", "message", "id"};
    // p_user_wishlist.php
    public static final String[] WISHLIST_PAGE_KEYS = {"customer_id", "page", "datakey"};
    public static final String[] WISHLIST_RESPONSE_KEYS = productsByCategoryResponse;

    // p_user_CartCount.php
    public static final String[] CART_COUNT_KEYS = {"customer_id", "datakey"};
    public static final String[] CART_COUNT_RESULT_KEYS = {"count"};
    // p_user_InsCart.php (quantity is the new total) / p_user_DelCart.php
    public static final String[] INSERT_CART_KEYS = {"customer_id", "amount", "product_id", "quantity", "datakey"};
    /**
     * Removal needs no quantity, unlike INSERT_CART_KEYS, where quantity sits at index 3 after
     * amount and product_id.
     */
    public static final String[] DELETE_CART_KEYS = {"customer_id", "product_id", "datakey"};
    public static final String[] CART_RESULT_KEYS = {"status", "message", "id"};
    // p_user_SelCart.php; same_day "N" = next-day delivery only
    public static final String[] GET_CART_KEYS = {"customer_id", "datakey"};
    /**
     * Eleven columns per cart row, with product_id at 4 rather than first, cart_id at 7 and
     * same_day last at 10.
     */
    public static final String[] GET_CART_RESULT_KEYS = {"name", "currency", "amount", "image", "product_id", "total_amount", "quantity",
            "cart_id", "name_2", "total_vat", "same_day"};
    // p_user_SelPickDates.php / p_user_DelDates.php / p_user_DelTimes.php (times "hh:mm a")
    public static final String[] pickupDatesKeys = {"customer_id", "datakey"};
    /**
     * Pick-up dates carry opening and closing times at indices 2 and 3, while delivery dates carry
     * only date and day.
     */
    public static final String[] pickupDateFields = {"date", "day", "open_time", "close_time"};
    public static final String[] deliveryDatesKeys = {"customer_id", "datakey"};
    public static final String[] deliveryDateFields = {"date", "day"};
    /**
     * The delivery date goes first, ahead of customer_id. Each reply row gives a slot label plus
     * its from and to times.
     */
    public static final String[] deliveryTimesKeys = {"delivery_date", "customer_id", "datakey"};
    public static final String[] deliveryTimeFields = {"slot", "from_time", "to_time"};
    // p_user_InsOrder.php
    public static final String[] placeOrderKeys = {"customer_id", "order_type", "delivery_charge", "sub_total", "order_date", "order_time",
            "total_vat", "grand_total", "pay_method", "device", "comment", "datakey"};
    /**
     * Reply to the twelve-field placeOrderKeys request, whose values array needs comment at index
     * 10 and datakey at 11.
     */
    public static final String[] placeOrderFields = {"status", "message", "id"};
    // p_user_DelDays.php / p_user_DelDayTimes.php
    public static final String[] DELIVERY_DAYS_REQUEST_KEYS = {"customer_id", "datakey"};
    /**
     * day_name comes before day_id, so the value sent as day_id in DELIVERY_DAY_TIMES_REQUEST_KEYS
     * is read at index 1.
     */
    public static final String[] DELIVERY_DAYS_RESPONSE_FIELDS = {"day_name", "day_id"};
    public static final String[] DELIVERY_DAY_TIMES_REQUEST_KEYS = {"day_id", "customer_id", "datakey"};
    /**
     * Each time row has only a slot label, with none of the from and to times that
     * deliveryTimeFields gives.
     */
    public static final String[] DELIVERY_DAY_TIMES_RESPONSE_FIELDS = {"slot"};

    // p_user_activeOrders.php / p_user_orderItemList.php
    public static final String[] activeOrdersKeys = {"customer_id", "datakey"};
    /**
     * Both order_id at 0 and order_number at 1 come back, and orderItemListKeys takes an order_id.
     */
    public static final String[] activeOrdersColumns = {"order_id", "order_number", "order_date", "order_time", "status", "grand_total",
            "expected_date", "color_code"};
    public static final String[] orderItemListKeys = {"customer_id", "order_id", "datakey"};
    /**
     * Item rows repeat order_id at index 0 and carry their own status at 5, apart from the order's
     * status.
     */
    public static final String[] orderItemColumns = {"order_id", "product_id", "quantity", "amount", "name", "status", "currency", "name_2"};
    // p_user_Favorites.php (quick re-order list) / p_user_InsQuickReOrder.php (items = JSON [{prd, qty}])
    public static final String[] QUICK_REORDER_KEYS = {"customer_id", "page", "datakey"};
    /**
     * Re-order rows have no image, quantity or is_added column.
     */
    public static final String[] QUICK_REORDER_RESULT_KEYS = {"product_id", "name", "name_2", "currency", "amount"};
    /**
     * Differs from QUICK_REORDER_KEYS only in letter case. This one sends the items JSON for the
     * insert call.
     */
    public static final String[] quickReOrderKeys = {"customer_id", "items", "datakey"};
    public static final String[] INSERT_QUICK_REORDER_RESULT_KEYS = {"status", "message", "id"};
    // p_user_InsNewReq.php / p_user_ImageUpload.php (answers the stored path as plain text) / p_user_NewImages.php
    public static final String[] insertNewRequestKeys = {"customer_id", "description", "notes", "datakey"};
    public static final String[] NEW_REQUEST_RESULT_COLUMNS = {"status", "message", "id"};
    /**
     * No result array exists for the upload because its reply is plain text rather than rows.
     */
    public static final String[] IMAGE_UPLOAD_KEYS = {"image", "customer_id", "datakey"};
    /**
     * request_id sits at index 1 and image_path at 2, so the values array must place them there.
     */
    public static final String[] NEW_IMAGES_KEYS = {"customer_id", "request_id", "image_path", "status", "datakey"};
    public static final String[] NEW_IMAGES_RESULT_COLUMNS = {"status", "message", "id"};
    // p_user_Contact.php
    public static final String[] contactUsKeys = {"customer_id", "datakey"};
    /**
     * call_number at index 3 is a separate column from whatsapp_number at 4, and geo_code is last
     * at 5.
     */
    public static final String[] contactUsResultKeys = {"pickup_location_1", "pickup_location_2", "salesman", "call_number",
            "whatsapp_number", "geo_code"};

    /**
     * Private, so the class serves only as a holder of static arrays and is never instantiated.
     */
    private ApiConstants() {
    }
}
