package ellebex.meride.meridelib.webservice.Model;

/**
 * Groups the per-service analytics settings for one media item. Every part is optional: any getter
 * returns null until its setter runs, so callers must check each one before use.
 */
public class AnalyticsModel {

    /**
     * Each field holds a reference, not a copy, so changes made through a getter's result show up
     * here too.
     */
    private ShinystatModel shinystatData;
    private WebtrackkModel webtrackkData;
    private AmaModel amaData;
    private ComscoreModel comscoreData;
    private NielsenModel nielsenData;
    private MerideModel merideModel;

    /**
     * @return the shinystatData
     */
    public ShinystatModel getShinystatData() {
        return shinystatData;
    }

    /**
     * @param shinystatData the shinystatData to set
     */
    public void setShinystatData(ShinystatModel shinystatData) {
        this.shinystatData = shinystatData;
    }

    /**
     * @return the webtrackkData
     */
    public WebtrackkModel getWebtrackkData() {
        return webtrackkData;
    }

    /**
     * @param webtrackkData the webtrackkData to set
     */
    public void setWebtrackkData(WebtrackkModel webtrackkData) {
        this.webtrackkData = webtrackkData;
    }

    /**
     * @return the amaData
     */
    public AmaModel getAmaData() {
        return amaData;
    }

    /**
     * @param amaData the amaData to set
     */
    public void setAmaData(AmaModel amaData) {
        this.amaData = amaData;
    }

    /**
     * @return the comscoreData
     */
    public ComscoreModel getComscoreData() {
        return comscoreData;
    }

    /**
     * @param comscoreData the comscoreData to set
     */
    public void setComscoreData(ComscoreModel comscoreData) {
        this.comscoreData = comscoreData;
    }

    /**
     * @return the nielsenData
     */
    public NielsenModel getNielsenData() {
        return nielsenData;
    }

    /**
     * @param nielsenData the nielsenData to set
     */
    public void setNielsenData(NielsenModel nielsenData) {
        this.nielsenData = nielsenData;
    }

    /**
     * @return the merideModel
     */
    public MerideModel getMerideModel() {
        return merideModel;
    }

    /**
     * @param merideModel the merideModel to set
     */
    public void setMerideModel(MerideModel merideModel) {
        this.merideModel = merideModel;
    }

  
   
    
}
