/*
 * Runs the sign-up screen. The user fills in email, nickname and password, then picks a role, an
 * age and looking-for values through a chain of dialogs. A three-level location is picked in
 * LocationActivity and returned through onActivityResult. register checks these in a fixed order,
 * encrypts the password with Des3Util and posts to PublicApi.registerMember; on success,
 * loginAfterRegister logs in with the same encrypted password, stores the member and token, and
 * opens HomeActivity. highlightSection is the shared step that refreshes every section icon and
 * expands only the active input. Views come partly from ButterKnife and partly from initViews, so
 * both must run in onCreate before any click is handled.
 */
package net.valterio.elife.view.member.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.photopicker.InitParameter;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.MemberRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Location;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.Constant;
import net.valterio.elife.utils.Des3Util;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_common_ui.expandable_layout.ExpandableLayout;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

public class RegisterActivity extends BaseCallActivity implements View.OnClickListener {

    @BindView(R.id.iv_mail)
    public ImageView ivMail; // 邮件图标
    @BindView(R.id.iv_nickname)
    public ImageView ivNickname; // 昵称图标
    @BindView(R.id.iv_password)
    public ImageView ivPassword; // 密码图标
    @BindView(R.id.iv_account_type)
    public ImageView ivAccountType; // 角色类型图标
    @BindView(R.id.iv_location)
    public ImageView ivLocation; // 定位图标
    @BindView(R.id.rl_location_title)
    public RelativeLayout rlLocationTitle; // 定位标题栏
    @BindView(R.id.expandable_layout_location)
    public ExpandableLayout expandableLayoutLocation; // 展开布局
    @BindView(R.id.tv_location)
    public TextView tvLocation; // 定位文本

    public EditText etNickname; // 昵称输入框
    public EditText etMail; // 邮箱输入框
    public EditText etPassword; // 密码输入框
    public Toolbar toolbar; // 标题栏
    public TextView tvBottomText; // 底部服务协议文本
    public TextView tvIAm; // I am
    public TextView tvAge; // Age
    public TextView tvLookingFor; // Looking for

    public ExpandableLayout layoutMail; // 展开布局，邮件输入框
    public ExpandableLayout layoutPassword; // 展开布局，密码输入框
    public ExpandableLayout layoutNickname; // 展开布局，昵称输入框
    public ExpandableLayout layoutAccountType; // 展开布局，角色类型

