/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: the bank's statuses of a bill
 * sent through the bank link.
 */
package kd.tmc.fbp.common.enums;

public enum BeBillStatusEnum {
    TS("TS"),
    TF("TF");

    private final String value;

    BeBillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The bank succeeded. */
    public static boolean isTS(String value) {
        return TS.getValue().equals(value);
    }

    /** The bank failed. */
    public static boolean isTF(String value) {
        return TF.getValue().equals(value);
    }
}
