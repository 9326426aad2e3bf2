package ellebex.meride.meridelib.webservice.Model;

import java.util.ArrayList;

import ellebex.meride.meridelib.Configuration.MerideParameter;

/**
 * Root settings object for one media item. Strings and nested models default to null and booleans
 * to false, so a missing value can't be told apart from an explicit false.
 */
public class MediaModel {

private String id;
    private String customer;
    /**
     * These four booleans read false whenever the source never sets them.
     */
    private boolean autoplay;
    private String controlbarmode;
    private boolean controlbarAutohide;
    private boolean seekable;
    private boolean responsive;
    private String wmode;
    private String adblockPolicy;

    private String playerAdvManager;

    private String imaVpaidMode;
    private String desktopPlayer;

    private String bulkSelectedLabel;
    private String skin;
    private String title;
    /**
     * The list is stored and returned by reference with no copy, so callers that change it change
     * this object. It may also be null rather than empty.
     */
    private ArrayList<ConfigurationsModel> configurations;
    /**
     * Each nested model stays null until set, so readers must check it before walking into it.
     */
    private VideoModel video;
    private PrerollModel preroll;
    private OverlayModel overlayData;
    private EndrollModel endrollData;
    private AnalyticsModel analyticsData;
    /**
     * This is the only field typed from the Configuration package rather than this Model package.
     */
    private MerideParameter merideParameter;

  

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the customer
     */
    public String getCustomer() {
        return customer;
    }

    /**
     * @param customer the customer to set
     */
    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * @return the autoplay
     */
    public boolean isAutoplay() {
        return autoplay;
    }

    /**
     * @param autoplay the autoplay to set
     */
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    /**
     * @return the controlbarmode
     */
    public String getControlbarmode() {
        return controlbarmode;
    }

    /**
     * @param controlbarmode the controlbarmode to set
     */
    public void setControlbarmode(String controlbarmode) {
        this.controlbarmode = controlbarmode;
    }

    /**
     * @return the controlbarAutohide
     */
    public boolean isControlbarAutohide() {
        return controlbarAutohide;
    }

    /**
     * @param controlbarAutohide the controlbarAutohide to set
     */
    public void setControlbarAutohide(boolean controlbarAutohide) {
        this.controlbarAutohide = controlbarAutohide;
    }

    /**
     * @return the seekable
     */
    public boolean isSeekable() {
        return seekable;
    }

    /**
     * @param seekable the seekable to set
     */
    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    /**
     * @return the responsive
     */
    public boolean isResponsive() {
        return responsive;
    }

    /**
     * @param responsive the responsive to set
     */
    public void setResponsive(boolean responsive) {
        this.responsive = responsive;
    }

    /**
     * @return the wmode
     */
    public String getWmode() {
        return wmode;
    }

    /**
     * @param wmode the wmode to set
     */
    public void setWmode(String wmode) {
        this.wmode = wmode;
    }

    /**
     * @return the adblockPolicy
     */
    public String getAdblockPolicy() {
        return adblockPolicy;
    }

    /**
     * @param adblockPolicy the adblockPolicy to set
     */
    public void setAdblockPolicy(String adblockPolicy) {
        this.adblockPolicy = adblockPolicy;
    }

    /**
     * @return the playerAdvManager
     */
    public String getPlayerAdvManager() {
        return playerAdvManager;
    }

    /**
     * @param playerAdvManager the playerAdvManager to set
     */
    public void setPlayerAdvManager(String playerAdvManager) {
        this.playerAdvManager = playerAdvManager;
    }

   

    /**
     * @return the imaVpaidMode
     */
    public String getImaVpaidMode() {
        return imaVpaidMode;
    }

    /**
     * @param imaVpaidMode the imaVpaidMode to set
     */
    public void setImaVpaidMode(String imaVpaidMode) {
        this.imaVpaidMode = imaVpaidMode;
    }

    /**
     * @return the desktopPlayer
     */
    public String getDesktopPlayer() {
        return desktopPlayer;
    }

    /**
     * @param desktopPlayer the desktopPlayer to set
     */
    public void setDesktopPlayer(String desktopPlayer) {
        this.desktopPlayer = desktopPlayer;
    }

    /**
     * @return the bulkSelectedLabel
     */
    public String getBulkSelectedLabel() {
        return bulkSelectedLabel;
    }

    /**
     * @param bulkSelectedLabel the bulkSelectedLabel to set
     */
    public void setBulkSelectedLabel(String bulkSelectedLabel) {
        this.bulkSelectedLabel = bulkSelectedLabel;
    }

    /**
     * @return the skin
     */
    public String getSkin() {
        return skin;
    }

    /**
     * @param skin the skin to set
     */
    public void setSkin(String skin) {
        this.skin = skin;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the configurations
     */
    public ArrayList<ConfigurationsModel> getConfigurations() {
        return configurations;
    }

    /**
     * @param configurations the configurations to set
     */
    public void setConfigurations(ArrayList<ConfigurationsModel> configurations) {
        this.configurations = configurations;
    }

  

    /**
     * @return the video
     */
    public VideoModel getVideo() {
        return video;
    }

    /**
     * @param video the video to set
     */
    public void setVideo(VideoModel video) {
        this.video = video;
    }

    /**
     * @return the preroll
     */
    public PrerollModel getPreroll() {
        return preroll;
    }

    /**
     * @param preroll the preroll to set
     */
    public void setPreroll(PrerollModel preroll) {
        this.preroll = preroll;
    }

    /**
     * @return the overlayData
     */
    public OverlayModel getOverlayData() {
        return overlayData;
    }

    /**
     * @param overlayData the overlayData to set
     */
    public void setOverlayData(OverlayModel overlayData) {
        this.overlayData = overlayData;
    }

    /**
     * @return the endrollData
     */
    public EndrollModel getEndrollData() {
        return endrollData;
    }

    /**
     * @param endrollData the endrollData to set
     */
    public void setEndrollData(EndrollModel endrollData) {
        this.endrollData = endrollData;
    }

    /**
     * @return the analyticsData
     */
    public AnalyticsModel getAnalyticsData() {
        return analyticsData;
    }

    /**
     * @param analyticsData the analyticsData to set
     */
    public void setAnalyticsData(AnalyticsModel analyticsData) {
        this.analyticsData = analyticsData;
    }

    /**
     * @return the merideParameter
     */
    public MerideParameter getMerideParameter() {
        return merideParameter;
    }

    /**
     * @param merideParameter the merideParameter to set
     */
    public void setMerideParameter(MerideParameter merideParameter) {
        this.merideParameter = merideParameter;
    }

    
    
}
