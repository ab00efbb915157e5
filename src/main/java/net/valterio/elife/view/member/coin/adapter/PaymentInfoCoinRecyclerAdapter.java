/*
 * Shows coin packs that can be bought as selectable cards, each with its quantity and a dollar
 * price, and highlights every card whose check flag is set. A caller chooses a pack through
 * selectProduct, which rewrites every product's flag and rebinds all rows, so the checked and
 * unchecked backgrounds follow the list. Clicks and long presses go to an optional listener along
 * with the row position, and the caller maps that position back to a product.
 */
package net.valterio.elife.view.member.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.InAppProduct;

public class PaymentInfoCoinRecyclerAdapter extends RecyclerView.Adapter<PaymentInfoCoinRecyclerAdapter.ViewHolder> {

    public Context context;
    public List<InAppProduct> products;
    public InAppProduct currentProduct;

    /**
     * Must be set before rows are bound, because rows bound while it is null get no click
     * handlers.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public PaymentInfoCoinRecyclerAdapter(Context context, List<InAppProduct> products){
        this.context = context;
        this.products = products;
    }

    // Marks only the product with the same id as checked
    public void selectProduct(InAppProduct iap){
        // Each flag becomes whether the product's id equals the chosen one's, so the previous
        // choice is cleared without being tracked on its own. Any products that share that id are
        // all checked.
        if (products!=null && products.size()>0){
            for (InAppProduct p : products) {
                p.setCheck(p.getpId().equals(iap.getpId()));
            }
        }
        // Runs even when the list is empty or null. A full refresh is used because both the old
        // and the new selected rows change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_coin_layout, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        currentProduct = products.get(position);
        if (currentProduct != null){
            // The empty string turns the quantity into text, because an int passed to setText
            // would be looked up as a resource id.
            holder.coinsView.setText(currentProduct.getQuantity()+"");
            // A fixed dollar sign goes before whatever getPrice returns; for example, a price of
            // 4.99 shows as "$4.99".
            holder.priceView.setText("$"+currentProduct.getPrice());
            if (currentProduct.isCheck()){
                holder.cardView.setBackgroundResource(R.drawable.premium_cardview_stroke_shape_check);
            }else{
                holder.cardView.setBackgroundResource(R.drawable.premium_cardview_stroke_shape_uncheck);
            }
        }

        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured when the row is bound,
                    // because the holder may have moved since then.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still run after it.
                    return false;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView coinsView;
        public TextView priceView;
        public CardView cardView;
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv_item);
            coinsView = view.findViewById(R.id.tv_coins);
            priceView = view.findViewById(R.id.tv_price);

        }
    }
}
