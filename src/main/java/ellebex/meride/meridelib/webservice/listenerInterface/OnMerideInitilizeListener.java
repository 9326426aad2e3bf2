/*
 * Callbacks for the stages of initialization: start, success, error, and no connectivity, with
 * each error carrying a message.
 */
package ellebex.meride.meridelib.webservice.listenerInterface;

public interface  OnMerideInitilizeListener {
    public void onMerideInitilizationStart();
    public void onMerideInitilizedSucess();
    public void onMerideInitilizedError(String error);
    public void noInternetConnection(String error);
}
