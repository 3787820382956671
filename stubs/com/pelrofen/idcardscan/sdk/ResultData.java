// Stand-in for the pelrofen ID-card OCR SDK (idcardscan, not to be had; OCR is an engine): the
// fields its scanner screen returns for one card side, with the image paths the scanner adds. The
// scanner here (ISCardScanActivity) refuses the licence key, so it returns none; a test builds a
// scan's fields to hand to the app's result building.
package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private final boolean front;
    private final String name, sex, national, birthday, address, id, issueauthority, validity;
    String avatarPath, oriImagePath, trimImagePath;

    /** Front side: name, sex, national, birthday ("1989年2月5日"), address, id; back side: issueauthority, validity ("2010.01.01-2020.01.01"). */
    public ResultData(boolean front, String name, String sex, String national, String birthday, String address,
                      String id, String issueauthority, String validity) {
        this.front = front;
        this.name = name;
        this.sex = sex;
        this.national = national;
        this.birthday = birthday;
        this.address = address;
        this.id = id;
        this.issueauthority = issueauthority;
        this.validity = validity;
    }

    public boolean isFront() {
        return front;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public String getValidity() {
        return validity;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public String getTrimImagePath() {
        return trimImagePath;
    }
}
