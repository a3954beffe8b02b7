/*
 * Stand-in for the host platform (kd.bos), which can't be had here: a text in the user's language.
 */
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }
}
