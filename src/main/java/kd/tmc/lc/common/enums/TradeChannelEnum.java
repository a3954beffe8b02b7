/*
 * Holds the online trade-channel code; isOnline compares null-safely, so a bill with no channel
 * counts as not online.
 */
package kd.tmc.lc.common.enums;

/**
 * 交易渠道
 */
public enum TradeChannelEnum {
    ONLINE("online");

    private final String value;

    TradeChannelEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isOnline(String value) {
        return ONLINE.getValue().equals(value);
    }
}
