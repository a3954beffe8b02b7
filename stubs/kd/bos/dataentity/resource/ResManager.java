/*
 * Stand-in for the host platform (kd.bos), which can't be had here: texts are given in their
 * default form, formatted with the args when there are any.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
