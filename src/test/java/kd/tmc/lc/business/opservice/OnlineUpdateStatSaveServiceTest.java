/*
 * Tests OnlineUpdateStatSaveService, which reads a status-update bill whose rows each point at a
 * bill by srcid and carry a new bank status and a credit number. It applies those rows to bills of
 * the entity named in billtype. The update helper builds, saves and processes such a bill. The
 * three tests cover letters of credit, business applications and arrivals, checking what a row
 * with TS and a row with TF each change.
 */
package kd.tmc.lc.business.opservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.BeBillStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.opservice.online.OnlineUpdateStatSaveService;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.ArrivalWayEnum;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;

class OnlineUpdateStatSaveServiceTest extends HostTestBase {
    private static final String TS = BeBillStatusEnum.TS.getValue();
    private static final String TF = BeBillStatusEnum.TF.getValue();

    /** Saves a status-update bill with one row (srcid, statusnew, creditno) per three values, and processes it. */
    private static DynamicObject update(String billType, Object... rows) {
        // The bill starts in status A; the first test expects it to reach the audit status after
        // processing.
        DynamicObject bill = bill("lc_onlineupdatestat", "billtype", billType, "billstatus", "A");
        // Rows are read three values at a time, as target bill, new status and credit number; a
        // count that is not a multiple of three throws.
        for (int i = 0; i < rows.length; i += 3) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            // The row stores the target's primary key, not the object.
            row.set("srcid", ((DynamicObject) rows[i]).getPkValue());
            row.set("statusnew", rows[i + 1]);
            row.set("creditno", rows[i + 2]);
        }
        SaveServiceHelper.save(bill);
        // Only the update bill is processed; its loaded copy is returned so that its billstatus
        // can be checked.
        return process(new OnlineUpdateStatSaveService(), bill)[0];
    }

    @Test
    void letterCreditFailureCancelsLimitUse() {
        DynamicObject failedLimit = saved("cdm_creditlimit", "usedamount", new BigDecimal("5000"));
        DynamicObject succeededLimit = saved("cdm_creditlimit", "usedamount", new BigDecimal("5000"));
        // The stale returnmsg is there to show that a TF row clears it.
        DynamicObject failed = saved("lc_lettercredit", "amount", new BigDecimal("1000"), "creditlimit", failedLimit,
                "returnmsg", "timeout");
        DynamicObject succeeded = saved("lc_lettercredit", "amount", new BigDecimal("1000"), "creditlimit", succeededLimit);

        // failed gets TF with LC-9, and succeeded gets TS with LC-10.
        DynamicObject updateBill = update("lc_lettercredit", failed, TF, "LC-9", succeeded, TS, "LC-10");

        assertEquals(BillStatusEnum.AUDIT.getValue(), updateBill.getString("billstatus"));
        DynamicObject failedNow = reload(failed);
        // The TF row writes its status into bebankstatus, clears returnmsg and still copies the
        // credit number.
        assertEquals(TF, failedNow.getString("bebankstatus"));
        assertNull(failedNow.getString("returnmsg"));
        assertEquals("LC-9", failedNow.getString("creditno"));
        assertEquals("LC-10", reload(succeeded).getString("creditno"));
        // 5000 − 1000 = 4000: only the credit on the TF row gives its amount back to the limit,
        // and the other limit stays at 5000.
        assertEquals(0, new BigDecimal("4000").compareTo(reload(failedLimit).getBigDecimal("usedamount")));
        assertEquals(0, new BigDecimal("5000").compareTo(reload(succeededLimit).getBigDecimal("usedamount")));
    }

    @Test
    void successfulApplicationsAreCarriedOntoTheirCredits() {
        DynamicObject changed = saved("lc_lettercredit", "amount", new BigDecimal("1000"));
        DynamicObject repealed = saved("lc_lettercredit");
        DynamicObject closed = saved("lc_lettercredit");
        DynamicObject unchanged = saved("lc_lettercredit", "amount", new BigDecimal("1000"));
        // The change application carries new dates and a new amount of 1500 for its credit.
        DynamicObject change = saved("lc_bizapply", "lettercredit", changed, "biztype", "change", "validdate", day(30),
                "lastdate", day(20), "dealbilltermend", day(25), "creditamount", new BigDecimal("1500"));
        DynamicObject repeal = saved("lc_bizapply", "lettercredit", repealed, "biztype", LetterBizTypeEnum.REPEAL_CARD.getValue());
        DynamicObject close = saved("lc_bizapply", "lettercredit", closed, "biztype", LetterBizTypeEnum.CLOSE_CARD.getValue());
        // Same biztype and amount as the change above, but it is sent with TF and has no dates.
        DynamicObject failedChange = saved("lc_bizapply", "lettercredit", unchanged, "biztype", "change",
                "creditamount", new BigDecimal("1500"));

        // Applications carry no credit number, so each row passes null for it.
        update("lc_bizapply", change, TS, null, repeal, TS, null, close, TS, null, failedChange, TF, null);

        DynamicObject changedNow = reload(changed);
        // The TS change puts the application's dates and the 1500 amount onto the credit.
        assertEquals(day(30), changedNow.getDate("validdate"));
        assertEquals(day(20), changedNow.getDate("lastdate"));
        assertEquals(day(25), changedNow.getDate("dealbilltermend"));
        assertEquals(0, new BigDecimal("1500").compareTo(changedNow.getBigDecimal("amount")));
        // The bank status is written onto the application itself, not onto its credit.
        assertEquals(TS, reload(change).getString("bebankstatus"));
        DynamicObject repealedNow = reload(repealed);
        assertEquals(LetterCreditStatusEnum.DONE_REPEAL.getValue(), repealedNow.getString("creditstatus"));
        // The repeal and close results match what LetterCreditChangeService.execute writes, both
        // dated today.
        assertEquals(day(0), repealedNow.getDate("repealdate"));
        DynamicObject closedNow = reload(closed);
        assertEquals(LetterCreditStatusEnum.DONE_CLOSE.getValue(), closedNow.getString("creditstatus"));
        assertTrue(closedNow.getBoolean("isclosed"));
        assertEquals(day(0), closedNow.getDate("closecarddate"));
        // The TF change leaves the credit's amount at 1000.
        assertEquals(0, new BigDecimal("1000").compareTo(reload(unchanged).getBigDecimal("amount")));
    }

    @Test
    void successfulArrivalsRunTheirHandling() {
        DynamicObject accept = saved("lc_arrival", "opetype", ArrivalWayEnum.ACCEPT.getValue(), "arrivalamount", new BigDecimal("900"));
        // The payment arrival is built without saving, so that its two entry rows can be added
        // before one save.
        DynamicObject payment = bill("lc_arrival", "opetype", ArrivalWayEnum.PAYMENT.getValue(), "arrivalamount", new BigDecimal("900"));
        DynamicObject firstPay = payment.getDynamicObjectCollection("entrys").addNew();
        firstPay.set("arrpayamount", new BigDecimal("300"));
        firstPay.set("realpaydate", day(-2));
        DynamicObject secondPay = payment.getDynamicObjectCollection("entrys").addNew();
        secondPay.set("arrpayamount", new BigDecimal("200"));
        secondPay.set("realpaydate", day(-1));
        SaveServiceHelper.save(payment);
        DynamicObject protest = saved("lc_arrival", "opetype", ArrivalWayEnum.PROTEST.getValue(), "todoamount", new BigDecimal("900"));

        update("lc_arrival", accept, TS, null, payment, TS, null, protest, TS, null);

        String confirmed = ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue();
        DynamicObject acceptNow = reload(accept);
        // For an acceptance the status goes to acceptbebankstatus, while bebankstatus stays null.
        assertEquals(TS, acceptNow.getString("acceptbebankstatus"));
        assertNull(acceptNow.getString("bebankstatus"));
        assertEquals(confirmed, acceptNow.getString("arrivalstatus"));
        assertTrue(acceptNow.getDate("configtime") != null);
        DynamicObject paymentNow = reload(payment);
        assertEquals(TS, paymentNow.getString("bebankstatus"));
        assertEquals(confirmed, paymentNow.getString("arrivalstatus"));
        // 300 + 200 = 500 paid, 900 − 500 = 400 outstanding, and endpaydate is the later row date,
        // day(-1).
        assertEquals(0, new BigDecimal("500").compareTo(paymentNow.getBigDecimal("doneamount")));
        assertEquals(0, new BigDecimal("400").compareTo(paymentNow.getBigDecimal("todoamount")));
        assertEquals(day(-1), paymentNow.getDate("endpaydate"));
        assertTrue(paymentNow.getBoolean("ispayconfig"));
        DynamicObject protestNow = reload(protest);
        assertEquals(confirmed, protestNow.getString("arrivalstatus"));
        // The protest's outstanding 900 is zeroed, as dealAcceptSuccessScene does when isProtest
        // is true.
        assertEquals(0, BigDecimal.ZERO.compareTo(protestNow.getBigDecimal("todoamount")));
    }
}
