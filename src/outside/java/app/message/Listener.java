/*
 * Marker interface that extends Completion without adding any members.
 */
package app.message;

public interface Listener extends Completion {

}
