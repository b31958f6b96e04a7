package function;

/**
 * Input is an untyped Object. Implementations must cope with null, which transformDefault always
 * passes.
 */
public interface Transformer<T> {

    T transform(Object input);

    public static final class TransformerBridge {
        // Default-argument entry point: transforms with a null argument.
        public static Object transformDefault(Transformer transformer, Object input, int mask, Object marker) {
            return transformer.transform(null);
        }
    }
}
