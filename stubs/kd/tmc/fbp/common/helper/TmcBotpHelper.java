/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: links from source bills to target
 * bills, kept as rows of the in-memory database.
 */
package kd.tmc.fbp.common.helper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class TmcBotpHelper {
    private static final String LINK = "botp_link";

    public static Long[] getTargetBillIds(String srcEntity, Object srcId, String targetEntity) {
        DynamicObject[] links = DB.query(LINK, new QFilter[]{new QFilter("srcentity", "=", srcEntity)
                .and("srcid", "=", srcId).and("targetentity", "=", targetEntity)});
        return Arrays.stream(links).map(link -> link.getLong("targetid")).toArray(Long[]::new);
    }

    /** The source bill loaded, or null when the target bill has none of that entity. */
    public static DynamicObject getSourceBill(String targetEntity, Object targetId, String srcEntity, String selectProps) {
        DynamicObject[] links = DB.query(LINK, new QFilter[]{new QFilter("targetentity", "=", targetEntity)
                .and("targetid", "=", targetId).and("srcentity", "=", srcEntity)});
        if (links.length == 0) {
            return null;
        }
        DynamicObject[] srcBills = TmcDataServiceHelper.load(srcEntity, selectProps,
                new QFilter[]{new QFilter("id", "=", links[0].get("srcid"))});
        return srcBills.length == 0 ? null : srcBills[0];
    }

    /** Removes the link from the source bill to that target bill. */
    public static void deleteRation(String targetEntity, Long srcId, Long targetId) {
        DB.delete(LINK, new QFilter[]{new QFilter("targetentity", "=", targetEntity)
                .and("srcid", "=", srcId).and("targetid", "=", targetId)});
    }

    /** Links a source bill to a target bill, for the host's part. */
    public static void saveRation(String srcEntity, Long srcId, String targetEntity, Long targetId) {
        DynamicObject link = new DynamicObject(new DynamicObjectType(LINK));
        link.set("srcentity", srcEntity);
        link.set("srcid", srcId);
        link.set("targetentity", targetEntity);
        link.set("targetid", targetId);
        DB.save(link);
    }
}
