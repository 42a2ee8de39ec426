/*
 * Carries one session row: isStart is stored in the session table's start column and randId in its
 * vid column.
 */
package com.mirivex.shop.android.user_activity_recording;

public class NavigationSessionPOJO {
    /**
     * Defaults to "true", so a new object marks a session start even without setIsStart.
     */
    private String isStart = "true";
    private String randId;


    public NavigationSessionPOJO() {

    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getRandId() {
        return randId;
    }

    public void setRandId(String randId) {
        this.randId = randId;
    }

    @Override
    public String toString() {
        return "NavigationSessionPOJO{" +
                "isStart='" + isStart + '\'' +
                ", randId='" + randId + '\'' +
                '}';
    }
}
