/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: the base of operation
 * services. The host loads the bills with the fields of getSelector() and calls process.
 */
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService {

    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public abstract void process(DynamicObject[] dataEntities) throws KDException;
}
