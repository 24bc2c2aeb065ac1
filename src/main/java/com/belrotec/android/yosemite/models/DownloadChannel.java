/*
 * One download source for a file: a URL plus frequency and minSpeed values. This class only stores
 * and returns them, and the fields are also public.
 */
package com.belrotec.android.yosemite.models;

/*
    URL info for a downloadable file
 */
public class DownloadChannel {
    public String url;
    public int frequency;
    public int minSpeed;

    public int getFrequency() {
        return frequency;
    }

    public int getMinSpeed() {
        return minSpeed;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMinSpeed(int minSpeed) {
        this.minSpeed = minSpeed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
