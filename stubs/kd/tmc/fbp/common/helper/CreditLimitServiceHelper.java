/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: releases what a bill holds on the
 * credit limit in its "creditlimit" field: the limit's used amount is lowered by the bill's amount
 * (times the ratio, where one is given) and the limit is saved.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CreditLimitServiceHelper {

    public static void returnCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean isPart, BigDecimal ratio,
                                         Long billId, boolean isClose, Date returnDate) {
        release(bill, ratio);
    }

    public static void cancelCreditLimit(DynamicObject bill, DynamicObject srcBill, boolean isPart) {
        release(bill, BigDecimal.ONE);
    }

    private static void release(DynamicObject bill, BigDecimal ratio) {
        DynamicObject limitRef = bill.getDynamicObject("creditlimit");
        DynamicObject[] limits = TmcDataServiceHelper.load(limitRef.getDataEntityType().getName(), "id,usedamount",
                new QFilter[]{new QFilter("id", "=", limitRef.getPkValue())});
        BigDecimal amount = bill.getBigDecimal("amount").multiply(ratio == null ? BigDecimal.ONE : ratio);
        for (DynamicObject limit : limits) {
            limit.set("usedamount", limit.getBigDecimal("usedamount").subtract(amount));
        }
        SaveServiceHelper.save(limits);
    }
}
