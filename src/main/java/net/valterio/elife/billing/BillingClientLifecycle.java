/*
 * Wraps one Play Billing client for the whole app and reports everything through EventBus as
 * BillingEvent objects, so screens subscribe instead of holding callbacks. create(kind) stores the
 * product kind and builds the client on first use. It then queries at once when already connected,
 * or starts the connection, and onBillingSetupFinished does the query. Purchases come back through
 * onPurchasesUpdated, and launchBillingFlow needs create to have run first, since the client is
 * null until then.
 */
package net.valterio.elife.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.valterio.elife.event.BillingEvent;

/**
 * One Play Billing client for the whole app. create(kind) connects it (or reuses the connection)
 * and queries the products of that kind; whatever the library reports is posted as a BillingEvent.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Kind 1: premium subscriptions, in the order MyPremiumActivity indexes them (1, 6, 3 months).
     */
    public static final List<String> PREMIUM_IDS = Arrays.asList("sudi_premium_1_month", "sudi_premium_6_months", "sudi_premium_3_months");
    // Kind 2: coin packs (BuyCoinActivity)
    public static final List<String> COIN_IDS = Arrays.asList("card_coins_100", "card_coins_300");
    // Kind 3: video-call minutes (BuyVideoDurationActivity)
    public static final List<String> VIDEO_DURATION_IDS = Arrays.asList("sudi_video_chat_duration_100m", "sudi_video_chat_duration_300m", "sudi_video_chat_duration_500m");

    /**
     * The application context, so the client never holds an Activity.
     */
    public Context context;
    public BillingClient billingClient;
    /**
     * The last kind passed to create; queryProducts reads it, so a later create call changes which
     * products the next query asks for, including one started from the setup callback.
     */
    public int kind;

    public BillingClientLifecycle(Context context) {
        this.context = context.getApplicationContext();
    }

    public void create(int kind) {
        this.kind = kind;
        // The client is built once and reused; later create calls only change kind and query
        // again.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // A ready client queries at once; otherwise the query waits for onBillingSetupFinished.
        if (billingClient.isReady()) {
            queryProducts();
        } else {
            billingClient.startConnection(this);
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // The connection result is posted whatever it is, so screens can show a failure; products
        // are queried only on OK.
        post(BillingEvent.Type.BillingConnection, billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProducts();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reported as a connection event with SERVICE_DISCONNECTED; nothing here reconnects, and
        // the next create call starts the connection again because the client is not ready.
        post(BillingEvent.Type.BillingConnection, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Success needs both OK and a non-null list; an OK result with a null list, a cancel or
        // any other code posts PurchasesError with the debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // A pending purchase is not paid yet, so only purchased ones count as success.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    post(BillingEvent.Type.PurchasesSuccess, purchase);
                }
            }
        } else {
            post(BillingEvent.Type.PurchasesError, billingResult.getDebugMessage());
        }
    }

    /**
     * Uses the ProductDetails API where the Play Store supports it, otherwise the SkuDetails one.
     * Results are sorted into the order of the id list.
     */
    public final void queryProducts() {
        // Any kind other than 1 or 2 falls through to the video-duration ids, and only kind 1 is
        // queried as a subscription; coins and minutes are one-time products.
        final List<String> ids = kind == 1 ? PREMIUM_IDS : kind == 2 ? COIN_IDS : VIDEO_DURATION_IDS;
        String type = kind == 1 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode()
                == BillingClient.BillingResponseCode.OK) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String id : ids) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
            }
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            // The listener's list is copied, then sorted.
                            List<ProductDetails> sorted = new ArrayList<>(list);
                            Collections.sort(sorted, new Comparator<ProductDetails>() {
                                @Override
                                public int compare(ProductDetails a, ProductDetails b) {
                                    // Sorts by position in the id list: for kind 1, results for 3
                                    // months, 1 month and 6 months have indices 2, 0 and 1, so
                                    // they come out as 1, 6 and 3 months, the order of
                                    // PREMIUM_IDS. An id not in the list gets -1 and sorts first.
                                    return ids.indexOf(a.getProductId()) - ids.indexOf(b.getProductId());
                                }
                            });
                            // Posted without checking the result code, so a failed query shows up
                            // as an empty or short list.
                            post(BillingEvent.Type.ProductDetails, sorted);
                        }
                    });
        } else {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(type).build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                            // A null list becomes an empty one, so a failed query still posts
                            // SkuDetails with no items.
                            List<SkuDetails> sorted = list == null ? new ArrayList<SkuDetails>() : new ArrayList<>(list);
                            Collections.sort(sorted, new Comparator<SkuDetails>() {
                                @Override
                                public int compare(SkuDetails a, SkuDetails b) {
                                    return ids.indexOf(a.getSku()) - ids.indexOf(b.getSku());
                                }
                            });
                            post(BillingEvent.Type.SkuDetails, sorted);
                        }
                    });
        }
    }

    public final void post(BillingEvent.Type type, Object data) {
        // Wraps type and data into one BillingEvent on the default bus; data is an Integer code, a
        // Purchase, a String or a sorted list, depending on type.
        EventBus.getDefault().post(new BillingEvent(type, data));
    }
}
