// Stands in for an ad SDK object that holds resources until released.
package wrapper;

public interface AdWrapper {
    void release();
}
