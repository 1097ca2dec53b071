/*
 * Static ksoap2 client for one fixed SOAP endpoint. Each method builds a SoapObject named after
 * the remote operation and adds its string arguments under the server's parameter names. It wraps
 * the request in a .NET-style envelope, posts it with the SOAPAction namespace + "/" + operation,
 * and returns the first property of the response body as a string. Any exception makes the method
 * return the sentinel "connectFault", which callers such as UpdateCheck test for. All methods
 * share the static soapob, and every call reassigns it before building its envelope.
 */
package com.welnero.bagquerymain;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyWebService {
    // 私有通信字符串等
    private static String nameSpace1 = "http://192.168.1.100/testfmis";
    /**
     * The host comes from the system property bagquery.host and is read once, when the class is
     * initialised. UpdateCheck reads the same property for MyApp's curip.
     */
    private static String wsadd1 = "http://" + System.getProperty("bagquery.host", "203.0.113.10") + ":8098/testfmis/service.asmx";
    private static String password="PASSWORD_PLACEHOLDER";
    /**
     * Holds only the request of the most recent call, whichever method made it.
     */
    private static SoapObject soapob;

    public static  String getupdatecode () {
        soapob = new SoapObject(nameSpace1, "getupdatecode");

        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        enve.bodyOut = soapob;
        // With the .NET flag set, ksoap2 writes parameters in the form ASP.NET services expect.
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        // This value is returned whenever the call or the response handling throws, including when
        // bodyIn cannot be cast to SoapObject.
        String s = "connectFault";
        try {
            // The action string must match the operation the service declares, for example
            // nameSpace1 + "/getupdatecode".
            trans.call(nameSpace1 + "/getupdatecode", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }

    public  static  String getbasicdb(String id) {
        soapob = new SoapObject(nameSpace1, "getbasicdb");
        // UpdateCheck passes "0" when its db21 table is empty, otherwise the largest db21_4 value.
        soapob.addProperty("id", id);
        // 设置SOAP版本号
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace1 + "/getbasicdb", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
    public static String getpicadd(String strfltdt, String tempbagid) {
        soapob = new SoapObject(nameSpace1, "getpicadd");
        // Both values are sent unchanged; no format is checked on this side.
        soapob.addProperty("strfltdt", strfltdt);
        soapob.addProperty("tempbagid", tempbagid);
        // 设置SOAP版本号
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace1 + "/getpicadd", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
    public static String getchutemesbyflightno (String flightName){
        soapob = new SoapObject(nameSpace1, "getchutemesbyflightno");
        // The flight name is sent under the server's parameter name fltnr, not flightName.
        soapob.addProperty("fltnr", flightName);
        // This call and the ones after it use a different SOAP version from the VER12 calls above.
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace1 + "/getchutemesbyflightno", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
    /**
     * All six filters are sent as strings in this order; the server decides how empty or null
     * values are treated.
     */
    public static String getBagsInfo(String flightDateBegin, String flightDateEnd, String Destination, String flightName, String passengerName,String code)
    {
        soapob = new SoapObject(nameSpace1, "getBagsInfo");
        soapob.addProperty("flightDateBegin", flightDateBegin);
        soapob.addProperty("flightDateEnd", flightDateEnd);
        soapob.addProperty("Destination", Destination);
        soapob.addProperty("flightName", flightName);
        soapob.addProperty("passengerName", passengerName);
        soapob.addProperty("code", code);
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace1 + "/getBagsInfo", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
    /**
     * It uses the same three-field shape as WebService_bhsdb.getBagTraceInfo1 but goes to this
     * class's endpoint and namespace.
     */
    public static String mysqlgetBagTraceInfo (String code, String flightName, String flightDate){
        soapob = new SoapObject(nameSpace1, "mysqlgetBagTraceInfo");
        soapob.addProperty("code", code);
        soapob.addProperty("flightName", flightName);
        soapob.addProperty("flightDate", flightDate);
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd1);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace1 + "/mysqlgetBagTraceInfo", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
}
