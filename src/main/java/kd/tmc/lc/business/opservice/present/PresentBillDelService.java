/*
 * When presentation bills are deleted, finds each one's source receipt bill. It recomputes the
 * receipt's not-yet-arrived amount as amount minus total arrived amount, floored at zero, and
 * saves it. It then removes the link between the receipt and the presentation bill. A presentation
 * bill with no source receipt is skipped.
 */
package kd.tmc.lc.business.opservice.present;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 *交单删除服务类
 *
 */
public class PresentBillDelService extends AbstractTmcBizOppService {


    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {

        for (DynamicObject presentBill : dataEntities) {
            //收证单未到金额=收证单金额 - 收证单已到款金额
            DynamicObject sourBill = TmcBotpHelper.getSourceBill("lc_present", presentBill.getPkValue(), "lc_receipt", "id,amount,totalarramount,notarramount");
            if(EmptyUtil.isNoEmpty(sourBill)){
                // Example: amount 1000 and arrived 300 give 700; amount 1000 and arrived 1200 give
                // -200, which the next line stores as 0.
                BigDecimal notArrAmount = sourBill.getBigDecimal("amount").subtract(sourBill.getBigDecimal("totalarramount"));

                //未到金额小于0时取0
                sourBill.set("notarramount", notArrAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : notArrAmount);
                // Each receipt is written on its own inside the loop, before its link to the
                // presentation bill is removed.
                SaveServiceHelper.update(sourBill);

                //删除源单与目标单的关联关系
                TmcBotpHelper.deleteRation("lc_present",sourBill.getLong("id"),  presentBill.getLong("id"));
            }

        }

    }
}
