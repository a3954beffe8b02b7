/*
 * Holds the one arrival-status code, confirm, which OnlineServiceHelper.dealAcceptSuccessScene
 * writes onto an arrival.
 */
package kd.tmc.lc.common.enums;

/**
 * 到单状态
 */
public enum ArrivalStatusEnum {
    ARRIVAL_CONFIRM("confirm");

    private final String value;

    ArrivalStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
