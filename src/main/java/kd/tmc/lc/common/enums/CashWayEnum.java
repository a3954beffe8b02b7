/*
 * Lists the five cash-way codes stored on bills; only getValue is offered, with no lookup from a
 * code back to a constant.
 */
package kd.tmc.lc.common.enums;

/**
 * 兑付方式
 */
public enum CashWayEnum {
    PAYMENT("payment"),
    ACCEPTANCE("acceptance"),
    DEF_PAYMENT("defpayment"),
    MIXED_PYMT("mixedpayment"),
    NEGOTIATION("negotiation");

    private final String value;

    CashWayEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
