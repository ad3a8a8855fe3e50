package model;

/**
 * The user and the order number that a face verification is made for.
 */
public final class UserOrder {
    public final String uid;
    public final String orderNo;

    public UserOrder(String uid, String orderNo) {
        this.uid = uid;
        this.orderNo = orderNo;
    }
}
