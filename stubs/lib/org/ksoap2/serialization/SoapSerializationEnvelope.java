/*
 * Stand-in for the SOAP client library (ksoap2): see org.ksoap2.SoapEnvelope. Writes a SoapObject
 * request and reads the reply's elements back into SoapObjects and strings.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the parameters in the method's namespace, as an ASP.NET service reads them. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.name : "n0:" + request.name;
        // Unlike ksoap2, this writes no v:Header element and no i:type attributes on the
        // parameters, so every value goes as plain text.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(envelopeNamespace()).append("\"><v:Body><").append(tag)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            b.append('<').append(name).append('>').append(escape(String.valueOf(request.values.get(i))))
                    .append("</").append(name).append('>');
        }
        return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Node body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(envelopeNamespace(), "Body").item(0);
        } catch (Exception e) {
            throw new IOException("no SOAP reply: " + e.getMessage());
        }
        Element reply = body == null ? null : firstElement(body.getFirstChild());
        if (reply == null) {
            throw new IOException("empty SOAP body");
        }
        if ("Fault".equals(reply.getLocalName())) {
            throw new IOException("SOAP fault: " + reply.getTextContent().trim());
        }
        bodyIn = read(reply, reply.getLocalName());
    }

    /** Text alone is a string; an element with children, or an empty one, an "anyType" object. */
    private static Object read(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Element child = firstElement(element.getFirstChild()); child != null;
                child = firstElement(child.getNextSibling())) {
            object.addProperty(child.getLocalName(), read(child, "anyType"));
        }
        String text = element.getTextContent();
        // Text alone comes back as a String where ksoap2 gives a SoapPrimitive, so a cast to
        // SoapPrimitive would throw here.
        return object.names.isEmpty() && !text.isEmpty() ? text : object;
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
