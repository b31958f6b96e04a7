/*
 * Holds an immutable triple of a boolean flag, an int code and an untyped Object value, set once
 * in the constructor and read back through getters.
 */
package network;

public final class TaggedValue {

    private final boolean flag;
    private final int code;
    private final Object value;

    public TaggedValue(boolean flag, int code, Object value) {
        this.flag = flag;
        this.code = code;
        this.value = value;
    }

    public final int getCode() {
        return this.code;
    }

    public final Object getValue() {
        return this.value;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
