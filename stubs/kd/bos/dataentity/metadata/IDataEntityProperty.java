/*
 * Stand-in for the host platform (kd.bos), which can't be had here: a field of an entity.
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    LocaleString getDisplayName();
}
