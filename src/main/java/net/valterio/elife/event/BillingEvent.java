/*
 * Pairs a kind with a payload and has no setters, so both stay fixed once built; receivers switch
 * on getType and then cast getData to the class that the type carries.
 */
package net.valterio.elife.event;

/**
 * Posted by BillingClientLifecycle. The data depends on the type: BillingConnection an Integer
 * response code, SkuDetails a List of SkuDetails, ProductDetails a List of ProductDetails,
 * PurchasesSuccess a Purchase, PurchasesError a String message.
 */
public class BillingEvent {

    public enum Type {
        BillingConnection, SkuDetails, ProductDetails, PurchasesSuccess, PurchasesError
    }

    private Type type;

    /**
     * The payload is untyped so that one event class serves all five kinds; casting it to the
     * wrong class throws ClassCastException.
     */
    private Object data;

    public BillingEvent(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
