/*
 * Fills one grid page of emotion text cells and adds one extra cell at the end that shows a delete
 * icon. Each text cell is a centred, black, square text view of itemSize. Views are built fresh on
 * every call, and convertView is not reused.
 */
package net.valterio.elife.view.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valterio.elife.R;

public class EmotionGridViewAdapter extends BaseAdapter {
    public Context context;
    public List<String> emotions;
    public int itemSize;

    public EmotionGridViewAdapter(Context context, List<String> emotions, int itemSize) {
        this.context = context;
        this.emotions = emotions;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // One more than the emotion count, to make room for the trailing delete cell; an empty
        // list still gives that one cell.
        return emotions.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The last cell is the delete button
        if (position == getCount()-1) {
            ImageView iv = new ImageView(context);
            // Padding of one eighth on every side insets the icon; with itemSize 80 that is 10
            // pixels a side, leaving a 60 pixel area for the image.
            iv.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
            iv.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            iv.setImageResource(R.drawable.compose_emotion_delete);
            return iv;
        }

        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tv.setText(emotions.get(position));
        return tv;
    }
}
