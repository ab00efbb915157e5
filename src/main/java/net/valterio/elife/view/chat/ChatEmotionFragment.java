/*
 * Builds a paged emoji panel: the emojis in EmotionUtil.emojis are cut into pages of 23, each page
 * is an 8-column GridView, and the pages go into a ViewPager whose IndicatorView tracks the
 * selected page. onCreateView binds viewPager and indicatorView. initViews then attaches the page
 * listener, which in turn loads the pages, so both views must be bound before initViews runs. Taps
 * on a grid go to the EmotionClickCallBack as either an emoji string or a delete request. The
 * computed panel height is kept in panelHeight for getPanelHeight.
 */
package net.valterio.elife.view.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.base.BaseFragment;
import net.valterio.elife.utils.EmotionUtil;
import net.valterio.elife.view.chat.adapter.EmotionGridViewAdapter;
import net.valterio.elife.view.chat.adapter.EmotionPagerAdapter;
import net.valterio.lib_common_ui.utils.FLUtil;
import net.valterio.lib_common_ui.widget.IndicatorView;

/**
 * 描述：表情页
 */

public class ChatEmotionFragment extends BaseFragment {

    public ViewPager viewPager;
    public IndicatorView indicatorView;
    public EmotionPagerAdapter pagerAdapter;
    public EmotionClickCallBack clickCallBack;
    /**
     * Set by loadEmotionPages to 30dp plus the grid height; it stays 0 until the pages are loaded.
     */
    public int panelHeight;

    @Override
    public void initViews() {
        super.initViews();

        // setupPageListener uses viewPager and also calls loadEmotionPages, so this needs the
        // views from onCreateView.
        setupPageListener();
    }

    // 创建GridView显示一页表情
    public final GridView createEmotionGrid(final List<String> emotions, int screenWidth, int padding, int itemWidth, int gvHeight) {
        // 动态代码生成gridview
        GridView gridView = new GridView(activity);
        // 设置8列
        gridView.setNumColumns(8);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        // Vertical gaps are twice the padding, which is why loadEmotionPages reserves padding*6
        // for three rows: top and bottom padding (2) plus two double gaps (4).
        gridView.setVerticalSpacing(padding * 2);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, gvHeight);
        gridView.setLayoutParams(params);
        gridView.setAdapter(new EmotionGridViewAdapter(activity, emotions, itemWidth));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // With no callback set, taps are ignored.
                if (clickCallBack == null) {
                    return;
                }
                // ImageView项为删除按钮
                if (view instanceof ImageView) {
                    clickCallBack.onDeleteClick();
                    return;
                }
                // position indexes this page's own list, not the full emoji list.
                String emotion = emotions.get(position);
                clickCallBack.onEmotionClick(emotion);
            }
        });
        return gridView;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * 加载所有Emotion
     */
    public final void loadEmotionPages() {
        // Example: width 1080px with padding 36px gives itemWidth (1080 - 324) / 8 = 94 and
        // gvHeight 94 * 3 + 216 = 498.
        int screenWidth = ScreenUtils.getScreenWidth();
        int padding = FLUtil.dpToPx(activity, 12.0F);
        // Nine paddings cover the left and right padding plus the seven horizontal gaps between 8
        // columns.
        int itemWidth = (screenWidth - padding * 9) / 8;// 计算宽度
        int gvHeight = itemWidth * 3 + padding * 6;
        // 计算出page的总高度
        panelHeight = FLUtil.dpToPx(activity, 30.0F) + gvHeight;
        final List<GridView> emotionPages = new ArrayList<>();// 所有的表情View页
        List<String> itemEmotions = new ArrayList<>();
        for (String emotion : EmotionUtil.emojis) {
            itemEmotions.add(emotion);
            // Each page takes 23 emojis. For example, 50 emojis give pages of 23, 23 and 4.
            if (itemEmotions.size() == 23) {
                GridView gridView = createEmotionGrid(itemEmotions, screenWidth, padding, itemWidth, gvHeight);
                emotionPages.add(gridView);
                // A new list is started rather than clearing the old one, because the finished
                // grid's adapter and click listener still hold that list.
                itemEmotions = new ArrayList<>();
            }
        }
        // 最后不满23个的
        if (itemEmotions.size() > 0) {
            GridView gridView = createEmotionGrid(itemEmotions, screenWidth, padding, itemWidth, gvHeight);
            emotionPages.add(gridView);
        }

        // The indicator gets one dot per page, matching the adapter's page count.
        indicatorView.setCount(emotionPages.size());
        pagerAdapter = new EmotionPagerAdapter(emotionPages);
        viewPager.setAdapter(pagerAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, gvHeight);
        viewPager.setLayoutParams(params);
    }

    public final void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous selection so the indicator can move its mark from the old
            // page to the new one.
            public int currentPosition = 0;
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.updateSelection(currentPosition, position);
                currentPosition = position;
            }
        });
        loadEmotionPages();
    }

    /**
     * 表情事件回调
     */
    public interface EmotionClickCallBack {
        void onEmotionClick(String emoticon);

        void onDeleteClick();
    }

    public void setClickCallBack(EmotionClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_emotion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // a container.
        View layout = inflater.inflate(getLayoutId(), null);

        viewPager = layout.findViewById(R.id.fragment_chat_vp);
        indicatorView = layout.findViewById(R.id.fragment_chat_group);

        return layout;
    }
}
