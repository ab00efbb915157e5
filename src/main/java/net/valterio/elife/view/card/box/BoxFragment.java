package net.valterio.elife.view.card.box;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.button.RippleView;

import java.io.IOException;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.MemberCardsRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.MemberCard;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BoxFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BoxFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BoxFragment extends Fragment {
    @BindView(R.id.fiv_box)
    public GifImageView imageView;
    @BindView(R.id.rv_one_box)
    public RippleView rvOneBox;
    @BindView(R.id.rv_three_box)
    public RippleView rvThreeBox;
    @BindView(R.id.rv_five_box)
    public RippleView rvFiveBox;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;

    public GifDrawable gifDrawable;

    public OnFragmentInteractionListener mListener;

    public BoxFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BoxFragment.
     */
    public static BoxFragment newInstance(String param1, String param2) {
        // The parameters go through a Bundle so that a fragment recreated through the empty
        // constructor still gets them.
        BoxFragment fragment = new BoxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    public final void loadBoxGif() {
        try {
            // Reads box2.gif from the app assets. An IOException is only logged, which leaves the
            // image view empty.
            gifDrawable = new GifDrawable(getActivity().getAssets(),"box2.gif");
            gifDrawable.setSpeed(1.5F);
            imageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * level is one of the strings sent by onClick: ONE_CARD, THREE_CARDS or FIVE_CARDS. The
     * loading dialog stays up until the request either fails or succeeds.
     */
    public final void buyCards(String level) {

        ((BaseCallActivity) getActivity()).showLoadingDialog();

        RequestParams params = new RequestParams();
        params.put("level", level);

        MemberCardApi.buyCard(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                // A response after detach has no screen to fill.
                if (mListener == null) {
                    return;
                }
                ((BaseCallActivity) getActivity()).dismissTipDialog();
                ToastUtils.showShort(reasonObj.getEmsg() + "");

            }

            @Override
            public void onSuccess(Object responseObj) {

                // After detach there is no screen to show the cards on, but the purchase is made,
                // so the event below still goes out.
                if (mListener != null) {
                    ((BaseCallActivity) getActivity()).dismissTipDialog();

                    // The response is taken as a MemberCardsRESP. Its card list is passed on to
                    // BuyCardResultActivity as an intent extra.
                    List<MemberCard> memberCardList = ((MemberCardsRESP)responseObj).getResultObject().getCards();

                    BuyCardResultActivity.startResult(getActivity(),"","",memberCardList);
                }

                // Code 3 is posted over EventBus after every successful purchase, for subscribers
                // outside this fragment.
                CommonEvent event = new CommonEvent();
                event.setCode(3);
                EventBus.getDefault().post(event);

            }
        });

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener; CardHomeActivity does
        // implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * One handler serves all three buttons, and the view id picks the level sent to the server.
     */
    @OnClick({R.id.rv_one_box,R.id.rv_three_box,R.id.rv_five_box})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rv_one_box:
                buyCards("ONE_CARD");
                break;

            case R.id.rv_three_box:
                buyCards("THREE_CARDS");

                break;

            case R.id.rv_five_box:

                buyCards("FIVE_CARDS");

                break;

            default:

                break;

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_box, container, false);
        // Must run before loadBoxGif, which runs in onViewCreated and uses the bound imageView.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBoxGif();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to its host.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

    }
}
