/*
 * Base class for plug-in tests that act as the host. Each test starts from an emptied database,
 * builds and saves bills, and loads them back through the plug-in's selector before calling
 * process or validate, so the plug-in sees only the fields it asks for. reload rereads a bill with
 * an empty select string so that assertions check what was stored, not the objects the test built.
 */
package kd.tmc.lc.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * Plays the host's part: bills are saved in the stand-in database, loaded with a plug-in's
 * selector and handed to it.
 */
public abstract class HostTestBase {

    /**
     * Runs before every test, so records and links saved in one test do not leak into the next.
     */
    @BeforeEach
    void clearDatabase() {
        DB.clear();
    }

    /** A new bill of the entity with the given field/value pairs. */
    protected static DynamicObject bill(String entityName, Object... fieldValues) {
        DynamicObject bill = new DynamicObject(new DynamicObjectType(entityName));
        // Arguments come in pairs, field name then value; an odd count throws on the last pair,
        // and a name that is not a String fails the cast.
        for (int i = 0; i < fieldValues.length; i += 2) {
            bill.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return bill;
    }

    /**
     * Saving gives the bill the id that the in-filter in load later needs.
     */
    protected static DynamicObject saved(String entityName, Object... fieldValues) {
        DynamicObject bill = bill(entityName, fieldValues);
        SaveServiceHelper.save(bill);
        return bill;
    }

    /** The bill as it is stored now. */
    protected static DynamicObject reload(DynamicObject bill) {
        return load(bill.getDataEntityType().getName(), "", bill)[0];
    }

    protected static Date day(int offset) {
        // Offset in days from the current date: day(-1) is one day earlier, and the long constant
        // widens offset so large offsets do not overflow int.
        return new Date(DateUtils.getCurrentDate().getTime() + offset * 86400000L);
    }

    protected static DynamicObject[] process(AbstractTmcBizOppService service, DynamicObject... bills) {
        // The entity name comes from the first bill, so every bill passed must be of one entity,
        // and an empty call throws on bills[0].
        DynamicObject[] loaded = load(bills[0].getDataEntityType().getName(), String.join(",", service.getSelector()), bills);
        // process changes the loaded copies; these are returned so that a caller can inspect them,
        // as the update helper in OnlineUpdateStatSaveServiceTest does.
        service.process(loaded);
        return loaded;
    }

    /** The messages kept against each bill, in the bills' order. */
    protected static List<List<String>> validate(AbstractTmcBizOppValidator validator, DynamicObject... bills) {
        DynamicObject[] loaded = load(bills[0].getDataEntityType().getName(), String.join(",", validator.getSelector()), bills);
        // Wraps each loaded bill in an ExtendedDataEntity, since that is the form validate takes.
        ExtendedDataEntity[] dataEntities = Arrays.stream(loaded).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        validator.validate(dataEntities);
        List<List<String>> messages = new ArrayList<>();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // One list per wrapper, in the order of the loaded array; tests read the result by
            // index.
            messages.add(validator.getErrorMessages(dataEntity));
        }
        return messages;
    }

    private static DynamicObject[] load(String entityName, String selectProps, DynamicObject... bills) {
        Object[] ids = Arrays.stream(bills).map(DynamicObject::getPkValue).toArray();
        return TmcDataServiceHelper.load(entityName, selectProps, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
