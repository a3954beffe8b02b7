/*
 * Exercises the check run before a letter credit is sent to the bank-enterprise direct link. The
 * test saves direct-connect settings for two orgs and two banks, a file-server address for one org
 * and a downstream link for one credit. It then validates six credits built by credit(...) and
 * asserts the messages of each one in order.
 */
package kd.tmc.lc.business.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.lc.business.HostTestBase;
import kd.tmc.lc.business.validate.lettercredit.LetterCreditCommitBeValidator;
import kd.tmc.lc.common.enums.DataSourceEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.helper.OnlineServiceHelper;

class LetterCreditCommitBeValidatorTest extends HostTestBase {
    private static final String NO_SET_MSG = "当前开证人+开证银行未在银企直联设置中配置开证账号。";
    private static final String NO_SFTP_MSG = "“文件服务器地址”为空，请先到系统参数中配置“文件服务器”信息。";

    /** Saves an audited online letter credit of today; fieldValues come last and may replace those. */
    private static DynamicObject credit(DynamicObject org, DynamicObject bank, Object... fieldValues) {
        DynamicObject credit = bill("lc_lettercredit", "tradechannel", TradeChannelEnum.ONLINE.getValue(),
                "billstatus", BillStatusEnum.AUDIT.getValue(), "bizdate", day(0), "org", org, "bank", bank);
        // fieldValues are read as name, value pairs set over the defaults; an odd count fails with
        // an index out of bounds.
        for (int i = 0; i < fieldValues.length; i += 2) {
            credit.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(credit);
        return credit;
    }

    @Test
    void checksEachRuleOfTheBankLink() {
        DynamicObject org = saved("bos_org");
        DynamicObject otherOrg = saved("bos_org");
        // The bank category is an unsaved object holding only an id, which is enough where held
        // objects are compared by id, as QFilter does.
        DynamicObject bank = saved("bd_finorginfo", "bank_cate", bill("bd_bankcgsetting", "id", 1L));
        DynamicObject citic = saved("bd_finorginfo", "bank_cate", bill("bd_bankcgsetting", "id", OnlineServiceHelper.CNCB_BANKTYPE));
        // Every org and bank pair gets a setting, so only the fresh org of noSetting lacks one.
        for (DynamicObject setOrg : new DynamicObject[]{org, otherOrg}) {
            for (DynamicObject setBank : new DynamicObject[]{bank, citic}) {
                saved(OnlineServiceHelper.DIRECT_CONN_SET, "org", setOrg, "bank", setBank, "account", "6222");
            }
        }
        // Only org gets sftpurl, so citicWithoutUrl under otherOrg expects the file-server message
        // while citicWithUrl passes.
        SystemParamServiceHelper.saveAppParameter(TmcAppEnum.LC.getId(), org.getLong("id"), "sftpurl", "sftp://files");

        DynamicObject good = credit(org, bank);
        DynamicObject citicWithUrl = credit(org, citic);
        DynamicObject citicWithoutUrl = credit(otherOrg, citic);
        DynamicObject noSetting = credit(saved("bos_org"), bank);
        // broken keeps a setting but breaks six rules at once: not audited, bank status TS, init
        // on an online bill, a downstream arrival, an open date of yesterday and a bank-sourced
        // data source.
        DynamicObject broken = credit(org, bank, "isinit", true, "bebankstatus", "TS", "billstatus", "A", "bizdate", day(-1),
                "datasources", DataSourceEnum.BY_BANK.getValue());
        TmcBotpHelper.saveRation("lc_lettercredit", broken.getLong("id"), "lc_arrival", saved("lc_arrival").getLong("id"));
        // Offline with init set still expects only the channel message.
        DynamicObject offline = credit(org, bank, "isinit", true, "tradechannel", "offline");

        List<List<String>> messages = validate(new LetterCreditCommitBeValidator(), good, citicWithUrl, citicWithoutUrl, noSetting, broken, offline);

        assertEquals(Collections.emptyList(), messages.get(0));
        assertEquals(Collections.emptyList(), messages.get(1));
        assertEquals(Collections.singletonList(NO_SFTP_MSG), messages.get(2));
        assertEquals(Collections.singletonList(NO_SET_MSG), messages.get(3));
        assertEquals(Arrays.asList("请选择已审核的单据。", "单据已提交银企直联，不能重复提交。",
                "如果交易渠道为银企直联，初始化为否才能进行操作，请重新选择数据。", "信用证存在关联到下游到单单据不允许提交银企直联。",
                "如果交易渠道为“银企直联”，“开证日期”应晚于或等于当前日期。", "由在线查询登记信用证生成的开证处理单，不允许再次提交银企直联。"),
                messages.get(4));
        assertEquals(Collections.singletonList("请选择交易渠道为银企直联的单据。"), messages.get(5));
    }
}
