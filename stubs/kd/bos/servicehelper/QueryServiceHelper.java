/*
 * Stand-in for the host platform (kd.bos), which can't be had here: queries on the in-memory
 * database.
 */
package kd.bos.servicehelper;

import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static boolean exists(String entityName, QFilter[] filters) {
        return DB.query(entityName, filters).length > 0;
    }
}
