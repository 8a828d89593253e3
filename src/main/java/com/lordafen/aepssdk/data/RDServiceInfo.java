package com.lordafen.aepssdk.data;

/**
 * The RDService element of an RD service INFO reply (SplitXML.splitRDServiceInfo).
 */
public class RDServiceInfo {
    /**
     * ScanFingerPrintActivity asks for a capture only when status is "READY".
     */
    public String status, info, CapturePath, DeviceInfopath;
}
