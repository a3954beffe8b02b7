/*
 * The start: plays the host platform's part for two plug-ins. It saves bills into the stand-in
 * database, hands them to PresentBillDelService and LetterCreditOnlineSubmitValidator as the host
 * does (getSelector, then process or validate) and prints what came out.
 */
package kd.tmc.lc.example;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.business.opservice.present.PresentBillDelService;
import kd.tmc.lc.business.validate.lettercredit.LetterCreditOnlineSubmitValidator;
import kd.tmc.lc.common.enums.TradeChannelEnum;

public class LetterCreditExample {

    /**
     * Both cases share one in-memory database, so ids and links made by the first case stay in
     * place while the second runs.
     */
    public static void main(String[] args) {
        // 删除交单：收证单金额1000，已到款1200
        DynamicObject receipt = newBill("lc_receipt");
        receipt.set("amount", new BigDecimal("1000"));
        receipt.set("totalarramount", new BigDecimal("1200"));
        receipt.set("notarramount", new BigDecimal("300"));
        DynamicObject present = newBill("lc_present");
        // Saving gives both bills their ids, because neither has an "id" yet. Before this call,
        // getLong("id") returns 0, so saveRation must come after the save.
        SaveServiceHelper.save(receipt, present);
        // The receipt-to-presentation link is the row that getTargetBillIds counts below. Without
        // it, the printed count is 0 whatever the service does.
        TmcBotpHelper.saveRation("lc_receipt", receipt.getLong("id"), "lc_present", present.getLong("id"));
        PresentBillDelService delService = new PresentBillDelService();
        // The service gets fresh copies from the database, so changes it makes reach the local
        // present object only if it saves them.
        delService.process(load("lc_present", delService.getSelector(), present));
        // The receipt is read again rather than printed from the local object, because a service's
        // changes count only once saved. Index [0] throws if no receipt row with that id remains.
        DynamicObject savedReceipt = TmcDataServiceHelper.load("lc_receipt", "amount,totalarramount,notarramount",
                new QFilter[]{new QFilter("id", "=", receipt.getPkValue())})[0];
        System.out.println("PresentBillDelService: receipt amount=" + savedReceipt.get("amount")
                + " totalarramount=" + savedReceipt.get("totalarramount")
                + " notarramount=" + savedReceipt.get("notarramount")
                + " linked presentation bills=" + TmcBotpHelper.getTargetBillIds("lc_receipt", receipt.getPkValue(), "lc_present").length);

        // 银企直联开证提交校验：一张完整的单据，一张缺字段的单据
        DynamicObject complete = newBill("lc_lettercredit");
        complete.set("billno", "LC-001");
        complete.set("tradechannel", TradeChannelEnum.ONLINE.getValue());
        complete.set("validdate", DateUtils.getCurrentDate());
        complete.set("lastdate", DateUtils.getCurrentDate());
        complete.set("bizdate", DateUtils.getCurrentDate());
        complete.set("benefitaddress", "Hamburg");
        complete.set("days", 21);
        complete.set("validaddress", "Shanghai");
        complete.set("cargodesc", "machine parts");
        complete.set("paymenttype", "sight");
        complete.set("tradeterms", "FOB");
        complete.set("feepayer", "applicant");
        complete.set("bizcontactinfo", "lc@example.com");
        // The "entrys" collection is created empty on first access, and addNew appends a row typed
        // "entrys". The currency object is never saved, so it has no id.
        DynamicObject contract = complete.getDynamicObjectCollection("entrys").addNew();
        contract.set("contractnum", "C-1");
        contract.set("contractcurrency", newBill("bd_currency"));
        contract.set("contractamount", new BigDecimal("5000"));
        DynamicObject incomplete = newBill("lc_lettercredit");
        incomplete.set("billno", "LC-002");
        incomplete.set("tradechannel", TradeChannelEnum.ONLINE.getValue());
        // 86400000 ms is one day, so validdate is yesterday at 00:00. This bill also lacks most
        // fields that the complete bill sets.
        incomplete.set("validdate", new Date(DateUtils.getCurrentDate().getTime() - 86400000L));
        incomplete.set("lastdate", DateUtils.getCurrentDate());
        SaveServiceHelper.save(complete, incomplete);
        LetterCreditOnlineSubmitValidator validator = new LetterCreditOnlineSubmitValidator();
        // Rows come back in the order they were stored, which is complete before incomplete, so
        // the printout follows the save order.
        DynamicObject[] bills = load("lc_lettercredit", validator.getSelector(), complete, incomplete);
        // Messages are kept in a HashMap keyed by these wrapper objects, which do not override
        // equals. They must be read back through the same instances, as the loop below does.
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.length];
        for (int i = 0; i < bills.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(bills[i]);
        }
        validator.validate(dataEntities);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            System.out.println("LetterCreditOnlineSubmitValidator: " + dataEntity.getDataEntity().getString("billno")
                    + " -> " + (validator.getErrorMessages(dataEntity).isEmpty() ? "passes" : validator.getErrorMessages(dataEntity)));
        }
    }

    /**
     * The type name is the entity name that the database files the object under, so it must match
     * the name later passed to load.
     */
    private static DynamicObject newBill(String entityName) {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    /**
     * Builds one "in" filter on the bills' ids. A bill that was never saved has a null id and
     * matches no stored row.
     */
    private static DynamicObject[] load(String entityName, List<String> selector, DynamicObject... bills) {
        Object[] ids = new Object[bills.length];
        for (int i = 0; i < bills.length; i++) {
            ids[i] = bills[i].getPkValue();
        }
        return TmcDataServiceHelper.load(entityName, String.join(",", selector), new QFilter[]{new QFilter("id", "in", ids)});
    }
}
