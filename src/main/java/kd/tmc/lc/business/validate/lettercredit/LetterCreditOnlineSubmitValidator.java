/*
 * Validates letter-of-credit bills on the online trade channel before they are submitted, and
 * skips every other channel without a message. Each online bill goes through four steps in a fixed
 * order. First validateDynMustInput checks the fixed set of required fields from
 * getMustInputProps. Next come individual checks on the expiry place and the shipment date against
 * the validity date. Then validateContractEntry checks the contract entries. Last, the issue date
 * is compared with the current date. All failures are added as messages on the entity, and the
 * loop goes on to the next bill.
 */
package kd.tmc.lc.business.validate.lettercredit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.TradeChannelEnum;

/*
  * 银企直联开证提交校验
  */
public class LetterCreditOnlineSubmitValidator extends AbstractTmcBizOppValidator {

    /**
     * Extends the parent's field list with the channel, the date and place fields, and the
     * contract entry with its row fields. This is the data that validate and its helpers read.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("tradechannel");
        selector.add("isnegotiating");
        /**
         * 到期地点
         */
        selector.add("validaddress");
        /**
         * 最迟装期
         */
        selector.add("lastdate");
        /**
         * 有效期
         */
        selector.add("validdate");
        /**
         * 合同信息分录
         */
        selector.add("entrys");
        /**
         * 合同号
         */
        selector.add("contractnum");
        /**
         * 合同币种
         */
        selector.add("contractcurrency");
        /**
         * 合同金额
         */
        selector.add("contractamount");
        return selector;
    }

    /**
     * Each bill is checked in isolation, and messages accumulate. A bill can fail the
     * required-field step and still be checked for date order and contract rows.
     */
    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // 校验基本信息
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject lcBill = extData.getDataEntity();
            // Bills on other channels pass with no message at all.
            if (!TradeChannelEnum.ONLINE.getValue().equals(lcBill.getString("tradechannel")))
                continue;

            // 检查必填数据
            validateDynMustInput(extData, lcBill);
            // 到期地点
            if (EmptyUtil.isEmpty(lcBill.getString("validaddress"))) {
                this.addErrorMessage(extData, ResManager.loadKDString("交易渠道为银企直联时，到期地点不能为空。", "LetterCreditOnlineSubmitValidator_2", "tmc-lc-business"));
            }
            // 最迟装期
            Date lastDate = lcBill.getDate("lastdate");
            if (EmptyUtil.isEmpty(lastDate)) {
                this.addErrorMessage(extData, ResManager.loadKDString("交易渠道为银企直联时，最迟装期不能为空。", "LetterCreditOnlineSubmitValidator_3", "tmc-lc-business"));
            }
            // 有效期
            Date validDate = lcBill.getDate("validdate");
            // The order is compared only when both dates are present. For example, lastdate on the
            // 10th and validdate on the 5th gives compareTo > 0, so the bill fails; equal dates
            // pass.
            if (!EmptyUtil.isAnyoneEmpty(lastDate, validDate) && lastDate.compareTo(validDate) > 0) {
                this.addErrorMessage(extData, ResManager.loadKDString("最迟装期应早于或等于有效期。", "LetterCreditOnlineSubmitValidator_4", "tmc-lc-business"));
            }
            // 合同信息分录
            validateContractEntry(extData, lcBill);
            // 前置条件设置：开证日期必须≥当前日期
            Date bizDate = lcBill.getDate("bizdate");
            // A missing bizdate is not checked. Any date earlier than DateUtils.getCurrentDate()
            // fails.
            if (EmptyUtil.isNoEmpty(bizDate) && bizDate.compareTo(DateUtils.getCurrentDate()) < 0) {
                this.addErrorMessage(extData, ResManager.loadKDString("如果交易渠道为“银企直联”，“开证日期”应晚于或等于当前日期。", "LetterCreditOnlineSubmitValidator_21", "tmc-lc-business"));
            }
        }
    }

    /**
     * 如果交易渠道=银企直联，合同信息分录行不能为空，第一行的“合同号”/“合同币种”/“合同金额”不能为空。
     */
    private void validateContractEntry(ExtendedDataEntity extData, DynamicObject lcBill) {

        // A null or empty collection gives one message. Otherwise only row 0 is inspected, and any
        // later rows are not checked here.
        DynamicObjectCollection entry = lcBill.getDynamicObjectCollection("entrys");
        if (EmptyUtil.isEmpty(entry)) {
            this.addErrorMessage(extData, ResManager.loadKDString("交易渠道为银企直联时，合同信息分录不能为空。", "LetterCreditOnlineSubmitValidator_5", "tmc-lc-business"));
        } else {
            DynamicObject row = entry.get(0);
            // The message is raised if any one of the three values is empty. For example, a first
            // row with a contract number and currency but no amount still fails.
            if (EmptyUtil.isAnyoneEmpty(row.getString("contractnum"), row.getDynamicObject("contractcurrency"), row.getBigDecimal("contractamount"))) {
                this.addErrorMessage(extData, ResManager.loadKDString("交易渠道为银企直联时，合同信息分录的合同号、合同币种和合同金额不能为空。", "LetterCreditOnlineSubmitValidator_6", "tmc-lc-business"));

            }
        }
    }

    /**
     * 校验必填数据
     */
    private void validateDynMustInput(ExtendedDataEntity extData, DynamicObject lcBill) {
        // Builds a list of the labels of the empty fields and reports them all in one message,
        // rather than one message per field.
        Map<String, String> props = getMustInputProps();
        List<String> msgList = new ArrayList<>(props.size());

        // These four properties are read through getString, so the emptiness test runs on their
        // string value instead of on the raw object returned by get.
        List<String> stringPropList = Arrays.asList("benefitaddress", "validaddress", "cargodesc", "tradeterms");
        for (Map.Entry<String, String> propEntry : props.entrySet()) {
            String propName = propEntry.getKey();
            Object propValue = lcBill.get(propName);
            // 特殊处理字符串
            if (stringPropList.contains(propName)) {
                propValue = lcBill.getString(propName);
            }

            // A field with a value is skipped; only the labels of empty fields are kept.
            if (EmptyUtil.isNoEmpty(propValue)) {
                continue;
            }
            msgList.add(propEntry.getValue());
        }
        // For example, if days and feepayer are the only empty fields, the labels are joined with
        // a comma and put into %s, giving 请按要求填写““交单天数”,“手续费承担””.
        if (EmptyUtil.isNoEmpty(msgList))
            this.addErrorMessage(extData, ResManager.loadKDString("请按要求填写“%s”。", "LetterCreditOnlineSubmitValidator_7", "tmc-lc-business", String.join(",", msgList)));
    }

    /**
     * 校验必填的属性集合
     *
     */
    private Map<String, String> getMustInputProps() {
        // LinkedHashMap keeps insertion order, so the labels in the combined message always follow
        // the order of the put calls below. The map is rebuilt on every call and holds ten
        // entries.
        Map<String, String> propMap = new LinkedHashMap<>(16);
        propMap.put("validdate", ResManager.loadKDString("“有效期”", "LetterCreditOnlineSubmitValidator_11", "tmc-lc-business"));
        propMap.put("benefitaddress", ResManager.loadKDString("“受益人地址”", "LetterCreditOnlineSubmitValidator_12", "tmc-lc-business"));
        propMap.put("days", ResManager.loadKDString("“交单天数”", "LetterCreditOnlineSubmitValidator_13", "tmc-lc-business"));
        propMap.put("validaddress", ResManager.loadKDString("“到期地点”", "LetterCreditOnlineSubmitValidator_14", "tmc-lc-business"));
        propMap.put("lastdate", ResManager.loadKDString("“最迟装期”", "LetterCreditOnlineSubmitValidator_15", "tmc-lc-business"));
        propMap.put("cargodesc", ResManager.loadKDString("“货物描述”", "LetterCreditOnlineSubmitValidator_16", "tmc-lc-business"));
        propMap.put("paymenttype", ResManager.loadKDString("“付款类型”", "LetterCreditOnlineSubmitValidator_17", "tmc-lc-business"));
        propMap.put("tradeterms", ResManager.loadKDString("“贸易术语”", "LetterCreditOnlineSubmitValidator_18", "tmc-lc-business"));
        propMap.put("feepayer", ResManager.loadKDString("“手续费承担”", "LetterCreditOnlineSubmitValidator_19", "tmc-lc-business"));
        propMap.put("bizcontactinfo", ResManager.loadKDString("“业务联系方式”", "LetterCreditOnlineSubmitValidator_20", "tmc-lc-business"));
        return propMap;
    }
}
