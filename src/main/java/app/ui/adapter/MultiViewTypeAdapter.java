/*
 * Renders a list of loosely typed objects in a RecyclerView, using one row layout picked by a
 * numeric code given at construction. getItemViewType returns that code for every position.
 * onCreateViewHolder maps the code to a layout and holder class. onBindViewHolder casts each
 * element to the model that code expects, fills the views, and attaches click handlers that carry
 * the row position. The hosting Context is cast to the listener interfaces each code needs, so it
 * must implement them. Order rows (code 99) build a nested instance of this adapter with code 102
 * to list each order's products.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dorrarix.jmart2go.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.base.util.helper.ViewInflater;
import app.model.order.ActiveOrders;
import app.model.order.OrderItemList;
import app.adapter.ActiveOrderItemViewHolder;
import app.adapter.CartItemClickListener;
import app.adapter.CartItemViewHolder;
import app.adapter.CategorySelectionViewHolder;
import app.adapter.CollapseClickListener;
import app.adapter.DecreaseClickHandler;
import app.adapter.DeleteClickHandler;
import app.adapter.EmptyImageCallback;
import app.adapter.ExpandClickListener;
import app.adapter.ExpandRotationListener;
import app.adapter.ExpandableDocumentClickHandler;
import app.adapter.ExpandableDocumentViewHolder;
import app.adapter.ExpansionToggleListener;
import app.adapter.HeaderValueViewHolder;
import app.adapter.ImageClickHandler;
import app.adapter.ImageTitleViewHolder;
import app.adapter.ImageViewHolder;
import app.adapter.IncreaseClickHandler;
import app.adapter.ItemClickHandler;
import app.adapter.MenuCategoryClickHandler;
import app.adapter.MenuCategoryViewHolder;
import app.adapter.MenuClickHandler;
import app.adapter.OrderExpansionListener;
import app.adapter.OrderViewHolder;
import app.adapter.PillHeaderClickHandler;
import app.adapter.PillHeaderViewHolder;
import app.adapter.ProductAddToCartListener;
import app.adapter.ProductDetailClickListener;
import app.adapter.ProductImageCallback;
import app.adapter.ProductMinusListener;
import app.adapter.ProductPlusListener;
import app.adapter.ProductViewHolder;
import app.adapter.QuantityMinusListener;
import app.adapter.QuantityPlusListener;
import app.adapter.RelatedProductImageCallback;
import app.adapter.RelatedProductViewHolder;
import app.adapter.SuggestionAppendListener;
import app.adapter.SuggestionClickListener;
import app.adapter.SuggestionViewHolder;
import app.adapter.WishlistToggleListener;
import app.callback.CartItemListener;
import app.callback.ImageClickListener;
import app.callback.ItemClickListener;
import app.callback.MenuClickListener;
import app.callback.SectionListener;
import app.callback.Selectable;
import app.callback.ShortcutListener;
import app.model.AttachImageModel;
import app.model.CartModel;
import app.model.LabelModel;
import app.model.LabelValueModel;
import app.model.ProductModel;
import app.model.QuickReOrderModel;
import app.model.SearchSuggestionModel;

public class MultiViewTypeAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the caller's later changes show only after the adapter is
     * notified. An element may be null, which leaves its row unfilled; otherwise it must be of the
     * model class that viewType expects.
     */
    public final ArrayList<Object> items;
    public final Context context;
    /**
     * Public and mutable, yet read by both getItemViewType and onBindViewHolder; changing it after
     * rows exist makes onBindViewHolder cast holders built for the old code to the class of the
     * new one.
     */
    public int viewType;

    /**
     * The context doubles as the source of row listeners, so it must implement every listener
     * interface the chosen viewType casts it to.
     */
    public MultiViewTypeAdapter(ArrayList<Object> items, Context context, int viewType) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // The same code for each position, so RecyclerView keeps a single holder type and recycles
        // rows across the whole list.
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds a holder for the given code by inflating its layout through ViewInflater and wrapping
     * it in the matching holder class; a code not listed here yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 95: // circular category menu
                viewHolder = new MenuCategoryViewHolder(ViewInflater.inflate(parent, R.layout.adapter_category_circular_menu, parent, false));
                break;
            case 104: // category pill menu
                // Code 104 inflates the same pill layout as code 111 but binds it through
                // PillHeaderViewHolder instead of CategorySelectionViewHolder.
                viewHolder = new PillHeaderViewHolder(ViewInflater.inflate(parent, R.layout.adapter_category_pill_menu, parent, false));
                break;
            case 89: // cart items
                viewHolder = new ProductViewHolder(ViewInflater.inflate(parent, R.layout.adapter_my_cart, parent, false));
                break;
            case 117: // search suggestions
                viewHolder = new SuggestionViewHolder(ViewInflater.inflate(parent, R.layout.adapter_search_suggestion_item, parent, false));
                break;
            case 97: // all categories
                viewHolder = new ImageTitleViewHolder(ViewInflater.inflate(parent, R.layout.adapter_all_categories, parent, false));
                break;
            case 88: // related products
                viewHolder = new RelatedProductViewHolder(ViewInflater.inflate(parent, R.layout.adapter_related_products, parent, false));
                break;
            case 121: // delivery times
                viewHolder = new HeaderValueViewHolder(ViewInflater.inflate(parent, R.layout.adapter_delivery_times, parent, false));
                break;
            case 99: // orders
                viewHolder = new OrderViewHolder(ViewInflater.inflate(parent, R.layout.adapter_orders, parent, false));
                break;
            case 102: // products of an order
                viewHolder = new ActiveOrderItemViewHolder(ViewInflater.inflate(parent, R.layout.adapter_orders_product_item, parent, false));
                break;
            case 107: // attached images
                viewHolder = new ImageViewHolder(ViewInflater.inflate(parent, R.layout.adapter_attach_images, parent, false));
                break;
            case 111: // category selection pills
                // Codes 111 and 122 share CategorySelectionViewHolder and its bindCategory
                // binding; only the inflated layout differs.
                viewHolder = new CategorySelectionViewHolder(ViewInflater.inflate(parent, R.layout.adapter_category_pill_menu, parent, false));
                break;
            case 106: // quick re-order
                viewHolder = new CartItemViewHolder(ViewInflater.inflate(parent, R.layout.adapter_quick_re_order, parent, false));
                break;
            case 119: // documentation
                viewHolder = new ExpandableDocumentViewHolder(ViewInflater.inflate(parent, R.layout.adapter_documentation, parent, false));
                break;
            case 122: // delivery slot pills
                viewHolder = new CategorySelectionViewHolder(ViewInflater.inflate(parent, R.layout.adapter_delivery_slots_pill_menu, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Fills the holder at position from the element at that index. A null element leaves the views
     * untouched, and an element of the wrong class throws IllegalStateException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ArrayList<Object> items = this.items;
        final Context context = this.context;
        // Switches on the field rather than the holder's own type, so each branch's cast holds
        // only while viewType is unchanged since the holders were created.
        switch (viewType) {
            case 95:
                MenuCategoryViewHolder menuCategoryHolder = (MenuCategoryViewHolder) holder;
                Objects.requireNonNull(menuCategoryHolder);
                // Casting the context throws ClassCastException at bind time if it does not
                // implement ItemClickListener.
                menuCategoryHolder.listener = (ItemClickListener) context;
                Object listObject = items.get(position);
                // Null elements are skipped, so a recycled row keeps whatever text and image the
                // previous element gave it.
                if (listObject != null) {
                    if (!(listObject instanceof LabelModel)) {
                        throw new IllegalStateException("List element cannot be cast into LabelModel class");
                    }

                    LabelModel labelModel = (LabelModel) listObject;
                    menuCategoryHolder.title.setText(labelModel.hint);
                    // A label of "0" clears the icon; any other label loads the extra string as an
                    // image with Picasso.
                    if (labelModel.label.equals("0")) {
                        menuCategoryHolder.icon.setImageDrawable(null);
                    } else {
                        RequestCreator request = Picasso.get().load(labelModel.extra);
                        // Tagging the request with that same string lets Picasso pause, resume or
                        // cancel requests by tag as a group.
                        request.tag(labelModel.extra);
                        request.into(menuCategoryHolder.icon, new EmptyImageCallback(menuCategoryHolder));
                    }
                    // Handlers capture the position at bind time; it is not updated if items later
                    // shift without a rebind.
                    menuCategoryHolder.container.setOnClickListener(new MenuCategoryClickHandler(menuCategoryHolder, position));
                }
                break;
            case 104:
                PillHeaderViewHolder pillHeaderViewHolder = (PillHeaderViewHolder) holder;
                Objects.requireNonNull(pillHeaderViewHolder);
                pillHeaderViewHolder.listener = (ItemClickListener) context;
                Object object = items.get(position);
                if (object != null) {
                    if (!(object instanceof LabelModel)) {
                        throw new IllegalStateException("List element cannot be cast into LabelModel class");
                    }

                    LabelModel labelModel = (LabelModel) object;
                    pillHeaderViewHolder.headerValue.setText(labelModel.hint);
                    pillHeaderViewHolder.headerValue.setOnClickListener(new PillHeaderClickHandler(pillHeaderViewHolder, position));
                }
                break;
            case 89:
                final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                productViewHolder.context = context;
                // The holder is its own parentHolder, so the minus-button updates below act on
                // this row's views.
                productViewHolder.parentHolder = productViewHolder;
                // Code 89 needs the context to implement CartItemListener, Selectable and
                // MenuClickListener; a missing interface throws ClassCastException here.
                productViewHolder.itemListener = (CartItemListener) context;
                productViewHolder.selectable = (Selectable) context;
                productViewHolder.categoryListener = (MenuClickListener) context;
                Object itemObject = items.get(position);

                if (itemObject != null) {
                    if (!(itemObject instanceof CartModel)) {
                        throw new IllegalStateException("List element cannot be cast into CartModel class");
                    }

                    final CartModel cartModel = (CartModel) itemObject;

                    productViewHolder.title.setText(cartModel.prdName);
                    // Locale.ENGLISH keeps the digits in ASCII whatever the device locale; %d
                    // needs prdQty to be an integer type, and it is compared with 2 below.
                    productViewHolder.quantityEdit.setText(String.format(Locale.ENGLISH, "%d", cartModel.prdQty));
                    // Unit price times quantity as text, e.g. prdAmount "12.50" and prdQty 3 give
                    // "12.50 x 3"; the total line shows totAmount as given rather than computing
                    // it.
                    productViewHolder.priceQtyValue.setText(String.format(Locale.ENGLISH, "%s x %s", cartModel.prdAmount, cartModel.prdQty));
                    productViewHolder.totalPriceValue.setText(String.format(Locale.ENGLISH, "%s", cartModel.totAmount));

                    // Picasso decodes the image at 200x200 px and crops it from the centre
                    // (centerCrop only works after resize), tagging the request with the product
                    // id.
                    RequestCreator request = Picasso.get().load(cartModel.image);
                    request.tag(cartModel.prdID);
                    request.resize(200, 200);
                    request.centerCrop();
                    request.into(productViewHolder.image, new ProductImageCallback(productViewHolder, productViewHolder));

                    // All three progress values are reset to 0 on each bind, so a recycled row
                    // starts from 0 rather than the previous item's values.
                    productViewHolder.setMinusProgress(0);
                    productViewHolder.setPlusProgress(0);
                    productViewHolder.setDeleteProgress(0);

                    // The minus handler also receives the CartModel, while plus and delete receive
                    // only the holder and position.
                    productViewHolder.minusView.setOnClickListener(new DecreaseClickHandler(productViewHolder, cartModel, position));
                    productViewHolder.plusView.setOnClickListener(new IncreaseClickHandler(productViewHolder, position));
                    productViewHolder.deleteView.setOnClickListener(new DeleteClickHandler(productViewHolder, position));

                    productViewHolder.titleTwo.setText(String.format(Locale.ENGLISH, "%s", cartModel.name2));
                    // The next-day icon shows, with its own click handler, only when both flags
                    // are true; INVISIBLE rather than GONE keeps its space so the row layout does
                    // not shift.
                    if (cartModel.isNextDayDelivery && cartModel.isNextDayDeliveryVisible) {
                        productViewHolder.nextDayDeliveryIcon.setVisibility(View.VISIBLE);
                        productViewHolder.nextDayDeliveryIcon.setOnClickListener(new MenuClickHandler(productViewHolder, position));
                    } else {
                        productViewHolder.nextDayDeliveryIcon.setVisibility(View.INVISIBLE);
                    }

                    // A quantity below 2 cannot be decreased: prdQty 1 greys out, disables and
                    // hides the minus control, while prdQty 2 shows and enables it.
                    int quantity = cartModel.prdQty;
                    if (productViewHolder.parentHolder != null) {
                        if (quantity < 2) {
                            productViewHolder.parentHolder.minusIcon.setImageDrawable(productViewHolder.context.getDrawable(R.drawable.ic_outline_minus_disabled));
                            productViewHolder.parentHolder.minusIcon.setEnabled(false);
                            productViewHolder.parentHolder.minusView.setVisibility(View.GONE);
                        } else {
                            productViewHolder.parentHolder.minusIcon.setImageDrawable(productViewHolder.context.getDrawable(R.drawable.ic_outline_minus));
                            productViewHolder.parentHolder.minusIcon.setEnabled(true);
                            productViewHolder.parentHolder.minusView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 117:
                SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                Objects.requireNonNull(suggestionViewHolder);

                // Code 117 needs the context to implement SectionListener.
                suggestionViewHolder.listener = (SectionListener) context;

                listObject = items.get(position);

                if (listObject != null) {
                    if (!(listObject instanceof SearchSuggestionModel)) {
                        throw new IllegalStateException("List element cannot be cast into SearchSuggestionModel class");
                    }

                    SearchSuggestionModel suggestion = (SearchSuggestionModel) listObject;
                    suggestionViewHolder.suggestedText.setText(suggestion.text);
                    // The append icon and the whole row are wired to different handlers, each
                    // holding the same holder and position.
                    suggestionViewHolder.appendIcon.setOnClickListener(new SuggestionAppendListener(suggestionViewHolder, position));
                    suggestionViewHolder.sectionLayout.setOnClickListener(new SuggestionClickListener(suggestionViewHolder, position));
                }
                break;
            case 97:
                ImageTitleViewHolder imageTitleViewHolder = (ImageTitleViewHolder) holder;
                Objects.requireNonNull(imageTitleViewHolder);

                imageTitleViewHolder.listener = (ItemClickListener) context;

                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof LabelModel)) {
                        throw new IllegalStateException("List element cannot be cast into LabelModel class");
                    }

                    LabelModel labelModel = (LabelModel) itemObject;
                    imageTitleViewHolder.titleText.setText(labelModel.hint);

                    // The view shows the white_one colour until the image arrives, a failed load
                    // shows the category placeholder, and the image is requested at 300x300 px.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.color.white_one)
                            .override(300, 300)
                            .error(R.drawable.ic_category_placeholder);
                    RequestManager requestManager = Glide.with(context);

                    // The options become this RequestManager's defaults before load is called, so
                    // the load below uses them.
                    requestManager.applyDefaultRequestOptions(requestOptions);
                    requestManager.load(labelModel.extra).into(imageTitleViewHolder.imageView);
                    imageTitleViewHolder.itemAreaView.setOnClickListener(new ItemClickHandler(imageTitleViewHolder, position));
                }
                break;
            case 88:
                RelatedProductViewHolder relatedProductViewHolder = (RelatedProductViewHolder) holder;
                // The holder refers to itself as sibling, and the context must implement
                // ShortcutListener and CartItemListener.
                relatedProductViewHolder.sibling = relatedProductViewHolder;
                relatedProductViewHolder.listener = (ShortcutListener) context;
                relatedProductViewHolder.cartListener = (CartItemListener) context;
                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof ProductModel)) {
                        throw new IllegalStateException("List element cannot be cast into ProductModel class");
                    }

                    final ProductModel productModel = (ProductModel) itemObject;
                    relatedProductViewHolder.titleOneText.setText(productModel.name);
                    // priceText first gets the regular amount; the discount branch below
                    // overwrites it with newAmount.
                    relatedProductViewHolder.priceText.setText(String.format(Locale.ENGLISH, "%s", productModel.amount));

                    RequestCreator request = Picasso.get().load(productModel.image);
                    request.tag(productModel.image);
                    request.resize(200, 200);
                    request.centerCrop();
                    request.into(relatedProductViewHolder.imageView, new RelatedProductImageCallback(relatedProductViewHolder, relatedProductViewHolder, context));
                    // Wishlist, minus and plus states are reset to 0 on each bind before the flags
                    // below are applied.
                    relatedProductViewHolder.setWishlistState(0);
                    relatedProductViewHolder.setMinusState(0);
                    relatedProductViewHolder.setPlusState(0);

                    // Only the exact string "Y" counts as wishlisted here, and as added to cart
                    // below; any other value, such as "N" or "", takes the else branch.
                    if (productModel.wishlist.equals("Y")) {
                        relatedProductViewHolder.wishlistIcon.setImageDrawable(context.getApplicationContext().getDrawable(R.drawable.ic_heart_checked));
                    } else {
                        relatedProductViewHolder.wishlistIcon.setImageDrawable(context.getApplicationContext().getDrawable(R.drawable.ic_heart_unchecked));
                    }
                    relatedProductViewHolder.addToCartView.setOnClickListener(new ProductAddToCartListener(relatedProductViewHolder, position));
                    relatedProductViewHolder.itemAreaView.setOnClickListener(new ProductDetailClickListener(relatedProductViewHolder, position));
                    relatedProductViewHolder.wishlistView.setOnClickListener(new WishlistToggleListener(relatedProductViewHolder, position, productModel));

                    // For a product already in the cart, the add button is hidden and the quantity
                    // stepper shows the stored quantity; the minus and plus handlers are attached
                    // only in this branch.
                    if (productModel.isAdded.equals("Y")) {
                        relatedProductViewHolder.addToCartText.setVisibility(View.INVISIBLE);
                        relatedProductViewHolder.addToCartView.setVisibility(View.INVISIBLE);
                        relatedProductViewHolder.setQuantityVisible(true);
                        relatedProductViewHolder.quantityEdit.setText(productModel.getQuantityOrDefault());
                        relatedProductViewHolder.minusView.setOnClickListener(new ProductMinusListener(relatedProductViewHolder, position));
                        relatedProductViewHolder.plusView.setOnClickListener(new ProductPlusListener(relatedProductViewHolder, position));
                    } else {
                        relatedProductViewHolder.addToCartText.setVisibility(View.VISIBLE);
                        relatedProductViewHolder.addToCartView.setVisibility(View.VISIBLE);
                        relatedProductViewHolder.setQuantityVisible(false);
                    }
                    // A non-empty newAmount marks a discount: amount "20" with newAmount "15"
                    // shows "20" as the old price and "15" as the price, both price texts in
                    // accent orange.
                    if (productModel.newAmount != null && !productModel.newAmount.isEmpty()) {
                        relatedProductViewHolder.oldPriceLayout.setVisibility(View.VISIBLE);
                        relatedProductViewHolder.oldPriceText.setText(String.format(Locale.ENGLISH, "%s", productModel.amount));
                        relatedProductViewHolder.priceText.setText(String.format(Locale.ENGLISH, "%s", productModel.newAmount));
                        relatedProductViewHolder.priceText.setTextColor(ContextCompat.getColor(context, R.color.accent_orange));
                        relatedProductViewHolder.aedPriceText.setTextColor(ContextCompat.getColor(context, R.color.accent_orange));
                    } else {
                        relatedProductViewHolder.oldPriceLayout.setVisibility(View.GONE);
                        relatedProductViewHolder.priceText.setTextColor(ContextCompat.getColor(context, R.color.form_field_text));
                        relatedProductViewHolder.aedPriceText.setTextColor(ContextCompat.getColor(context, R.color.form_field_text));
                    }
                    relatedProductViewHolder.titleTwoText.setText(String.format(Locale.ENGLISH, "%s", productModel.name2));
                }
                break;
            case 121:
                HeaderValueViewHolder headerValueViewHolder = (HeaderValueViewHolder) holder;
                Objects.requireNonNull(headerValueViewHolder);
                itemObject = items.get(position);
                if (itemObject != null) {
                    // Delivery times reuse SearchSuggestionModel; only its text is shown.
                    if (!(itemObject instanceof SearchSuggestionModel)) {
                        throw new IllegalStateException("List element cannot be cast into SearchSuggestionModel class");
                    }
                    SearchSuggestionModel deliveryTimesModel = (SearchSuggestionModel) itemObject;
                    headerValueViewHolder.headerValue.setText(deliveryTimesModel.text);
                }
                break;
            case 99:
                OrderViewHolder orderHolder = (OrderViewHolder) holder;
                Objects.requireNonNull(orderHolder);
                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof ActiveOrders)) {
                        throw new IllegalStateException("List element cannot be cast into ActiveOrders class");
                    }

                    ActiveOrders activeOrders = (ActiveOrders) itemObject;
                    // The order number gets an "ORD#" prefix, so ordNumber "1024" gives
                    // "ORD#1024"; the date line joins orderedDate and time with " | ".
                    orderHolder.orderNumberText.setText(String.format(Locale.ENGLISH, "ORD#%s", activeOrders.ordNumber));
                    orderHolder.dateTimeText.setText(String.format(Locale.ENGLISH, "%s | %s", activeOrders.orderedDate, activeOrders.time));
                    orderHolder.grandTotalText.setText(String.format(Locale.ENGLISH, "%s", activeOrders.grandTotal));
                    orderHolder.statusText.setText(activeOrders.status);
                    // Color.parseColor throws IllegalArgumentException if colorCode is not a
                    // colour string it accepts, such as "#RRGGBB".
                    orderHolder.statusText.setTextColor(Color.parseColor(activeOrders.colorCode));

                    // An empty expectedDate hides the delivery date line.
                    if (activeOrders.expectedDate.isEmpty()) {
                        orderHolder.deliveryDateText.setVisibility(View.GONE);
                    } else {
                        orderHolder.deliveryDateText.setVisibility(View.VISIBLE);
                        orderHolder.deliveryDateText.setText(activeOrders.expectedDate);
                    }

                    ArrayList innerList = (ArrayList) activeOrders.innerList;
                    // Products are listed only when innerList is non-null; otherwise the count
                    // text, nested list and expand/collapse handlers keep what the recycled row
                    // had.
                    if (innerList != null) {
                        // The count covers products beyond the first: 3 products give "+2 "
                        // followed by the more string, while one product or none gives an empty
                        // string.
                        if (innerList.size() > 1) {
                            orderHolder.loadMoreCountText.setText(String.format(Locale.ENGLISH, "+%d %s", innerList.size() - 1, context.getString(R.string.more)));
                        } else {
                            orderHolder.loadMoreCountText.setText("");
                        }

                        // A fresh layout manager, list and nested adapter with code 102 are
                        // created on every bind, replacing whatever the recycled row held.
                        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                        orderHolder.moreItemsRecycler.setLayoutManager(manager);
                        orderHolder.items = new ArrayList<>();
                        orderHolder.adapter = new MultiViewTypeAdapter(orderHolder.items, context, 102);
                        // The nested list takes its recycled product views from the holder's
                        // viewPool instead of a pool of its own.
                        orderHolder.moreItemsRecycler.setRecycledViewPool(orderHolder.viewPool);
                        orderHolder.moreItemsRecycler.setAdapter(orderHolder.adapter);

                        for (int index = 0; index < innerList.size(); index++) {
                            // The first product's name is also shown in firstItemText.
                            if (index == 0) {
                                orderHolder.firstItemText.setText(((OrderItemList) innerList.get(0)).prdName);
                            }

                            // Each product is copied into a new OrderItemList instead of being
                            // shared, carrying only its name, quantity, amount, secondary name and
                            // the order's position.
                            OrderItemList itemList = new OrderItemList();
                            itemList.prdName = ((OrderItemList) innerList.get(index)).prdName;
                            // An empty quantity is stored as "0", so "" becomes "0" while "2" is
                            // kept.
                            itemList.prdQty = (((OrderItemList) innerList.get(index)).prdQty.isEmpty()) ? "0" : ((OrderItemList) innerList.get(index)).prdQty;
                            itemList.prdAmount = ((OrderItemList) innerList.get(index)).prdAmount;
                            itemList.secondaryName = ((OrderItemList) innerList.get(index)).secondaryName;
                            // parentPosition records which row of the outer list the product
                            // belongs to.
                            itemList.parentPosition = position;
                            orderHolder.items.add(itemList);
                        }
                        // The nested adapter is notified once, after the loop has added every
                        // product.
                        orderHolder.adapter.notifyDataSetChanged();

                        // The three handlers all hold this same holder: CollapseClickListener on
                        // productListParent, ExpandClickListener on loadMoreParentLayout, and
                        // OrderExpansionListener on productListLayout's expansion updates.
                        orderHolder.productListParent.setOnClickListener(new CollapseClickListener(orderHolder));
                        orderHolder.loadMoreParentLayout.setOnClickListener(new ExpandClickListener(orderHolder));
                        orderHolder.productListLayout.setOnExpansionUpdateListener(new OrderExpansionListener(orderHolder));
                    }
                }
                break;
            case 102:
                ActiveOrderItemViewHolder activeOrderItemHolder = (ActiveOrderItemViewHolder) holder;
                Objects.requireNonNull(activeOrderItemHolder);
                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof OrderItemList)) {
                        throw new IllegalStateException("List element cannot be cast into OrderItemList class");
                    }

                    // The product row stores the context on its holder; unlike most codes, this
                    // branch casts the context to no listener interface.
                    activeOrderItemHolder.context = context;
                    OrderItemList itemList = (OrderItemList) itemObject;
                    activeOrderItemHolder.itemName.setText(itemList.prdName);
                    // An empty secondaryName hides the second name line; a non-empty one shows it.
                    if (itemList.secondaryName.isEmpty()) {
                        activeOrderItemHolder.itemName2.setVisibility(View.GONE);
                    } else {
                        activeOrderItemHolder.itemName2.setVisibility(View.VISIBLE);
                        activeOrderItemHolder.itemName2.setText(itemList.secondaryName);
                    }
                    // Quantity shows as "x " plus the value, falling back to "x 0" when empty;
                    // rows built by code 99 already hold "0" in that case.
                    activeOrderItemHolder.itemQty.setText(String.format(Locale.ENGLISH, "x %s", (!itemList.prdQty.isEmpty()) ? itemList.prdQty : "0"));
                    activeOrderItemHolder.itemPrice.setText(itemList.prdAmount);
                    // ExpansionToggleListener receives the item itself, including its
                    // parentPosition.
                    activeOrderItemHolder.itemParent.setOnClickListener(new ExpansionToggleListener(activeOrderItemHolder, itemList));
                }
                break;
            case 107:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                Objects.requireNonNull(imageViewHolder);
                // Code 107 needs the context to implement ImageClickListener.
                imageViewHolder.imageClickListener = (ImageClickListener) context;
                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof AttachImageModel)) {
                        throw new IllegalStateException("List element cannot be cast into AttachImageModel class");
                    }

                    AttachImageModel imageModel = (AttachImageModel) itemObject;
                    // isImage chooses between the stored bitmap and the attach-image placeholder
                    // icon.
                    if (imageModel.isImage) {
                        imageViewHolder.image.setImageBitmap(imageModel.bitmapImage);
                    } else {
                        imageViewHolder.image.setImageDrawable(context.getDrawable(R.drawable.ic_attach_image));
                    }
                    imageViewHolder.image.setOnClickListener(new ImageClickHandler(imageViewHolder, position));
                }
                break;
            case 111:
                CategorySelectionViewHolder categorySelectionViewHolder = (CategorySelectionViewHolder) holder;
                // Codes 111 and 122 bind identically: bindCategory receives the holder, position,
                // context and the whole list and does all the work.
                categorySelectionViewHolder.bindCategory(categorySelectionViewHolder, position, context, items);
                break;
            case 122:
                categorySelectionViewHolder = (CategorySelectionViewHolder) holder;
                categorySelectionViewHolder.bindCategory(categorySelectionViewHolder, position, context, items);
                break;
            case 106:
                CartItemViewHolder cartItemViewHolder = (CartItemViewHolder) holder;
                // The holder refers to itself as sibling, and the context must implement
                // ImageClickListener and CartItemListener.
                cartItemViewHolder.sibling = cartItemViewHolder;
                cartItemViewHolder.checkListener = (ImageClickListener) context;
                cartItemViewHolder.cartListener = (CartItemListener) context;

                itemObject = items.get(position);
                if (itemObject != null) {
                    if (!(itemObject instanceof QuickReOrderModel)) {
                        throw new IllegalStateException("List element cannot be cast into QuickReOrderModel class");
                    }

                    final QuickReOrderModel orderModel = (QuickReOrderModel) itemObject;
                    cartItemViewHolder.titleOneText.setText(orderModel.name);
                    cartItemViewHolder.quantityEdit.setText(String.format(Locale.ENGLISH, "%d", orderModel.prdQty));
                    cartItemViewHolder.priceText.setText(String.format(Locale.ENGLISH, "%s", orderModel.amount));

                    // An empty name2 hides the second title; otherwise it is shown with the value.
                    if (orderModel.name2.isEmpty()) {
                        cartItemViewHolder.titleTwoText.setVisibility(View.GONE);
                    } else {
                        cartItemViewHolder.titleTwoText.setVisibility(View.VISIBLE);
                        cartItemViewHolder.titleTwoText.setText(String.format(Locale.ENGLISH, "%s", orderModel.name2));
                    }
                    cartItemViewHolder.checkBoxView.setOnClickListener(new CartItemClickListener(cartItemViewHolder, position));
                    cartItemViewHolder.minusView.setOnClickListener(new QuantityMinusListener(cartItemViewHolder, position));
                    cartItemViewHolder.plusView.setOnClickListener(new QuantityPlusListener(cartItemViewHolder, position));
                    // Binding writes isSelected back into the model from the quantity: prdQty 3
                    // selects the row with minus enabled and a checked box, while prdQty 0 clears
                    // the selection, disables minus and shows an unchecked box.
                    if (orderModel.prdQty > 0) {
                        orderModel.isSelected = true;
                        cartItemViewHolder.sibling.minusIcon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_minus));
                        cartItemViewHolder.sibling.minusIcon.setEnabled(true);
                        cartItemViewHolder.checkboxIcon.setImageDrawable(context.getDrawable(R.drawable.ic_checked));
                    } else {
                        orderModel.isSelected = false;
                        cartItemViewHolder.sibling.minusIcon.setImageDrawable(context.getDrawable(R.drawable.ic_outline_minus_disabled));
                        cartItemViewHolder.sibling.minusIcon.setEnabled(false);
                        cartItemViewHolder.checkboxIcon.setImageDrawable(context.getDrawable(R.drawable.ic_unchecked));
                    }
                    // Minus enablement and visibility then follow isSelected, so a row with
                    // quantity 0 also removes the minus view from the layout.
                    cartItemViewHolder.minusIcon.setEnabled(orderModel.isSelected);
                    cartItemViewHolder.minusView.setVisibility(orderModel.isSelected ? View.VISIBLE : View.GONE);
                }
                break;
            case 119:
                ExpandableDocumentViewHolder expandableDocumentViewHolder = (ExpandableDocumentViewHolder) holder;
                Objects.requireNonNull(expandableDocumentViewHolder);
                itemObject = items.get(position);
                if (itemObject != null) {
                    // Code 119 expects LabelValueModel: its label becomes the subtitle and its
                    // value the body text.
                    if (!(itemObject instanceof LabelValueModel)) {
                        throw new IllegalStateException("List element cannot be cast into LabelValueModel class");
                    }
                    LabelValueModel documentationModel = (LabelValueModel) itemObject;
                    expandableDocumentViewHolder.subtitleView.setText(documentationModel.label);
                    expandableDocumentViewHolder.bodyView.setText(documentationModel.value);
                    // The click handler gets both the model and the holder, while the expansion
                    // listener on expandableContent gets only the holder.
                    expandableDocumentViewHolder.parentLayout.setOnClickListener(new ExpandableDocumentClickHandler(documentationModel, expandableDocumentViewHolder));
                    expandableDocumentViewHolder.expandableContent.setOnExpansionUpdateListener(new ExpandRotationListener(expandableDocumentViewHolder));
                }
        }
    }
}
