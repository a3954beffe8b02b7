/*
 * Tests LetterCreditAutoCloseService through the host base. The first test closes two
 * surety-backed credits, one half paid by its arrivals and one fully paid, together with a receipt
 * bill. It checks what each closing gives back or keeps: credit-limit use, surety-debt status,
 * guarantee-use closing, close dates and repeal dates. The second test checks that a credit
 * without surety leaves its surety debt untouched.
 */
package kd.tmc.lc.business.opservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.opservice.lettercredit.LetterCreditAutoCloseService;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.helper.LetterCreditHelper;

class LetterCreditAutoCloseServiceTest extends HostTestBase {

    @Test
    void closesCreditsAndReleasesWhatTheyHold() {
        DynamicObject limit = saved("cdm_creditlimit", "usedamount", new BigDecimal("5000"));
        // halfPaid holds 1000 of a limit that has 5000 used, carries yesterday's repealdate and
        // has no close date yet.
        DynamicObject halfPaid = saved("lc_lettercredit", "amount", new BigDecimal("1000"), "creditlimit", limit,
                "issurety", true, "repealdate", day(-1));
        // fullyPaid has no credit limit but already carries a close date three days back.
        DynamicObject fullyPaid = saved("lc_lettercredit", "amount", new BigDecimal("800"), "issurety", true,
                "closecarddate", day(-3));
        // The arrivals pay 500 of 1000 for halfPaid and 800 of 800 for fullyPaid.
        saved("lc_arrival", "lettercredit", halfPaid, "doneamount", new BigDecimal("500"));
        saved("lc_arrival", "lettercredit", fullyPaid, "doneamount", new BigDecimal("800"));
        DynamicObject halfPaidDebt = saved(LetterCreditHelper.SURETY_DEBT, "srcbillid", halfPaid.getPkValue(),
                "srcentity", "lc_lettercredit", "debtstatus", "normal");
        DynamicObject fullyPaidDebt = saved(LetterCreditHelper.SURETY_DEBT, "srcbillid", fullyPaid.getPkValue(),
                "srcentity", "lc_lettercredit", "debtstatus", "normal");
        DynamicObject halfPaidUse = saved(LetterCreditHelper.GUARANTEE_USE, "srcbillid", halfPaid.getPkValue(),
                "srcentity", "lc_lettercredit", "isclose", false);
        DynamicObject fullyPaidUse = saved(LetterCreditHelper.GUARANTEE_USE, "srcbillid", fullyPaid.getPkValue(),
                "srcentity", "lc_lettercredit", "isclose", false);
        DynamicObject receipt = saved("lc_receipt", "amount", new BigDecimal("100"), "repealdate", day(-2));

        // Two calls are needed because process takes the entity name from its first bill, and the
        // receipt is of another entity than the credits.
        process(new LetterCreditAutoCloseService(), halfPaid, fullyPaid);
        process(new LetterCreditAutoCloseService(), receipt);

        String closed = LetterCreditStatusEnum.DONE_CLOSE.getValue();
        DynamicObject halfPaidNow = reload(halfPaid);
        DynamicObject fullyPaidNow = reload(fullyPaid);
        DynamicObject receiptNow = reload(receipt);
        for (DynamicObject credit : new DynamicObject[]{halfPaidNow, fullyPaidNow}) {
            assertEquals(closed, credit.getString("creditstatus"));
            assertTrue(credit.getBoolean("isclosed"));
            // Closing clears the repealdate on both credits.
            assertNull(credit.getDate("repealdate"));
        }
        // Without an earlier close date halfPaid gets today; fullyPaid keeps its day(-3).
        assertEquals(day(0), halfPaidNow.getDate("closecarddate"));
        assertEquals(day(-3), fullyPaidNow.getDate("closecarddate"));
        // 5000 − 1000 = 4000: the limit is released by the credit's full amount, even though only
        // 500 was paid.
        assertEquals(0, new BigDecimal("4000").compareTo(reload(limit).getBigDecimal("usedamount")));
        // Only the half-paid credit's surety debt is set to closed; the fully paid one stays
        // normal.
        assertEquals(closed, reload(halfPaidDebt).getString("debtstatus"));
        assertEquals("normal", reload(fullyPaidDebt).getString("debtstatus"));
        // Guarantee use is closed for both credits whatever they have paid.
        assertTrue(reload(halfPaidUse).getBoolean("isclose"));
        assertTrue(reload(fullyPaidUse).getBoolean("isclose"));
        assertEquals(closed, receiptNow.getString("creditstatus"));
        // The receipt gets the closed status, but its isclosed flag stays false and its repealdate
        // day(-2) is kept.
        assertFalse(receiptNow.getBoolean("isclosed"));
        assertEquals(day(-2), receiptNow.getDate("repealdate"));
    }

    @Test
    void suretyDebtIsLeftAloneWithoutSurety() {
        DynamicObject credit = saved("lc_lettercredit", "amount", new BigDecimal("1000"), "issurety", false);
        DynamicObject debt = saved(LetterCreditHelper.SURETY_DEBT, "srcbillid", credit.getPkValue(),
                "srcentity", "lc_lettercredit", "debtstatus", "normal");

        process(new LetterCreditAutoCloseService(), credit);

        // With issurety false the debt keeps its normal status.
        assertEquals("normal", reload(debt).getString("debtstatus"));
    }
}
