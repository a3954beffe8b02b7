/*
 * Save-time check for opening bills that runs only the inherited date-order check on each bill,
 * using the parent's field list unchanged.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public class OpenConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        return super.getSelector();
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject bizBill = extData.getDataEntity();
            validateBizDate(extData, bizBill);
        }
    }
}
