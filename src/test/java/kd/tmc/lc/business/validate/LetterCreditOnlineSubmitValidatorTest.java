/*
 * Checks the validator that guards submitting an online letter credit. onlineCredit builds a
 * credit that meets every rule, and bills left empty, offline or with a zero contract amount show
 * which messages each case adds.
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
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.validate.lettercredit.LetterCreditOnlineSubmitValidator;
import kd.tmc.lc.common.enums.TradeChannelEnum;

class LetterCreditOnlineSubmitValidatorTest extends HostTestBase {

    /**
     * Fills every field the empty case reports, with validity and latest shipment on day 30, the
     * open date today and one contract row whose amount is the argument.
     */
    private static DynamicObject onlineCredit(BigDecimal contractAmount) {
        DynamicObject credit = bill("lc_lettercredit", "tradechannel", TradeChannelEnum.ONLINE.getValue(),
                "validdate", day(30), "lastdate", day(30), "bizdate", day(0), "benefitaddress", "Hamburg", "days", 21,
                "validaddress", "Shanghai", "cargodesc", "parts", "paymenttype", "sight", "tradeterms", "FOB",
                "feepayer", "applicant", "bizcontactinfo", "lc@example.com");
        DynamicObject row = credit.getDynamicObjectCollection("entrys").addNew();
        row.set("contractnum", "C-1");
        row.set("contractcurrency", bill("bd_currency", "id", 1L));
        row.set("contractamount", contractAmount);
        SaveServiceHelper.save(credit);
        return credit;
    }

    @Test
    void reportsEmptyFieldsInOneMessageAndEachRule() {
        DynamicObject complete = onlineCredit(new BigDecimal("5000"));
        // Missing fields arrive as one combined message, yet the empty validaddress also gets its
        // own; latest shipment on day 2 after validity on day 1, no contract row and an open date
        // of yesterday each add one more.
        DynamicObject empty = saved("lc_lettercredit", "tradechannel", TradeChannelEnum.ONLINE.getValue(),
                "validdate", day(1), "lastdate", day(2), "bizdate", day(-1));
        // An offline credit with the same empty fields expects no message.
        DynamicObject offline = saved("lc_lettercredit", "tradechannel", "offline");
        // A zero contract amount is reported like an unset one, and getBigDecimal reads an unset
        // value as zero too.
        DynamicObject noContractAmount = onlineCredit(BigDecimal.ZERO);

        List<List<String>> messages = validate(new LetterCreditOnlineSubmitValidator(), complete, empty, offline, noContractAmount);

        assertEquals(Collections.emptyList(), messages.get(0));
        assertEquals(Arrays.asList(
                "请按要求填写““受益人地址”,“交单天数”,“到期地点”,“货物描述”,“付款类型”,“贸易术语”,“手续费承担”,“业务联系方式””。",
                "交易渠道为银企直联时，到期地点不能为空。",
                "最迟装期应早于或等于有效期。",
                "交易渠道为银企直联时，合同信息分录不能为空。",
                "如果交易渠道为“银企直联”，“开证日期”应晚于或等于当前日期。"), messages.get(1));
        assertEquals(Collections.emptyList(), messages.get(2));
        assertEquals(Collections.singletonList("交易渠道为银企直联时，合同信息分录的合同号、合同币种和合同金额不能为空。"), messages.get(3));
    }
}
