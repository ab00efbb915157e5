/*
 * Lets the signed-in member edit their own profile: nickname, role, looking-for choices, location,
 * signature, per-role basic stats and avatar. start passes the already-fetched member info as an
 * intent extra, onCreate reads it, initView binds the widgets and calls showData to fill them, and
 * loadInfo fetches the sexual-orientation list the picker needs. Pickers and dialogs write each
 * choice into both the visible text and a *_checked index field, and saveProfile later reads both
 * to build its request. The avatar flow runs openAvatarPicker, onActivityResult,
 * handleSelectedMedia, uploadAvatar and saveHeadFile in that order, each step starting the next
 * once its result arrives.
 */
package net.valterio.elife.view.member.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.MediaUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.api.response.SexualOrientationRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.Location;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberBaseInfoProfile;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.SexualOrientation;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.image.GlideEngine;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.view.member.follow.FollowActivity;
import net.valterio.elife.view.member.gifts.GiftsActivity;
import net.valterio.elife.view.member.register.LocationActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so onRequestPermissionsResult can route system
 * permission results back into this activity.
 */
public class MyProfileActivity extends BaseCallActivity implements EasyPermissions.PermissionCallbacks {
    public Toolbar toolbar;
    public CircleImageView iv_head;
    public ImageView iv_edit_head;
    public EditText et_nickname;
    public TextView tv_location;
    public TextView tv_gender;
    public TextView tv_looking_for;
    public LinearLayout ll_male;
    public TextView tv_male_age;
    public TextView tv_male_sexual_orientation;
    public TextView tv_male_weight;
    public TextView tv_male_height;
    public TextView tv_male_drinking;
    public TextView tv_male_smoking;
    public LinearLayout ll_female;
    public TextView tv_female_age;
    public TextView tv_female_sexual_orientation;
    public TextView tv_female_weight;
    public TextView tv_female_height;
    public TextView tv_female_drinking;
    public TextView tv_female_smoking;
    public EditText et_our_rules;
    /**
     * Member info passed in by start; showData reads the member, base infos and looking-for list
     * from it.
     */
    public MemberBaseInfoRESP.ResultObject resultObject;
    /**
     * Set from resultObject in showData; saveProfile takes the member id from it for every stats
     * profile it builds.
     */
    public Member member;
    /**
     * Indexes into the two-entry looking-for list built in showLookForDialog (0 for the male
     * entry, 1 for female). It is kept between openings so the dialog reopens with the last
     * confirmed choice. showData does not fill it, so it starts empty even when the server has
     * looking-for entries.
     */
    public int[] lookingForChecked = new int[]{};
    /**
     * Id of the most specific location level. showData seeds it from the member and
     * onActivityResult replaces it with the third entry of a picked three-level location;
     * saveProfile sends it as is.
     */
    public String locationId;
    /**
     * Bracketed, comma-separated list of the three location ids; e.g. picked ids 1, 20 and 300
     * become "[1,20,300]". saveProfile sends it unchanged.
     */
    public String fullLocationIds;
    // 下拉框年纪
    public int tv_male_age_checked = -1;
    /**
     * Each *_checked field holds the row last picked in showStatPicker, with -1 meaning nothing
     * picked. For drinking and smoking, row 0 is yes and row 1 is no. Age, weight and height
     * indexes only drive the dialog's checked row, because saveProfile reads those values back
     * from the text views instead.
     */
    public int tv_male_weight_checked = -1;
    public int tv_male_height_checked = -1;
    public int tv_male_drinking_checked = -1;
    public int tv_male_smoking_checked = -1;
    /**
     * Unlike the other index fields this holds a server orientation id, not a row: the picker
     * stores row plus one and showData stores the soId directly.
     */
    public int tv_male_sexual_orientation_checked = -1;
    public int tv_female_age_checked = -1;
    public int tv_female_weight_checked = -1;
    public int tv_female_height_checked = -1;
    public int tv_female_drinking_checked = -1;
    public int tv_female_smoking_checked = -1;
    public int tv_female_sexual_orientation_checked = -1;
    /**
     * Filled by loadInfo's request; while it is still null the orientation picker opens with no
     * rows.
     */
    public List<SexualOrientation> sexualOrientations;
    /**
     * Comma-joined file ids returned by the upload in uploadAvatar, posted by saveHeadFile as the
     * new head file id.
     */
    public String headFileIds = "";

