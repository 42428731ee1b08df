package androidx.lifecycle;

/** Stands in for MutableLiveData under the name the code uses, with its renamed setValue (n) and getValue (f). */
public class C_2<T> extends MutableLiveData<T> {

    public C_2() {
    }

    public C_2(T value) {
        super(value);
    }

    /** setValue: on the main thread. */
    public void n(T value) {
        setValue(value);
    }

    /** getValue. */
    public T f() {
        return getValue();
    }
}
