/*
 * Checks letter-of-credit application bills on save and attaches an error message to each bill
 * that breaks a rule, without stopping at the first failure. Before the per-bill loop, the
 * module's system parameters for every bill's organisation are loaded in one batch call. Each bill
 * then runs the cash-way check, the parameter-versus-business-type check against that shared map,
 * and the inherited date-order check. The selector adds the fields these checks read so they are
 * loaded with the bill.
 */
package kd.tmc.lc.business.validate.consistence;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lc.common.enums.CashWayEnum;
import kd.tmc.lc.common.enums.LetterBizTypeEnum;
import kd.tmc.lc.common.enums.TradeChannelEnum;
import kd.tmc.lc.common.property.LetterCreditProp;

/**
 * @Description 申请单保存一致性校验
 */
public class ApplyConsistenceSaveValidator extends ConsistenceSaveValidator {

    @Override
    public List<String> getSelector() {
        // The fields read by this class's own checks are appended to the parent list so they are
        // loaded with each bill.
        List<String> selector = super.getSelector();
        selector.add("tradechannel");
        selector.add("cashway");
        selector.add("isnegotiating");
        selector.add("org");
        selector.add("biztype");
        return selector;
    }

    /**
     * 保存一致性校验
     * @param dataEntity
     * @throws KDBizException
     */
    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // Loaded once for the whole batch, so the parameter service is called one time rather than
        // once per bill; the map is keyed by organisation id.
        Map<String, Map<String, Object>> paraMap = getBatchAppParam(dataEntity);
        for (ExtendedDataEntity extData : dataEntity) {
            DynamicObject applyBill = extData.getDataEntity();
            validateCashWay(extData, applyBill);
            validateSysParamAndBizType(extData, applyBill, paraMap);
            validateBizDate(extData, applyBill);
        }
    }
    /**
     * 校验兑付方式与议付，线下单据无此校验
     * @param applyBill
     */
    private void validateCashWay(ExtendedDataEntity extData, DynamicObject applyBill) {
        String tradeChannel = applyBill.getString("tradechannel");
        // Offline bills skip this check entirely.
        if(!TradeChannelEnum.isOnline(tradeChannel))
            return;
        String cashWay = applyBill.getString("cashway");
        List<String> cashList = Arrays.asList(CashWayEnum.PAYMENT.getValue(), CashWayEnum.ACCEPTANCE.getValue(), CashWayEnum.DEF_PAYMENT.getValue(), CashWayEnum.MIXED_PYMT.getValue());
        boolean isNego = applyBill.getBoolean("isnegotiating");
        // A negotiating bill must use the negotiation cash way, and any other bill must use one of
        // the four in cashList; e.g. isnegotiating true with a payment cash way fails the first
        // branch and adds the error.
        if((isNego && !CashWayEnum.NEGOTIATION.getValue().equals(cashWay)) || (!isNego && !cashList.contains(cashWay))){
            String msg = ResManager.loadKDString("“兑付方式”与“议付”不匹配。", "LetterCreditApplySaveValidator_5", "tmc-lc-business");
            addErrorMessage(extData, msg);
        }
    }
    /**
     * 校验是否开启系统参数（撤证、闭卷业务类型）
     * @param applyBill
     */
    private void validateSysParamAndBizType(ExtendedDataEntity extData, DynamicObject applyBill, Map<String, Map<String, Object>> paraMap) {
        DynamicObject org = applyBill.getDynamicObject("org");
        // With no parameters or no organisation there is nothing to compare, so the bill passes
        // this check.
        if(EmptyUtil.isEmpty(paraMap) || EmptyUtil.isEmpty(org))
            return;
        String orgId = org.getString("id");
        String bizType = applyBill.getString("biztype");
        // The id is read as a string to match the keys of the batch result.
        Map<String, Object> objMap = paraMap.get(orgId);
        if(EmptyUtil.isEmpty(objMap))
            return;
        Object isApplyRepeal = objMap.get(LetterCreditProp.IS_APPLY_REPEAL);
        // Only an explicit false blocks the repeal business type; a missing parameter (null) lets
        // the bill pass.
        if(null != isApplyRepeal && !(Boolean) isApplyRepeal && LetterBizTypeEnum.REPEAL_CARD.getValue().equals(bizType)){
            String msg = ResManager.loadKDString("“%s”未开启撤证需要走业务申请的系统参数，请检查。", "LetterCreditApplySaveValidator_6", "tmc-lc-business", org.getString("name"));
            addErrorMessage(extData, msg);
        }
        // Same rule for the close business type, checked against its own parameter.
        Object isApplyClose = objMap.get(LetterCreditProp.IS_APPLY_CLOSE);
        if(null != isApplyClose && !(Boolean) isApplyClose && LetterBizTypeEnum.CLOSE_CARD.getValue().equals(bizType)){
            String msg = ResManager.loadKDString("“%s”未开启闭卷需要走业务申请的系统参数，请检查。", "LetterCreditApplySaveValidator_7", "tmc-lc-business", org.getString("name"));
            addErrorMessage(extData, msg);
        }
    }
    /**
     * 批量获取系统参数
     * @param dataEntity
     * @return
     */
    private Map<String, Map<String, Object>> getBatchAppParam(ExtendedDataEntity[] dataEntity) {
        Map<String, Map<String, Object>> result = new HashMap<>(dataEntity.length);
        // One id per bill in input order; bills sharing an organisation repeat the id in the list,
        // and bills with no organisation are skipped.
        List<Long> orgList = Arrays.stream(dataEntity)
                .map(r -> r.getDataEntity().getDynamicObject("org"))
                .filter(Objects::nonNull)
                .map(r -> r.getLong("id"))
                .collect(Collectors.toList());
        if(EmptyUtil.isNoEmpty(orgList)){
            AppParam appParam = new AppParam();
            appParam.setAppId(TmcAppEnum.LC.getId());
            // Loads the letter-of-credit app's parameters for these organisations; if the list is
            // empty, the pre-sized empty map is returned instead.
            appParam.setViewType("08");
            result = SystemParamServiceHelper.loadBatchAppParameterByOrg(appParam, orgList);
        }
        return result;
    }
}
