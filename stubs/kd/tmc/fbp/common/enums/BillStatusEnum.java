/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: bill statuses.
 */
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isAudit(String value) {
        return AUDIT.getValue().equals(value);
    }
}
