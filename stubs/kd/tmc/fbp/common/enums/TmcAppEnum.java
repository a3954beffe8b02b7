/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: the treasury apps.
 */
package kd.tmc.fbp.common.enums;

public enum TmcAppEnum {
    LC("lc");

    private final String id;

    TmcAppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
