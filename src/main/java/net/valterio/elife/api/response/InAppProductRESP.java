/*
 * Response model whose resultObject holds a flat List of InAppProduct. The inner holder's setter
 * replaces the list reference outright rather than adding to an existing list.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.InAppProduct;

public class InAppProductRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<InAppProduct> inAppProducts;

        public List<InAppProduct> getInAppProducts() {
            return inAppProducts;
        }

        public void setInAppProducts(List<InAppProduct> inAppProducts) {
            this.inAppProducts = inAppProducts;
        }
    }
}
