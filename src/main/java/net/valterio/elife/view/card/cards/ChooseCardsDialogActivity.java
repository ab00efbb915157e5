/*
 * Builds its whole UI in code as a three-column RecyclerView, then fetches the member's card list
 * through MemberCardApi while a loading dialog shows. On success it keeps the cards with a nonzero
 * count and shows a toast if none remain. It then attaches an adapter whose tap handler finishes
 * with the chosen card. On failure it shows the error text in a tip dialog. A long press does
 * nothing.
 */
package net.valterio.elife.view.card.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Card;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.card.cards.adapter.MemberCardRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

/**
 * Lists the signed-in member's own cards. Tapping one returns it to the caller as RESULT_OK with the
 * Serializable extra "card" (ChatActivity, request code 33).
 */
public class ChooseCardsDialogActivity extends BaseCallActivity {

    public RecyclerView recyclerView;
    /**
     * Holds the filtered cards that the adapter shows and that the tap handler reads by position.
     */
    public List<Card> cards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose a card");
        // The dialog is a single three-column grid, so it needs no layout file.
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(recyclerView);
        loadCards();
    }

    public final void loadCards() {
        showLoadingDialog();
        // getMember() is dereferenced directly, so this screen needs a signed-in member.
        MemberCardApi.getCardList(MemberManager.getInstance().getMember().getMId(), new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The loading dialog is closed here on success and by showTipThenDismiss on
                // failure.
                dismissTipDialog();
                List<Card> items = ((CardsRESP) responseObj).getResultObject().getCards();
                // Only cards the member owns can be given away.
                if (items != null) {
                    for (Card card : items) {
                        // Any count other than 0 is kept, e.g. counts 2, 0, 1 keep the first and
                        // third cards.
                        if (card.getCardNums() != 0) {
                            cards.add(card);
                        }
                    }
                }
                // The adapter is still set when the list is empty, so the grid stays blank behind
                // the toast.
                if (cards.size() == 0) {
                    ToastUtils.showShort("No cards");
                }
                MemberCardRecyclerAdapter adapter = new MemberCardRecyclerAdapter(activity, cards, true);
                adapter.setItemClickListener(new MemberCardRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent data = new Intent();
                        // position indexes the filtered list, the same one the adapter shows, and
                        // Card travels as a Serializable extra.
                        data.putExtra("card", cards.get(position));
                        setResult(RESULT_OK, data);
                        // finish right after setResult delivers the card to the caller's
                        // onActivityResult.
                        finish();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // Appending "" turns a null message into the text null instead of passing null.
                showTipThenDismiss(failureEvent.getEmsg() + "");
            }
        });
    }
}
