/*
 * Checks letter-of-credit bills before they are committed to bank-enterprise direct connection,
 * and records a message for each rule a bill breaks. getSelector names the bill fields that
 * validate reads. validate then handles each bill on its own. Only bills whose trade channel is
 * online go through the full set of checks. Every check runs even after an earlier one fails, so
 * one bill can collect several messages in a single pass.
 */
package kd.tmc.lc.business.validate.lettercredit;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.DataSourceEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.helper.OnlineServiceHelper;

public class LetterCreditCommitBeValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds to the parent class's field list the bill properties that validate reads, so they are
     * loaded onto each data entity.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("tradechannel");
        selector.add("creditstatus");
        selector.add("isinit");
        selector.add("bebankstatus");
        selector.add("billstatus");
        selector.add("bizdate");
        selector.add("org");
        selector.add("bank");
        selector.add("datasources");
        return selector;
    }

    /**
     * Does not throw on a broken rule; it only calls addErrorMessage against the offending entity.
     * The other bills in the same array are still checked.
     */
    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // 校验基本信息
        // 交易渠道为银企直联才允许提交,已审核，未提交过才允许提交
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject lcBill = extendedDataEntity.getDataEntity();
            // A bill on any other channel gets just this one message, and the else branch skips
            // every later check for it.
            if (!TradeChannelEnum.ONLINE.getValue().equals(lcBill.getString("tradechannel"))) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请选择交易渠道为银企直联的单据。", "LetterCreditCommitBeValidator_0", "tmc-lc-business"));
            } else {
                if (!BillStatusEnum.isAudit(lcBill.getString("billstatus"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请选择已审核的单据。", "LetterCreditCommitBeValidator_1", "tmc-lc-business"));
                }

                // Any non-empty bank status counts as an earlier submission, whatever its value.
                if (EmptyUtil.isNoEmpty(lcBill.getString("bebankstatus"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("单据已提交银企直联，不能重复提交。", "LetterCreditCommitBeValidator_2", "tmc-lc-business"));
                }

                if (lcBill.getBoolean("isinit")) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("如果交易渠道为银企直联，初始化为否才能进行操作，请重新选择数据。", "LetterCreditCommitBeValidator_3", "tmc-lc-business"));
                }

                // 存在关联的下游到单单据时不允许提交
                Long[] arrivalBillIds = TmcBotpHelper.getTargetBillIds("lc_lettercredit", lcBill.getPkValue(), "lc_arrival");
                // The lookup runs once per bill. A single downstream lc_arrival bill linked to
                // this letter of credit is enough to block it.
                if (EmptyUtil.isNoEmpty(arrivalBillIds)) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("信用证存在关联到下游到单单据不允许提交银企直联。", "LetterCreditCommitBeValidator_4", "tmc-lc-business"));
                }
                // 前置条件设置：开证日期必须≥当前日期
                Date bizDate = lcBill.getDate("bizdate");
                // A missing bizdate skips this check. Only a date that compares earlier than
                // DateUtils.getCurrentDate() fails it.
                if (EmptyUtil.isNoEmpty(bizDate) && bizDate.compareTo(DateUtils.getCurrentDate()) < 0)
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("如果交易渠道为“银企直联”，“开证日期”应晚于或等于当前日期。", "LetterCreditCommitBeValidator_5", "tmc-lc-business"));

                // 设置的开证人+开证银行是否存在设置
                DynamicObject directConnSet = OnlineServiceHelper.getDirectConnSet(lcBill);
                // An empty lookup result means there is no direct-connection setting for this
                // bill, and the bill is rejected.
                if (EmptyUtil.isEmpty(directConnSet)) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("当前开证人+开证银行未在银企直联设置中配置开证账号。", "LetterCreditCommitBeValidator_6", "tmc-lc-business"));
                }
                // 由在线查询登记信用证生成的开证处理单，不允许再次提交银企直联。
                if (DataSourceEnum.isByBank(lcBill.getString("datasources"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("由在线查询登记信用证生成的开证处理单，不允许再次提交银企直联。",
                            "LetterCreditCommitBeValidator_7", "tmc-lc-business"));
                }
                // 开证行为中信银行时，需在参数中配置“文件服务器地址”
                Long bankCateId = Optional.ofNullable(lcBill.getDynamicObject("bank"))
                        .map(b -> b.getDynamicObject("bank_cate"))
                        .map(b -> b.getLong("id"))
                        .orElse(0L);
                if (OnlineServiceHelper.CNCB_BANKTYPE.compareTo(bankCateId) == 0) {
                    // The sftpurl parameter is read for the bill's own org_id, so each
                    // organisation needs its own value before its bills pass.
                    String fileUrl = TmcParameterHelper.getAppStringParameter(TmcAppEnum.LC.getId(), lcBill.getLong("org_id"), "sftpurl");
                    if (EmptyUtil.isEmpty(fileUrl))
                        this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("“文件服务器地址”为空，请先到系统参数中配置“文件服务器”信息。",
                                "LetterCreditCommitBeValidator_8", "tmc-lc-business"));
                }
            }

        }
    }
}
