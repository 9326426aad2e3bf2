package ellebex.meride.meridelib.webservice.Model;

/**
 * Holds two strings, stored as given with no checks.
 */
public class MerideModel {

    private String staturl;
    /**
     * The field and accessor names keep the spelling "tecnology", so renaming any of them changes
     * the property name.
     */
    private String tecnology;

      /**
     * @return the staturl
     */
    public String getStaturl() {
        return staturl;
    }

    /**
     * @param staturl the staturl to set
     */
    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    /**
     * @return the tecnology
     */
    public String getTecnology() {
        return tecnology;
    }

    /**
     * @param tecnology the tecnology to set
     */
    public void setTecnology(String tecnology) {
        this.tecnology = tecnology;
    }

 
}
