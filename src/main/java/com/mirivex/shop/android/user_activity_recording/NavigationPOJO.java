/*
 * Holds one row of the page-view navigation table: vid, page name and view time, all kept as
 * strings, plus the row id.
 */
package com.mirivex.shop.android.user_activity_recording;

public class NavigationPOJO {

    private String id; // auto increment  integer
    private String vid;
    private String pageName;
    private String viewDateTime;

    public NavigationPOJO() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getViewDateTime() {
        return viewDateTime;
    }

    public void setViewDateTime(String viewDateTime) {
        this.viewDateTime = viewDateTime;
    }

    /**
     * Leaves out id. UserNavigation.findAllNavigation never sets it, and Splash writes these
     * strings to the debug log.
     */
    @Override
    public String toString() {
        return "{" +
                "vid='" + vid + '\'' +
                ", pageName='" + pageName + '\'' +
                ", viewDateTime='" + viewDateTime + '\'' +
                '}';
    }
}
