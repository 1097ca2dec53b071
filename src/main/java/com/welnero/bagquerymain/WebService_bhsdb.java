package com.welnero.bagquerymain;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService_bhsdb {
    // 私有通信字符串等
    private static String wsadd;
    private static String nameSpace = "http://tempuri.org/";
    private static String password="PASSWORD_PLACEHOLDER";
    private static SoapObject soapob;

    public static void initip(String newip)
    {
        wsadd = "http://"+newip+":8098/wsbhs/service.asmx";
    };

    public static  String getBagsInfo1(String flightDateBegin, String flightDateEnd, String Destination, String flightName, String passengerName,String code) {
        // The operation on the wire is getBagsInfo; the suffix 1 exists only in the Java method
        // name.
        soapob = new SoapObject(nameSpace, "getBagsInfo");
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
        HttpTransportSE trans = new HttpTransportSE(wsadd);
        trans.debug = true;
        String s = "connectFault";
        try {
            trans.call(nameSpace + "getBagsInfo", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
    public  static  String getBagTraceInfo1(String code,String flightName,String flightDate) {
        soapob = new SoapObject(nameSpace, "getBagTraceInfo");
        soapob.addProperty("code", code);
        soapob.addProperty("flightName", flightName);
        soapob.addProperty("flightDate", flightDate);
        SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        enve.bodyOut = soapob;
        enve.dotNet = true;
        enve.setOutputSoapObject(soapob);
        HttpTransportSE trans = new HttpTransportSE(wsadd);
        trans.debug = true;
        String s = "connectFault";
        try {
            // The full action string written here equals nameSpace + "getBagTraceInfo".
            trans.call("http://tempuri.org/getBagTraceInfo", enve);
            // Get.the return string buffer...
            s = ((SoapObject) enve.bodyIn).getPropertyAsString(0);
        } catch (Exception e) {
            return s;
        }
        return s;
    }
}
