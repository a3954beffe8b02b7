/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: reads bills from the in-memory
 * database. Every field is loaded, whatever the selection; the bills are copies, so a change
 * counts only once it is saved.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProps, QFilter[] filters) {
        return DB.query(entityName, filters);
    }

    public static DynamicObject[] load(String entityName, String selectProps, QFilter[] filters, String orderBy) {
        return DB.query(entityName, filters);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return QueryServiceHelper.exists(entityName, filters);
    }
}
