package kd.tmc.lc.common.property;

/**
 * 信用证属性
 */
public class LetterCreditProp {
    /**
     * 系统参数：撤证需要走业务申请
     */
    public static final String IS_APPLY_REPEAL = "isapplyrepeal";
    /**
     * 系统参数：闭卷需要走业务申请
     */
    public static final String IS_APPLY_CLOSE = "isapplyclose";
}
