/*
 * Stand-in for the host platform (kd.bos), which can't be had here: the base of data entities.
 */
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {

    public abstract Object getPkValue();
}
