package com.lordafen.aepssdk.data;

/**
 * The fingerprint capture read from an RD service PID_DATA reply (SplitXML.splitCaptureResponse).
 */
public class CaptureResponse {
    /**
     * ScanFingerPrintActivity takes errCode "0" as a good capture and shows errInfo when a capture
     * fails.
     */
    public String errCode, errInfo, fCount, fType, iCount, pCount, pType, mc, mi, dc, iType, nmPoints, qScore;
    public String ci, sessionKey, hmac, PidDatatype, Piddata, srno, raw;
}
