/*
 * Save-time checks for opening-initialisation bills. Each bill runs the header date-order check
 * and then three checks on the arrival entry: each row's arrival way must match the header's
 * forward flag, arrival dates must stay within the validity date, and done amounts must stay
 * within arrival amounts.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public class OpenInitConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        // The entry and its row fields are selected so the entry checks can read them.
        selector.add("arrivalentry");
        selector.add("a_arrivalway");
        selector.add("a_arrivaldate");
        selector.add("isforward");
        selector.add("validdate");
        selector.add("a_arrivalamount");
        selector.add("a_doneamount");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {

        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject bizBill = extData.getDataEntity();
            validateBizDate(extData, bizBill);
            validateEntryArrivalWayMatch(extData, "arrivalentry", "a_arrivalway");
            validateEntryEndDate(extData, "arrivalentry", "a_arrivaldate");
            // Passing arrivalentry makes the amount check use the a_ amount fields.
            validateEntryDoneAmt(extData, "arrivalentry");
        }
    }
}
