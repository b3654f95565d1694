/*
 * Carries the uploaded pictures' URLs; null when the reply has no piclist.
 */
package com.lorlavia.maxwjzs.bean;

import java.util.List;

/**
 * The answer of fileupload/img: the URLs of the uploaded pictures.
 */
public class UpLoadPictureBean {

    private List<String> piclist;

    public List<String> getPiclist() {
        return piclist;
    }
}
