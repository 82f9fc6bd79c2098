/*
 * A bean of four fields with plain getters and setters, holding no logic or checks of its own.
 */
package fakecall.app.com.fakecall.model;

/**
 * One promoted app of the list that HomeFragment loads.
 */
public class ModelAppOther {
    private int prio;
    private String nameApp;
    private String idApp;
    private String urlIcon;

    public int getPrio() {
        return prio;
    }

    public void setPrio(int prio) {
        this.prio = prio;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }
}
