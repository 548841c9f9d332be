/*
 * Each constant pairs an HTTP method with a path template whose %s slots take the ids the call
 * names, in order. build joins the method and path with one space, which ServiceClient.Call splits
 * on.
 */
package com.dorlelia.haf.session;

/**
 * Calls of the service server. Each gives ServiceClient a request line: the HTTP method, a space
 * and the path below the base URL, with the arguments filled into the path.
 */
public enum Command {
    GET_CHANNEL("POST", "/channel"),
    GET_CONFIG("GET", "/config"),
    UPDATE_CONFIG("PUT", "/config"),
    RESET_PASSWORD("POST", "/password"),
    GET_MANAGERS("GET", "/managers"),
    DESTROY_MANAGER("DELETE", "/managers/%s"),
    RESET_DEFAULT("POST", "/reset"),
    GET_DEVICES("GET", "/devices"),
    UPDATE_DEVICES("PUT", "/devices"),
    CREATE_DEVICE("POST", "/devices"),
    UPDATE_DEVICE("PUT", "/devices/%s"),
    UPDATE_COMPONENT("PUT", "/devices/%s/components/%s"),
    REPORT_KWH("POST", "/devices/%s/components/%s/kwh"),
    DESTROY_DEVICE("DELETE", "/devices/%s"),
    UNKNOWN_ZWAVE("POST", "/unknown"),
    INCLUSION_PROGRESS("PUT", "/inclusion/%s"),
    EXCLUSION_PROGRESS("PUT", "/exclusion/%s");

    private final String method;
    private final String path;

    Command(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * Formats with no arguments, so it suits only paths without %s; for the others, String.format
     * throws MissingFormatArgumentException.
     */
    public final String getName() {
        return build();
    }

    /**
     * Arguments fill the %s slots in order, and extra ones are ignored. For example,
     * UPDATE_COMPONENT.build(5, 2) gives "PUT /devices/5/components/2".
     */
    public final String build(Object... args) {
        return method + " " + String.format(path, args);
    }

    public final String forManager(String sessionId) {
        return build(sessionId);
    }

    /**
     * %s writes the int in decimal, so EXCLUSION_PROGRESS.withValue(3) gives "PUT /exclusion/3".
     */
    public final String withValue(int value) {
        return build(value);
    }
}
