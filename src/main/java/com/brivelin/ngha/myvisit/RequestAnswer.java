/*
 * Holds the seven query parameters of one survey-answer request. SevethSurvyActivity fills one
 * instance per answer through the setters and then reads each getter to build the request URL. The
 * URL keys there are literal strings, so renaming a field or accessor here does not change what is
 * sent.
 */
package com.brivelin.ngha.myvisit;

public class RequestAnswer {

    private String IN_MYVST_ROOM_NM;
    private String IN_MYVST_CODE;
    /**
     * SevethSurvyActivity never sets these two, so each of its requests sends these preset values.
     */
    private String IN_SQL_ID = "MYVST_SURVEY_ANSWER";
    private String IN_DVIC_ID = "Android";
    private String IN_PT_OR_VSITR;
    private String IN_QUS_ID;
    private String IN_ANWR_ID;

    public String getIN_MYVST_ROOM_NM() {
        return IN_MYVST_ROOM_NM;
    }

    public void setIN_MYVST_ROOM_NM(String IN_MYVST_ROOM_NM) {
        this.IN_MYVST_ROOM_NM = IN_MYVST_ROOM_NM;
    }

    public String getIN_MYVST_CODE() {
        return IN_MYVST_CODE;
    }

    public void setIN_MYVST_CODE(String IN_MYVST_CODE) {
        this.IN_MYVST_CODE = IN_MYVST_CODE;
    }

    public String getIN_SQL_ID() {
        return IN_SQL_ID;
    }

    public void setIN_SQL_ID(String IN_SQL_ID) {
        this.IN_SQL_ID = IN_SQL_ID;
    }

    public String getIN_DVIC_ID() {
        return IN_DVIC_ID;
    }

    public void setIN_DVIC_ID(String IN_DVIC_ID) {
        this.IN_DVIC_ID = IN_DVIC_ID;
    }

    public String getIN_PT_OR_VSITR() {
        return IN_PT_OR_VSITR;
    }

    public void setIN_PT_OR_VSITR(String IN_PT_OR_VSITR) {
        this.IN_PT_OR_VSITR = IN_PT_OR_VSITR;
    }

    public String getIN_QUS_ID() {
        return IN_QUS_ID;
    }

    public void setIN_QUS_ID(String IN_QUS_ID) {
        this.IN_QUS_ID = IN_QUS_ID;
    }

    public String getIN_ANWR_ID() {
        return IN_ANWR_ID;
    }

    public void setIN_ANWR_ID(String IN_ANWR_ID) {
        this.IN_ANWR_ID = IN_ANWR_ID;
    }
}
