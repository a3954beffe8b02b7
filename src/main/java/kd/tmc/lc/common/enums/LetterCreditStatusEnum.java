/*
 * Status codes written to a letter of credit's creditstatus field. LetterCreditChangeService sets
 * the repealed and closed codes, and the two checks compare a raw code null-safely against one
 * constant.
 */
package kd.tmc.lc.common.enums;

/**
 * 信用证状态
 */
public enum LetterCreditStatusEnum {
    REPEALING("repealing"),
    DONE_REPEAL("repealed"),
    DONE_CLOSE("closed");

    private final String value;

    LetterCreditStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isDoneRepeal(String value) {
        return DONE_REPEAL.getValue().equals(value);
    }

    public static boolean isRepealing(String value) {
        return REPEALING.getValue().equals(value);
    }
}
