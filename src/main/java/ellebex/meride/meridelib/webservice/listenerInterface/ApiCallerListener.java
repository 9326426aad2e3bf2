/*
 * A callback pair for one GET request: the body on success, or a message on failure.
 */
package ellebex.meride.meridelib.webservice.listenerInterface;

public interface ApiCallerListener
{
    void onTaskComplete(String response);
    void onTaskError(String error);
}
