package com.galmenia.okbye.model;

/**
 * A business-card background template as the server lists it.
 */
public class TemplateDetails {
    /**
     * Every value is kept as text, id and colour included. The field names keep the server's
     * snake_case keys.
     */
    private String tmp_id, tmp_name, tmp_url, tmp_color, tmp_thumbnail;

    public String getTmp_id() {
        return tmp_id;
    }

    public void setTmp_id(String tmp_id) {
        this.tmp_id = tmp_id;
    }

    public String getTmp_name() {
        return tmp_name;
    }

    public void setTmp_name(String tmp_name) {
        this.tmp_name = tmp_name;
    }

    public String getTmp_url() {
        return tmp_url;
    }

    public void setTmp_url(String tmp_url) {
        this.tmp_url = tmp_url;
    }

    public String getTmp_color() {
        return tmp_color;
    }

    public void setTmp_color(String tmp_color) {
        this.tmp_color = tmp_color;
    }

    public String getTmp_thumbnail() {
        return tmp_thumbnail;
    }

    public void setTmp_thumbnail(String tmp_thumbnail) {
        this.tmp_thumbnail = tmp_thumbnail;
    }
}
