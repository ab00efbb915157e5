/*
 * Collects search filters and opens FiltersListActivity with them: the roles wanted come from a
 * multi-check dialog, the age range from a range seek bar, and the location either from the
 * member's saved location or from LocationActivity. onCreate loads the member before initViews,
 * because initViews reads the member's location. ageMin, ageMax and locationId are updated by the
 * seek bar listener and by onActivityResult, and filter reads them. The roles are not kept as
 * values; filter reads them from the text shown in lookingForText.
 */
package net.valterio.elife.view.square;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Location;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.register.LocationActivity;

public class FiltersActivity extends BaseCallActivity {

    private Toolbar toolbar;
    private TextView locationText, ageText, lookingForText;
    private RangeSeekBar ageSeekBar;
    /**
     * These match the seek bar's full range, so filter sends 18 and 99 until the range listener
     * reports other values.
     */
    private int ageMin = 18, ageMax = 99;
    /**
     * The pattern has no decimal places, so a thumb value such as 25.0 is shown as "25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private Member member;
    private String[] roleOptions;
    /**
     * Indexes into roleOptions that the dialog shows as checked; both options start out checked.
     */
    private int[] selectedRoles;
    /**
     * The id sent to the list screen; it starts as the member's own location.
     */
    private Long locationId;
    private String locationIds;

    public static void start(Context context) {
        Intent starter = new Intent(context, FiltersActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        member = MemberManager.getInstance().getMember();

        initViews();

    }

    /**
     * Location choice is open only to VIP members; other members are sent to the premium page and
     * this screen closes.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.rl_looking_for:

                showLookingForDialog();

                break;
            case R.id.rl_location:
                if (member.getVip()) {
                    Intent intent = new Intent(activity, LocationActivity.class);
                    intent.putExtra("isShowSubmit", true);
                    // Request code 11 is the one onActivityResult checks for.
                    startActivityForResult(intent, 11);
                } else {
                    MyPremiumActivity.start(App.getContext());
                    finish();
                }
                break;
        }
    }

    public void filter(View v) {
        // roleTypes is the comma-joined label text shown on screen, for example "label1,label2",
        // not a list of indexes.
        FiltersListActivity.start(activity, lookingForText.getText().toString(), ageMin, ageMax, locationId);
    }

    private void initViews() {

        roleOptions = new String[]{getString(R.string.male_up), getString(R.string.female_up)};
        selectedRoles = new int[]{0, 1};

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(R.string.title_text_filter));

        locationText = findViewById(R.id.tv_location);
        ageText = findViewById(R.id.tv_age);
        lookingForText = findViewById(R.id.tv_looking_for);

        ageSeekBar = findViewById(R.id.seekbar2);

        // Joins the labels with commas and then drops the trailing comma; roleOptions always has
        // two entries, so the string is never empty here.
        String strRole = "";
        for (int i = 0; i < roleOptions.length; i++) {
            strRole += (roleOptions[i] + ",");
        }

        strRole = strRole.substring(0, strRole.length() - 1);

        lookingForText.setText(strRole);

        // Whole-number steps from 18 to 99, with both thumbs starting at the ends.
        ageSeekBar.setRange(18,99,1);
        ageSeekBar.setProgress(18,99);
        ageSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                ageText.setText(decimalFormat.format(leftValue) + "-" + decimalFormat.format(rightValue));
                // The casts truncate, which is exact because the bar moves in steps of 1.
                ageMin = (int) leftValue;
                ageMax = (int) rightValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        locationText.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), true));
        locationId = member.getLocationId();
    }

    private void showLookingForDialog() {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(activity)
                .setTitle("Looking for (multi-choice)")
                .setCheckedItems(selectedRoles)
                .addItems(roleOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 点击列表时不要关闭对话框
                    }
                });
        builder.addAction(getString(R.string.dialog_button_cancel), new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction(getString(R.string.dialog_button_sure), new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Saving the checked indexes makes the dialog open with the same boxes checked
                // next time.
                selectedRoles = builder.getCheckedItemIndexes();
                String showText = "";
                for (int i = 0; i < selectedRoles.length; i++) {
                    showText += (roleOptions[selectedRoles[i]] + ",");
                }
                // When nothing is checked the string is empty, and removing the last character
                // would throw, so the label is simply cleared.
                if (!"".equals(showText)) {
                    showText = showText.substring(0, showText.length() - 1);
                    lookingForText.setText(showText);
                } else {
                    lookingForText.setText("");
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            List<Location> myLocation = (List<Location>) data.getExtras().getSerializable("myLocation");
            // Only a three-entry list is accepted; any other result keeps the previous location.
            if (myLocation != null && myLocation.size() == 3) {
                String strLo = "";
                locationIds = "";
                // The id is read before the list is reversed, so it comes from the last entry as
                // returned, e.g. for [A, B, C] it is C's id.
                locationId = myLocation.get(2).getLocaId();
                for (Location location : myLocation) {
                    locationIds += (location.getLocaId() + ",");
                }

                // For ids 1, 2, 3 this builds "[1,2,3]".
                locationIds = "[" + locationIds.substring(0, locationIds.length() - 1) + "]";
                // Reversing shows the names from the last entry to the first, e.g. [A, B, C]
                // becomes "C,B,A". It changes the list in place, which is why it runs after the id
                // is read.
                Collections.reverse(myLocation);
                for (Location location : myLocation) {
                    strLo += (location.getName() + ",");
                }
                locationText.setText(strLo.substring(0, strLo.length() - 1));
            }

        }
    }

}
