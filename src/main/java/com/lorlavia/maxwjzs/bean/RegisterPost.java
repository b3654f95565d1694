/*
 * Mutable holder of four String values with getters and setters that store and return them
 * unchanged; with no toString override, printing it gives Object's default class-and-hash text.
 */
package com.lorlavia.maxwjzs.bean;

public class RegisterPost {
    /**
     * All four fields share one declaration and start as null.
     */
    private String suggestionContent
            ,mobile
                ,mobileModal
                ,webOrApp;


    public String getSuggestionContent() {
        return suggestionContent;
    }

    public void setSuggestionContent(String suggestionContent) {
        this.suggestionContent = suggestionContent;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileModal() {
        return mobileModal;
    }

    public void setMobileModal(String mobileModal) {
        this.mobileModal = mobileModal;
    }

    public String getWebOrApp() {
        return webOrApp;
    }

    public void setWebOrApp(String webOrApp) {
        this.webOrApp = webOrApp;
    }
}
