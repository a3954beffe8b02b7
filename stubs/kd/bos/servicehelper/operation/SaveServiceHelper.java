/*
 * Stand-in for the host platform (kd.bos), which can't be had here: writes bills to the in-memory
 * database; a bill with no id gets a new one.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class SaveServiceHelper {

    public static void save(DynamicObject... dataEntities) {
        DB.save(dataEntities);
    }

    public static void update(DynamicObject... dataEntities) {
        DB.save(dataEntities);
    }
}
