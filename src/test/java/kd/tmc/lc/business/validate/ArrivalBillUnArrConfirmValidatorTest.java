/*
 * Checks the validator that guards cancelling an arrival confirmation. Each test saves arrival
 * bills with their letter credits, payment bills or surety release bills, validates the arrivals
 * together and asserts messages.get(i) for the i-th arrival, listing every broken rule in order.
 */
package kd.tmc.lc.business.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.validate.arrival.ArrivalBillUnArrConfirmValidator;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;

class ArrivalBillUnArrConfirmValidatorTest extends HostTestBase {
    /**
     * With no args, ResManager gives back the first argument as is, so this is the plain default
     * text.
     */
    private static final String STATUS_MSG = ResManager.loadKDString("只有【单据状态为已审核&到单状态为到单已确认】且到单付款明细为空，才可发起取消到单确认。",
            "ArrivalBillUnArrConfirmValidator_1", "tmc-lc-business");
    private static final String REPEAL_MSG = "信用证状态为“撤证中”或“已撤证”的到单处理，不允许“取消到单确认”。";

    /**
     * Entry rows hold each pay bill's id, so pay bills must be saved first; a null letterCredit
     * leaves the arrival unlinked.
     */
    private static DynamicObject confirmedArrival(DynamicObject letterCredit, Object... payBills) {
        DynamicObject arrival = bill("lc_arrival", "billstatus", BillStatusEnum.AUDIT.getValue(),
                "arrivalstatus", ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue(), "lettercredit", letterCredit);
        for (Object payBill : payBills) {
            arrival.getDynamicObjectCollection("entrys").addNew().set("payid", ((DynamicObject) payBill).getPkValue());
        }
        SaveServiceHelper.save(arrival);
        return arrival;
    }

    @Test
    void reportsEachBrokenRuleOfTheStoredBill() {
        DynamicObject credit = saved("lc_lettercredit", "creditstatus", "normal");
        DynamicObject clean = confirmedArrival(credit);
        DynamicObject broken = saved("lc_arrival", "billstatus", "A", "isinit", true,
                "tradechannel", TradeChannelEnum.ONLINE.getValue(),
                "lettercredit", saved("lc_lettercredit", "creditstatus", LetterCreditStatusEnum.REPEALING.getValue()));
        // Only the release bill whose repaybilltype is lc_arrival blocks: the one on clean says
        // lc_lettercredit, and clean still passes.
        saved("fbd_suretyreleasebill", "repaybillid", broken.getPkValue(), "repaybilltype", "lc_arrival");
        saved("fbd_suretyreleasebill", "repaybillid", clean.getPkValue(), "repaybilltype", "lc_lettercredit");

        List<List<String>> messages = validate(new ArrivalBillUnArrConfirmValidator(), clean, broken);

        assertEquals(Collections.emptyList(), messages.get(0));
        // One bill yields all five messages, so checking goes on past the first broken rule.
        assertEquals(Arrays.asList(STATUS_MSG,
                REPEAL_MSG,
                "初始化生成的到单单据，不允许取消到单确认。",
                "已生成保证金抵扣单，不允许取消到单确认。",
                "银企直联的到单单据，不允许取消到单确认。"), messages.get(1));
    }

    @Test
    void linkedPaymentsBlockUnlessAllAreGOrF() {
        DynamicObject credit = saved("lc_lettercredit", "creditstatus", LetterCreditStatusEnum.DONE_REPEAL.getValue());
        DynamicObject closedPay = saved("cas_paybill", "billstatus", "G");
        DynamicObject openPay = saved("cas_paybill", "billstatus", "C");
        DynamicObject onlyClosed = confirmedArrival(null, closedPay);
        // Adding one payment in status C beside the G one is enough for STATUS_MSG.
        DynamicObject withOpen = confirmedArrival(null, closedPay, openPay);
        DynamicObject payConfirmed = confirmedArrival(null, closedPay);
        // The flag is set after the first save, so the bill is saved again; with the flag,
        // STATUS_MSG comes even though its only payment is G.
        payConfirmed.set("ispayconfig", true);
        SaveServiceHelper.save(payConfirmed);
        // No entries and a done-repeal credit give only REPEAL_MSG.
        DynamicObject repealed = confirmedArrival(credit);

        List<List<String>> messages = validate(new ArrivalBillUnArrConfirmValidator(), onlyClosed, withOpen, payConfirmed, repealed);

        assertEquals(Collections.emptyList(), messages.get(0));
        assertEquals(Collections.singletonList(STATUS_MSG), messages.get(1));
        assertEquals(Collections.singletonList(STATUS_MSG), messages.get(2));
        assertEquals(Collections.singletonList(REPEAL_MSG), messages.get(3));
    }
}
