/*
 * Stand-in for the host platform (kd.bos), which can't be had here: app parameters, kept as rows
 * of the in-memory database, per org or (custom parameters) per app.
 */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;

public class SystemParamServiceHelper {
    private static final String APP_PARAM = "bos_appparam";
    private static final String APP_CUSTOM_PARAM = "bos_appcustomparam";

    public static Map<String, String> loadAppCustomParameterFromCache(AppCustomParam param) {
        Map<String, String> values = new HashMap<>();
        for (DynamicObject row : DB.query(APP_CUSTOM_PARAM, new QFilter[]{new QFilter("appid", "=", param.getAppId())})) {
            values.put(row.getString("name"), row.getString("value"));
        }
        return values;
    }

    /** Each org's parameters, keyed by the org id as a String. */
    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrg(AppParam param, List<Long> orgIds) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Long orgId : orgIds) {
            Map<String, Object> values = new HashMap<>();
            for (DynamicObject row : DB.query(APP_PARAM, new QFilter[]{new QFilter("appid", "=", param.getAppId()).and("org", "=", orgId)})) {
                values.put(row.getString("name"), row.get("value"));
            }
            result.put(String.valueOf(orgId), values);
        }
        return result;
    }

    /** Sets an org's parameter, for the host's part. */
    public static void saveAppParameter(String appId, Long orgId, String name, Object value) {
        DynamicObject row = paramRow(APP_PARAM, appId, name, value);
        row.set("org", orgId);
        DB.save(row);
    }

    /** Sets an app's custom parameter, for the host's part. */
    public static void saveAppCustomParameter(String appId, String name, String value) {
        DB.save(paramRow(APP_CUSTOM_PARAM, appId, name, value));
    }

    private static DynamicObject paramRow(String entityName, String appId, String name, Object value) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entityName));
        row.set("appid", appId);
        row.set("name", name);
        row.set("value", value);
        return row;
    }
}
