/*
 * Stand-in for the host platform (kd.bos), which can't be had here: a condition on a field ("=",
 * "in", "not in"), joined to others by and. On a field that holds an object, its id is compared.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String field;
    private final String cp;
    private final Object value;
    private final List<QFilter> andFilters = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String field, String cp, Object value) {
        andFilters.add(new QFilter(field, cp, value));
        return this;
    }

    /** Whether the object passes this condition and those joined to it. */
    public boolean test(DynamicObject object) {
        Object actual = normalize(object.get(field));
        boolean match;
        switch (cp) {
            case "=":
                match = Objects.equals(actual, normalize(value));
                break;
            case "in":
                match = values().contains(actual);
                break;
            case "not in":
                match = !values().contains(actual);
                break;
            default:
                throw new IllegalArgumentException(cp);
        }
        return match && andFilters.stream().allMatch(filter -> filter.test(object));
    }

    private List<Object> values() {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.stream().map(QFilter::normalize).collect(Collectors.toList());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
