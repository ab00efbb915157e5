/*
 * Lets the user buy extra video-chat minutes through Google Play Billing. On create it registers
 * on EventBus, asks the server for the remaining call time and for the never-bought flag, and
 * starts the shared billing lifecycle object. The never-bought answer, or its failure, builds a
 * fixed three-item product list. Billing results arrive later as BillingEvent posts. The SKU list
 * is stored and matched to the preselected product. A purchase success is sent to the server for
 * verification, which then refreshes the remaining time and posts a CommonEvent. The buy button
 * launches the billing flow with whichever SkuDetails is currently matched.
 */
package net.valterio.elife.view.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.VideoChatApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.VideoRemindDurationRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.InAppProduct;
import net.valterio.elife.billing.BillingClientLifecycle;
import net.valterio.elife.event.BillingEvent;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.video.adapter.PaymentInfoVideoRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyVideoDurationActivity extends BaseCallActivity {
    public Toolbar toolbar;
    public TextView tvLeftMinutes;
    public RecyclerView recyclerView;
    public Button btnBuy;

    public PaymentInfoVideoRecyclerAdapter adapter;
    /**
     * Set from the server before the product list is built and passed to the adapter; it stays
     * false if that request fails.
     */
    public boolean neverBought;
    public BillingClientLifecycle billingClientLifecycle;
    /**
     * SkuDetails the buy button will purchase. It stays null until a SkuDetails event or an item
     * tap finds a SKU whose id equals a product id.
     */
    public SkuDetails currentSku;
    public List<SkuDetails> skuDetailsList;
    /**
     * Set to the default product in buildProductList and used to pick currentSku once the SKU list
     * arrives.
     */
    public String selectedProductId = null;
    /**
     * Set when a PurchasesSuccess event is taken, so further success events after the same click
     * don't verify the purchase again; each buy click resets it.
     */
    public boolean purchaseHandled = false;

    public static void startBuyVideoDuration(Context context) {
        Intent intent = new Intent(context, BuyVideoDurationActivity.class);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_video_duration);
        toolbar = findViewById(R.id.toolbar);
        tvLeftMinutes = findViewById(R.id.tv_left_minutes);
        recyclerView = findViewById(R.id.recyclerView);
        btnBuy = findViewById(R.id.btn_buy);

        setupToolbar(toolbar, getString(R.string.left_menu_item_video_chat_duration));
        WidgetUtils.initRecyclerView(recyclerView, 0);
        // Registered before billing starts so BillingEvent posts reach this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        refreshRemainingTime();
        // buildProductList runs only from this request's callbacks, so the list appears after the
        // server answers, whether it succeeds or fails.
        fetchNeverBoughtStatus();

        billingClientLifecycle = ((App) getApplication()).getBillingClientLifecycle();
        billingClientLifecycle.create(3);

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-arms the duplicate-verification guard for this purchase attempt.
                purchaseHandled = false;
                // Both the SKU list and a matched SKU must exist; each missing step shows its own
                // toast instead of launching.
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    if (currentSku != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(currentSku)
                                .build();
                        // Only the launch result is checked here; the purchase outcome comes back
                        // later as a BillingEvent.
                        int responseCode = billingClientLifecycle.launchBillingFlow(activity, flowParams);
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
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds three fixed products of 100, 300 and 500 minutes. The 300-minute one is checked and
     * stored in selectedProductId, so it is the default purchase.
     */
    public final void buildProductList() {
        List<InAppProduct> productList = new ArrayList<InAppProduct>();
        InAppProduct b1 = new InAppProduct();
        b1.setpId(5l);
        b1.setType(1);
        b1.setProductType(2);
        b1.setProductId("sudi_video_chat_duration_100m");
        b1.setPrice(10.0);
        b1.setMinute("100");
        b1.setHot(false);
        b1.setCheck(false);
        productList.add(b1);
        InAppProduct b2 = new InAppProduct();
        b2.setpId(6l);
        b2.setType(1);
        b2.setProductType(2);
        b2.setProductId("sudi_video_chat_duration_300m");
        b2.setPrice(28.0);
        b2.setMinute("300");
        b2.setHot(true);
        b2.setCheck(true);
        productList.add(b2);
        // If the SKU list arrived before this line ran, no currentSku was matched then because
        // selectedProductId was still null; the user must then tap an item.
        selectedProductId = b2.getProductId();
        InAppProduct b3 = new InAppProduct();
        b3.setpId(7l);
        b3.setType(1);
        b3.setProductType(2);
        b3.setProductId("sudi_video_chat_duration_500m");
        b3.setPrice(45.0);
        b3.setMinute("500");
        b3.setHot(true);
        b3.setCheck(false);
        productList.add(b3);

        adapter = new PaymentInfoVideoRecyclerAdapter(
                activity, productList, neverBought);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PaymentInfoVideoRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cleared first, so a product with no matching SKU leaves nothing to buy rather
                // than keeping the previous choice.
                currentSku = null;
                InAppProduct inAppProduct = productList.get(position);
                adapter.selectProduct(inAppProduct);
                if (inAppProduct != null && skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Matched by Play product id; for example, tapping position 2 searches for
                        // the SKU "sudi_video_chat_duration_500m".
                        if (inAppProduct.getProductId().equals(skuDetails.getSku())) {
                            currentSku = skuDetails;
                            return;
                        }
                    }
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(BillingEvent event) {
        switch (event.getType()) {
            case SkuDetails:
                dismissTipDialog();
                skuDetailsList = (List<SkuDetails>) event.getData();
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    // The return leaves the whole handler once a match is found. With no selection
                    // or no match, control falls through to break and currentSku is unchanged.
                    if (selectedProductId != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (selectedProductId.equals(skuDetails.getSku())) {
                                currentSku = skuDetails;
                                return;
                            }
                        }
                    }

                } else {
                    ToastUtils.showShort("Error getting subscription content");
                }
                break;
            case PurchasesSuccess:
                // Only the first success per buy click reaches verification.
                if (!purchaseHandled) {
                    purchaseHandled = true;
                    verifyPurchase((Purchase) event.getData());
                }
                break;
            case PurchasesError:
                String msg = (String) event.getData();
                ToastUtils.showShort("" + msg);
                break;
            case BillingConnection:
                // For this type the event data is the billing connection response code.
                int responseCode = (Integer) event.getData();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    ToastUtils.showShort("Billing connection error");
                }
                break;
            default:
        }
    }


    /**
     * Shows a loading dialog and fetches the never-bought flag. Both callbacks dismiss the dialog
     * and then build the product list, so the list appears even when the request fails.
     */
    public final void fetchNeverBoughtStatus() {
        showLoadingDialog();

        VideoChatApi.fetchVideoRemindDuration(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                VideoRemindDurationRESP resp = (VideoRemindDurationRESP) responseObj;
                if (resp.getResultObject() != null) {
                    BuyVideoDurationActivity.this.neverBought = resp.getResultObject().isNeverBought();
                }
                buildProductList();
            }

            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showShort(e.getEmsg().toString());
                buildProductList();
            }
        });
    }

    /**
     * Shows the server's formatted remaining duration inside the remaining_video_call_time string,
     * or the literal text "null" when there is no result object; it also runs after each verified
     * purchase.
     */
    public final void refreshRemainingTime() {
        showLoadingDialog();

        VideoChatApi.fetchVideoRemindDurationWithParams(null, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                VideoRemindDurationRESP resp = (VideoRemindDurationRESP) responseObj;
                if (resp.getResultObject() != null) {
                    String remainingStr = String.format(getString(R.string.remaining_video_call_time),
                            resp.getResultObject().getFormattedRemindDuration());
                    tvLeftMinutes.setText(remainingStr);
                } else {
                    tvLeftMinutes.setText("null");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showShort(e.getEmsg().toString());
            }
        });
    }

    // Verify purchase with the server.
    public void verifyPurchase(Purchase purchase) {
        // A null purchase is ignored without a request.
        if (purchase == null) { return; }

        RequestParams params = new RequestParams();
        params.put("token", purchase.getPurchaseToken());
        // Only the first SKU of the purchase is sent, as productId, together with the purchase
        // token.
        params.put("productId", purchase.getSkus().get(0));
        showLoadingDialog();

        MemberApi.verifyOneTimeIap(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP resp = (BaseRESP) responseObj;
                ToastUtils.showShort(resp.getReturnMsg());
                refreshRemainingTime();

                // Posts a CommonEvent of type 1 so other subscribers learn of the verified
                // purchase.
                CommonEvent event = new CommonEvent();
                event.setType(1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showShort(e.getEmsg().toString());
            }
        });
    }

}
