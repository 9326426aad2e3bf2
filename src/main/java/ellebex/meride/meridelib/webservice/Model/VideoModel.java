package ellebex.meride.meridelib.webservice.Model;

/**
 * Video source settings. There are three URL fields and none is picked or preferred here. Live
 * reads false when never set.
 */
public class VideoModel {

    private String videoId;
    private String provider;
    private String neturl;
    private String cachingType;
    /**
     * The default, iphone and mp4 URLs are all optional and independent, and choosing among them
     * is left to the caller.
     */
    private String defaultVideoURL;
    private String iphoneVideoURL;
    private String mp4VideoURL;
    /**
     * The poster is separate from the one in PrerollModel.
     */
    private String poster;
    private boolean live;

  

    /**
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * @param provider the provider to set
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return the live
     */
    public boolean isLive() {
        return live;
    }

    /**
     * @param live the live to set
     */
    public void setLive(boolean live) {
        this.live = live;
    }


    /**
     * @return the videoId
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * @param videoId the videoId to set
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    
    /**
     * @return the neturl
     */
    public String getNeturl() {
        return neturl;
    }

    /**
     * @param neturl the neturl to set
     */
    public void setNeturl(String neturl) {
        this.neturl = neturl;
    }

    /**
     * @return the cachingType
     */
    public String getCachingType() {
        return cachingType;
    }

    /**
     * @param cachingType the cachingType to set
     */
    public void setCachingType(String cachingType) {
        this.cachingType = cachingType;
    }

    /**
     * @return the defaultVideoURL
     */
    public String getDefaultVideoURL() {
        return defaultVideoURL;
    }

    /**
     * @param defaultVideoURL the defaultVideoURL to set
     */
    public void setDefaultVideoURL(String defaultVideoURL) {
        this.defaultVideoURL = defaultVideoURL;
    }

    /**
     * @return the iphoneVideoURL
     */
    public String getIphoneVideoURL() {
        return iphoneVideoURL;
    }

    /**
     * @param iphoneVideoURL the iphoneVideoURL to set
     */
    public void setIphoneVideoURL(String iphoneVideoURL) {
        this.iphoneVideoURL = iphoneVideoURL;
    }

    /**
     * @return the mp4VideoURL
     */
    public String getMp4VideoURL() {
        return mp4VideoURL;
    }

    /**
     * @param mp4VideoURL the mp4VideoURL to set
     */
    public void setMp4VideoURL(String mp4VideoURL) {
        this.mp4VideoURL = mp4VideoURL;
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

    

}
