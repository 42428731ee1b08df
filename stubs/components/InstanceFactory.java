// Stand-in for Firebase's component factory under the name app/languageid gives it: builds one
// instance from the container.
package components;

public interface InstanceFactory {
    Object create(InstanceContainer container);
}
