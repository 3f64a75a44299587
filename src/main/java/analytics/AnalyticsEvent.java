/*
 * Holds an event name and its parameters and turns them into one line of text, which UsageLogger
 * writes to the log; each parameter supplies its own name=value text.
 */
package analytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A named usage event with its parameters, in the order given.
 */
public class AnalyticsEvent {
    private final String name;
    private final List<EventParams> params;

    public AnalyticsEvent(String name, EventParams... params) {
        this.name = name;
        // Arrays.asList wraps the varargs array in a read-only view; a call with no parameters
        // gives an empty list.
        this.params = Collections.unmodifiableList(Arrays.asList(params));
    }

    /**
     * Example: "TimerStart {SteakName=Rare, Chilled=No, Thickness=1 cm}"; an event without
     * parameters is its name alone.
     */
    @Override
    public String toString() {
        if (params.isEmpty()) {
            return name;
        }
        StringBuilder text = new StringBuilder(name).append(" {");
        for (int i = 0; i < params.size(); i++) {
            // The separator goes before every parameter but the first, so two parameters give
            // "A=1, B=2".
            text.append(i == 0 ? "" : ", ").append(params.get(i));
        }
        return text.append('}').toString();
    }
}
