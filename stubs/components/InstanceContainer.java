// Stand-in for Firebase's component container under the name app/languageid gives it (Firebase's
// names its members otherwise): the instances registered for a type.
package components;

import java.util.Set;

public interface InstanceContainer {
    <T> T get(Class<T> type);

    <T> Set<T> getAll(Class<T> type);
}
