/*
 * Blocks cancelling an arrival confirmation unless the arrival bill is in a state that allows
 * undoing it. The selected bills are reloaded from the database by id using the selector fields,
 * so every check uses stored values rather than what the form holds. Each bill is tested against
 * independent rules, and every failing rule adds its own error message, so one bill can collect
 * several. The rules cover audit and arrival status, linked payments, the letter credit's repeal
 * state, initialization origin, an existing surety release bill, and the online trade channel.
 */
package kd.tmc.lc.business.validate.arrival;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.LetterCreditStatusEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;

/**
 * 简述：取消到单确认，前校验，根据界面勾选的到单进行校验
 */
public class ArrivalBillUnArrConfirmValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billstatus");
        selector.add("arrivalstatus");
        selector.add("entrys");
        selector.add("lettercredit");
        selector.add("arrivalamount");
        selector.add("payid");
        selector.add("arrivalno");
        selector.add("isinit");
        selector.add("ispayconfig");
        selector.add("tradechannel");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataentities) throws KDBizException {

        Map<Object, DynamicObject> arrivalMap = this.loadDataFromDB(dataentities);

        for (ExtendedDataEntity dataEntity : dataentities) {
            DynamicObject arrivalBill = arrivalMap.get(dataEntity.getDataEntity().getPkValue());
            // A bill that is missing from the reloaded result is skipped without any error.
            if (EmptyUtil.isEmpty(arrivalBill)) {
                continue;
            }

            String billStatus = arrivalBill.getString("billstatus");// 单据状态
            String arrivalStatus = arrivalBill.getString("arrivalstatus");// 到单状态
            // Any one of three conditions gives the same message: the bill is not audited, it is
            // not arrival-confirmed, or it is already tied to a payment.
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)
                    || !ArrivalStatusEnum.ARRIVAL_CONFIRM.getValue().equals(arrivalStatus)
                    || isRelatePayBill(arrivalBill)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只有【单据状态为已审核&到单状态为到单已确认】且到单付款明细为空，才可发起取消到单确认。",
                        "ArrivalBillUnArrConfirmValidator_1", "tmc-lc-business"));
            }

            //信用证状态为撤证中或者已撤证的到单单据，不允许取消到单确认
            DynamicObject letterCreditDo = arrivalBill.getDynamicObject("lettercredit");
            if(EmptyUtil.isNoEmpty(letterCreditDo)) {
                String creditStatus = letterCreditDo.getString("creditstatus");
                if (LetterCreditStatusEnum.isDoneRepeal(creditStatus) || LetterCreditStatusEnum.isRepealing(creditStatus)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("信用证状态为“撤证中”或“已撤证”的到单处理，不允许“取消到单确认”。",
                            "ArrivalBillUnArrConfirmValidator_4", "tmc-lc-business"));
                }
            }

            if (arrivalBill.getBoolean("isinit")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("初始化生成的到单单据，不允许取消到单确认。",
                        "ArrivalBillUnArrConfirmValidator_5", "tmc-lc-business"));
            }

            // Surety release and online channel checks run even when earlier rules have already
            // failed, so all applicable messages are reported together.
            checkSuretyRepay(dataEntity, arrivalBill);

            if(TradeChannelEnum.ONLINE.getValue().equals(arrivalBill.getString("tradechannel"))){
                addErrorMessage(dataEntity, ResManager.loadKDString("银企直联的到单单据，不允许取消到单确认。",
                        "ArrivalBillUnArrConfirmValidator_6", "tmc-lc-business"));
            }
        }
    }

    private void checkSuretyRepay(ExtendedDataEntity dataEntity, DynamicObject arrivalBill) {
        // A release bill matches only when both the arrival's id and its entity name agree, so a
        // bill of another type that shares the same id does not count.
        boolean existsSuretyRelease = QueryServiceHelper.exists("fbd_suretyreleasebill", new QFilter[]{
                new QFilter("repaybillid", "=", arrivalBill.getPkValue())
                        .and("repaybilltype", "=", arrivalBill.getDataEntityType().getName())
        });
        if (existsSuretyRelease) {
            addErrorMessage(dataEntity, ResManager.loadKDString("已生成保证金抵扣单，不允许取消到单确认。",
                    "ArrivalBillUnArrConfirmValidator_3", "tmc-lc-business"));
        }
    }

    /**
     * 判断到单是否已关联付款：付款明细为空时返回false；
     * 已付款确认时返回true；否则判断明细关联的支付单中是否存在状态不为G、F的单据
     *
     * @param arrivalBill
     * @return
     */
    private boolean isRelatePayBill(DynamicObject arrivalBill) {
        DynamicObjectCollection entryList = arrivalBill.getDynamicObjectCollection("entrys");
        if (EmptyUtil.isEmpty(entryList)) {
            return false;
        }
        // A confirmed payment counts as linked without querying the payment bills.
        if (arrivalBill.getBoolean("ispayconfig")) {
            return true;
        }
        // Example: entries whose payment bills have statuses G and C return true because of the C
        // bill; if all linked payment bills are G or F, or none exist, the result is false.
        Object[] payBillIds = entryList.stream().map(v -> v.get("payid")).toArray();
        return EmptyUtil.isNoEmpty(payBillIds) &&
                TmcDataServiceHelper.exists("cas_paybill",
                        new QFilter[]{
                                new QFilter("id", "in", payBillIds),
                                new QFilter("billstatus", "not in", new String[]{"G", "F"})
                        });
    }

    private Map<Object, DynamicObject> loadDataFromDB(ExtendedDataEntity[] dataentities) {
        // Results are keyed by primary key so validate can look up each entity with getPkValue;
        // ids with no stored bill simply have no entry.
        Object[] idArr = Arrays.stream(dataentities).map(ExtendedDataEntity::getDataEntity)
                .map(DataEntityBase::getPkValue).toArray();
        // The load reuses the validator's own selector list, joined with commas, as the field
        // list.
        DynamicObject[] arrivals = TmcDataServiceHelper.load("lc_arrival", String.join(",", getSelector()),
                new QFilter[] {
                        new QFilter("id", "in", idArr) });
        return Arrays.stream(arrivals)
                .collect(Collectors.toMap(DataEntityBase::getPkValue, Function.identity()));
    }

}
