package unnamed;

/** A grid list item that says how many columns it spans. */
public interface SpanCountProvider {
    int getSpanCount();
}
