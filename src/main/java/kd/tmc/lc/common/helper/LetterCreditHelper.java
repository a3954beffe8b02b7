/*
 * Static helpers for letter-of-credit bills that keep no state. They pick a close date, check
 * whether the arrivals have paid enough against the credit, and write a value onto the surety-debt
 * or guarantee-use records whose source is a given credit. Both update methods go through
 * updateSrcRecords, which matches records by source bill id and source entity name, sets one field
 * on each, and saves them all in one call.
 */
package kd.tmc.lc.common.helper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * 信用证帮助类
 */
public class LetterCreditHelper {
    /**
     * 担保债务：源单id、源单实体、债务状态
     */
    public static final String SURETY_DEBT = "gm_suretydebt";
    public static final String DEBT_STATUS = "debtstatus";
    /**
     * 担保函使用：源单id、源单实体、是否关闭
     */
    public static final String GUARANTEE_USE = "gm_guaranteeuse";
    public static final String IS_CLOSE = "isclose";
    public static final String SRC_BILL_ID = "srcbillid";
    public static final String SRC_ENTITY = "srcentity";

    /**
     * 关闭日期：单据已有关闭日期时取之，否则取当前日期
     */
    public static Date getCloseCardDate(DynamicObject letterCredit) {
        // A date already on the bill wins, so a credit closed earlier keeps that date; only a
        // missing date falls back to today.
        Date closeCardDate = letterCredit.getDate("closecarddate");
        return closeCardDate != null ? closeCardDate : DateUtils.getCurrentDate();
    }

    /**
     * 到单已付金额合计是否达到信用证金额*比例
     */
    public static boolean checkPayamount(DynamicObject letterCredit, BigDecimal ratio) {
        // Loads every arrival that references this credit, selecting only id and doneamount, since
        // nothing else is summed.
        DynamicObject[] arrivals = TmcDataServiceHelper.load("lc_arrival", "id,doneamount",
                new QFilter[]{new QFilter("lettercredit", "=", letterCredit.getPkValue())});
        // The sum starts from zero, so a credit with no arrivals has a paid total of 0.
        BigDecimal doneAmount = Arrays.stream(arrivals).map(arrival -> arrival.getBigDecimal("doneamount"))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // The threshold is inclusive: with amount 1000 and ratio 0.5 it is 500, and arrivals
        // paying exactly 500 return true.
        return doneAmount.compareTo(letterCredit.getBigDecimal("amount").multiply(ratio)) >= 0;
    }

    /**
     * 信用证有担保时，更新其担保债务状态
     */
    public static void updateSuretyDebtStatus(DynamicObject letterCredit, String status) {
        // Without the surety flag no surety-debt record is loaded or saved.
        if (letterCredit.getBoolean("issurety")) {
            updateSrcRecords(SURETY_DEBT, letterCredit, DEBT_STATUS, status);
        }
    }

    /**
     * 更新担保函使用的关闭状态
     */
    public static void updateGuaranteeUse(DynamicObject letterCredit, boolean isClose) {
        // Unlike the surety debt, guarantee-use records are updated whatever the credit's issurety
        // flag is.
        updateSrcRecords(GUARANTEE_USE, letterCredit, IS_CLOSE, isClose);
    }

    private static void updateSrcRecords(String entityName, DynamicObject letterCredit, String field, Object value) {
        // Matching on the entity name as well as the id keeps records sourced from another entity
        // that shares the same id untouched.
        DynamicObject[] records = TmcDataServiceHelper.load(entityName, "id," + field, new QFilter[]{
                new QFilter(SRC_BILL_ID, "=", letterCredit.getPkValue())
                        .and(SRC_ENTITY, "=", letterCredit.getDataEntityType().getName())});
        for (DynamicObject record : records) {
            record.set(field, value);
        }
        // All matched records are saved in one call; with no match the save gets an empty array.
        SaveServiceHelper.save(records);
    }
}
