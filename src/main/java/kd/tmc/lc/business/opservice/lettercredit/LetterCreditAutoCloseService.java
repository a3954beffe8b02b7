/*
 * Closes letter credits in bulk. Every passed bill gets the executed-close credit status. Bills
 * other than receipts (lc_receipt) are also flagged closed, given a close date and cleared of any
 * repeal date, and any linked credit limit is released. Their surety debt and guarantee use are
 * updated as well. getSelector adds the fields this work reads and writes so they are loaded
 * before process runs, and all bills are saved together at the end.
 */
package kd.tmc.lc.business.opservice.lettercredit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.helper.LetterCreditHelper;

/**
 * 信用证执行关闭操作服务类
 *
 */
public class LetterCreditAutoCloseService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        // Appends to the base selector rather than replacing it, so the fields the base service
        // loads stay available.
        List<String> selector = super.getSelector();
        selector.add("isclosed");
        selector.add("creditstatus");
        selector.add("creditlimit");
        selector.add("amount");
        selector.add("amountscaleupper");
        selector.add("currency");
        selector.add("issurety");
        selector.add("closecarddate");
        selector.add("repealdate");
        return selector;
    }

    @Override
    public void process(DynamicObject[] letterCredits) throws KDException {
        // 设置单据状态为单据执行关闭，非收证单同时设置关闭状态isclosed=true
        for (DynamicObject letterCredit : letterCredits) {
            // 更新单据状态=单据执行关闭
            letterCredit.set("creditstatus", LetterCreditStatusEnum.DONE_CLOSE.getValue());

            // 如果不是收证单更新关闭日期、关闭状态、撤证日期
            if (!"lc_receipt".equals(letterCredit.getDynamicObjectType().getName())){
                letterCredit.set("isclosed", true);
                // 更新关闭日期
                Date closeCardDate = LetterCreditHelper.getCloseCardDate(letterCredit);
                // The close date comes from LetterCreditHelper.getCloseCardDate for this bill
                // rather than being taken directly as the current time here.
                letterCredit.set("closecarddate", closeCardDate);
                // 关闭日期不为空，撤证日期为空
                letterCredit.set("repealdate", null);

                // 若当前信用证已关联信用额度占用，则释放额度
                if (EmptyUtil.isNoEmpty(letterCredit.getDynamicObject("creditlimit"))) {
                    // 信用证执行关闭时，释放所有额度
                    CreditLimitServiceHelper.returnCreditLimit(letterCredit, letterCredit, false, BigDecimal.ONE, (Long) letterCredit.getPkValue(), true, new Date());
                }

                // 信用证关闭时，若未全部付款，则修改担保债务状态
                boolean isAllPay = LetterCreditHelper.checkPayamount(letterCredit, BigDecimal.ONE);
                // checkPayamount, called with BigDecimal.ONE, decides whether the credit counts as
                // fully paid; only a credit that is not fully paid has its surety debt status set
                // to executed-close.
                if (!isAllPay) {
                    LetterCreditHelper.updateSuretyDebtStatus(letterCredit, LetterCreditStatusEnum.DONE_CLOSE.getValue());
                }
                // 信用证关闭时，更新担保函使用状态
                LetterCreditHelper.updateGuaranteeUse(letterCredit,true);
            }
        }

        // One save covers every bill, including receipts that only had their credit status
        // changed; the limit, surety and guarantee helpers above have already been called by the
        // time the bill fields are persisted.
        SaveServiceHelper.save(letterCredits);
    }
}
