/*
 * Applies bank statuses entered on a status-update bill to the source bills that the bill names,
 * then runs the follow-up work each new status triggers. Each processed bill is set to audited.
 * Its entry rows carry a source id (srcid), a new status (statusnew) and, for letter credits, a
 * credit number. The bill's billtype selects the source entity and which fields to load. Source
 * bills are loaded by id, given the new status, and then passed to the credit-limit, change or
 * arrival helpers; every touched source bill is saved in one batch at the end.
 */
package kd.tmc.lc.business.opservice.online;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BeBillStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.ArrivalWayEnum;
import kd.tmc.lc.common.helper.OnlineServiceHelper;
import kd.tmc.lc.common.service.LetterCreditChangeService;

public class OnlineUpdateStatSaveService extends AbstractTmcBizOppService {

    /**
     * Arrival fields include both the general and the acceptance status/message pairs because
     * either pair may be written below, plus amount and payment-entry fields loaded for the
     * arrival success handling.
     */
    private final static String ARRIVAL_PROPS = "id,bebankstatus,returnmsg,acceptbebankstatus,acceptreturnmsg,opetype,arrivalstatus," +
            "configtime,submittime,lettercredit,arrivalamount,arrivalcurrency,endpaydate,doneamount,todoamount" +
            ",ispayconfig,entrys.arrpayamount,entrys.arrpaycurrency,entrys.realpaydate,entrys.isdiffcur,entrys.arrpaycurrency";
    private final static String CREDIT_PROPS = "id,bebankstatus,returnmsg,creditno,creditlimit,billno";
    private final static String MODIFY_PROPS = "id,bebankstatus,returnmsg";

    @Override
    public List<String> getSelector() {
        List<String> selectProps = super.getSelector();
        selectProps.add("billtype");
        selectProps.add("entryentity");
        selectProps.add("srcid");
        selectProps.add("statusnew");
        selectProps.add("billstatus");
        selectProps.add("creditno");
        return selectProps;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        List<DynamicObject> srcBillList = new ArrayList<>(dataEntities.length);
        for (DynamicObject bill : dataEntities) {
            //设置单据状态为已审核
            bill.set("billstatus", BillStatusEnum.AUDIT.getValue());
            DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
            if (!EmptyUtil.isEmpty(entry)) {
                // Rows are keyed by srcid; Collectors.toMap throws IllegalStateException if two
                // rows name the same source bill, so each source bill may appear only once per
                // status-update bill.
                Map<Long, DynamicObject> srcMap = entry.stream().collect(Collectors.toMap(r -> r.getLong("srcid"), r -> r));
                String entityName = bill.getString("billtype");
                String selectProp = "";
                switch (entityName) {
                    case "lc_arrival":
                        selectProp = ARRIVAL_PROPS;
                        break;
                    case "lc_lettercredit":
                        selectProp = CREDIT_PROPS;
                        break;
                    case "lc_bizapply":
                        selectProp = MODIFY_PROPS;
                        break;
                    default:
                        break;
                }
                // Only source bills that exist are returned, so a row whose srcid matches nothing
                // is never visited and produces no error.
                DynamicObject[] srcBills = TmcDataServiceHelper.load(entityName, selectProp, new QFilter[]{new QFilter("id"
                        , "in", srcMap.keySet())}, "");
                for (DynamicObject srcBill : srcBills) {
                    DynamicObject row = srcMap.get(srcBill.getLong("id"));
                    String modifiedStat = row.getString("statusnew");
                    // For an arrival whose operation type is acceptance, the status goes into the
                    // acceptance fields; every other case writes the general bank status. In both
                    // cases the previous bank return message is cleared.
                    if("lc_arrival".equals(entityName) && ArrivalWayEnum.isAccept(srcBill.getString("opetype"))) {
                        srcBill.set("acceptbebankstatus", modifiedStat);
                        srcBill.set("acceptreturnmsg", null);
                    } else {
                        srcBill.set("bebankstatus", modifiedStat);
                        srcBill.set("returnmsg", null);
                    }
                    if ("lc_lettercredit".equals(entityName)) {
                        // Letter credits take the credit number from the entry row, overwriting
                        // the stored one even when the row's value is empty.
                        srcBill.set("creditno", row.getString("creditno"));
                        // Only a failed status (isTF) on a credit with a linked limit cancels the
                        // limit occupation; a successful status needs no limit action here.
                        if (EmptyUtil.isNoEmpty(srcBill.getDynamicObject("creditlimit")) && BeBillStatusEnum.isTF(modifiedStat)) {
                            //信用证银行处理失败时，撤回额度占用
                            CreditLimitServiceHelper.cancelCreditLimit(srcBill, null, false);
                        }
                    } else if (BeBillStatusEnum.isTS(modifiedStat) && "lc_bizapply".equals(entityName)) {
                        //变更成功
                        LetterCreditChangeService changeService = new LetterCreditChangeService(srcBill.getLong("id"));
                        // A successful change application is carried onto its letter credit by
                        // LetterCreditChangeService, which is built from the application's id.
                        changeService.execute();
                    }else if (BeBillStatusEnum.isTS(modifiedStat) && "lc_arrival".equals(entityName)){
                        // 到单处理成功
                        String opeType = srcBill.getString("opetype");
                        // Acceptance, payment and protest each route to different success
                        // handlers; protest reuses the acceptance handler with its flag set to
                        // true.
                        if (ArrivalWayEnum.isAccept(opeType)){
                            OnlineServiceHelper.dealAcceptSuccessScene(srcBill, false);
                        } else if (ArrivalWayEnum.isPayment(opeType)) {
                            if (EmptyUtil.isEmpty(srcBill.getString("acceptbebankstatus"))) {
                                // 结算时只有承兑状态为空，才处理承兑成功场景
                                OnlineServiceHelper.dealAcceptSuccessScene(srcBill, false);
                            }
                            // 结算时，处理付款成功场景
                            OnlineServiceHelper.dealPaySuccessScene(srcBill);
                        } else if (ArrivalWayEnum.isProtest(opeType)){
                            OnlineServiceHelper.dealAcceptSuccessScene(srcBill, true);
                        }
                    }

                    // Every loaded source bill is queued whatever its status, so the status and
                    // message changes are always persisted.
                    srcBillList.add(srcBill);
                }
            }
        }
        // The save is skipped when no bill had entry rows or no source bill was found.
        if (EmptyUtil.isNoEmpty(srcBillList)) {
            SaveServiceHelper.save(srcBillList.toArray(new DynamicObject[]{}));
        }
    }

}
