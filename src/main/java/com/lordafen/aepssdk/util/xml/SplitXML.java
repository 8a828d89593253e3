/*
 * Parses XML replies into data objects: a capture result, device info, and a service status with
 * its interface paths. Each method prepends an XML declaration when the text lacks one, parses
 * with a factory that turns off external entities and external DTD loading, then reads attributes
 * from the first element with a given tag. Failures mostly end in null, but each method handles
 * missing elements differently.
 */
package com.lordafen.aepssdk.util.xml;

import com.lordafen.aepssdk.data.CaptureResponse;
import com.lordafen.aepssdk.data.DeviceInfo;
import com.lordafen.aepssdk.data.RDServiceInfo;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SplitXML {

    /**
     * Each parse gets a fresh factory: the three feature flags stop external general entities,
     * external parameter entities and external DTD fetches, and entity references are left
     * unexpanded.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory;
    }

    /**
     * A parser that lacks a feature throws ParserConfigurationException, which is swallowed so
     * setup goes on with whatever flags the platform accepts.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    /**
     * Only non-empty text that does not already start with "<?xml" gets the declaration; null and
     * "" come back unchanged. For "<Resp/>" the result is the declaration followed directly by
     * "<Resp/>".
     */
    public static String formatRawXml(String data) {
        String encoding = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
        if (data != null && !data.isEmpty() && !(data.startsWith("<?xml"))) {
            String FInalString = encoding + data;
            return FInalString;
        } else {
            return data;
        }
    }

    /**
     * Any exception, including a parse failure or a missing Resp, Skey, Hmac or Data element, is
     * caught and turned into null.
     */
    public CaptureResponse splitCaptureResponse(String xml) {

        try {
            CaptureResponse captureResponse = new CaptureResponse();
            String formatedXml = formatRawXml(xml);

            InputSource is = new InputSource(new StringReader(formatedXml));

            DocumentBuilderFactory dbfactory = newDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbfactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();

            // Only the first Resp element is read; getAttribute gives "" for an absent attribute,
            // so missing fields become empty strings rather than null.
            Element eResp = (Element) doc.getElementsByTagName("Resp").item(0);

            captureResponse.errCode = eResp.getAttribute("errCode");
            captureResponse.errInfo = eResp.getAttribute("errInfo");
            captureResponse.fCount = eResp.getAttribute("fCount");
            captureResponse.fType = eResp.getAttribute("fType");
            captureResponse.iCount = eResp.getAttribute("iCount");
            captureResponse.pCount = eResp.getAttribute("pCount");
            captureResponse.pType = eResp.getAttribute("pType");
            captureResponse.mc = eResp.getAttribute("mc");
            captureResponse.mi = eResp.getAttribute("mi");
            captureResponse.dc = eResp.getAttribute("dc");
            captureResponse.iType = eResp.getAttribute("iType");

            //DO WE HAVE SUCCESS ?
            if (!captureResponse.errCode.equalsIgnoreCase("0")) {
                return captureResponse;
            }


            captureResponse.nmPoints = eResp.getAttribute("nmPoints");
            captureResponse.qScore = eResp.getAttribute("qScore");


            Element eSkey = (Element) doc.getElementsByTagName("Skey").item(0);

            captureResponse.ci = eSkey.getAttribute("ci");
            // The session key, hmac and data values are each the element's whole text content.
            captureResponse.sessionKey = eSkey.getTextContent();


            Element eHmac = (Element) doc.getElementsByTagName("Hmac").item(0);
            captureResponse.hmac = eHmac.getTextContent();

            Element eData = (Element) doc.getElementsByTagName("Data").item(0);
            captureResponse.PidDatatype = eData.getAttribute("type");
            captureResponse.Piddata = eData.getTextContent();


            // Without additional_info the response returns here, so srno and raw stay unset.
            Element eAdditionalInfo = (Element) doc.getElementsByTagName("additional_info").item(0);
            if (eAdditionalInfo == null) {
                return captureResponse;
            }

            // When a Param exists, srno takes its value attribute and raw is never set; a Param
            // with no value attribute throws, and the catch turns the whole call into null.
            Element eParams = (Element) eAdditionalInfo.getElementsByTagName("Param").item(0);
            if (eParams != null) {

                captureResponse.srno = eParams.getAttributes().getNamedItem("value").getNodeValue();

                return captureResponse;
            }

            // Reached only when additional_info has no Param; srno becomes the string "false" and
            // raw keeps the text as parsed, declaration included.
            captureResponse.srno = "false";

            captureResponse.raw = formatedXml;

            return captureResponse;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Parse errors give null, but a missing DeviceInfo element makes this throw
     * NullPointerException.
     */
    public DeviceInfo splitDeviceInfo(String xml) {

        // The first try only prepends the declaration; the second returns null on the three parse
        // exceptions, and the code after it runs outside any try.
        Document doc = null;
        try {
            if (xml != null && !xml.isEmpty() && !(xml.startsWith("<?xml"))) {
                String encoding = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
                xml = encoding + xml;
            }
        } catch (Exception e) {
            return null;
        }

        try {
            InputSource is = new InputSource(new StringReader(xml));
            DocumentBuilderFactory dbfactory = newDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbfactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }


        DeviceInfo deviceInfo = new DeviceInfo();

        // Absent attributes on DeviceInfo come back as empty strings.
        doc.getDocumentElement().normalize();

        Element eDeviceinfo = (Element) doc.getElementsByTagName("DeviceInfo").item(0);


        deviceInfo.dpId = eDeviceinfo.getAttribute("dpId");
        deviceInfo.rdsId = eDeviceinfo.getAttribute("rdsId");
        deviceInfo.rdsVer = eDeviceinfo.getAttribute("rdsVer");
        deviceInfo.dc = eDeviceinfo.getAttribute("dc");
        deviceInfo.mi = eDeviceinfo.getAttribute("mi");
        deviceInfo.mc = eDeviceinfo.getAttribute("mc");


        return deviceInfo;

    }

    /**
     * Only IOException, SAXException and ParserConfigurationException lead to null here, so a
     * missing RDService element raises a NullPointerException that reaches the caller.
     */
    public RDServiceInfo splitRDServiceInfo(String xml) {

        Document doc = null;
        RDServiceInfo rDServiceInfo;

        try {
            if (xml != null && !xml.isEmpty() && !(xml.startsWith("<?xml"))) {

                String encoding = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
                xml = encoding + xml;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            InputSource is = new InputSource(new StringReader(xml));

            DocumentBuilderFactory dbfactory = newDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbfactory.newDocumentBuilder();
            doc = dBuilder.parse(is);
            rDServiceInfo = new RDServiceInfo();

            doc.getDocumentElement().normalize();

            Element eRDService = (Element) doc.getElementsByTagName("RDService").item(0);


            rDServiceInfo.status = eRDService.getAttribute("status");
            rDServiceInfo.info = eRDService.getAttribute("info");


            // Interface elements are searched in the whole document, not just under RDService. Ids
            // match without regard to case, other ids are ignored, and when an id repeats the last
            // path seen wins; for example two CAPTURE entries leave CapturePath set to the second
            // one's path.
            NodeList oDatanodes = doc.getElementsByTagName("Interface");

            for (int nCnt2 = 0; nCnt2 < oDatanodes.getLength(); nCnt2++) {


                Element oDatanode = (Element) oDatanodes.item(nCnt2);

                if (oDatanode.getAttribute("id").equalsIgnoreCase("CAPTURE")) {

                    rDServiceInfo.CapturePath = oDatanode.getAttribute("path");
                } else if (oDatanode.getAttribute("id").equalsIgnoreCase("DEVICEINFO")) {

                    rDServiceInfo.DeviceInfopath = oDatanode.getAttribute("path");
                }


            }


            return rDServiceInfo;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // Reached only after one of the three caught parse exceptions.
        return null;


    }
}
