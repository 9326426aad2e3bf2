package ellebex.meride.meridelib.webservice.Model;

/**
 * Five independent strings with no checks, each null until set.
 */
public class NielsenModel {

    /**
     * The clientid, vcid, cisuffix and sfcode names are kept as they are, and nothing here joins
     * or derives them.
     */
    private String clientid;
    private String vcid;
    private String cisuffix;
    private String sfcode;
    private String prod;

    /**
     * @return the clientid
     */
    public String getClientid() {
        return clientid;
    }

    /**
     * @param clientid the clientid to set
     */
    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    /**
     * @return the vcid
     */
    public String getVcid() {
        return vcid;
    }

    /**
     * @param vcid the vcid to set
     */
    public void setVcid(String vcid) {
        this.vcid = vcid;
    }

    /**
     * @return the cisuffix
     */
    public String getCisuffix() {
        return cisuffix;
    }

    /**
     * @param cisuffix the cisuffix to set
     */
    public void setCisuffix(String cisuffix) {
        this.cisuffix = cisuffix;
    }

    /**
     * @return the sfcode
     */
    public String getSfcode() {
        return sfcode;
    }

    /**
     * @param sfcode the sfcode to set
     */
    public void setSfcode(String sfcode) {
        this.sfcode = sfcode;
    }

    /**
     * @return the prod
     */
    public String getProd() {
        return prod;
    }

    /**
     * @param prod the prod to set
     */
    public void setProd(String prod) {
        this.prod = prod;
    }


}
