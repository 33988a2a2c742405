package com.meldezo.sdk;

/**
 * Base for native ads. The adapter fills the fields the app shows; the id, network name and
 * tracker come from the winning response when the ad loads.
 */
@SuppressWarnings("WeakerAccess")
public abstract class NativeAd {

    private String id;
    private String networkName;
    private String title;
    private String description;
    private String cta;
    private double rating;
    private String image;
    private String icon;
    private String url;
    private String videoTag;

    private EventTracker eventTracker;

    public String getAdId() {
        return id;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public double getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoTag() {
        return videoTag;
    }

    void setAdId(String id) {
        this.id = id;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    protected void setCta(String cta) {
        this.cta = cta;
    }

    protected void setRating(double rating) {
        this.rating = rating;
    }

    protected void setImage(String image) {
        this.image = image;
    }

    protected void setIcon(String icon) {
        this.icon = icon;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Called by the app when the ad is clicked. Does nothing until a load has set the tracker.
     */
    public void onAdClick() {
        if (eventTracker != null) {
            eventTracker.onClick();
        }
    }

    /**
     * Called by the app when the ad is shown. Does nothing until a load has set the tracker.
     */
    public void onImpression() {
        if (eventTracker != null) {
            eventTracker.onImpression();
        }
    }
}