    public int iAmIndex = 0;
    public final String[] iAmOptions = Constant.genders;
    /**
     * Checked rows of the looking-for dialog, kept so that reopening it shows the previous choice;
     * it is empty until the first confirm.
     */
    public int[] lookingForIndexes = new int[0];
    /**
     * Set only by the male and female age dialogs; register sends the tvAge text, not this field.
     */
    public int age;
    /**
     * Id of the last of the three chosen locations; it stays null until a location result arrives.
     */
    public String locationId;
    /**
     * All three location ids in the order they were picked, wrapped in brackets, such as
     * "[1,2,3]".
     */
    public String fullLocationIds;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Age列表
     */
    public final void showAgeDialog() {
        // Builds the labels "18" through "99", which is 82 items.
        List<String> ageList = new ArrayList<>();
        for (int i = 18; i <= 99; i++) {
            ageList.add(i + "");
        }
        final String[] ageItems = new String[ageList.size()];
        ageList.toArray(ageItems);
        // setCheckedIndex(1) pre-checks the second label, "19", whatever was chosen before.
        new QMUIDialog.CheckableDialogBuilder(activity)
                .setTitle("Age")
                .setCheckedIndex(1)
                .addItems(ageItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the label is updated here, and the pick leads straight into the
                        // looking-for dialog.
                        tvAge.setText(ageItems[which]);
                        dialog.dismiss();
                        showLookingForDialog();
                    }
                })
                .create()
                .show();
    }

    /**
     * register uses this dialog for any role other than iAmOptions[0]; unlike showAgeDialog, it
     * also parses the pick into age.
     */
    public final void showFemaleAgeDialog() {
        List<String> ageList = new ArrayList<>();
        for (int i = 18; i <= 99; i++) {
            ageList.add(i + "");
        }
        final String[] ageItems = new String[ageList.size()];
        ageList.toArray(ageItems);
        new QMUIDialog.CheckableDialogBuilder(activity)
                .setTitle("Female Age")
                .setCheckedIndex(1)
                .addItems(ageItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        age = Integer.parseInt(ageItems[which]);
                        tvAge.setText(age + "");
                        dialog.dismiss();
                        showLookingForDialog();
                    }
                })
                .create()
                .show();
    }

    /**
     * register uses this dialog when the role text equals iAmOptions[0]; apart from the title, it
     * matches showFemaleAgeDialog.
     */
    public final void showMaleAgeDialog() {
        List<String> ageList = new ArrayList<>();
        for (int i = 18; i <= 99; i++) {
            ageList.add(i + "");
        }
        final String[] ageItems = new String[ageList.size()];
        ageList.toArray(ageItems);
        new QMUIDialog.CheckableDialogBuilder(activity)
                .setTitle("Male Age")
                .setCheckedIndex(1)
                .addItems(ageItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        age = Integer.parseInt(ageItems[which]);
                        tvAge.setText(age + "");
                        dialog.dismiss();
                        showLookingForDialog();
                    }
                })
                .create()
                .show();
    }

    /**
     * I am
     */
    public final void showIAmDialog() {
        new QMUIDialog.CheckableDialogBuilder(activity)
                .setCheckedIndex(iAmIndex)
                .addItems(iAmOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iAmIndex = which;
                        // A new role clears the age, so register and highlightSection treat the
                        // age as missing until it is picked again.
                        tvAge.setText("");
                        tvIAm.setText(iAmOptions[which]);
                        dialog.dismiss();
                        // The dialogs run in a chain: role, then age, then looking-for.
                        showAgeDialog();
                    }
                })
                .create()
                .show();
    }

    /**
     * Looking for
     */
    public final void showLookingForDialog() {
        final String[] lookingForItems = new String[]{getString(R.string.male_up), getString(R.string.female_up)};
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(activity)
                .setTitle("Looking for (multi-choice)")
                .setCheckedItems(lookingForIndexes)
                .addItems(lookingForItems, new DialogInterface.OnClickListener() {
                    // Clicks on single rows are ignored; the checked set is read only when the
                    // confirm action runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.addAction(getString(R.string.dialog_button_cancel), new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Cancel keeps the previous lookingForIndexes and the text shown.
                dialog.dismiss();
            }
        });
        builder.addAction(getString(R.string.dialog_button_sure), new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                StringBuilder sb = new StringBuilder();
                // Joins the checked labels with commas and then drops the trailing one: rows [0,1]
                // give "A,B", where A and B are the two labels. No rows give an empty text, which
                // register treats as missing.
                lookingForIndexes = builder.getCheckedItemIndexes();
                for (int i = 0; i < lookingForIndexes.length; i++) {
                    sb.append(lookingForItems[lookingForIndexes[i]]);
                    sb.append(",");
                }
                String str = sb.toString();
                if (!"".equals(str)) {
                    tvLookingFor.setText(str.substring(0, str.length() - 1));
                } else {
                    tvLookingFor.setText("");
                }

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 选择地理位置
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when tv_location opens LocationActivity; other results and
        // cancellations are ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<Location> checkedLocations = (List<Location>) data.getExtras().getSerializable("myLocation");

            // Only a full three-level pick is accepted; a list of any other size leaves the
            // earlier values as they were.
            if (checkedLocations != null && checkedLocations.size() == 3) {
                String locationList = "";
                fullLocationIds = "";
                // The last entry is the most specific level, and it becomes locationId.
                locationId = checkedLocations.get(2).getLocaId() + "";
                for (Location l : checkedLocations) {
                    fullLocationIds += l.getLocaId() + ",";
                }
                // Drops the trailing comma and then adds the brackets: ids 1, 2 and 3 give
                // "[1,2,3]".
                fullLocationIds = fullLocationIds.substring(0, fullLocationIds.length() - 1);
                fullLocationIds = "[" + fullLocationIds + "]";

                // The reversal comes after the ids are built, so the ids stay in picked order
                // while the names show the most specific level first: A,B,C is shown as "C,B,A".
                // The list is reordered in place.
                Collections.reverse(checkedLocations);
                for (Location l : checkedLocations) {
                    locationList += l.getName() + ",";
                }
                locationList = locationList.substring(0, locationList.length() - 1);
                tvLocation.setText(locationList);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mail:
                highlightSection(R.id.rl_mail);
                break;
            case R.id.rl_password:
                highlightSection(R.id.rl_password);
                break;
            case R.id.rl_nickname:
                highlightSection(R.id.rl_nickname);
                break;
            case R.id.rl_account_type:
                highlightSection(R.id.rl_account_type);
                break;
            case R.id.rl_location_title:
                highlightSection(R.id.rl_location_title);
                break;
            case R.id.rl_i_am:
                showIAmDialog();
                break;
            case R.id.rl_age:
                // 若还未选择年龄，先显示I am对话框
                if (TextUtils.isEmpty(tvAge.getText())) {
                    showIAmDialog();
                } else {
                    // Once an age is set, only the age dialog opens again, and it still leads into
                    // looking-for.
                    showAgeDialog();
                }
                break;
            case R.id.rl_looking_for:
                showLookingForDialog();
                break;
            case R.id.tv_location:
                highlightSection(R.id.rl_location_title);
                // 激活城市列表
                startActivityForResult(new Intent(activity, LocationActivity.class), 11);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind and initViews look up views in it.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * 注册
     *
     * @param view 当前view
     */
    public void register(View view) {
        // Role, age and looking-for are read as the label text shown, not from the index fields.
        final String email = etMail.getEditableText().toString().trim();
        final String nickname = etNickname.getEditableText().toString().trim();
        String password = etPassword.getEditableText().toString().trim();
        String lookingFor = tvLookingFor.getText().toString().trim();
        String roleType = tvIAm.getText().toString().trim();
        String age = tvAge.getText().toString().trim();

        // The checks run in screen order and stop at the first gap, highlighting that section.
        if (TextUtils.isEmpty(email)) {
            highlightSection(R.id.rl_mail);
            ToastUtils.showShort("Please Enter email");
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            highlightSection(R.id.rl_nickname);
            ToastUtils.showShort("Please Enter nickname");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            highlightSection(R.id.rl_password);
            ToastUtils.showShort("Please Enter password");
            return;
        }

        // Role, age and looking-for share the account type section; a missing one reopens its
        // dialog instead of showing a toast.
        if (TextUtils.isEmpty(roleType)) {
            highlightSection(R.id.rl_account_type);
            showIAmDialog();
            return;
        } else {
            if (TextUtils.isEmpty(age)) {
                highlightSection(R.id.rl_account_type);
                // A role equal to the first option opens the male age dialog, and any other role
                // opens the female one.
                if (tvIAm.getText().toString().equals(iAmOptions[0])) {
                    showMaleAgeDialog();
                } else {
                    showFemaleAgeDialog();
                }
                return;
            }
            if (TextUtils.isEmpty(lookingFor)) {
                highlightSection(R.id.rl_account_type);
                showLookingForDialog();
                return;
            }
        }

        if (TextUtils.isEmpty(tvLocation.getText())) {
            highlightSection(R.id.rl_location_title);
            ToastUtils.showShort("Please choose your city!");
            return;
        }

        try {
            // If encryption fails, the method returns before any request is sent.
            password = Des3Util.encrypt3Des(password);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("Registration failed, please try again");
            return;
        }

        RequestParams requestParams = new RequestParams();
        // lookingFor is the comma-joined label text, sent under an array-style key.
        requestParams.put("lookingForArray[]", lookingFor);
        requestParams.put("email", email);
        requestParams.put("nickname", nickname);
        requestParams.put("roleType", roleType);
        requestParams.put("age", age);
        requestParams.put("locationId", locationId);
        requestParams.put("fullLocationIdsStr", fullLocationIds);
        requestParams.put("password", password);
        showLoadingDialog();
        // password is reassigned above, so the anonymous listener can only capture this final
        // copy; the login call then sends the same encrypted value that registration sent.
        final String encryptPassword = password;
        PublicApi.registerMember(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                loginAfterRegister(email, encryptPassword);
            }

            @Override
            public void onFailure(OkHttpException exception) {
                // The server's message is shown, and the entered data stays on screen for another
                // try.
                showTipThenDismiss(exception.getEmsg().toString());
            }
        });
    }

    /**
     * 验证邮箱是否存在
     */
    public final void checkEmailExists() {
        // An empty field sends no request.
        if (TextUtils.isEmpty(etMail.getText())) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", etMail.getText().toString().trim());
        MemberApi.checkEmailValid(requestParams, new DisposeBusinessDataListener() {
            // A valid email needs no feedback.
            @Override
            public void onSuccess(Object responseObj) {

            }

            @Override
            public void onFailure(OkHttpException exception) {
                // On failure, the message is shown and focus goes back to the email field.
                showTipThenDismiss(exception.getEmsg().toString());
                focusAndShowKeyboard(etMail);
            }
        });
    }

    /**
     * 构建Agreement按钮
     *
     * @return SpannableString
     */
    public final SpannableString buildAgreementText() {
        // The span offsets index this exact text: 40 to 57 is "Service Agreement" and 62 to 76 is
        // "Privacy Policy", with the end excluded and 76 being the full length. Any change to the
        // wording must move these offsets.
        SpannableString spannableString = new SpannableString("By clicking \"SIGN UP\", you agree to the Service Agreement and Privacy Policy");
        // 设置下划线
        spannableString.setSpan(new UnderlineSpan(), 40, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link gets an underline, a click span and a 12dp size span over the same range.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "https://app.example/terms", getString(R.string.setting_menu_item_service_agreement));
            }
        }, 40, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的大小
        spannableString.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.dp2px(activity, 12)), 40, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), 62, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "https://app.example/privacy", getString(R.string.setting_menu_item_privacy_policy));
            }
        }, 62, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的大小
        spannableString.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.dp2px(activity, 12)), 62, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void initViews() {
        // 初始化toolbar
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(R.string.register));

        // These views are looked up by hand, while the icons, the location row and tvLocation come
        // from ButterKnife.
        layoutMail = findViewById(R.id.expandable_layout_mail);
        layoutPassword = findViewById(R.id.expandable_layout_password);
        layoutNickname = findViewById(R.id.expandable_layout_nickname);
        layoutAccountType = findViewById(R.id.expandable_layout_account_type);

        tvBottomText = findViewById(R.id.tv_bottom_text);

        tvIAm = findViewById(R.id.tv_i_am);
        tvAge = findViewById(R.id.tv_age);
        etMail = findViewById(R.id.met_mail);
        tvLookingFor = findViewById(R.id.tv_looking_for);
        etPassword = findViewById(R.id.met_password);
        etNickname = findViewById(R.id.met_nickname);

        // These listeners only log the expansion state.
        layoutMail.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.e("ExpandableLayout0", "State: " + state);
            }
        });

        layoutPassword.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.e("ExpandableLayout1", "State: " + state);
            }
        });

        // Every section row sends its clicks to this activity's onClick.
        findViewById(R.id.rl_mail).setOnClickListener(this);

        findViewById(R.id.rl_password).setOnClickListener(this);

        findViewById(R.id.rl_nickname).setOnClickListener(this);

        findViewById(R.id.rl_account_type).setOnClickListener(this);

        findViewById(R.id.rl_location_title).setOnClickListener(this);

        findViewById(R.id.rl_i_am).setOnClickListener(this);

        findViewById(R.id.rl_age).setOnClickListener(this);

        findViewById(R.id.rl_looking_for).setOnClickListener(this);

        findViewById(R.id.tv_location).setOnClickListener(this);

        tvBottomText.setText(buildAgreementText());
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvBottomText.setMovementMethod(LinkMovementMethod.getInstance());

        // Leaving the email field starts the server check of the email.
        etMail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmailExists();
                }
            }
        });
    }

    /**
     * Receives the password already encrypted by register, so it is sent as it is.
     */
    public void loginAfterRegister(final String email, final String encryptPassword) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", email);
        requestParams.put("password", encryptPassword);
        showLoadingDialog();
        MemberApi.loginMember(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // 获取到用户信息
                MemberRESP.ResultObject resultObject = ((MemberRESP) responseObj).getResultObject();
                Member member = resultObject.getMember();
                MemberManager.getInstance().setMember(member);  // 保存当前用户
                //获取token
                String token = resultObject.getToken();
                // 保存token值
                SharedPreferencesUtil.getInstance(activity).putString("Authorization", token); // token
                // The login email is stored next to the token under its own key.
                SharedPreferencesUtil.getInstance(activity).putString("logon_email", email); // email

                InitParameter.b(token);
                HomeActivity.start(activity);
                // 隐藏对话框
                dismissTipDialog();
                // finish removes the sign-up screen once HomeActivity has been started, so going
                // back does not return to it.
                finish();
            }

            @Override
            public void onFailure(OkHttpException exception) {

                showTipThenDismiss(exception.getEmsg().toString());
            }
        });
    }

    /**
     * 高亮显示相应模块
     *
     * @param id 模块id，分别为Mail/Nickname/Password/AccountType/Location
     */
    public final void highlightSection(int id) {
        // Each icon is first reset to its finished or plain form, depending on whether its field
        // has text, so only the section chosen below shows the selected state.
        if (!TextUtils.isEmpty(etMail.getText())) {
            ivMail.setBackgroundResource(R.drawable.ic_sign_up_email_finished);
        } else {
            ivMail.setBackgroundResource(R.drawable.ic_sign_up_email);
        }
        if (!TextUtils.isEmpty(etNickname.getText())) {
            ivNickname.setBackgroundResource(R.drawable.ic_sign_up_nickname_finished);
        } else {
            ivNickname.setBackgroundResource(R.drawable.ic_sign_up_nickname);
        }
        if (!TextUtils.isEmpty(etPassword.getText())) {
            ivPassword.setBackgroundResource(R.drawable.ic_sign_up_pwd_finished);
        } else {
            ivPassword.setBackgroundResource(R.drawable.ic_sign_up_pwd);
        }
        // Account type counts as finished only when role, age and looking-for are all set.
        if (!TextUtils.isEmpty(tvIAm.getText()) && !TextUtils.isEmpty(tvAge.getText()) && !TextUtils.isEmpty(tvLookingFor.getText())) {
            ivAccountType.setBackgroundResource(R.drawable.ic_sign_up_role_type_finished);
        } else {
            ivAccountType.setBackgroundResource(R.drawable.ic_sign_up_role_type);
        }
        if (!TextUtils.isEmpty(tvLocation.getText())) {
            ivLocation.setBackgroundResource(R.drawable.ic_sign_up_location_finished);
        } else {
            ivLocation.setBackgroundResource(R.drawable.ic_sign_up_location);
        }

        // Expands only the chosen section and collapses the other three; an id not listed gets
        // only the icon reset above.
        switch (id) {
            case R.id.rl_mail:
                focusAndShowKeyboard(etMail);
                ivMail.setBackgroundResource(R.drawable.ic_sign_up_email_selected);
                layoutMail.expand();
                layoutPassword.collapse();
                layoutNickname.collapse();
                layoutAccountType.collapse();
                break;
            case R.id.rl_password:
                focusAndShowKeyboard(etPassword);
                ivPassword.setBackgroundResource(R.drawable.ic_sign_up_pwd_selected);
                layoutMail.collapse();
                layoutPassword.expand();
                layoutNickname.collapse();
                layoutAccountType.collapse();
                break;
            case R.id.rl_nickname:
                focusAndShowKeyboard(etNickname);
                ivNickname.setBackgroundResource(R.drawable.ic_sign_up_nickname_selected);
                layoutMail.collapse();
                layoutPassword.collapse();
                layoutNickname.expand();
                layoutAccountType.collapse();
                break;
            case R.id.rl_account_type:
                // Sections without text input hide the keyboard, using the nickname field as the
                // anchor view.
                QMUIKeyboardHelper.hideKeyboard(etNickname);
                ivAccountType.setBackgroundResource(R.drawable.ic_sign_up_role_type_selected);
                layoutMail.collapse();
                layoutPassword.collapse();
                layoutNickname.collapse();
                layoutAccountType.expand();
                break;
            // Location has no layout among these four, so all four are collapsed.
            case R.id.rl_location_title:
                QMUIKeyboardHelper.hideKeyboard(etNickname);
                ivLocation.setBackgroundResource(R.drawable.ic_sign_up_location_selected);
                layoutMail.collapse();
                layoutPassword.collapse();
                layoutNickname.collapse();
                layoutAccountType.collapse();
                break;
        }

    }

    public final void focusAndShowKeyboard(EditText editText) {
        // Focusability is forced first because requestFocus does nothing on a view that cannot
        // take focus; the keyboard is then shown for this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        QMUIKeyboardHelper.showKeyboard(editText, false);
    }
}
