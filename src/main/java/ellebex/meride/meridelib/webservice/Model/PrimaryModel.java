package ellebex.meride.meridelib.webservice.Model;

/**
 * Primary overlay settings. The times and maximum dimensions are strings, so a reader must parse
 * them and handle null or non-numeric text.
 */
public class PrimaryModel {

    /**
     * Even though the name sounds like a flag, fixed is a String, not a boolean, so its meaning
     * depends entirely on whoever reads it.
     */
    private String fixed;
    private String stayTime;
    private String delayTime;
    /**
     * Width and height are separate, with no check that both are set or that they agree.
     */
    private String maxDimensionWidth;
    private String maxDimensionHeight;
    private String tagURL;

    /**
     * @return the fixed
     */
    public String getFixed() {
        return fixed;
    }

    /**
     * @param fixed the fixed to set
     */
    public void setFixed(String fixed) {
        this.fixed = fixed;
    }
    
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
     * @return the delayTime
     */
    public String getDelayTime() {
        return delayTime;
    }

    /**
     * @param delayTime the delayTime to set
     */
    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * @return the maxDimensionWidth
     */
    public String getMaxDimensionWidth() {
        return maxDimensionWidth;
    }

    /**
     * @param maxDimensionWidth the maxDimensionWidth to set
     */
    public void setMaxDimensionWidth(String maxDimensionWidth) {
        this.maxDimensionWidth = maxDimensionWidth;
    }

    /**
     * @return the maxDimensionHeight
     */
    public String getMaxDimensionHeight() {
        return maxDimensionHeight;
    }

    /**
     * @param maxDimensionHeight the maxDimensionHeight to set
     */
    public void setMaxDimensionHeight(String maxDimensionHeight) {
        this.maxDimensionHeight = maxDimensionHeight;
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


}
