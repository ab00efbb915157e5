/*
 * Shows the gift-picking flow and two general dialogs. showGiftPopup opens a full-screen popup
 * with a grid of gifts. Tapping a gift opens a dialog with the gift's icon and a count stepper,
 * and confirming passes the gift, the count, the popup and the dialog to the caller's listener.
 * The static fields popup, giftDialog and giftCount hold the latest popup, the latest dialog and
 * the chosen count; each new popup or dialog replaces the one before. showConfirmDialog and
 * showReportDialog send a two-button choice or typed report text back through their own listeners.
 */
package net.valterio.elife.utils;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.GiftType;
import net.valterio.elife.view.member.gifts.adapter.GiftsAdapter;

public class ViewModule {
    /**
     * Set by showGiftPopup and passed to the send listener. It stays null if a gift dialog is
     * opened without a popup having been shown first.
     */
    public static QMUIFullScreenPopup popup;
    /**
     * Replaced on each showGiftDialog call. The confirm handler reads it through getGiftDialog.
     */
    public static QMUIDialog giftDialog;

    /**
     * Reset to 1 when each gift dialog opens, updated by the stepper, and read when the user
     * confirms.
     */
    public static int giftCount = 1;

    public static void openGiftDialog(GiftType giftType, Context context, OnSendGiftsClickListener sendGiftsClickListener) {
        showGiftDialog(giftType, context, sendGiftsClickListener);
    }

    public static int getGiftCount() {
        return giftCount;
    }

    /**
     * Returns the value just assigned, so setGiftCount(3) yields 3.
     */
    public static int setGiftCount(int count) {
        return giftCount = count;
    }

    public static QMUIFullScreenPopup getPopup() {
        return popup;
    }

    public static QMUIDialog getGiftDialog() {
        return giftDialog;
    }

    public static void showGiftPopup(List<GiftType> gifts, Context context, View contentView, View anchorView, GiftsAdapter adapter, OnSendGiftsClickListener sendGiftsClickListener) {
        // The popup is shown first; the grid is then looked up inside contentView, which must
        // contain R.id.gv_gift.
        popup = QMUIPopups.fullScreenPopup(context).addView(contentView).closeBtn(true)
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup quickAction) {
                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
        popup.show(anchorView);
        GridView gridView = contentView.findViewById(R.id.gv_gift);
        gridView.setAdapter(adapter);
        // The same list feeds both the adapter and the click handler, so a grid position indexes
        // the matching gift.
        adapter.setGifts(gifts);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception while opening the dialog, such as an out-of-range position, is
                    // printed and the tap is ignored.
                    openGiftDialog(gifts.get(position), context, sendGiftsClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showGiftDialog(GiftType giftType, Context context, OnSendGiftsClickListener sendGiftsClickListener) {
        // Without this reset, a new dialog would start at the count left over from the last one.
        giftCount = 1;
        giftDialog = new QMUIDialog.CustomDialogBuilder(context)
                .setLayout(R.layout.dialog_gifts_layout)
                .setTitle("Gift")
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .create();
        // Views are looked up on the dialog returned by create(), so the custom layout must
        // contain btn_add_sub, iv_gift and btn_determine.
        CircleAddAndSubView addAndSubView = giftDialog.findViewById(R.id.btn_add_sub);

        ImageView iv_gift = giftDialog.findViewById(R.id.iv_gift);
        addAndSubView.setOnNumChangeListener(new CircleAddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int oldNum, int newNum) {
                setGiftCount(newNum);
            }
        });

        Glide.with(context)
                .load("file:///android_asset/gift/" + giftType.getIcon() + ".png")
                .into(iv_gift);

        giftDialog.findViewById(R.id.btn_determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read when the button is pressed, so it reflects the last stepper
                // change. Nothing here dismisses the popup or dialog; the listener receives both.
                if (sendGiftsClickListener != null) {
                    sendGiftsClickListener.onSendGift(giftType, getGiftCount(), getPopup(), getGiftDialog());
                }
            }
        });
        giftDialog.show();
    }

    /**
     * This interface is used to return the chosen gift and count to the caller and perform the operation of sending a gift
     */
    public interface OnSendGiftsClickListener {
        /**
         * giftPopup is whatever popup was last shown and may be null.
         */
        void onSendGift(GiftType giftType, int count, QMUIFullScreenPopup giftPopup, QMUIDialog giftDialog);
    }

    /**
     * The interface is used to return actions to the caller and perform confirmation/cancel operations
     */
    public interface OnClickListener {
        void onConfirm();
        void onCancel();
    }

    public interface OnReportSendClickListener {
        /**
         * content is the report text the user typed.
         */
        void onReportSend(String content);
    }

    /**
     * Cancel calls onCancel before it dismisses the dialog, while Sure dismisses first and then
     * calls onConfirm. A null listener still closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, OnClickListener clickListener) {
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .addAction(context.getString(R.string.dialog_button_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (clickListener != null) {
                            clickListener.onCancel();
                        }
                        dialog.dismiss();
                    }
                })
                .addAction(0, context.getString(R.string.dialog_button_sure), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onConfirm();
                        }
                    }
                })
                .create()
                .show();
    }

    public static void showReportDialog(Context context, String title, OnReportSendClickListener reportListener) {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle(title)
                .setPlaceholder("Report reason")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("Cancel", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("Send", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The text is read from the builder's edit text at tap time.
                        CharSequence content = builder.getEditText().getText();
                        // Empty input keeps the dialog open and shows a toast. Non-empty input is
                        // sent, and the dialog is dismissed even when the listener is null.
                        if (content != null && content.length() > 0) {
                            if (reportListener != null) {
                                reportListener.onReportSend(content.toString());
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Please enter the report content", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }
}
