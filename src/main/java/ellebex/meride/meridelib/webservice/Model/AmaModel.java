package ellebex.meride.meridelib.webservice.Model;

/**
 * Holds one beacon string. The value is stored as given, with no check, and stays null until set.
 */
public class AmaModel {

    private String beacon;

    /**
     * @return the beacon
     */
    public String getBeacon() {
        return beacon;
    }

    /**
     * @param beacon the beacon to set
     */
    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    
    
}
