/*
 * Bank-direct-connection helper for letter-of-credit bills. It finds the connection setting that
 * matches a bill's org and bank, and it writes the outcome of a successful bank reply onto an
 * arrival bill. The two scene methods only set fields on the arrival passed in, leaving the save
 * to the caller. The pay scene rebuilds its totals from the arrival's payment rows.
 */
package kd.tmc.lc.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;

/**
 * 银企直联帮助类
 */
public class OnlineServiceHelper {
    /**
     * 中信银行的银行类别id，其单据需配置文件服务器地址
     */
    public static final Long CNCB_BANKTYPE = 6L;
    /**
     * 银企直联设置：开证人、开证银行、开证账号
     */
    public static final String DIRECT_CONN_SET = "lc_directconnset";

    /**
     * 开证人+开证银行对应的银企直联设置，没有时为null
     */
    public static DynamicObject getDirectConnSet(DynamicObject lcBill) {
        // Matches on the bill's org_id and bank_id together; a setting for the same org with
        // another bank is not found.
        DynamicObject[] sets = TmcDataServiceHelper.load(DIRECT_CONN_SET, "id,org,bank,account", new QFilter[]{
                new QFilter("org", "=", lcBill.getLong("org_id")).and("bank", "=", lcBill.getLong("bank_id"))});
        // If several settings match, the first returned is used; callers must handle null when
        // none exists.
        return sets.length == 0 ? null : sets[0];
    }

    /**
     * 承兑成功：到单已确认；拒付时无待付金额
     */
    public static void dealAcceptSuccessScene(DynamicObject arrival, boolean isProtest) {
        arrival.set("arrivalstatus", ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue());
        arrival.set("configtime", new Date());
        if (isProtest) {
            arrival.set("todoamount", BigDecimal.ZERO);
        }
    }

    /**
     * 付款成功：按付款明细汇总已付金额、待付金额与最晚付款日期
     */
    public static void dealPaySuccessScene(DynamicObject arrival) {
        BigDecimal doneAmount = BigDecimal.ZERO;
        Date endPayDate = null;
        DynamicObjectCollection entrys = arrival.getDynamicObjectCollection("entrys");
        // The totals are rebuilt from the rows every time, not added to the stored doneamount.
        for (DynamicObject row : entrys) {
            doneAmount = doneAmount.add(row.getBigDecimal("arrpayamount"));
            Date realPayDate = row.getDate("realpaydate");
            // Keeps the latest non-null payment date; rows without a date are skipped, and with no
            // rows endpaydate is set to null and doneamount to 0.
            if (realPayDate != null && (endPayDate == null || realPayDate.after(endPayDate))) {
                endPayDate = realPayDate;
            }
        }
        arrival.set("doneamount", doneAmount);
        arrival.set("todoamount", arrival.getBigDecimal("arrivalamount").subtract(doneAmount));
        arrival.set("endpaydate", endPayDate);
        arrival.set("ispayconfig", true);
    }
}
