/*
 * Pins down when EBServiceExecutorFactory hands out the mock executor. The test expects the plain
 * EBServiceExecutor unless the LC app's ismock parameter is the exact string "true" and the
 * t_cdm_bank_mock table exists in the TMC route.
 */
package kd.tmc.lc.business.opservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.service.ebservice.service.executor.EBServiceExecutor;
import kd.tmc.fbp.service.ebservice.service.mock.EBServiceMockExecutor;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.opservice.ebservice.service.EBServiceExecutorFactory;

class EBServiceExecutorFactoryTest extends HostTestBase {

    @Test
    void mockOnlyWithTableAndExactTrue() {
        SystemParamServiceHelper.saveAppCustomParameter(TmcAppEnum.LC.getId(), "ismock", "true");
        // With the parameter set but no mock table yet, the real executor is expected.
        assertTrue(EBServiceExecutorFactory.getEBServiceExecutor() instanceof EBServiceExecutor);

        DB.createTable(DBRouteConst.TMC, "t_cdm_bank_mock");
        assertTrue(EBServiceExecutorFactory.getEBServiceExecutor() instanceof EBServiceMockExecutor);

        // Clearing drops both the table and the parameter, so the table is created again and the
        // parameter is saved as "TRUE"; expecting the real executor shows that the comparison is
        // case-sensitive.
        DB.clear();
        DB.createTable(DBRouteConst.TMC, "t_cdm_bank_mock");
        SystemParamServiceHelper.saveAppCustomParameter(TmcAppEnum.LC.getId(), "ismock", "TRUE");
        assertTrue(EBServiceExecutorFactory.getEBServiceExecutor() instanceof EBServiceExecutor);
    }
}
