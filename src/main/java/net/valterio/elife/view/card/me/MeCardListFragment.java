/*
 * Shows one member's cards in a three-column grid, with the red and black joker cards pulled out
 * into two slots of their own above it. The creation arguments carry the member ID and whether the
 * list is the viewer's own. setupViews sets the labels and starts loadCards, which also runs each
 * time the fragment is shown again and after each successful combine or joker exchange. loadCards
 * fetches the list, takes the jokers out of it, counts the owned ordinary cards for the combine
 * label and installs a new adapter. The host must implement OnFragmentInteractionListener and is
 * also cast to BaseCallActivity to show and dismiss a loading dialog around the combine and
 * exchange requests.
 */
package net.valterio.elife.view.card.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Card;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.view.card.cards.adapter.MemberCardRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeCardListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeCardListFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which stores the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_MEMBER_ID = "param1";
    private static final String ARG_IS_SELF = "param2";

    /**
     * Stays null when the fragment is created without arguments, and that null is then what
     * loadCards sends with the card list request.
     */
    private Long memberId;
    /**
     * When true, the labels read "My ..." and the combine card is visible; otherwise the combine
     * card is gone.
     */
    private boolean isOwnList;

    /**
     * Host context from onAttach, cleared in onDetach; the network callbacks test it for null to
     * tell whether the fragment is still attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Tells loadCards to empty the old list and install a new adapter; setupViews and
     * onHiddenChanged set it true, and this class never sets it back to false.
     */
    private boolean needsRefresh;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_red_joker_card)
    ImageView ivRedJokerCard;
    @BindView(R.id.tv_red_joker_card_name)
    TextView tvRedJokerCardName;
    @BindView(R.id.iv_black_joker_card)
    ImageView ivBlackJokerCard;
    @BindView(R.id.tv_black_joker_card_name)
    TextView tvBlackJokerCardName;
    @BindView(R.id.tv_joker_list)
    TextView tvJokerList;
    @BindView(R.id.tv_card_list)
    TextView tvCardList;
    @BindView(R.id.tv_combine_info)
    TextView tvCombineInfo;
    @BindView(R.id.cv_composite)
    CardView cvComposite;
    @BindView(R.id.iv_composite)
    ImageView ivComposite;

    /**
     * Replaced by a new instance on each response while needsRefresh is true.
     */
    MemberCardRecyclerAdapter adapter;
    /**
     * Backing list handed to the adapter; after a refresh it holds only the non-joker cards of the
     * latest response.
     */
    private List<Card> cards = new ArrayList<>();
    /**
     * Joker entries from the latest response, reset to null when a load starts, so a tap on a
     * joker slot does nothing until a response arrives.
     */
    private Card redJoker;
    private Card blackJoker;
    /**
     * Number of non-joker cards in the latest response whose count is not zero.
     */
    private int combineCount=0;
    public MeCardListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param memberId 成员ID.
     * @param isSelf 是否是本人.
     * @return A new instance of fragment MeCardListFragment.
     */
    public static MeCardListFragment newInstance(Long memberId, boolean isSelf) {
        // putLong unboxes memberId, so passing a null Long throws NullPointerException here.
        MeCardListFragment fragment = new MeCardListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MEMBER_ID, memberId);
        args.putBoolean(ARG_IS_SELF, isSelf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the interface, because later code casts
        // listener without checking.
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
            memberId = getArguments().getLong(ARG_MEMBER_ID);
            isOwnList = getArguments().getBoolean(ARG_IS_SELF);
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_me_card, container, false);
        // Fills the @BindView fields from rootView; they must be bound before onViewCreated runs
        // setupViews, which uses them.
        ButterKnife.bind(this,rootView);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

    }


    private void setupViews() {
        WidgetUtils.initGridRecyclerView(recyclerView, 3);


        // Set before the first load so the response builds the adapter that the rest of loadCards
        // uses.
        needsRefresh=true;
        loadCards();


        ivComposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                combineCards();
            }
        });

        if (isOwnList) {
            tvJokerList.setText("My Joker list");
            tvCardList.setText("My card list");
            cvComposite.setVisibility(View.VISIBLE);
        } else {
            cvComposite.setVisibility(View.GONE);
            tvJokerList.setText("Joker list");
            tvCardList.setText("card list");
        }

        // A tap exchanges that joker by its cId, and is ignored while no joker has been loaded.
        ivRedJokerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(redJoker != null){
                    splitCard(redJoker.getcId());
                }
            }
        });

        ivBlackJokerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(blackJoker != null){
                    splitCard(blackJoker.getcId());
                }
            }
        });
    }

    /**
     * Resets the joker fields and the counter before the request, then fills the joker slots, the
     * combine label and the grid from the response.
     */
    private void loadCards() {
        redJoker = null;
        blackJoker = null;
        combineCount = 0;
        MemberCardApi.getCardList(memberId, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Counted afresh for each response, so two loads in flight don't add up.
                combineCount = 0;
                CardsRESP cardsRESP = (CardsRESP) responseObj;
                List<Card> items = cardsRESP.getResultObject().getCards();
                if(items != null&&items.size()>0){
                    // Removing a joker at index i and then stepping i back makes the next pass
                    // read the same index, which now holds the following card; for [A, RED, B],
                    // RED is removed at i=1, i drops to 0, the loop raises it to 1 and reads B.
                    for (int i = 0; i < items.size(); i++) {
                        Card card = items.get(i);
                        if (card.getType().equals("RED_JOKER")) {
                            // A joker with a count of zero gets the gray drawable for its name,
                            // any other count the normal one.
                            if(card.getCardNums() == 0){
                                ivRedJokerCard.setBackgroundResource(DataUtils.getCardMeGrayDrawable(card.getName()));
                            }else {
                                ivRedJokerCard.setBackgroundResource(DataUtils.getCardMeDrawable(card.getName()));
                            }
                            redJoker = card;
                            tvRedJokerCardName.setText(card.getName()+"("+card.getCardNums()+")");
                            items.remove(i--);
                        } else if (card.getType().equals("BLACK_JOKER")) {
                            if(card.getCardNums() == 0){
                                ivBlackJokerCard.setBackgroundResource(DataUtils.getCardMeGrayDrawable(card.getName()));
                            }else {
                                ivBlackJokerCard.setBackgroundResource(DataUtils.getCardMeDrawable(card.getName()));
                            }
                            blackJoker = card;
                            tvBlackJokerCardName.setText(card.getName()+"("+card.getCardNums()+")");
                            items.remove(i--);
                        } else {
                            if (card.getCardNums() != 0) {
                                combineCount++;
                            }
                        }
                    }
                }

                // The label counts only ordinary cards, since the jokers have been removed from
                // items by now; with two jokers and five other cards, three of them with non-zero
                // counts, it reads "(3/5)".
                tvCombineInfo.setText("Combine into precious cards (" + combineCount + "/" + (items == null ? 0 : items.size()) + ")");

                // Emptying the list first makes the grid show only this response instead of adding
                // to the previous one.
                if (needsRefresh) {
                    if (cards != null) {
                        cards.clear();
                    }
                }

                if (cards != null && items != null) {
                    cards.addAll(items);
                }

                if (needsRefresh) {
                    if (cards == null || cards.size()==0) {
                        ToastUtils.showShort("No data");

                    }
                    // The adapter takes listener cast to BaseCallActivity, so the host must be of
                    // that type as well.
                    adapter = new MemberCardRecyclerAdapter((BaseCallActivity)listener, cards, true);
                    recyclerView.setAdapter(adapter);
                }
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setItemClickListener(new MemberCardRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // Only a toast is shown; the jokers stay null from the reset, so joker taps do
                // nothing until a later load succeeds.
                ToastUtils.showShort(failureEvent.getEmsg()+"");
            }
        });

    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads each time the fragment turns visible again through a show transaction.
        super.onHiddenChanged(hidden);
        if(!hidden){
            //刷新
            needsRefresh=true;
            loadCards();
        }
    }




    /**
     * Shows the loading dialog, sends the compose request with no arguments and, on success,
     * toasts the server message and reloads the cards.
     */
    private void combineCards() {
        ((BaseCallActivity)listener).showLoadingDialog();
        MemberCardApi.composeCard(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A response after detach has no screen to fill.
                if (listener == null) {
                    return;
                }
                ((BaseCallActivity)listener).dismissTipDialog();

                BaseRESP baseRESP = (BaseRESP) responseObj;
                ToastUtils.showShort(baseRESP.getReturnMsg());
                loadCards();

            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                if (listener == null) {
                    return;
                }
                ((BaseCallActivity)listener).dismissTipDialog();

                ToastUtils.showShort(failureEvent.getEmsg()+"");
            }
        });
    }
    /**
     * Shows the loading dialog and asks the server to exchange the joker with this cId; on success
     * it toasts the message, reloads and notifies other screens.
     */
    private void splitCard(Long cId) {
        ((BaseCallActivity)listener).showLoadingDialog();
        MemberCardApi.exchangeCard(cId,new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // After detach there is no screen to fill, but the joker is exchanged, so the
                // event below still goes out.
                if (listener != null) {
                    ((BaseCallActivity)listener).dismissTipDialog();
                    BaseRESP baseRESP = (BaseRESP) responseObj;
                    ToastUtils.showShort(baseRESP.getReturnMsg());

                    loadCards();
                }
                //发送资源交易通知
                CommonEvent e = new CommonEvent();
                // Every successful exchange posts this type 1 CommonEvent on the default EventBus
                // for its subscribers.
                e.setType(1);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // The dialog belongs to the host, so after detach there is nothing to dismiss and
                // no toast is shown.
                if (listener == null) {
                    return;
                }
                ((BaseCallActivity)listener).dismissTipDialog();
                ToastUtils.showShort(failureEvent.getEmsg()+"");
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     */
    public interface OnFragmentInteractionListener {

    }
}
