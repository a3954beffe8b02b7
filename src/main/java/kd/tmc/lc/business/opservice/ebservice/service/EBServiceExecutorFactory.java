/*
 * Chooses the bank-service executor for letter-of-credit operations. It returns a mock executor
 * only when the TMC database route holds the t_cdm_bank_mock table and the LC app's custom
 * parameters set ismock to true; otherwise it returns the real EBServiceExecutor. Every call
 * builds a new executor and repeats both checks.
 */
package kd.tmc.lc.business.opservice.ebservice.service;

import java.util.Map;

import kd.bos.db.DB;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.service.ebservice.service.IEBServiceExecutor;
import kd.tmc.fbp.service.ebservice.service.executor.EBServiceExecutor;
import kd.tmc.fbp.service.ebservice.service.mock.EBServiceMockExecutor;

public class EBServiceExecutorFactory {
    // 当判断为测试环境时，返回mock执行器
    public static IEBServiceExecutor getEBServiceExecutor(){
        if (isTestEvn()) {
            return new EBServiceMockExecutor();
        }
        return new EBServiceExecutor();
    }

    private static boolean isTestEvn(){
        //mock表存在，并且信用证应用参数中配置了ismock=true
        boolean existMockTable = DB.exitsTable(DBRouteConst.TMC,"t_cdm_bank_mock");
        AppCustomParam param = new AppCustomParam();
        param.setAppId(TmcAppEnum.LC.getId());
        Map<String, String> paramValue = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
        // The match on "true" is exact and case-sensitive, so "TRUE" selects the real executor,
        // and so does a missing key or a missing table.
        if (existMockTable && paramValue.containsKey("ismock") && "true".equals(paramValue.get("ismock"))) {
            return true;
        }
        return false;
    }
}
