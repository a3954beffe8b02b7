/*
 * Stand-in for the host platform (kd.bos), which can't be had here: the fields of an entity, with
 * the labels read from the metadata file metadata/fieldlabels.properties (UTF-8).
 */
package kd.bos.dataentity.metadata.clr;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection {
    private static final Properties LABELS = new Properties();

    static {
        try (Reader reader = new InputStreamReader(DataEntityPropertyCollection.class
                .getResourceAsStream("/metadata/fieldlabels.properties"), StandardCharsets.UTF_8)) {
            LABELS.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The field, or null when the metadata has no such field. */
    public IDataEntityProperty get(String name) {
        String label = LABELS.getProperty(name);
        return label == null ? null : () -> new LocaleString(label);
    }
}
