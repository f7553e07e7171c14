package unnamed;

public final class ByteStrings {
    private ByteStrings() {}

    // Each byte through transform, joined with separator. defaults marks the arguments left at
    // their defaults: no prefix, postfix or limit.
    public static String joinToString(byte[] bytes, CharSequence separator, IndexedFunction transform, int defaults) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append((CharSequence) transform.invoke(bytes[i]));
        }
        return builder.toString();
    }
}
