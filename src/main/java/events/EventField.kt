package events

/**
 * The fields of the event maps that native modules send to JavaScript.
 */
enum class EventField(val key: String) {
    /**
     * The key is the map field JavaScript reads. TYPE is put on every event.
     */
    TYPE("type"),
    PATHS("paths"),
    SCREEN("screen"),
    CODE("code"),
    MESSAGE("message"),
    PROGRESS("progress"),
    TOTAL("total"),
}
