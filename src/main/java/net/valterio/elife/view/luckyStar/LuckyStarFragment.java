/*
 * Shows a lottery ranking screen and a lottery draw popup inside HomeActivity. When the view is
 * created, or the fragment is shown again, loadLotteryRanking asks for up to 50 records and fills
 * the my-ranking text. It then calls renderMyHeadAndRecords, which draws the current member's
 * head, puts the first record into the top block through bindTopMember, and adds one row per later
 * record through createRankItemView. The start button fetches the member's own draws and opens a
 * full-screen popup; the popup's button requests a new number for the first slot that does not yet
 * hold a number. Every view and navigation call casts listener to HomeActivity, so the host must
 * be that activity; listener is null after detach.
 */
package net.valterio.elife.view.luckyStar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.LotteryApi;
import net.valterio.elife.api.response.LotteryListRESP;
import net.valterio.elife.api.response.MyLotteryListRESP;
import net.valterio.elife.api.response.StartLotteryRESP;
import net.valterio.elife.bean.LotteryRecord;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.library.MultiScrollNumber;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class LuckyStarFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the two arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String firstArgument;
    public String secondArgument;
    /**
     * Id of the member shown in the top block, set by bindTopMember. It stays null until a ranking
     * with a top member arrives, and until then a tap on the top layout does nothing.
     */
    public Long memberId;
    public RelativeLayout topLayout;
    public CircleImageView headView;
    public ImageView roleView;
    public ImageView vipView;
    public ImageView verifiedView;
    public CircleImageView myHeadView;
    public TextView nicknameView;
    public TextView addressView;
    public TextView moreView;
    public TextView myRankingView;
    public Button startButton;
    public LinearLayout memberLayout;
    /**
     * Latest ranking list from loadLotteryRanking. Index 0 fills the top block; later indexes
     * become rows ranked 2 and up.
     */
    public List<LotteryRecord> records;
    /**
     * The host activity, set in onAttach and cleared in onDetach. Network callbacks check it for
     * null so that a response arriving after detach is dropped.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Root of the inflated fragment layout; the lottery popup is shown against it.
     */
    public View rootView;

    public LuckyStarFragment() {
        // Required empty public constructor
    }

    /**
     * 提交抽奖请求
     */
    public final void drawNumber(final TextView textView, final MultiScrollNumber scrollNumber) {
        // On success the scroll number receives the drawn value at once, while the given slot text
        // gets the same value only after a 2000 ms delay. On failure only a toast with the error
        // message appears, and no slot changes.
        LotteryApi.startLottery(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                final StartLotteryRESP resp = (StartLotteryRESP) responseObj;
                scrollNumber.setNumber(resp.getResultObject().getNumber());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("" + resp.getResultObject().getNumber());
                    }
                }, 2000);
            }

            @Override
            public void onFailure(OkHttpException exception) {
                ToastUtils.showShort(exception.getEmsg() + "");
            }
        });
    }

    /**
     * 抽奖动效
     */
    public final void showLotteryDialog(MyLotteryListRESP.ResultObject resp) {
        // A missing result object shows no popup at all.
        if (resp == null) {
            return;
        }

        // The host is used as the context for inflating, sizing and image loading, so it must be a
        // HomeActivity.
        HomeActivity act = (HomeActivity) listener;
        List<LotteryRecord> records = resp.getMyLotteryRecords();
        View layout = View.inflate(act, R.layout.lucky_star_dialog_layout, null);
        QMUIFrameLayout frameLayout = new QMUIFrameLayout(act);
        int height = QMUIDisplayHelper.dp2px(act, 200);
        frameLayout.addView(layout, new FrameLayout.LayoutParams(height, height));
        CircleImageView headView = layout.findViewById(R.id.iv_head);
        TextView nicknameView = layout.findViewById(R.id.tv_nickname);
        final MultiScrollNumber scrollNumber = layout.findViewById(R.id.scroll_number);
        final TextView firstNumberView = layout.findViewById(R.id.tv_first_number);
        final TextView secondNumberView = layout.findViewById(R.id.tv_second_number);
        final TextView thirdNumberView = layout.findViewById(R.id.tv_third_number);
        final Button startBtn = layout.findViewById(R.id.btn_start);

        // Up to three earlier draws fill the three slots in order. Records past the third are
        // ignored, and slots without a record keep the layout's own text.
        if (records != null && records.size() > 0) {
            for (int index = 0; index < records.size(); index++) {
                switch (index) {
                    case 0:
                        firstNumberView.setText("" + records.get(index).getNumber());
                        break;
                    case 1:
                        secondNumberView.setText("" + records.get(index).getNumber());
                        break;
                    case 2:
                        thirdNumberView.setText("" + records.get(index).getNumber());
                        break;
                }
            }
        }

        // Text size, font asset and default state are set on the scroll number before the popup
        // opens.
        scrollNumber.setTextSize(65);
        scrollNumber.setTextFont("fonts/muse_font_700.otf");
        scrollNumber.setDefault();

        Member member = MemberManager.getInstance().getMember();
        if (member != null) {
            // An uploaded head image wins. Otherwise role type 0, 1 or 2 picks the male, female or
            // couple default, and any other role type leaves the layout's image. With no cached
            // member, both head and nickname keep the layout values.
            if (member.getHeadFile() != null) {
                Glide.with(act).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
            } else {
                switch (member.getRoleType()) {
                    case 0:
                        Glide.with(act).load(R.drawable.head_default_male_img).into(headView);
                        break;
                    case 1:
                        Glide.with(act).load(R.drawable.head_default_female_img).into(headView);
                        break;
                    case 2:
                        Glide.with(act).load(R.drawable.head_default_couple_img).into(headView);
                        break;
                }
            }
            nicknameView.setText(member.getNickname());
        }

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first slot whose text is not numeric receives the next draw. For example,
                // slots "12", "" and "" send the draw to the second slot. When all three are
                // numeric, the draw goes to the third slot again and its text is replaced.
                if (!DataUtils.isNumeric(firstNumberView.getText().toString())) {
                    drawNumber(firstNumberView, scrollNumber);
                } else if (!DataUtils.isNumeric(secondNumberView.getText().toString())) {
                    drawNumber(secondNumberView, scrollNumber);
                } else if (!DataUtils.isNumeric(thirdNumberView.getText().toString())) {
                    drawNumber(thirdNumberView, scrollNumber);
                } else{
                    drawNumber(thirdNumberView, scrollNumber);
                }
            }
        });
        // Opens as a full-screen popup with a close button. The blank-click and dismiss listeners
        // do nothing, so only the close button ends it.
        QMUIPopups.fullScreenPopup((HomeActivity) listener).addView(layout).closeBtn(true).onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
            @Override
            public void onBlankClick(QMUIFullScreenPopup qmuiFullScreenPopup) {
            }
        }).onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        }).show(rootView);
    }

    /**
     * 获取我的抽奖
     */
    public final void fetchMyLotteryRecords() {
        // Fetches the member's own draws and hands the result object to showLotteryDialog.
        LotteryApi.getMyLotteryList(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A response after detach has no screen to fill.
                if (listener == null) {
                    return;
                }
                MyLotteryListRESP resp = (MyLotteryListRESP) responseObj;
                showLotteryDialog(resp.getResultObject());
            }

            @Override
            public void onFailure(OkHttpException exception) {
                ToastUtils.showShort(exception.getEmsg() + "");
            }
        });
    }

    /**
     * 渲染排行Item
     */
    public final View createRankItemView(final Member member, int ranking) {
        // Builds one ranking row. Badges exist only for ranks 2 and 3, because rank 1 never
        // reaches this method: index 0 goes to the top block. Example: records index 2 gives
        // ranking 3 and the third-place badge, while index 4 gives ranking 5 and no badge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from((HomeActivity) listener);
        View view = inflater.inflate(R.layout.item_lucky_start_member_list_layout, null);

        TextView nameView = view.findViewById(R.id.name_view);
        CircleImageView headView = view.findViewById(R.id.iv_head);
        ImageView rankView = view.findViewById(R.id.iv_rank);

        nameView.setText(member.getNickname());

        if (ranking == 2) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackground(((HomeActivity) listener).getResources().getDrawable(R.drawable.ic_lottery_rank_second));
        } else if (ranking == 3) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setBackground(((HomeActivity) listener).getResources().getDrawable(R.drawable.ic_lottery_rank_third));
        } else {
            rankView.setVisibility(View.GONE);
        }

        // The role default is loaded first, and an uploaded head image, if present, is then loaded
        // into the same view and takes its place.
        switch (member.getRoleType()) {
            case 0:
                Glide.with((HomeActivity) listener).load(R.drawable.head_default_male_img).into(headView);
                break;
            case 1:
                Glide.with((HomeActivity) listener).load(R.drawable.head_default_female_img).into(headView);
                break;
            case 2:
                Glide.with((HomeActivity) listener).load(R.drawable.head_default_couple_img).into(headView);
                break;
        }

        if (member.getHeadFile() != null) {
            Glide.with((HomeActivity) listener).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
        }

        // Tapping the row opens the profile of that row's member, captured when the row is built.
        view.findViewById(R.id.ll_member_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.launch((HomeActivity) listener, member.getMId());
            }
        });

        // Full width and wrap-content height let the rows stack in memberLayout.
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 渲染TopMember
     */
    public final void bindTopMember(LotteryRecord record) {
        // A record without a member leaves the whole top block, memberId included, as it was.
        Member member = record.getMember();
        if (member != null) {
            memberId = member.getMId();
            nicknameView.setText(member.getNickname());

            List<MemberBaseInfo> infos = member.getMemberBaseInfo();
            // Builds the age text with "/" between entries. Example: type 0 with age 30, then type
            // 1 with age 28, gives "30M/28F". A missing age yields only the letter, and a type
            // other than 0 or 1 adds only the separator.
            StringBuilder ageBuilder = new StringBuilder();
            if (infos != null && infos.size() > 0) {
                for (MemberBaseInfo info : infos) {
                    if (ageBuilder.length() != 0) {
                        ageBuilder.append("/");
                    }

                    if (info.getType() == 0) {
                        ageBuilder.append(info.getAge() != null ? info.getAge() : "");
                        ageBuilder.append("M");
                    } else if (info.getType() == 1) {
                        ageBuilder.append(info.getAge() != null ? info.getAge() : "");
                        ageBuilder.append("F");
                    }
                }
            } else {
                addressView.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), false));
            }

            // The final text is the age part, " · ", then the location names joined with the true
            // flag. With no base info the age part is empty, so the text starts with " · ".
            addressView.setText(ageBuilder.toString() + " · " + DataUtils.joinJsonArray(member.getFullLocationNames(), true));

            switch (member.getRoleType()) {
                case 0:
                    roleView.setBackgroundResource(R.drawable.ic_role_male);
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_male_img).into(headView);
                    break;
                case 1:
                    roleView.setBackgroundResource(R.drawable.ic_role_female);
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_female_img).into(headView);
                    break;
                case 2:
                    roleView.setBackgroundResource(R.drawable.ic_role_couple);
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_couple_img).into(headView);
                    break;
            }

            if (member.getVip()) {
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }

            // A null verified flag counts as not verified.
            if (member.getVerified() != null && member.getVerified()) {
                verifiedView.setVisibility(View.VISIBLE);
            } else {
                verifiedView.setVisibility(View.GONE);
            }

            // An uploaded head image replaces the role default loaded above.
            if (member.getHeadFile() != null) {
                Glide.with((HomeActivity) listener).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
            }
        }
    }

    /**
     * 根据记录渲染我的头像这块
     */
    public final void renderMyHeadAndRecords() {
        // The current member's own head uses the same rule: role default first, uploaded image
        // last.
        Member member = MemberManager.getInstance().getMember();
        if (member != null) {
            switch (member.getRoleType()) {
                case 0:
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_male_img).into(myHeadView);
                    break;
                case 1:
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_female_img).into(myHeadView);
                    break;
                case 2:
                    Glide.with((HomeActivity) listener).load(R.drawable.head_default_couple_img).into(myHeadView);
                    break;
            }

            if (member.getHeadFile() != null) {
                Glide.with((HomeActivity) listener).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(myHeadView);
            }
        }

        // Old rows are removed only when new records exist, so an empty or null list leaves the
        // previous ranking on screen. Example: three records give a top block from the first and
        // two rows ranked 2 and 3.
        if (records != null && records.size() > 0) {
            memberLayout.removeAllViews();
            for (int index = 0; index < records.size(); index++) {
                LotteryRecord record = records.get(index);
                if (index == 0) {
                    bindTopMember(record);
                } else {
                    memberLayout.addView(createRankItemView(record.getMember(), index + 1));
                }
            }
        }
    }

    /**
     * 获取抽奖列表
     */
    public final void loadLotteryRanking() {
        RequestParams params = new RequestParams();
        // Asks for at most 50 ranks, which matches the ">50" text shown when the server reports
        // -1.
        params.put("maxRanking", "50");
        LotteryApi.getLotteryList(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (listener == null) {
                    return;
                }
                LotteryListRESP resp = (LotteryListRESP) responseObj;
                // Each load replaces the list, and renderMyHeadAndRecords below reads this field.
                records = resp.getResultObject().getLotteryRecords();

                Integer myRanking = resp.getResultObject().getMyRanking();

                // A myRanking of -1 shows ">50", and 0 or null leaves the rank part empty. Any
                // other value is shown as is; for example, 7 shows "7".
                if (myRanking != null) {
                    if (myRanking == -1) {
                        myRankingView.setText(String.format(getString(R.string.lucky_star_my_ranking), ">50"));
                    } else if (myRanking == 0) {
                        myRankingView.setText(String.format(getString(R.string.lucky_star_my_ranking), ""));
                    } else {
                        myRankingView.setText(String.format(getString(R.string.lucky_star_my_ranking), "" + myRanking));
                    }
                } else {
                    myRankingView.setText(String.format(getString(R.string.lucky_star_my_ranking), ""));
                }

                renderMyHeadAndRecords();
            }

            @Override
            public void onFailure(OkHttpException exception) {
                ToastUtils.showShort(exception.getEmsg() + "");
            }
        });
    }

    /**
     * Must run on the freshly inflated root before any load, because the rendering methods write
     * into these views. Start opens the draw flow, more opens the full list, and the top block
     * opens the shown member's profile.
     */
    public final void bindViews(View view) {
        topLayout = view.findViewById(R.id.rl_top);
        headView = view.findViewById(R.id.iv_head);
        vipView = view.findViewById(R.id.iv_vip);
        verifiedView = view.findViewById(R.id.iv_verify);
        myHeadView = view.findViewById(R.id.iv_my_head);
        roleView = view.findViewById(R.id.iv_role);
        nicknameView = view.findViewById(R.id.tv_nickname);
        addressView = view.findViewById(R.id.tv_address);
        moreView = view.findViewById(R.id.tv_more);
        myRankingView = view.findViewById(R.id.tv_my_ranking);
        startButton = view.findViewById(R.id.btn_start_luckystar);
        memberLayout = view.findViewById(R.id.ll_member);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMyLotteryRecords();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreListActivity.start((HomeActivity) listener);
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberId != null) {
                    ProfileActivity.launch((HomeActivity) listener, memberId);
                }
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LuckyStarFragment.
     */
    public static LuckyStarFragment newInstance(String param1, String param2) {
        // Stores both parameters in the arguments bundle so they can be read back in onCreate.
        LuckyStarFragment fragment = new LuckyStarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException, before any view or network work.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString(ARG_PARAM1);
            secondArgument = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lucky_star, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets pending network callbacks see that the fragment is detached
        // and skip their work.
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the ranking, so each show displays current data.
        // onViewCreated covers the first display.
        if (!hidden) {
            loadLotteryRanking();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLotteryRanking();
    }

    /**
     * Has no methods; the host only needs to implement it to pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }
}
