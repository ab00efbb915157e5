/*
 * Runs the subscription purchase screen. onCreate builds the price options and terms text, shows a
 * loading dialog, subscribes to EventBus and asks the app-wide BillingClientLifecycle to start.
 * That object answers through BillingEvent posts handled in onEventBus, which store the offered
 * product list, enable or disable the buy button and pass completed purchases on. The buy button
 * uses the radio choice in selectedIndex as an index into the stored list and launches the Play
 * billing flow. verifyPurchase then sends a purchase to the server, and on success posts a
 * CommonEvent for other subscribers.
 */
package net.valterio.elife.view.member.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.billing.BillingClientLifecycle;
import net.valterio.elife.event.BillingEvent;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPremiumActivity extends BaseCallActivity {

    @BindView(R.id.rb_one_month)
    public RadioButton rbOneMonth;
    @BindView(R.id.rb_two_month)
    public RadioButton rbTwoMonth;
    @BindView(R.id.rb_three_month)
    public RadioButton rbThreeMonth;
    @BindView(R.id.btn_determine)
    public Button btnDetermine;
    @BindView(R.id.tv_instructions)
    public TextView tvInstructions;
    @BindView(R.id.rg_premium)
    public RadioGroup rgPremium;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Filled only from BillingEvent posts; when both lists hold entries, onViewClicked uses
     * productDetailsList and falls back to skuDetailsList only when it is null or empty.
     */
    public List<SkuDetails> skuDetailsList;
    public List<ProductDetails> productDetailsList;
    public BillingClientLifecycle billingClientLifecycle;

    /**
     * Index into whichever details list is used; 2 is also what choosing rb_two_month sets. The
     * list must hold more than selectedIndex entries, or the get in onViewClicked throws.
     */
    public int selectedIndex = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyPremiumActivity.class);
        // NEW_TASK is what lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The spans are hard-coded: 672 to 689 is 17 characters, the length of "Service Agreement",
     * and 694 to 708 is 14, the length of "Privacy Policy". Any edit to the text before them moves
     * these ranges. Unlike the login footer, no size span is set.
     */
    public final SpannableString buildPremiumTermsText() {
        SpannableString text = new SpannableString("Payment will be charged to GooglePlay at confirmation of purchase. Subscription automatically renews unless auto-renew is turnde off at least 24 hours before the end of the current period. Account will be charged for renewal within 24-hours prior to the end of the current period, and identify thy cost of the renewal. Auto-renewal may be turned off through the GooglePlay on your Android device or through the GooglePlay on your computer. Once you turn off auto-renewal, your subscription will expire at the end of the current billing cycle. No cancellation of the current subscription is allowed during active subscription period. For more information, please visit our Service Agreement and Privacy Policy.");
        text.setSpan(new UnderlineSpan(), 672, 689, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same agreement and privacy pages and titles as the login footer.
                WebViewActivity.start(MyPremiumActivity.this.activity, "https://app.example/terms", getString(R.string.setting_menu_item_service_agreement));
            }
        }, 672, 689, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(new UnderlineSpan(), 694, 708, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(MyPremiumActivity.this.activity, "https://app.example/privacy", getString(R.string.setting_menu_item_privacy_policy));
            }
        }, 694, 708, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
    /**
     * Only the total price is coloured: in "1 Month $19.99 ($19.99/mo)" indices 8 to 14 cover
     * "$19.99".
     */
    public final SpannableString buildOneMonthPriceText() {
        SpannableString text = new SpannableString("1 Month $19.99 ($19.99/mo)");
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mPurple)), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
    /**
     * "Months" is one letter longer than "Month", so the price starts at 9; here 9 to 15 covers
     * "$69.99".
     */
    public final SpannableString buildSixMonthPriceText() {
        SpannableString text = new SpannableString("6 Months $69.99 ($11.66/mo)");
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mPurple)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
    /**
     * Same layout as the six-month text: 9 to 15 covers "$39.99".
     */
    public final SpannableString buildThreeMonthPriceText() {
        SpannableString text = new SpannableString("3 Months $39.99 ($13.33/mo)");
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mPurple)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The radio buttons' labels differ from their names: rbTwoMonth shows the three-month text and
     * rbThreeMonth the six-month text.
     */
    public final void setupViews() {
        setupToolbar(toolbar, getString(R.string.left_menu_item_my_premium));

        tvInstructions.setText(buildPremiumTermsText());
        tvInstructions.setMovementMethod(LinkMovementMethod.getInstance());

        rbOneMonth.setText(buildOneMonthPriceText());
        rbTwoMonth.setText(buildThreeMonthPriceText());
        rbThreeMonth.setText(buildSixMonthPriceText());

        rgPremium.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps choices to list indices as rb_one_month 0, rb_two_month 2 and
                // rb_three_month 1. For example, picking the six-month label on rbThreeMonth sets
                // 1. These indices only pick the right product if the billing list is in the
                // matching order, which is set outside this class.
                switch (group.getCheckedRadioButtonId()){
                    case R.id.rb_one_month:
                        selectedIndex = 0;
                        break;
                    case R.id.rb_two_month:
                        selectedIndex = 2;
                        break;
                    case R.id.rb_three_month:
                        selectedIndex = 1;
                        break;
                    // An id outside the three, such as -1 after the group is cleared, keeps the
                    // previous index.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Consume the product: Send the purchase information to the cloud server to release the commodities
     */
    public void verifyPurchase(Purchase purchase) {
        // A null purchase is dropped silently, with no dialog.
        if (purchase == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", purchase.getPurchaseToken());
        // Only the first product id is sent; getProducts must not be empty, or get(0) throws.
        params.put("subscriptionId", (String) purchase.getProducts().get(0));

        showLoadingDialog();
        MemberApi.verifyIapOrder(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object responseObj) {
                // Shows the server's return message and posts CommonEvent so subscribers elsewhere
                // learn that the order was verified.
                BaseRESP responseResult = (BaseRESP) responseObj;
                showTipDialog(responseResult.getReturnMsg());
                EventBus.getDefault().post(new CommonEvent());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_premium);
        ButterKnife.bind(this);

        setupViews();

        // Stays up until a SkuDetails or ProductDetails event arrives; a connection error shows
        // its own tip instead.
        showLoadingDialog();

        // Registered before billing is started, so a reply posted after this point is not missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The billing client belongs to the App instance, so this activity shares it rather than
        // building its own.
        billingClientLifecycle = ((App) getApplication()).getBillingClientLifecycle();
        // init billingClient
        billingClientLifecycle.create(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops main-thread events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(BillingEvent event) {
        switch (event.getType()) {
            case BillingConnection:
                // The data is an Integer response code; anything but 0, the value of
                // BillingResponseCode.OK, is reported. On success nothing is shown and the loading
                // dialog waits for the details.
                if ((Integer) event.getData() != 0) {
                    showTipThenDismiss("Billing connection error");
                }
                break;
            case SkuDetails:
                {
                    dismissTipDialog();
                    // Unchecked cast: the event must carry a List of SkuDetails; null or empty
                    // disables the buy button.
                    skuDetailsList = (List<SkuDetails>) event.getData();
                    // If the commodity list is not empty, the button will be enabled
                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        btnDetermine.setEnabled(false);
                        showTipThenDismiss("Error getting subscription content");
                    }else {
                        btnDetermine.setEnabled(true);
                    }
                }
                break;
            case ProductDetails:
                {
                    dismissTipDialog();
                    // Same rule as the SkuDetails branch, applied to the ProductDetails list that
                    // onViewClicked tries first.
                    productDetailsList = (List<ProductDetails>) event.getData();
                    // If the commodity list is not empty, the button will be enabled
                    if (productDetailsList == null || productDetailsList.size() <= 0) {
                        btnDetermine.setEnabled(false);
                        showTipThenDismiss("Error getting subscription content");
                    }else {
                        btnDetermine.setEnabled(true);
                    }
                }
                break;
            case PurchasesSuccess:
                // The data must be a Purchase or null; verifyPurchase ignores null.
                verifyPurchase((Purchase) event.getData());
                break;
            case PurchasesError:
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than throwing.
                showTipThenDismiss("" + (String) event.getData());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_determine)
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_determine:
            {
                // ProductDetails is tried first; the SkuDetails path runs only when this list is
                // null or empty.
                if (productDetailsList != null && productDetailsList.size() > 0) {
                    ProductDetails productDetails = productDetailsList.get(selectedIndex);
                    // Takes the token of the first subscription offer, which the builder needs to
                    // buy that particular offer.
                    String offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken();
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Get the response code
                    int responseCode = billingClientLifecycle.launchBillingFlow(activity, billingFlowParams);
                    // for errors
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        // Any immediate launch code other than OK is shown with its number.
                        showTipThenDismiss("" + "Payment error！ code:" + responseCode);
                    }
                }
                // 兼容版本，以防万一
                else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    // Builds the flow from the SkuDetails entry at selectedIndex, under the same
                    // index rule as above.
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(selectedIndex))
                                    .build();
                    // Get the response code
                    int responseCode = billingClientLifecycle.launchBillingFlow(activity, billingFlowParams);
                    // for errors
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        showTipThenDismiss("" + "Payment error！ code:" + responseCode);
                    }
                }
                // Commodity is empty
                else {
                    // Reached when neither list has any entries.
                    showTipThenDismiss("skuDetailsList is null");
                }
            }
            break;
            default:
                break;
        }
    }
}
