/*
 * Fetches the swap groups from MemberCardApi.getCardSwapGroups, drops every joker type and fills a
 * three-column RecyclerView with a new MemberCardRecyclerAdapter on each load. A load runs once
 * the view exists and again each time the host shows the hidden tab. onAttach requires the host to
 * implement OnFragmentInteractionListener, and that non-null field is also the sign that the
 * fragment is still attached when a response arrives. The same cards list is cleared and refilled
 * on every load, and the click handler reads it again to find the tapped card's id.
 */
package net.valterio.elife.view.card.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.bean.Card;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.card.cards.adapter.MemberCardRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

/**
 * The Cards tab of CardHomeActivity: the card kinds that are on offer in the swap market, each
 * with its number of open offers. Tapping one opens CardSwapListActivity on that card's tab.
 */
public class FindFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach and cleared in onDetach; the success callback checks it for null to tell
     * whether the fragment is still attached.
     */
    private OnFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    /**
     * One list object for the fragment's whole life, refilled in place; each adapter is handed
     * this same list, and click positions index into it.
     */
    private List<Card> cards = new ArrayList<>();

    public FindFragment() {
        // Required empty public constructor
    }

    /**
     * The framework recreates fragments through the empty constructor, which is why values go into
     * the arguments bundle instead of fields.
     */
    public static FindFragment newInstance(String param1, String param2) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The tab is a single three-column grid, so it needs no layout file.
        recyclerView = new RecyclerView(inflater.getContext());
        // Span count 3: cards fill the rows left to right, so seven cards take three rows of 3, 3
        // and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load; later loads come from onHiddenChanged, which reports only changes in hidden
        // state and is not called for the first show.
        loadSwapGroups();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the tab is shown again, so offers made or taken meanwhile are counted.
        if (!hidden) {
            loadSwapGroups();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this makes a response that arrives after detach return early in onSuccess.
        listener = null;
    }

    private void loadSwapGroups() {
        MemberCardApi.getCardSwapGroups(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A response after detach has no screen to fill.
                if (listener == null) {
                    return;
                }
                // Expects a CardsRESP with a result object; a null card list is treated like an
                // empty one.
                List<Card> items = ((CardsRESP) responseObj).getResultObject().getCards();
                cards.clear();
                if (items != null) {
                    for (Card card : items) {
                        // Jokers have no market tab (CardSwapListActivity) and no card home picture.
                        if (!card.getType().endsWith("_JOKER")) {
                            cards.add(card);
                        }
                    }
                }
                // The toast does not stop the update: an empty adapter is still set, so an earlier
                // load's grid is replaced by an empty one.
                if (cards.size() == 0) {
                    ToastUtils.showShort("No data");
                }
                // isSelf false selects the card home pictures, and the counts do not change the
                // picture.
                MemberCardRecyclerAdapter adapter = new MemberCardRecyclerAdapter(getActivity(), cards, false);
                adapter.setItemClickListener(new MemberCardRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position indexes the shared cards list; only the card id from getcId
                        // goes to the market screen.
                        CardSwapListActivity.start(getActivity(), cards.get(position).getcId());
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // Concatenating with "" turns a null message into the text "null"; the grid keeps
                // whatever adapter it already had.
                ToastUtils.showShort(failureEvent.getEmsg() + "");
            }
        });
    }

    /**
     * Implemented by CardHomeActivity; it has no methods and only checks the host in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
}
