/*
 * Drives the consistency save validators of open, receipt, business apply, arrival presentation,
 * forfaiting and the two init bills with saved bills whose dates, arrival ways, cash ways and
 * entry rows either keep or break each rule. Each test checks the message list of each bill in the
 * order the bills were passed. A bill that meets every rule, often exactly at a bound, gets an
 * empty list. Org-level switches are saved as app parameters before the bills that read them are
 * built.
 */
package kd.tmc.lc.business.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.validate.consistence.ApplyConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.ArrivalPresentConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.ForfaitingConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.OpenConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.OpenInitConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.ReceiptConsistenceSaveValidator;
import kd.tmc.lc.business.validate.consistence.ReceiptInitConsistenceSaveValidator;
import kd.tmc.lc.common.enums.ArrivalWayEnum;
import kd.tmc.lc.common.enums.CashWayEnum;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.property.LetterCreditProp;

class ConsistenceSaveValidatorTest extends HostTestBase {
    /**
     * Expected in this order when the validity date precedes the open date and both the
     * presentation deadline and the latest shipment date follow the validity date.
     */
    private static final List<String> DATE_ORDER_MSGS = Arrays.asList("“有效期”应晚于或等于“开证日期”。",
            "“交单期限”应早于或等于“有效期”。", "“最迟装期”应早于或等于“有效期”。");
    private static final String WAY_MSG = "“到单方式”与是否“远期”不匹配。";
    private static final String ACCEPT = ArrivalWayEnum.ACCEPT.getValue();
    private static final String PAYMENT = ArrivalWayEnum.PAYMENT.getValue();
    private static final String PROTEST = ArrivalWayEnum.PROTEST.getValue();

    @Test
    void dateOrderOfOpenReceiptAndApplyBills() {
        DynamicObject org = saved("bos_org", "name", "Org");
        AbstractTmcBizOppValidator[] validators = {new OpenConsistenceSaveValidator(), new ReceiptConsistenceSaveValidator(),
                new ApplyConsistenceSaveValidator()};
        // Each of the three validators must give the same three messages for the disordered bill
        // and none for the bill whose four dates fall on one day, so equal dates pass every bound.
        for (AbstractTmcBizOppValidator validator : validators) {
            DynamicObject disordered = saved("lc_bill", "org", org, "bizdate", day(5), "validdate", day(4),
                    "dealbilltermend", day(6), "lastdate", day(7));
            DynamicObject sameDay = saved("lc_bill", "org", org, "bizdate", day(5), "validdate", day(5),
                    "dealbilltermend", day(5), "lastdate", day(5));

            List<List<String>> messages = validate(validator, disordered, sameDay);

            assertEquals(DATE_ORDER_MSGS, messages.get(0));
            assertEquals(Collections.emptyList(), messages.get(1));
        }
    }

    @Test
    void applyCashWayAndOrgParameters() {
        DynamicObject org = saved("bos_org", "name", "Org A");
        DynamicObject paramlessOrg = saved("bos_org", "name", "Org B");
        // Only Org A gets the repeal and close switches, both saved as false; Org B has none
        // saved.
        SystemParamServiceHelper.saveAppParameter(TmcAppEnum.LC.getId(), org.getLong("id"), LetterCreditProp.IS_APPLY_REPEAL, false);
        SystemParamServiceHelper.saveAppParameter(TmcAppEnum.LC.getId(), org.getLong("id"), LetterCreditProp.IS_APPLY_CLOSE, false);
        String online = TradeChannelEnum.ONLINE.getValue();
        String repeal = LetterBizTypeEnum.REPEAL_CARD.getValue();
        // Negotiating but paid by payment: expects the cash-way message and, as a repeal under Org
        // A, the repeal-switch message that quotes the org's name.
        DynamicObject negotiatingByPayment = saved("lc_bizapply", "org", org, "tradechannel", online, "isnegotiating", true,
                "cashway", CashWayEnum.PAYMENT.getValue(), "biztype", repeal);
        // isnegotiating is never set, so it reads false, yet the cash way is negotiation: the
        // cash-way message again, plus the close-switch message.
        DynamicObject payingByNegotiation = saved("lc_bizapply", "org", org, "tradechannel", online,
                "cashway", CashWayEnum.NEGOTIATION.getValue(), "biztype", LetterBizTypeEnum.CLOSE_CARD.getValue());
        // Biztype change is neither repeal nor close, and negotiating with a negotiation cash way
        // matches, so no message is expected.
        DynamicObject good = saved("lc_bizapply", "org", org, "tradechannel", online, "isnegotiating", true,
                "cashway", CashWayEnum.NEGOTIATION.getValue(), "biztype", "change");
        // A repeal under an org with no saved parameters, and one with no org at all, both expect
        // no message.
        DynamicObject offlineWithoutParams = saved("lc_bizapply", "org", paramlessOrg, "tradechannel", "offline", "biztype", repeal);
        DynamicObject withoutOrg = saved("lc_bizapply", "tradechannel", "offline", "biztype", repeal);

        List<List<String>> messages = validate(new ApplyConsistenceSaveValidator(), negotiatingByPayment, payingByNegotiation,
                good, offlineWithoutParams, withoutOrg);

        String cashMsg = "“兑付方式”与“议付”不匹配。";
        assertEquals(Arrays.asList(cashMsg, "“Org A”未开启撤证需要走业务申请的系统参数，请检查。"), messages.get(0));
        assertEquals(Arrays.asList(cashMsg, "“Org A”未开启闭卷需要走业务申请的系统参数，请检查。"), messages.get(1));
        assertEquals(Collections.emptyList(), messages.get(2));
        assertEquals(Collections.emptyList(), messages.get(3));
        assertEquals(Collections.emptyList(), messages.get(4));
    }

