// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served here): an indicator
// (a View drawn behind the titles) given the bounds of the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

/**
 * The library's indicator gets positions and scroll offsets, not a Rect.
 */
public interface IPagerIndicator {
    void onPageSelected(Rect titleBounds);
}
