/*
 * Response model whose resultObject holds a flat List of MemberCard, with a getter and a setter.
 * The list reads as null until set.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberCard;

public class MemberCardsRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<MemberCard> cards;

        public List<MemberCard> getCards() {
            return cards;
        }

        public void setCards(List<MemberCard> cards) {
            this.cards = cards;
        }
    }
}