    /**
     * Launches the editor with the member info as a Serializable extra under "memberInfo", the
     * same key onCreate reads back.
     */
    public static void start(Context context, MemberBaseInfoRESP.ResultObject resultObject) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        intent.putExtra("memberInfo", resultObject);
        context.startActivity(intent);
    }

    /**
     * finish is called when the extra is missing, but finish does not end this method, so initView
     * and loadInfo still run; showData then returns early on the null resultObject.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        resultObject = (MemberBaseInfoRESP.ResultObject) getIntent().getSerializableExtra("memberInfo");
        if (resultObject == null) {
            finish();
        }
        initView();
        loadInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_save; its clicks are handled by the toolbar listener
        // set in initView.
        getMenuInflater().inflate(R.menu.my_profile_menu, menu);
        return true;
    }

    /**
     * Fetches the orientation list asynchronously; on failure the list stays null and only a toast
     * shows the server message.
     */
    public final void loadInfo() {
        MemberApi.getSexualOrientations(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                // Appending "" makes a null message print as the text null instead of throwing.
                Toasty.error(activity, ex.getEmsg() + "").show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                SexualOrientationRESP result = (SexualOrientationRESP) responseObj;
                sexualOrientations = result.getResultObject().getSexualOrientations();
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here looks up the inflated layout;
     * showData is called only once all widgets are bound because it writes into them.
     */
    public final void initView() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(R.string.title_my_profile));

        iv_head = findViewById(R.id.iv_head);
        iv_edit_head = findViewById(R.id.iv_edit_head);
        et_nickname = findViewById(R.id.et_nickname);
        tv_location = findViewById(R.id.tv_location);
        tv_gender = findViewById(R.id.tv_gender);
        tv_looking_for = findViewById(R.id.tv_looking_for);
        ll_male = findViewById(R.id.ll_male);
        tv_male_age = findViewById(R.id.tv_male_age);
        tv_male_sexual_orientation = findViewById(R.id.tv_male_sexual_orientation);
        tv_male_weight = findViewById(R.id.tv_male_weight);
        tv_male_height = findViewById(R.id.tv_male_height);
        tv_male_drinking = findViewById(R.id.tv_male_drinking);
        tv_male_smoking = findViewById(R.id.tv_male_smoking);
        ll_female = findViewById(R.id.ll_female);
        tv_female_age = findViewById(R.id.tv_female_age);
        tv_female_sexual_orientation = findViewById(R.id.tv_female_sexual_orientation);
        tv_female_weight = findViewById(R.id.tv_female_weight);
        tv_female_height = findViewById(R.id.tv_female_height);
        tv_female_drinking = findViewById(R.id.tv_female_drinking);
        tv_female_smoking = findViewById(R.id.tv_female_smoking);
        et_our_rules = findViewById(R.id.et_our_rules);
        showData();

        // Returning true marks every menu item click as consumed, whether or not it is the save
        // action.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.action_save) {
                    //保存修改
                    saveProfile();
                }
                return true;
            }
        });
    }

    /**
     * Opens a single-choice dialog for one stat of one person. type picks the stat (0 age, 1
     * weight, 2 height, 3 drinking, 4 smoking, 5 sexual orientation) and sex picks the field set
     * (0 male, any other value female). The chosen row is written to the matching *_checked field
     * and its label into textView.
     */
    public final void showStatPicker(int type, TextView textView, int sex) {
        List<String> list = new ArrayList<>();
        // The row to pre-check; a stored -1 passes through so no row is checked.
        int checkedId = 0;
        String title = "";
        switch (type) {
            case 0: {
                if (sex == 0) {
                    checkedId = tv_male_age_checked;
                    title = getString(R.string.male) + " " + getString(R.string.profile_age);
                } else {
                    checkedId = tv_female_age_checked;
                    title = getString(R.string.female) + " " + getString(R.string.profile_age);
                }
                // Rows run from 18 to 99, so row index plus 18 is the age; e.g. row 7 shows "25".
                for (int i = 18; i <= 99; i++) {
                    list.add(i + "");
                }
                break;
            }
            case 1: {
                if (sex == 0) {
                    checkedId = tv_male_weight_checked;
                    title = getString(R.string.male) + " " + getString(R.string.profile_weight);
                } else {
                    checkedId = tv_female_weight_checked;
                    title = getString(R.string.female) + " " + getString(R.string.profile_weight);
                }
                // Row index plus 35 is the weight, so row 0 is 35 and the last row, 115, is 150.
                for (int i = 35; i <= 150; i++) {
                    list.add(i + "");
                }
                break;
            }
            case 2: {
                if (sex == 0) {
                    checkedId = tv_male_height_checked;
                    title = getString(R.string.male) + " " + getString(R.string.profile_height);
                } else {
                    checkedId = tv_female_height_checked;
                    title = getString(R.string.female) + " " + getString(R.string.profile_height);
                }
                // Row index plus 150 is the height, giving 71 rows from 150 to 220.
                for (int i = 150; i <= 220; i++) {
                    list.add(i + "");
                }
                break;
            }
            case 3: {
                if (sex == 0) {
                    checkedId = tv_male_drinking_checked;
                    title = getString(R.string.male) + " " + getString(R.string.profile_drinking);
                } else {
                    checkedId = tv_female_drinking_checked;
                    title = getString(R.string.female) + " " + getString(R.string.profile_drinking);
                }
                // Row 0 is yes and row 1 is no, the same mapping showData uses when it seeds the
                // index from a stored Boolean and saveProfile uses to turn it back.
                list.add(getString(R.string.yes));
                list.add(getString(R.string.no));
                break;
            }
            case 4: {
                if (sex == 0) {
                    checkedId = tv_male_smoking_checked;
                    title = getString(R.string.male) + " " + getString(R.string.profile_smoking);
                } else {
                    checkedId = tv_female_smoking_checked;
                    title = getString(R.string.female) + " " + getString(R.string.profile_smoking);
                }
                list.add(getString(R.string.yes));
                list.add(getString(R.string.no));
                break;
            }
            case 5: {
                if (sex == 0) {
                    // The stored value is an orientation id, so one is subtracted to get the row;
                    // e.g. id 3 checks row 2.
                    checkedId = tv_male_sexual_orientation_checked - 1;
                    title = getString(R.string.male) + " " + getString(R.string.profile_sexual_orientation);
                } else {
                    checkedId = tv_female_sexual_orientation_checked - 1;
                    title = getString(R.string.female) + " " + getString(R.string.profile_sexual_orientation);
                }
                // Rows follow the order of the list loadInfo returned; the id stored for row i is
                // i + 1.
                if (sexualOrientations != null && sexualOrientations.size() > 0) {
                    for (SexualOrientation sexualOrientation : sexualOrientations) {
                        list.add(sexualOrientation.getName());
                    }
                }
                break;
            }
        }
        // The array is final so the click listener below can look up the chosen label by its
        // index.
        final String[] items = new String[list.size()];
        list.toArray(items);
        final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(activity);
        builder.setTitle(title)
                .setCheckedIndex(checkedId)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mirrors the switch above, writing the chosen row back into the same
                        // field that supplied the checked index.
                        switch (type) {
                            case 0: {
                                if (sex == 0) {
                                    tv_male_age_checked = which;
                                } else {
                                    tv_female_age_checked = which;
                                }
                                break;
                            }
                            case 1: {
                                if (sex == 0) {
                                    tv_male_weight_checked = which;
                                } else {
                                    tv_female_weight_checked = which;
                                }
                                break;
                            }
                            case 2: {
                                if (sex == 0) {
                                    tv_male_height_checked = which;
                                } else {
                                    tv_female_height_checked = which;
                                }
                                break;
                            }
                            case 3: {
                                if (sex == 0) {
                                    tv_male_drinking_checked = which;
                                } else {
                                    tv_female_drinking_checked = which;
                                }
                                break;
                            }
                            case 4: {
                                if (sex == 0) {
                                    tv_male_smoking_checked = which;
                                } else {
                                    tv_female_smoking_checked = which;
                                }
                                break;
                            }
                            case 5: {
                                if (sex == 0) {
                                    // Stores row plus one as the orientation id, the inverse of
                                    // the minus one applied when opening; e.g. row 2 saves id 3.
                                    tv_male_sexual_orientation_checked = which + 1;
                                } else {
                                    tv_female_sexual_orientation_checked = which + 1;
                                }
                                break;
                            }
                        }
                        // The label becomes the visible value; saveProfile parses age, weight and
                        // height from this text, so for those stats the label, not the index, is
                        // what gets saved.
                        textView.setText(items[which]);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    // 根据身份显示性别和对应的资料区域，loadDefaultHead为true时加载默认头像
    public final void showRoleType(int roleType, boolean loadDefaultHead) {
        // Role types 0, 1 and 2 show the male section, the female section or both; other values
        // change nothing. The gender text set here is what saveProfile later posts as roleType and
        // uses to choose which stat profiles to send.
        switch (roleType) {
            case 0: {
                tv_gender.setText(Member.ROLE_TYPE.MALE + "");
                ll_male.setVisibility(View.VISIBLE);
                ll_female.setVisibility(View.GONE);
                if (loadDefaultHead) {
                    Glide.with(activity).load(R.drawable.head_default_male_img).into(iv_head);
                }
                break;
            }
            case 1: {
                tv_gender.setText(Member.ROLE_TYPE.FEMALE + "");
                ll_male.setVisibility(View.GONE);
                ll_female.setVisibility(View.VISIBLE);
                if (loadDefaultHead) {
                    Glide.with(activity).load(R.drawable.head_default_female_img).into(iv_head);
                }
                break;
            }
            case 2: {
                tv_gender.setText(Member.ROLE_TYPE.COUPLE + "");
                ll_male.setVisibility(View.VISIBLE);
                ll_female.setVisibility(View.VISIBLE);
                if (loadDefaultHead) {
                    Glide.with(activity).load(R.drawable.head_default_couple_img).into(iv_head);
                }
                break;
            }
        }
    }

    // 展示性别选择底部弹框
    public final void showBottomListSheet(boolean gravityCenter, boolean addCancelBtn, boolean isShowTitle, CharSequence title, List<String> list, boolean allowDrag, boolean needRightMark) {
        // On tap, the item's position is passed straight to showRoleType as the role type, so list
        // order must match it: position 0 male, 1 female.
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        builder.setGravityCenter(gravityCenter)
                .setTitle(title)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setNeedRightMark(needRightMark)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {

                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // false keeps the current avatar, so switching role here does not replace
                        // a photo with a default image.
                        showRoleType(position, false);
                    }
                });
        // Applies only when a right-hand check mark is requested; the gender sheet passes false,
        // so this is skipped there.
        if (needRightMark)
            builder.setCheckedIndex(40);
        if (list != null && list.size() > 0) {
            for (String s : list) {
                builder.addItem(s);
            }
        }
        builder.build().show();
    }

    /**
     * Only the sure action copies the checked rows into lookingForChecked and the text view, so
     * cancel leaves both unchanged.
     */
    public final void showLookForDialog() {
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.male_up));
        list.add(getString(R.string.female_up));

        // Seeded with lookingForChecked so rows confirmed earlier show as checked.
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(activity)
                .setTitle("Looking for (multi-choice)")
                .setCheckedItems(lookingForChecked)
                .addItems(list.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                    // Per-row taps need no handling; the selection is read from the builder when
                    // the sure action runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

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
                lookingForChecked = builder.getCheckedItemIndexes();

                // Joins the chosen labels with commas and drops the last one; e.g. rows 0 and 1
                // give the male and female labels separated by a single comma.
                String lookingForText = "";
                for (int i = 0; i < lookingForChecked.length; i++) {
                    lookingForText += list.get(lookingForChecked[i]) + ",";
                }
                // An empty string means nothing was checked, so the view is cleared instead of
                // cutting a character off an empty string.
                if (!"".equals(lookingForText)) {
                    tv_looking_for.setText(lookingForText.substring(0, lookingForText.length() - 1));
                } else {
                    tv_looking_for.setText("");
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Copies the server snapshot into the widgets and seeds the drinking, smoking and orientation
     * indexes used by the pickers and saveProfile. Age, height and weight are shown as text only,
     * so their picker indexes stay at -1.
     */
    public final void showData() {
        if (resultObject == null)
            return;
        member = resultObject.getMember();
        List<MemberBaseInfo> memberBaseInfos = resultObject.getMemberBaseInfos();
        List<MemberLookingFor> memberLookingfors = resultObject.getMemberLookingForList();

        // Any exception while filling the views is caught and printed, leaving whatever was
        // already set in place.
        try {
            // 显示'looking for'
            if (memberLookingfors != null && memberLookingfors.size() > 0) {
                StringBuilder lookfor = new StringBuilder();
                for (MemberLookingFor memberLookingfor : memberLookingfors) {
                    // 0: 男, 1: 女, 2: 情侣
                    switch (memberLookingfor.getRoleType()) {
                        case 0: {
                            lookfor.append(getString(R.string.male_up));
                            lookfor.append(",");
                            break;
                        }
                        case 1: {
                            lookfor.append(getString(R.string.female_up));
                            lookfor.append(",");
                            break;
                        }
                        case 2: {
                            lookfor.append(getString(R.string.couple_up));
                            lookfor.append(",");
                            break;
                        }
                    }
                    // Rewritten on every pass, so after the loop the view holds all labels joined
                    // by commas without the trailing one.
                    tv_looking_for.setText(lookfor.substring(0, lookfor.length() - 1));
                }
            } else {
                tv_looking_for.setText("");
            }

            // 显示Basic Stats
            if (memberBaseInfos != null && memberBaseInfos.size() > 0) {
                for (MemberBaseInfo memberBaseInfo : memberBaseInfos) {
                    // Type 0 rows fill the male section and type 1 rows the female section; other
                    // types are skipped, and a later row of the same type overwrites an earlier
                    // one.
                    if (memberBaseInfo.getType() == 0) {
                        if (memberBaseInfo.getAge() != null)
                            tv_male_age.setText(memberBaseInfo.getAge() + "");
                        // A null Boolean leaves both the index at -1 and the text untouched, so
                        // saveProfile will send null for it.
                        if (memberBaseInfo.getSmoking() != null) {
                            if (memberBaseInfo.getSmoking()) {
                                tv_male_smoking_checked = 0;
                            } else {
                                tv_male_smoking_checked = 1;
                            }
                            tv_male_smoking.setText((memberBaseInfo.getSmoking()) ? getString(R.string.yes) : getString(R.string.no));
                        }
                        if (memberBaseInfo.getDrinking() != null) {
                            if (memberBaseInfo.getDrinking()) {
                                tv_male_drinking_checked = 0;
                            } else {
                                tv_male_drinking_checked = 1;
                            }
                            tv_male_drinking.setText((memberBaseInfo.getDrinking()) ? getString(R.string.yes) : getString(R.string.no));
                        }
                        if (memberBaseInfo.getHeight() != null)
                            tv_male_height.setText(memberBaseInfo.getHeight() + "");
                        if (memberBaseInfo.getWeight() != null)
                            tv_male_weight.setText(memberBaseInfo.getWeight() + "");
                        if (memberBaseInfo.getSexualOrientation() != null) {
                            // The server id is kept as is. showStatPicker subtracts one to find
                            // the row, and saveProfile posts it back as the orientation id.
                            tv_male_sexual_orientation_checked = memberBaseInfo.getSexualOrientation().getSoId();
                            tv_male_sexual_orientation.setText(memberBaseInfo.getSexualOrientation().getName());
                        }
                    } else if (memberBaseInfo.getType() == 1) {
                        if (memberBaseInfo.getAge() != null)
                            tv_female_age.setText(memberBaseInfo.getAge() + "");
                        if (memberBaseInfo.getSmoking() != null) {
                            if (memberBaseInfo.getSmoking()) {
                                tv_female_smoking_checked = 0;
                            } else {
                                tv_female_smoking_checked = 1;
                            }
                            tv_female_smoking.setText((memberBaseInfo.getSmoking()) ? getString(R.string.yes) : getString(R.string.no));
                        }
                        if (memberBaseInfo.getDrinking() != null) {
                            if (memberBaseInfo.getDrinking()) {
                                tv_female_drinking_checked = 0;
                            } else {
                                tv_female_drinking_checked = 1;
                            }
                            tv_female_drinking.setText((memberBaseInfo.getDrinking()) ? getString(R.string.yes) : getString(R.string.no));
                        }
                        if (memberBaseInfo.getHeight() != null)
                            tv_female_height.setText(memberBaseInfo.getHeight() + "");
                        if (memberBaseInfo.getWeight() != null)
                            tv_female_weight.setText(memberBaseInfo.getWeight() + "");
                        if (memberBaseInfo.getSexualOrientation() != null) {
                            tv_female_sexual_orientation_checked = memberBaseInfo.getSexualOrientation().getSoId();
                            tv_female_sexual_orientation.setText(memberBaseInfo.getSexualOrientation().getName());
                        }
                    }
                }
            }
            // With no member, role, avatar, location, nickname and signature all keep their layout
            // defaults.
            if (member != null) {
                // true loads the role's default avatar first; if the member has a head file, the
                // Glide request below then loads the stored image into the same view.
                showRoleType(member.getRoleType(), true);

                if (member.getHeadFile() != null) {
                    Glide.with(activity)
                            .load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                            .placeholder(R.drawable.placeholder_img)
                            .error(R.drawable.placeholder_img)
                            .into(iv_head);
                }

                // Seeded from the member so a save without picking a new location resends the
                // current one.
                locationId = member.getLocationId() + "";
                fullLocationIds = member.getFullLocationIds();
                et_nickname.setText(member.getNickname());
                tv_location.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), true));
                String signature = member.getSignature();
                // A null or empty signature leaves the rules field as the layout set it.
                if (signature != null && !"".equals(signature))
                    et_our_rules.setText(signature);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传头像到服务器

    /**
     * 准备上传
     */
    public final void uploadAvatar(String imgPath) {
        // A null or empty path does nothing, so no loading dialog appears.
        if (imgPath != null && !imgPath.equals("")) {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.put("fileType", "IMAGE");
            // The request describes its files with parallel JSON arrays, one bus type and one
            // extras entry per file; this upload carries one file tagged AVATAR.
            StringBuffer busTypeArray = new StringBuffer();
            StringBuffer extrasArray = new StringBuffer();
            try {
                File file = FileUtils.getFileByPath(imgPath);
                params.putFile(file.getName(), file);
                busTypeArray.append("[");
                busTypeArray.append("\"AVATAR\"");
                busTypeArray.append("]");
                extrasArray.append("[");
                extrasArray.append("\"\"");
                extrasArray.append("]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("busTypeArray", busTypeArray.toString());
            params.put("extrasArray", extrasArray.toString());
            // 上传文件到服务器
            FileApi.uploadFileList(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException ex) {
                    // Replaces the loading dialog with a tip showing the server error.
                    showTipThenDismiss(ex.getEmsg().toString());
                }

                @Override
                public void onSuccess(Object responseObj) {
                    CommonFileListRESP result = (CommonFileListRESP) responseObj;
                    List<CommonFiles> commonFilesList = result.getResultObject().getCommonFiles();
                    // An empty or missing file list ends the chain here: headFileIds keeps its old
                    // value and saveHeadFile is not called. Otherwise ids are joined with commas
                    // and the last one dropped, e.g. ids 7 and 9 become "7,9".
                    if (commonFilesList != null && commonFilesList.size() > 0) {
                        StringBuffer cfIds = new StringBuffer();
                        for (CommonFiles commonFiles : commonFilesList) {
                            cfIds.append(commonFiles.getCfId());
                            cfIds.append(",");
                        }
                        String ids = cfIds.toString();
                        headFileIds = ids.substring(0, ids.length() - 1);
                        saveHeadFile(imgPath);
                    }
                }
            });
        }
    }

    // 保存头像文件ID并刷新头像
    public void saveHeadFile(final String filePath) {
        // Runs only after uploadAvatar has stored the new file ids in headFileIds.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("headFileId", headFileIds);
        MemberApi.updateHead(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                showTipThenDismiss(ex.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP result = (BaseRESP) responseObj;
                showTipDialog(result.getReturnMsg());
                // 重新加载图片
                Glide.with(activity).load(filePath).into(iv_head);
                // Posted so other screens subscribed to CommonEvent can refresh member data;
                // saveProfile posts the same event.
                EventBus.getDefault().post(new CommonEvent());
            }
        });
    }

    /**
     * 保存数据
     */
    public final void saveProfile() {
        // 基本数据
        String lookingFor = tv_looking_for.getText().toString().trim();
        String nickname = et_nickname.getText().toString().trim();
        // This is the text showRoleType wrote into tv_gender; it is posted as roleType and also
        // chooses which stat profiles are sent.
        String roleType = tv_gender.getText().toString().trim();
        // Unlike the other text fields, the signature is sent untrimmed.
        String signature = et_our_rules.getText().toString();

        // Looking-for is the one required field; the rest may be blank, in which case the matching
        // profile values are sent as null.
        if (TextUtils.isEmpty(lookingFor)) {
            showTipThenDismiss("Please Enter looking for");
            return;
        }

        Gson gson = new Gson();
        List<MemberBaseInfoProfile> memberBaseInfoProfiles = new ArrayList<>();
        // 女数据
        MemberBaseInfoProfile femaleMemberBaseInfoProfile = new MemberBaseInfoProfile();
        // member is set by showData, and every line that builds a profile relies on it being non-null.
        femaleMemberBaseInfoProfile.setMemberId(member.getMId());
        // Parses the label the picker set; e.g. the text "25" becomes age 25. Weight is parsed as
        // a double, age and height as integers.
        femaleMemberBaseInfoProfile.setAge((!tv_female_age.getText().toString().trim().equals("")) ? Integer.valueOf(tv_female_age.getText().toString().trim()) : null);
        femaleMemberBaseInfoProfile.setWeight((!tv_female_weight.getText().toString().trim().equals("")) ? Double.valueOf(tv_female_weight.getText().toString()) : null);
        femaleMemberBaseInfoProfile.setHeight((!tv_female_height.getText().toString().trim().equals("")) ? Integer.valueOf(tv_female_height.getText().toString().trim()) : null);
        // Index 0 maps to TRUE, 1 to FALSE and the unset -1 to null, matching the yes/no row order
        // in showStatPicker.
        femaleMemberBaseInfoProfile.setDrinking((tv_female_drinking_checked == 0) ? Boolean.TRUE : (tv_female_drinking_checked == 1) ? Boolean.FALSE : null);
        femaleMemberBaseInfoProfile.setSmoking((tv_female_smoking_checked == 0) ? Boolean.TRUE : (tv_female_smoking_checked == 1) ? Boolean.FALSE : null);
        femaleMemberBaseInfoProfile.setType(1);
        // The stored value is already an orientation id, so it is sent as is; -1 means none chosen
        // and becomes null.
        if (tv_female_sexual_orientation_checked == -1) {
            femaleMemberBaseInfoProfile.setSexualOrientationId(null);
        } else {
            femaleMemberBaseInfoProfile.setSexualOrientationId(tv_female_sexual_orientation_checked);
        }

        // 男数据
        MemberBaseInfoProfile maleMemberBaseInfoProfile = new MemberBaseInfoProfile();
        maleMemberBaseInfoProfile.setMemberId(member.getMId());
        maleMemberBaseInfoProfile.setAge((!tv_male_age.getText().toString().trim().equals("")) ? Integer.valueOf(tv_male_age.getText().toString().trim()) : null);
        maleMemberBaseInfoProfile.setWeight((!tv_male_weight.getText().toString().trim().equals("")) ? Double.valueOf(tv_male_weight.getText().toString()) : null);
        maleMemberBaseInfoProfile.setHeight((!tv_male_height.getText().toString().trim().equals("")) ? Integer.valueOf(tv_male_height.getText().toString().trim()) : null);
        maleMemberBaseInfoProfile.setDrinking((tv_male_drinking_checked == 0) ? Boolean.TRUE : (tv_male_drinking_checked == 1) ? Boolean.FALSE : null);
        maleMemberBaseInfoProfile.setSmoking((tv_male_smoking_checked == 0) ? Boolean.TRUE : (tv_male_smoking_checked == 1) ? Boolean.FALSE : null);
        maleMemberBaseInfoProfile.setType(0);
        if (tv_male_sexual_orientation_checked == -1) {
            maleMemberBaseInfoProfile.setSexualOrientationId(null);
        } else {
            maleMemberBaseInfoProfile.setSexualOrientationId(tv_male_sexual_orientation_checked);
        }

        // 根据身份动态增加基本数据
        switch (roleType) {
            case "MALE": {
                memberBaseInfoProfiles.add(maleMemberBaseInfoProfile);
                break;
            }
            case "FEMALE": {
                memberBaseInfoProfiles.add(femaleMemberBaseInfoProfile);
                break;
            }
            case "COUPLE": {
                memberBaseInfoProfiles.add(maleMemberBaseInfoProfile);
                memberBaseInfoProfiles.add(femaleMemberBaseInfoProfile);
                break;
            }
        }
        // Gson serialises the list as a JSON array that travels in the single baseInfoArray form
        // field.
        String baseInfoArray = gson.toJson(memberBaseInfoProfiles);

        // 记录用户设置
        RequestParams userProfileParams = new RequestParams();
        // Sends the looking-for text exactly as shown, the comma-joined labels, under one key.
        userProfileParams.put("lookingForArray[]", lookingFor);
        userProfileParams.put("nickname", nickname);
        userProfileParams.put("roleType", roleType);
        userProfileParams.put("locationId", locationId);
        userProfileParams.put("fullLocationIds", fullLocationIds);
        userProfileParams.put("signature", signature);
        userProfileParams.put("baseInfoArray", baseInfoArray);

        // Shown only after validation passes, so the early return above never leaves a spinner
        // open.
        showLoadingDialog();
        // 上传个人资料到服务器
        MemberApi.updateBaseInfo(userProfileParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                showTipThenDismiss(ex.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object responseObj) {
                // Hides the loading dialog before the toast, then finish returns to the previous
                // screen.
                dismissTipDialog();
                BaseRESP result = (BaseRESP) responseObj;
                ToastUtils.showLong(result.getReturnMsg());
                EventBus.getDefault().post(new CommonEvent());
                finish();
            }
        });
    }

    /**
     * Starts the selector; its result arrives in onActivityResult under requestCode.
     */
    public final void startPictureSelector(PictureSelectionModel model, int requestCode) {
        model.forResult(requestCode);
    }

    // 打开相册选择头像，支持裁剪、压缩和编辑
    public void openAvatarPicker(int requestCode) {
        // Single-image gallery with crop, compression, sandbox copy and edit hooks; GIF and WebP
        // skip cropping. isDirectReturnSingle returns as soon as one image is chosen, and the
        // selection comes back to onActivityResult under requestCode.
        startPictureSelector(PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setCropEngine(new ImageUtils.ImageFileCropEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.getInstance())
                .setVideoPlayerEngine(null)
                .setCompressEngine(new ImageUtils.ImageFileCompressEngine())
                .setSandboxFileEngine(new ImageUtils.MeSandboxFileEngine())
                .setCameraInterceptListener(new ImageUtils.MeOnCameraInterceptListener())
                .setEditMediaInterceptListener(new ImageUtils.MeOnMediaEditInterceptListener(ImageUtils.getEditOutputPath(activity), ImageUtils.buildEditOptions(activity)))
                .setLanguage(LanguageConfig.ENGLISH)
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(false)
                .isUseSystemVideoPlayer(false)
                .isPageSyncAlbumCount(true)
                .isPageStrategy(true)
                .isDisplayCamera(true)
                .isOpenClickSound(true)
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                .isGif(false), requestCode);
    }

    /**
     * Dispatches taps by view id; each stat row passes its stat type and its sex (0 male, 1
     * female) to showStatPicker, and request codes 1 and 11 used here must match the cases in
     * onActivityResult.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_followers: {
                FollowActivity.launch(activity, 1);
                break;
            }
            case R.id.ll_following: {
                FollowActivity.launch(activity, 0);
                break;
            }
            case R.id.ll_gift: {
                GiftsActivity.launch(activity);
                break;
            }
            case R.id.iv_edit_head: {
                // Request code 1 is matched in onActivityResult, which hands the selection to
                // handleSelectedMedia.
                openAvatarPicker(1);
                break;
            }
            case R.id.rl_location: {
                Intent intent = new Intent(activity, LocationActivity.class);
                startActivityForResult(intent, 11);
                break;
            }
            case R.id.rl_looking_for: {
                showLookForDialog();
                break;
            }
            case R.id.rl_gender: {
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.male_up));
                list.add(getString(R.string.female_up));

                // Only male and female are offered, so couple cannot be picked from this sheet;
                // positions 0 and 1 become role types 0 and 1 in showRoleType.
                showBottomListSheet(true, false, false, "I am", list, false, false);
                break;
            }

            case R.id.rl_male_age: {
                showStatPicker(0, tv_male_age, 0);
                break;
            }
            case R.id.rl_male_weight: {
                showStatPicker(1, tv_male_weight, 0);
                break;
            }
            case R.id.rl_male_height: {
                showStatPicker(2, tv_male_height, 0);
                break;
            }
            case R.id.rl_male_drinking: {
                showStatPicker(3, tv_male_drinking, 0);
                break;
            }
            case R.id.rl_male_smoking: {
                showStatPicker(4, tv_male_smoking, 0);
                break;
            }
            case R.id.rl_male_sexual_orientation: {
                showStatPicker(5, tv_male_sexual_orientation, 0);
                break;
            }

            case R.id.rl_female_age: {
                showStatPicker(0, tv_female_age, 1);
                break;
            }
            case R.id.rl_female_weight: {
                showStatPicker(1, tv_female_weight, 1);
                break;
            }
            case R.id.rl_female_height: {
                showStatPicker(2, tv_female_height, 1);
                break;
            }
            case R.id.rl_female_drinking: {
                showStatPicker(3, tv_female_drinking, 1);
                break;
            }
            case R.id.rl_female_smoking: {
                showStatPicker(4, tv_female_smoking, 1);
                break;
            }
            case R.id.rl_female_sexual_orientation: {
                showStatPicker(5, tv_female_sexual_orientation, 1);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving location and avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11: { // 设置位置
                    Bundle bundle = data.getExtras();
                    List<Location> myLocationList = (List<Location>) bundle.getSerializable("myLocation");
                    // Only a full three-level pick is accepted, and its third entry becomes
                    // locationId; any other size leaves the location untouched.
                    if (myLocationList != null && myLocationList.size() == 3) {
                        fullLocationIds = "";
                        locationId = myLocationList.get(2).getLocaId() + "";
                        for (Location location : myLocationList) {
                            fullLocationIds += location.getLocaId() + ",";
                        }
                        fullLocationIds = "[" + fullLocationIds.substring(0, fullLocationIds.length() - 1) + "]";
                        String displayLocation = "";
                        // Reversed so the display runs from the last picked level to the first;
                        // e.g. names A, B, C picked in that order show as "C,B,A". The id list was
                        // built before this, so ids stay in pick order.
                        Collections.reverse(myLocationList);
                        for (Location location : myLocationList) {
                            displayLocation += location.getName() + ",";
                        }
                        tv_location.setText(displayLocation.substring(0, displayLocation.length() - 1));
                    }
                    break;
                }
                case 1: // 选择头像
                    if (data != null) {
                        handleSelectedMedia(PictureSelector.obtainSelectorList(data));
                    }
                    break;
            }
        }
    }

    /**
     * Fills in a missing width or height by reading the file, for images or videos, then uploads
     * the first item; single-selection mode means the list carries one image.
     */
    public final void handleSelectedMedia(final ArrayList<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
        }

        // Posted to the UI thread because uploadAvatar shows a dialog and starts the request from
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocalMedia localMedia = medias.get(0);
                final String imgPath = DataUtils.getSandboxPath(localMedia);
                uploadAvatar(imgPath);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied; both are empty here, so no permission result changes any state.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
