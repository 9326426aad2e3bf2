package ellebex.meride.meridelib.webservice.Model;

/**
 * Overlay settings. The times are kept as strings, so any numeric parsing, and any failure on
 * blank or bad text, happens in the code that reads them.
 */
public class InitialModel {

    /**
     * Both this and PrimaryModel hold a tagURL and a stayTime, and nothing here keeps the two
     * copies in step.
     */
    private String tagURL;
    private String stayTime;
    private String afterTime;
    /**
     * Stays null until set, so the overlay may carry no primary block at all.
     */
    private PrimaryModel primaryData;

    /**
     * @return the stayTime
     */
    public String getStayTime() {
        return stayTime;
    }

    /**
     * @param stayTime the stayTime to set
     */
    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    /**
     * @return the afterTime
     */
    public String getAfterTime() {
        return afterTime;
    }

    /**
     * @param afterTime the afterTime to set
     */
    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }
    
    /**
     * @return the tagURL
     */
    public String getTagURL() {
        return tagURL;
    }

    /**
     * @param tagURL the tagURL to set
     */
    public void setTagURL(String tagURL) {
        this.tagURL = tagURL;
    }

    /**
     * @return the primaryData
     */
    public PrimaryModel getPrimaryData() {
        return primaryData;
    }

    /**
     * @param primaryData the primaryData to set
     */
    public void setPrimaryData(PrimaryModel primaryData) {
        this.primaryData = primaryData;
    }
 
    
}
