/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: reads an org's app parameter.
 */
package kd.tmc.fbp.common.helper;

import java.util.Collections;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class TmcParameterHelper {

    public static String getAppStringParameter(String appId, Long orgId, String key) {
        AppParam param = new AppParam();
        param.setAppId(appId);
        Object value = SystemParamServiceHelper.loadBatchAppParameterByOrg(param, Collections.singletonList(orgId))
                .get(String.valueOf(orgId)).get(key);
        return value == null ? null : value.toString();
    }
}
