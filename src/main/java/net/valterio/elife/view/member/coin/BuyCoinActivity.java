/*
 * Shows the user's coin balance, offers two fixed coin packs and buys the chosen pack through the
 * billing client, then has the server verify the purchase. onCreate binds the views and registers
 * for EventBus. It then loads the balance, builds the pack list (which sets productId to the
 * preselected pack) and starts billing, in that order. Billing results come back as BillingEvents
 * on the main thread; they fill the product and SKU detail lists and pick the entry whose id
 * matches productId. The buy button prefers the ProductDetails path and falls back to SkuDetails.
 * A success event consumes the purchase, verifies it, reloads the balance and posts a CommonEvent.
 */
package net.valterio.elife.view.member.coin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.MyGoldCoinTotalRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.InAppProduct;
import net.valterio.elife.billing.BillingClientLifecycle;
import net.valterio.elife.event.BillingEvent;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.member.coin.adapter.PaymentInfoCoinRecyclerAdapter;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyCoinActivity extends BaseCallActivity {

    public Toolbar toolbar;

    public RelativeLayout coinLayout;

    public RecyclerView recyclerView;

    public Button buyButton;

    public TextView coinNumText;

    /**
     * The currently-selected product.
     */
    public SkuDetails currentSkuDetails;

    /**
     * Filled by the SkuDetails billing event; the buy button only uses the SKU path when
     * productDetailsList is null or empty.
     */
    public List<SkuDetails> skuDetailsList;

    /**
     * Set by the ProductDetails event or by a pack click, whichever comes last; passed as-is to
     * the billing flow.
     */
    public ProductDetails currentProductDetails;

    public List<ProductDetails> productDetailsList;

    /**
     * Id of the pack to match when detail lists arrive; initProducts sets it to the second pack,
     * and pack clicks leave it unchanged.
     */
    public String productId = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as the
     * application.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BuyCoinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public PaymentInfoCoinRecyclerAdapter paymentAdapter;

    public BillingClientLifecycle billingClientLifecycle;

    /**
     * Guards PurchasesSuccess: the first success after a buy click sets it true, and later success
     * events return early until the next click resets it to false.
     */
    public boolean purchasing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coin);
        toolbar = findViewById(R.id.toolbar);
        coinLayout = findViewById(R.id.rl_my_coin);
        recyclerView = findViewById(R.id.recyclerView);
        buyButton = findViewById(R.id.btn_buy);
        coinNumText = findViewById(R.id.tv_coin_num);

        setupToolbar(toolbar, getString(R.string.premium));
        WidgetUtils.initRecyclerView(recyclerView, 0);

        // Registered before billing starts so detail and connection events posted after create are
        // delivered; onDestroy unregisters.
        EventBus.getDefault().register(this);

        loadCoinBalance();

        // Must run before billing create so productId is already set when the detail events match
        // against it.
        initProducts();

        billingClientLifecycle = ((App) getApplication()).getBillingClientLifecycle();
        billingClientLifecycle.create(2);

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(CoinDetailedListActivity.class);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ProductDetails list, when non-empty, always takes priority over the SKU
                // list.
                if (productDetailsList !=null && productDetailsList.size() >0) {
                    // Clears the guard so the success event for this purchase is handled.
                    purchasing = false;

                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(currentProductDetails)
                            .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // launchBillingFlow returns a response code; any value other than OK is shown
                    // to the user, and the result of the purchase itself arrives later as a
                    // BillingEvent.
                    int responseCode = billingClientLifecycle.launchBillingFlow(activity, billingFlowParams);
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        showTipThenDismiss("Payment error！ code:" + responseCode);
                    }
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    purchasing = false;

                    if (currentSkuDetails != null) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(currentSkuDetails)
                                .build();
                        int responseCode = billingClientLifecycle.launchBillingFlow(activity, billingFlowParams);
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            ToastUtils.showShort("Payment error！ code:" + responseCode);
                        }
                    } else {
                        ToastUtils.showShort("current sku is null");
                    }
                } else {
                    ToastUtils.showShort("skuDetailsList is null");
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_coin_rule) {
                    WebViewActivity.start(activity, "https://app.example/rules.html#coin", "Coin rule");
                }
                // Every menu item is reported as handled, including ones other than the rule item.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.buy_coin_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(BillingEvent billingEvent) {
        switch (billingEvent.getType()) {
            case BillingConnection:
                Integer billingResponseCode = (Integer) billingEvent.getData();
                if (billingResponseCode != BillingClient.BillingResponseCode.OK) {
                    ToastUtils.showShort("Billing connection error");
                }
                break;
            case SkuDetails:
                // Closes any tip dialog once SKU details arrive; the ProductDetails case does not
                // do this.
                dismissTipDialog();
                skuDetailsList = (List<SkuDetails>) billingEvent.getData();
                // With productId "card_coins_300", the loop stops at the first entry whose SKU
                // equals that id; if none matches, currentSkuDetails keeps its old value.
                if (skuDetailsList != null && skuDetailsList.size() > 0 && productId != null) {
                    for (SkuDetails details: skuDetailsList) {
                        if (productId.equals(details.getSku())) {
                            currentSkuDetails = details;
                            break;
                        }
                    }
                }
                break;
            case ProductDetails:
                productDetailsList = (List<ProductDetails>)billingEvent.getData();
                if (productDetailsList != null && productDetailsList.size() > 0 && productId != null) {
                    for (ProductDetails details: productDetailsList) {
                        if (productId.equals(details.getProductId())) {
                            currentProductDetails = details;
                            break;
                        }
                    }
                }
                break;
            case PurchasesSuccess:
                // Duplicate success events after the first one for a click are ignored here, so
                // the same purchase is consumed and verified once per buy click.
                if (purchasing) {
                    return;
                }
                purchasing = true;
                Purchase purchase = (Purchase) billingEvent.getData();
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Consuming the purchase lets the same pack be bought again; only an OK consume
                // result goes on to server verification, and other codes are only logged.
                billingClientLifecycle.getBillingClient().consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        MyLog.log("onConsumeResponse", "" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            verifyPurchase(purchase);
                        }
                    }
                });
                break;
            case PurchasesError:
                String responseMessage = (String) billingEvent.getData();
                ToastUtils.showShort(""+ responseMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the coin total from the server and writes it into the balance text; a null response
     * or null coin count leaves the text unchanged.
     */
    public final void loadCoinBalance() {
        MemberApi.getCoinTotal(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                // Failures are shown as a tip dialog rather than a toast.
                showTipThenDismiss(e.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object resultObject) {
                MyGoldCoinTotalRESP resp = (MyGoldCoinTotalRESP) resultObject;
                if (resp != null) {
                    Integer coins = resp.getResultObject().getCoins();
                    if (coins != null) {
                        coinNumText.setText("" + coins);
                    }
                }
            }
        });
    }

    /**
     * Builds the two coin packs locally and shows them. The second pack is created with its check
     * flag set, and its id becomes the default productId.
     */
    public final void initProducts() {
        final List<InAppProduct> productList = new ArrayList<>();

        InAppProduct product = new InAppProduct();
        product.setpId(5L);
        product.setType(1);
        product.setProductType(2);
        product.setProductId("card_coins_100");
        product.setPrice(9.99);
        product.setQuantity(100L);
        product.setHot(Boolean.FALSE);
        product.setCheck(false);

        String exts = "{\"itemText\":\"100 Coins = $9.99\"}";
        product.setExtras(exts);
        productList.add(product);

        product = new InAppProduct();
        product.setpId(6L);
        product.setType(1);
        product.setProductType(2);
        product.setProductId("card_coins_300");
        product.setPrice(19.99);
        product.setQuantity(300L);
        product.setHot(Boolean.TRUE);
        product.setCheck(true);
        exts = "{\"itemText\":\"300 Coins = $19.99\"}";
        product.setExtras(exts);
        productList.add(product);

        // product now refers to the second pack, so productId becomes "card_coins_300".
        productId = product.getProductId();

        paymentAdapter = new PaymentInfoCoinRecyclerAdapter(activity, productList);
        recyclerView.setAdapter(paymentAdapter);

        paymentAdapter.setOnItemClickListener(new PaymentInfoCoinRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the SKU selection is cleared; when no ProductDetails entry matches the
                // clicked id, currentProductDetails keeps its earlier value.
                currentSkuDetails = null;
                InAppProduct product = productList.get(position);
                // Lets the adapter update which pack it shows as selected.
                paymentAdapter.selectProduct(product);

                if (product != null) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails details: skuDetailsList) {
                            // Matches the clicked pack's id against each loaded SKU, the same way
                            // the SkuDetails event does against productId.
                            if (product.getProductId().equals(details.getSku())) {
                                currentSkuDetails = details;
                                break;
                            }
                        }
                    }

                    if (productDetailsList != null && productDetailsList.size() > 0) {
                        for (ProductDetails details: productDetailsList) {
                            if (product.getProductId().equals(details.getProductId())) {
                                currentProductDetails = details;
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Sends the purchase token and the first product id of the purchase to the server for
     * checking. The loading dialog is dismissed on both success and failure.
     */
    public void verifyPurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("token", purchase.getPurchaseToken());
        // Only the first product of the purchase is sent, since each buy flow here holds a single
        // pack.
        params.put("productId", purchase.getProducts().get(0));
        showLoadingDialog();
        MemberApi.verifyOneTimeIap(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showShort(e.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object object) {
                dismissTipDialog();
                ToastUtils.showShort(((BaseRESP)object).getReturnMsg());

                // Refreshes the balance so the credited coins show.
                loadCoinBalance();

                // Type 1 is posted so other screens subscribed to CommonEvent can react to the
                // completed purchase.
                CommonEvent commonEvent = new CommonEvent();
                commonEvent.setType(1);
                EventBus.getDefault()
                        .post(commonEvent);

            }
        });
    }

}
