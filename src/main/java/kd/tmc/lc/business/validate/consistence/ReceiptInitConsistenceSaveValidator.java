/*
 * Save-time checks for receipt-initialisation bills. Each bill runs the header date-order check
 * and then three checks on the presentation entry: each row's arrival way must match the header's
 * forward flag, presentation dates must stay within the validity date, and done amounts must stay
 * within presentation amounts.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public class ReceiptInitConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        // The entry and its row fields are selected so the entry checks can read them.
        selector.add("presententry");
        selector.add("p_arrivalway");
        selector.add("p_presentdate");
        selector.add("isforward");
        selector.add("validdate");
        selector.add("p_presentamount");
        selector.add("p_doneamount");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject bizBill = extData.getDataEntity();
            validateBizDate(extData, bizBill);
            validateEntryArrivalWayMatch(extData, "presententry", "p_arrivalway");
            validateEntryEndDate(extData, "presententry", "p_presentdate");
            // Any entry name other than arrivalentry makes the amount check use the p_
            // presentation amount fields.
            validateEntryDoneAmt(extData, "presententry");
        }
    }
}
