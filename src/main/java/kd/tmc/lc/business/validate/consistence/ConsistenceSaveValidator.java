/*
 * Base validator that holds the shared field selector and the reusable save-time consistency
 * checks for letter-of-credit bills. Its own validate does nothing, so each subclass overrides
 * validate and calls the checks that fit its bill. Every check reports through addErrorMessage on
 * the given ExtendedDataEntity and returns rather than throwing, so one bill can collect several
 * messages. The entry-level checks walk the named entry collection row by row and stop at the
 * first failing row, so each of them adds at most one message per bill. Messages name fields by
 * their localized display name from the bill's metadata.
 */
package kd.tmc.lc.business.validate.consistence;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.ArrivalWayEnum;

/**
 * @Description 单据保存一致性校验
 */
public class ConsistenceSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Subclasses call this and append their own fields; the list gathers every field the
        // shared checks read so they are loaded before validation.
        List<String> selector = super.getSelector();
        selector.add("tradechannel");
        selector.add("isnegotiating");
        selector.add("cashway");
        selector.add("totalsuretymoney");
        selector.add("creditamount");
        selector.add("benefitertype");
        selector.add("basenoticebank");
        selector.add("benefiter");
        selector.add("benefiterother");
        selector.add("validdate");
        selector.add("dealbilltermend");
        selector.add("bizdate");
        selector.add("lastdate");
        selector.add("isforward");
        selector.add("forwarddays");
        selector.add("biztype");
        selector.add("guarantee");
        selector.add("promisrate");
        selector.add("suretycur");
        selector.add("suretymoney");
        selector.add("totalsuretymoney");
        selector.add("creditamount");
        selector.add("isbackcredit");
        selector.add("backcredittype");
        selector.add("arrivalway");
        selector.add("isforward");
        return selector;
    }

    /**
     * 保存一致性校验
     * @param dataEntity
     * @throws KDBizException
     */
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {

    }
    /**
     * 校验开证日期、有效期、最晚装期、交单期限的逻辑合法性
     * @param applyBill
     */
    protected void validateBizDate(ExtendedDataEntity extData, DynamicObject applyBill) {
        // Each comparison runs only when both of its dates are filled and uses a strict before or
        // after, so equal dates pass: a validity date equal to the business date is accepted, one
        // day earlier is rejected.
        Date bizDate = applyBill.getDate("bizdate");
        Date validDate = applyBill.getDate("validdate");
        if(!EmptyUtil.isAnyoneEmpty(bizDate, validDate) && validDate.before(bizDate)){
            String msg = ResManager.loadKDString("“有效期”应晚于或等于“开证日期”。", "LetterCreditApplySaveValidator_11", "tmc-lc-business");
            addErrorMessage(extData, msg);
        }
        // The presentation deadline and the latest shipment date are each bounded by the validity
        // date only, not by each other.
        Date termEndDate = applyBill.getDate("dealbilltermend");
        if(!EmptyUtil.isAnyoneEmpty(validDate, termEndDate) && termEndDate.after(validDate)) {
            String msg = ResManager.loadKDString("“交单期限”应早于或等于“有效期”。", "LetterCreditApplySaveValidator_12", "tmc-lc-business");
            addErrorMessage(extData, msg);
        }
        Date lastDate = applyBill.getDate("lastdate");
        if(!EmptyUtil.isAnyoneEmpty(lastDate, validDate) && lastDate.after(validDate)) {
            String msg = ResManager.loadKDString("“最迟装期”应早于或等于“有效期”。", "LetterCreditApplySaveValidator_13", "tmc-lc-business");
            addErrorMessage(extData, msg);
        }
    }

    /**
     * 是否远期与到单方式匹配
     * @param extData
     * @param bizBill
     */
    protected void validateArrivalWayMatch(ExtendedDataEntity extData, DynamicObject bizBill) {
        String arrivalWay = bizBill.getString("arrivalway");
        boolean isForward = bizBill.getBoolean("isforward");
        // PROTEST is accepted either way; otherwise a forward bill needs ACCEPT and a non-forward
        // bill needs PAYMENT, so a forward bill with PAYMENT fails.
        if((isForward && !Arrays.asList(ArrivalWayEnum.ACCEPT.getValue(), ArrivalWayEnum.PROTEST.getValue()).contains(arrivalWay))
                || (!isForward && !Arrays.asList(ArrivalWayEnum.PAYMENT.getValue(), ArrivalWayEnum.PROTEST.getValue()).contains(arrivalWay))){
            // The field's display name is looked up from the bill type's metadata so the message
            // shows the localized label.
            DataEntityPropertyCollection properties = bizBill.getDynamicObjectType().getProperties();
            IDataEntityProperty prop = properties.get("arrivalway");
            String msg = ResManager.loadKDString("“%s”与是否“远期”不匹配。", "LetterCreditApplySaveValidator_16", "tmc-lc-business", prop.getDisplayName().getLocaleValue());
            addErrorMessage(extData, msg);
        }
    }

    /**
     * 分录到单方式/赎单方式与是否远期匹配
     */
    protected void validateEntryArrivalWayMatch(ExtendedDataEntity extData, String entryName, String fieldName) {

        DynamicObject bizBill = extData.getDataEntity();
        DynamicObjectCollection entry = bizBill.getDynamicObjectCollection(entryName);
        // An absent or empty entry passes.
        if(EmptyUtil.isEmpty(entry))
            return;
        boolean isForward = bizBill.getBoolean("isforward");
        for(int i=0; i < entry.size(); i++){
            DynamicObject row = entry.get(i);
            String arrivalWay = row.getString(fieldName);
            // Same rule as validateArrivalWayMatch, with isforward taken from the header and the
            // way taken from each row's fieldName.
            if((isForward && !Arrays.asList(ArrivalWayEnum.ACCEPT.getValue(), ArrivalWayEnum.PROTEST.getValue()).contains(arrivalWay))
                    || (!isForward && !Arrays.asList(ArrivalWayEnum.PAYMENT.getValue(), ArrivalWayEnum.PROTEST.getValue()).contains(arrivalWay))){
                // Properties come from the entry's row type because fieldName belongs to the rows,
                // not to the header.
                DataEntityPropertyCollection properties = entry.getDynamicObjectType().getProperties();
                IDataEntityProperty prop = properties.get(fieldName);
                String msg = ResManager.loadKDString("“%s”与是否“远期”不匹配。", "LetterCreditApplySaveValidator_16", "tmc-lc-business", prop.getDisplayName().getLocaleValue());
                addErrorMessage(extData, msg);
                // Stops at the first mismatch, so only one message is added however many rows
                // fail.
                break;
            }
        }
    }

    /**
     * 分录到单日期或赎单日期不能晚于本单有效期
     * @param extData
     */
    protected void validateEntryEndDate(ExtendedDataEntity extData, String entryName, String fieldName) {
        DynamicObject bizBill = extData.getDataEntity();
        DynamicObjectCollection entry = bizBill.getDynamicObjectCollection(entryName);
        Date validDate = bizBill.getDate("validdate");
        // Without entry rows or a header validity date there is nothing to compare against.
        if(EmptyUtil.isEmpty(entry) || EmptyUtil.isEmpty(validDate))
            return;

        for(int i = 0; i < entry.size(); i++) {
            DynamicObject row = entry.get(i);
            Date arrivalDate = row.getDate(fieldName);
            // Rows with no date are skipped; a date equal to the validity date passes because the
            // comparison is strict.
            if(EmptyUtil.isNoEmpty(arrivalDate) && arrivalDate.after(validDate)){
                DataEntityPropertyCollection properties = entry.getDynamicObjectType().getProperties();
                IDataEntityProperty prop = properties.get(fieldName);
                String msg = ResManager.loadKDString("“%s”应早于等于“有效期”。", "LetterCreditApplySaveValidator_18", "tmc-lc-business", prop.getDisplayName().getLocaleValue());
                addErrorMessage(extData, msg);
                break;
            }
        }
    }

    /**
     * 已到单/已赎单金额不能超过到单金额/赎单金额
     * @param extData
     */
    protected void validateEntryDoneAmt(ExtendedDataEntity extData, String entryName) {

        DynamicObject bizBill = extData.getDataEntity();
        DynamicObjectCollection entry = bizBill.getDynamicObjectCollection(entryName);
        if(EmptyUtil.isEmpty(entry))
            return;

        // Any entry name other than arrivalentry falls through to the presentation fields, so this
        // method only fits those two entries.
        String baseAmtProp = "arrivalentry".equals(entryName) ? "a_arrivalamount" : "p_presentamount";
        String doneAmtProp = "arrivalentry".equals(entryName) ? "a_doneamount" : "p_doneamount";
        for(int i = 0; i < entry.size(); i++) {
            DynamicObject row = entry.get(i);
            BigDecimal baseAmt = row.getBigDecimal(baseAmtProp);
            BigDecimal doneAmt = row.getBigDecimal(doneAmtProp);
            // Done may equal the base amount but not exceed it: with a base of 100, a done amount
            // of 100 passes and 120 adds the message.
            if(doneAmt.compareTo(baseAmt) > 0){
                DataEntityPropertyCollection properties = entry.getDynamicObjectType().getProperties();
                IDataEntityProperty baseProp = properties.get(baseAmtProp);
                IDataEntityProperty doneProp = properties.get(doneAmtProp);
                String msg = ResManager.loadKDString("“%1$s”应小于或等于“%2$s”。", "LetterCreditApplySaveValidator_19", "tmc-lc-business",
                        doneProp.getDisplayName().getLocaleValue(),
                        baseProp.getDisplayName().getLocaleValue());
                addErrorMessage(extData, msg);
                // Only the first offending row is reported.
                break;
            }
        }
    }
}
