/*
 * Maps the three arrival ways to their stored codes. Each static check compares a raw code against
 * one constant with the constant first, so a null code returns false instead of throwing.
 */
package kd.tmc.lc.common.enums;

/**
 * 到单方式
 */
public enum ArrivalWayEnum {
    ACCEPT("accept"),
    PAYMENT("payment"),
    PROTEST("protest");

    private final String value;

    ArrivalWayEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isAccept(String value) {
        return ACCEPT.getValue().equals(value);
    }

    public static boolean isPayment(String value) {
        return PAYMENT.getValue().equals(value);
    }

    public static boolean isProtest(String value) {
        return PROTEST.getValue().equals(value);
    }
}
