/*
 * Stand-in for the SOAP client library (ksoap2), which no registry here serves. It holds only the
 * members the app calls, and does the real work: it writes the envelope (SOAP 1.2 for VER12, 1.1
 * for any other version), POSTs it and parses the reply.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike ksoap2's SoapEnvelope, there is no VER11 constant here.
 */
public abstract class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER10 = 100;
    /** SOAP 1.2. Any other version number is written as SOAP 1.1. */
    public static final int VER12 = 120;

    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    public String envelopeNamespace() {
        return version == VER12 ? "http://www.w3.org/2003/05/soap-envelope"
                : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    /** The request envelope, written from bodyOut. */
    public abstract String write();

    /** Reads a reply envelope into bodyIn. A SOAP fault, or what is no envelope, throws. */
    public abstract void parse(InputStream in) throws IOException;
}
