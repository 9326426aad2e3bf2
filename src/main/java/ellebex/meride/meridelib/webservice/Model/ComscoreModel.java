package ellebex.meride.meridelib.webservice.Model;

/**
 * Plain holder for four strings. None are parsed or validated, and each stays null until set.
 */
public class ComscoreModel {

    private String user;
    /**
     * The three adtrack values are kept apart and are never merged or ordered by this class.
     */
    private String adtrackStart;
    private String adtrackComplete;
    private String adtrackStandard;
    
    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the adtrackStart
     */
    public String getAdtrackStart() {
        return adtrackStart;
    }

    /**
     * @param adtrackStart the adtrackStart to set
     */
    public void setAdtrackStart(String adtrackStart) {
        this.adtrackStart = adtrackStart;
    }

    /**
     * @return the adtrackComplete
     */
    public String getAdtrackComplete() {
        return adtrackComplete;
    }

    /**
     * @param adtrackComplete the adtrackComplete to set
     */
    public void setAdtrackComplete(String adtrackComplete) {
        this.adtrackComplete = adtrackComplete;
    }

    /**
     * @return the adtrackStandard
     */
    public String getAdtrackStandard() {
        return adtrackStandard;
    }

    /**
     * @param adtrackStandard the adtrackStandard to set
     */
    public void setAdtrackStandard(String adtrackStandard) {
        this.adtrackStandard = adtrackStandard;
    }

    
}