    @Test
    void arrivalWayAgainstForwardFlag() {
        DynamicObject forwardPaying = saved("lc_arrivalpresent", "isforward", true, "arrivalway", PAYMENT);
        DynamicObject sightPaying = saved("lc_arrivalpresent", "arrivalway", PAYMENT);
        DynamicObject forwardProtest = saved("lc_arrivalpresent", "isforward", true, "arrivalway", PROTEST);
        DynamicObject sightAccepting = saved("lc_arrivalpresent", "arrivalway", ACCEPT);

        List<List<String>> messages = validate(new ArrivalPresentConsistenceSaveValidator(), forwardPaying, sightPaying,
                forwardProtest, sightAccepting);

        // A forward bill paid by payment and a sight bill paid by accept each get WAY_MSG; sight
        // payment and forward protest pass.
        assertEquals(Arrays.asList(Collections.singletonList(WAY_MSG), Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(WAY_MSG)), messages);
    }

    @Test
    void forfaitingEndsAfterValidity() {
        // An end date equal to the validity date is reported here, unlike the open-bill date rules
        // where equality passes; forward with accept raises no way message.
        DynamicObject sameDay = saved("lc_forfaiting", "isforward", true, "arrivalway", ACCEPT, "validdate", day(5), "enddate", day(5));
        DynamicObject later = saved("lc_forfaiting", "arrivalway", PAYMENT, "validdate", day(5), "enddate", day(6));
        // With no dates set only the way message is expected, so absent dates do not raise the
        // date message.
        DynamicObject forwardPaying = saved("lc_forfaiting", "isforward", true, "arrivalway", PAYMENT);

        List<List<String>> messages = validate(new ForfaitingConsistenceSaveValidator(), sameDay, later, forwardPaying);

        assertEquals(Collections.singletonList("“融资到期日期”应晚于“融资生效日期”。"), messages.get(0));
        assertEquals(Collections.emptyList(), messages.get(1));
        assertEquals(Collections.singletonList(WAY_MSG), messages.get(2));
    }

    /** A forward bill valid till day 10 whose first row keeps every rule (at its bounds) and whose other rows break them. */
    private static DynamicObject initBill(int rowCount, String entryName, String prefix, String dateField, String amountField) {
        DynamicObject bill = bill("lc_init", "isforward", true, "validdate", day(10), "bizdate", day(0));
        // Each row is arrival way, date and done amount against an amount of 100, so row two
        // (payment on a forward bill, day 11 after validity on day 10, done 120) and row three
        // break all three rules while row one sits on each bound.
        Object[][] rows = {{ACCEPT, day(10), "100"}, {PAYMENT, day(11), "120"}, {PAYMENT, day(12), "130"}};
        // Arrays.copyOf keeps the first rowCount rows; a rowCount above 3 pads with nulls and
        // fails on values[0], and 0 leaves the entry empty.
        for (Object[] values : Arrays.copyOf(rows, rowCount)) {
            DynamicObject row = bill.getDynamicObjectCollection(entryName).addNew();
            // prefix names the entry's own way and done-amount columns, while the date and amount
            // columns are passed whole since their names differ per entry.
            row.set(prefix + "arrivalway", values[0]);
            row.set(dateField, values[1]);
            row.set(amountField, new BigDecimal("100"));
            row.set(prefix + "doneamount", new BigDecimal((String) values[2]));
        }
        SaveServiceHelper.save(bill);
        return bill;
    }

    @Test
    void initEntriesNameTheirFields() {
        DynamicObject openInit = initBill(3, "arrivalentry", "a_", "a_arrivaldate", "a_arrivalamount");
        DynamicObject goodOpenInit = initBill(1, "arrivalentry", "a_", "a_arrivaldate", "a_arrivalamount");
        // Two bad rows still give each message once, in way, date, amount order; the bill with
        // only row one gets none.
        assertEquals(Arrays.asList(Arrays.asList(WAY_MSG, "“到单日期”应早于等于“有效期”。", "“已到单金额”应小于或等于“到单金额”。"),
                Collections.emptyList()), validate(new OpenInitConsistenceSaveValidator(), openInit, goodOpenInit));

        DynamicObject receiptInit = initBill(3, "presententry", "p_", "p_presentdate", "p_presentamount");
        DynamicObject goodReceiptInit = initBill(1, "presententry", "p_", "p_presentdate", "p_presentamount");
        // The same rows under the presentation entry: the expected texts differ only in the field
        // names they quote.
        assertEquals(Arrays.asList(Arrays.asList(WAY_MSG, "“交单日期”应早于等于“有效期”。", "“已交单金额”应小于或等于“交单金额”。"),
                Collections.emptyList()), validate(new ReceiptInitConsistenceSaveValidator(), receiptInit, goodReceiptInit));
    }
}
