/*
 * One-method callback interface; implementers react to a dismiss() call.
 */
package app.util;

public interface  Dismissible {
    void dismiss();
}
