// Stand-in for MaterialEditText (com.rengwuxian.materialedittext): the served artifact extends the
// old support-library AppCompatEditText, whose appcompat-v7 is not served. The app uses it only as
// an EditText.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context) {
        super(context);
    }

    /**
     * The library's own attributes (floating label, underline, counter) are ignored here.
     */
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
