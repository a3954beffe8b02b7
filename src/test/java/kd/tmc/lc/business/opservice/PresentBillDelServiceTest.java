/*
 * Tests PresentBillDelService on presentation bills being deleted. The service is expected to
 * recompute notarramount on each linked receipt and to remove the link. An unlinked presentation
 * bill is processed in the same call.
 */
package kd.tmc.lc.business.opservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.opservice.present.PresentBillDelService;

class PresentBillDelServiceTest extends HostTestBase {

    @Test
    void recomputesNotArrivedAmountAndUnlinks() {
        // No notarramount is set; 1000 − 300 leads to the expected 700.
        DynamicObject partlyArrived = saved("lc_receipt", "amount", new BigDecimal("1000"), "totalarramount", new BigDecimal("300"));
        // The arrived total 1200 exceeds the amount 1000; the preset 50 is expected to become 0,
        // not −200.
        DynamicObject overArrived = saved("lc_receipt", "amount", new BigDecimal("1000"), "totalarramount", new BigDecimal("1200"),
                "notarramount", new BigDecimal("50"));
        DynamicObject first = saved("lc_present");
        DynamicObject second = saved("lc_present");
        DynamicObject unlinked = saved("lc_present");
        TmcBotpHelper.saveRation("lc_receipt", partlyArrived.getLong("id"), "lc_present", first.getLong("id"));
        TmcBotpHelper.saveRation("lc_receipt", overArrived.getLong("id"), "lc_present", second.getLong("id"));

        // The unlinked bill is in the same call to show that a bill with no source receipt does
        // not stop the others.
        process(new PresentBillDelService(), first, second, unlinked);

        assertEquals(0, new BigDecimal("700").compareTo(reload(partlyArrived).getBigDecimal("notarramount")));
        assertEquals(0, BigDecimal.ZERO.compareTo(reload(overArrived).getBigDecimal("notarramount")));
        // After processing, neither receipt has a presentation bill linked.
        assertEquals(0, TmcBotpHelper.getTargetBillIds("lc_receipt", partlyArrived.getPkValue(), "lc_present").length);
        assertEquals(0, TmcBotpHelper.getTargetBillIds("lc_receipt", overArrived.getPkValue(), "lc_present").length);
    }
}
