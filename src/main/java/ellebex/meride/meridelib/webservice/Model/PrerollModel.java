package ellebex.meride.meridelib.webservice.Model;

/**
 * Preroll settings. Only skip is a boolean, and it reads false when never set. Everything else,
 * skiptime and settingVolume included, is raw text that the reader has to parse.
 */
public class PrerollModel {

    private String prerollId;
    private String type;
    private boolean skip;
    private String skiptime;
    private String settingVolume;
    /**
     * The underscore name caching_type gives the accessors getCaching_type and setCaching_type.
     * VideoModel uses cachingType for the matching field, so the two don't share one naming
     * pattern.
     */
    private String caching_type;
    /**
     * The default and iphone ad URLs are stored apart, and this class never falls back from one to
     * the other.
     */
    private String defaultAdURL;
    private String iphoneAdURL;
    private String poster;
    private String link;

   

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the prerollId
     */
    public String getPrerollId() {
        return prerollId;
    }

    /**
     * @param prerollId the prerollId to set
     */
    public void setPrerollId(String prerollId) {
        this.prerollId = prerollId;
    }

    /**
     * @return the skip
     */
    public boolean isSkip() {
        return skip;
    }

    /**
     * @param skip the skip to set
     */
    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /**
     * @return the skiptime
     */
    public String getSkiptime() {
        return skiptime;
    }

    /**
     * @param skiptime the skiptime to set
     */
    public void setSkiptime(String skiptime) {
        this.skiptime = skiptime;
    }
    
    /**
     * @return the settingVolume
     */
    public String getSettingVolume() {
        return settingVolume;
    }

    /**
     * @param settingVolume the settingVolume to set
     */
    public void setSettingVolume(String settingVolume) {
        this.settingVolume = settingVolume;
    }

    /**
     * @return the caching_type
     */
    public String getCaching_type() {
        return caching_type;
    }

    /**
     * @param caching_type the caching_type to set
     */
    public void setCaching_type(String caching_type) {
        this.caching_type = caching_type;
    }

    /**
     * @return the defaultAdURL
     */
    public String getDefaultAdURL() {
        return defaultAdURL;
    }

    /**
     * @param defaultAdURL the defaultAdURL to set
     */
    public void setDefaultAdURL(String defaultAdURL) {
        this.defaultAdURL = defaultAdURL;
    }

    /**
     * @return the iphoneAdURL
     */
    public String getIphoneAdURL() {
        return iphoneAdURL;
    }

    /**
     * @param iphoneAdURL the iphoneAdURL to set
     */
    public void setIphoneAdURL(String iphoneAdURL) {
        this.iphoneAdURL = iphoneAdURL;
    }

    /**
     * @return the poster
     */
    public String getPoster() {
        return poster;
    }

    /**
     * @param poster the poster to set
     */
    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }

    
    

}
