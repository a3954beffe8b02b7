/*
 * Save-time check for arrival-presentation bills: each bill's header arrival way is matched
 * against its forward flag, using the parent's field list unchanged.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public class ArrivalPresentConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        return super.getSelector();
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject bizBill = extData.getDataEntity();
            validateArrivalWayMatch(extData, bizBill);
        }
    }

}
