/*
 * Reuses the coin pack adapter for video chat packs and overrides only how the amount text is
 * bound. Each row is first bound by the coin adapter, then its coins text is replaced with the
 * product's minute value.
 */
package net.valterio.elife.view.video.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import net.valterio.elife.bean.InAppProduct;
import net.valterio.elife.view.member.coin.adapter.PaymentInfoCoinRecyclerAdapter;

/**
 * The coin pack list, showing minutes of video chat instead of coins. neverBought is taken but
 * not shown, since the shared item layout has no first-purchase label.
 */
public class PaymentInfoVideoRecyclerAdapter extends PaymentInfoCoinRecyclerAdapter {

    public PaymentInfoVideoRecyclerAdapter(Context context, List<InAppProduct> products, boolean neverBought) {
        super(context, products);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after super, so it overwrites the coin amount that super just set on the same view.
        holder.coinsView.setText(products.get(position).getMinute());
    }
}
