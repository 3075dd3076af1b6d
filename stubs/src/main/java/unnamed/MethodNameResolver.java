// Stand-in for the outside helper unnamed.MethodNameResolver (not served by any registry): own plain code written from its callers.
package unnamed;

/** Gives the name under which a method is called; names are used as they are given. */
public class MethodNameResolver {
    private MethodNameResolver() {
    }

    public static String resolve(String name, Class<?> cls, Class<?>[] paramTypes) {
        return name;
    }
}
