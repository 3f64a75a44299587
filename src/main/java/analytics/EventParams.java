/*
 * Pairs a parameter name with an int or String value, made only through the two factories, and
 * prints as name=value inside an event's text.
 */
package analytics;

/**
 * One named value of an event.
 */
public class EventParams {
    private final String name;
    private final Object value;

    /**
     * Private, so every value comes through ofInt or ofString.
     */
    private EventParams(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public static EventParams ofInt(String name, int value) {
        return new EventParams(name, value);
    }

    public static EventParams ofString(String name, String value) {
        return new EventParams(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
