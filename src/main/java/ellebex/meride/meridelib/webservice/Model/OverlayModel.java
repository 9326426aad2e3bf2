package ellebex.meride.meridelib.webservice.Model;

/**
 * Wraps a single InitialModel. It stays null until set, so an overlay with no initial block is
 * allowed.
 */
public class OverlayModel {

    private InitialModel initialData;

 

    /**
     * @return the initialData
     */
    public InitialModel getInitialData() {
        return initialData;
    }

    /**
     * @param initialData the initialData to set
     */
    public void setInitialData(InitialModel initialData) {
        this.initialData = initialData;
    }


}
