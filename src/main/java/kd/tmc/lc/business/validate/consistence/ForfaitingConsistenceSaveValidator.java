/*
 * Save-time checks for forfaiting bills: each bill runs the inherited arrival-way-versus-forward
 * check and then a check that the financing end date falls after the validity date.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.common.util.EmptyUtil;

public class ForfaitingConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        // Adds the two dates compared by validateEndDate.
        List<String> selector = super.getSelector();
        selector.add("validdate");
        selector.add("enddate");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject bizBill = extData.getDataEntity();
            validateArrivalWayMatch(extData, bizBill);
            validateEndDate(extData, bizBill);
        }
    }

    private void validateEndDate(ExtendedDataEntity extData, DynamicObject bizBill) {
        Date validDate = bizBill.getDate("validdate");
        Date endDate = bizBill.getDate("enddate");
        // The order must be strict: an end date equal to the validity date fails and one day later
        // passes; the check is skipped if either date is empty.
        if(!EmptyUtil.isAnyoneEmpty(validDate, endDate) && endDate.compareTo(validDate) <= 0){
            String msg = ResManager.loadKDString("“融资到期日期”应晚于“融资生效日期”。", "LetterCreditApplySaveValidator_17", "tmc-lc-business");
            addErrorMessage(extData, msg);
        }
    }
}
