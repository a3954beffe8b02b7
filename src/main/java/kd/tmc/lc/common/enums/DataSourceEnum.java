/*
 * Holds the one data-source code for data that comes from the bank; isByBank compares with the
 * constant first, so null yields false.
 */
package kd.tmc.lc.common.enums;

/**
 * 数据来源
 */
public enum DataSourceEnum {
    BY_BANK("bybank");

    private final String value;

    DataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isByBank(String value) {
        return BY_BANK.getValue().equals(value);
    }
}
