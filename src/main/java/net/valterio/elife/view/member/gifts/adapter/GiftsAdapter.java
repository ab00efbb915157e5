/*
 * Feeds a list view with gift types, drawing each one as an icon image loaded by Glide from the
 * app's gift assets.
 */
package net.valterio.elife.view.member.gifts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.GiftType;

public class GiftsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Only ever cleared and refilled, never replaced, so it is never null.
     */
    private ArrayList<GiftType> gifts = new ArrayList<>();

    public GiftsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (gifts != null) {
            count = gifts.size();
        }
        return count;
    }

    @Override
    public GiftType getItem(int position) {
        GiftType giftType = null;
        if (gifts != null) {
            giftType = gifts.get(position);
        }
        return giftType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the contents, keeping the first of any equal gifts; a null or empty argument leaves
     * the adapter empty, and the view is told to redraw in every case.
     */
    public final void setGifts(List<GiftType> gifts) {
        this.gifts.clear();
        if (gifts != null && gifts.size() > 0) {
            for (GiftType gift : gifts) {
                if (!this.gifts.contains(gift)) {
                    this.gifts.add(gift);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftType giftType = getItem(position);

        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.item_send_gifts_list_layout, null);
            holder.icon = convertView
                    .findViewById(R.id.iv_gift);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        Glide.with(context).load("file:///android_asset/gift/" + giftType.getIcon() + ".png")
                .into(holder.icon);

        return convertView;
    }

    public class HolderView {
        public ImageView icon;
    }

}
