/*
 * Carries an approved business application onto the letter of credit it points to. execute loads
 * the application by the id given at construction, loads its credit, and then looks at biztype. A
 * repeal marks the credit repealed and a close marks it closed, each dated today; any other
 * biztype, null included, copies the changed dates and amount across. Only the credit is saved;
 * the application itself is left unchanged.
 */
package kd.tmc.lc.common.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;

/**
 * 业务申请（撤证、闭卷、变更）生效到信用证
 */
public class LetterCreditChangeService {
    /**
     * Set once at construction; execute can be called more than once and reloads both bills each
     * time.
     */
    private final Long applyId;

    public LetterCreditChangeService(Long applyId) {
        this.applyId = applyId;
    }

    public void execute() {
        DynamicObject apply = load("lc_bizapply", applyId);
        // lettercredit_id reads the id of the credit referenced by the application.
        DynamicObject letterCredit = load("lc_lettercredit", apply.getLong("lettercredit_id"));
        String bizType = apply.getString("biztype");
        if (LetterBizTypeEnum.REPEAL_CARD.getValue().equals(bizType)) {
            letterCredit.set("creditstatus", LetterCreditStatusEnum.DONE_REPEAL.getValue());
            letterCredit.set("repealdate", DateUtils.getCurrentDate());
        } else if (LetterBizTypeEnum.CLOSE_CARD.getValue().equals(bizType)) {
            letterCredit.set("creditstatus", LetterCreditStatusEnum.DONE_CLOSE.getValue());
            // Closing sets the isclosed flag as well as the status; a repeal sets only the status
            // and repealdate.
            letterCredit.set("isclosed", true);
            letterCredit.set("closecarddate", DateUtils.getCurrentDate());
        } else {
            // 变更
            letterCredit.set("validdate", apply.getDate("validdate"));
            // A change copies the values as they are, so a date or amount missing from the
            // application is written onto the credit as null.
            letterCredit.set("lastdate", apply.getDate("lastdate"));
            letterCredit.set("dealbilltermend", apply.getDate("dealbilltermend"));
            letterCredit.set("amount", apply.getBigDecimal("creditamount"));
        }
        SaveServiceHelper.save(letterCredit);
    }

    private static DynamicObject load(String entityName, Long id) {
        // Loads with an empty select string; if no record has the id, taking element 0 throws
        // ArrayIndexOutOfBoundsException.
        return TmcDataServiceHelper.load(entityName, "", new QFilter[]{new QFilter("id", "=", id)})[0];
    }
}
