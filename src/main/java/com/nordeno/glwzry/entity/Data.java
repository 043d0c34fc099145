/*
 * Bundles four lists. postData and hotData share the HomePostData type, and the other two hold
 * Banner and MenuData entries; the constructor assigns them in parameter order.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class Data {
    public List<HomePostData> postData;
    public List<Banner> banner;
    public List<MenuData> menu ;
    public List<HomePostData> hotData ;

    public Data(List<HomePostData> postData, List<Banner> banner, List<MenuData> menu , List<HomePostData> hotData) {
        this.postData = postData;
        this.banner = banner;
        this.menu = menu;
        this.hotData = hotData ;
    }
}
