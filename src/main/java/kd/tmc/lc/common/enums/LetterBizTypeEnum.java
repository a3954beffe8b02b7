/*
 * Codes for the repeal and close application types; LetterCreditChangeService treats any other
 * biztype as a change.
 */
package kd.tmc.lc.common.enums;

/**
 * 信用证业务类型
 */
public enum LetterBizTypeEnum {
    REPEAL_CARD("repeal"),
    CLOSE_CARD("close");

    private final String value;

    LetterBizTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
