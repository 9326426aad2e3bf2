/*
 * Wraps an IMA AdsManager so the player can pause and resume ad playback, ignoring both calls when
 * the manager is null.
 */
package ellebex.meride.meridelib.vidplayer;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public class AdsController {

    AdsManager adsManager;

    public AdsController(AdsManager adsManager){
        this.adsManager = adsManager;
    }

    public void resume(){
        if(adsManager!=null){
            adsManager.resume();
        }
    }

    public void pause(){
        if(adsManager!=null){
            adsManager.pause();
        }
    }

}
