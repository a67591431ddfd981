/*
 * Outcome callback: complete on success, error with the exception on failure.
 */
package app.loader;

public interface Callback {
    void complete();

    void error(Exception e);
}
