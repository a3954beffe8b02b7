/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: database routes.
 */
package kd.tmc.fbp.common.constant;

public class DBRouteConst {
    public static final String TMC = "tmc";
}
