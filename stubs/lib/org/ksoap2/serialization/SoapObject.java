/*
 * Stand-in for the SOAP client library (ksoap2): see org.ksoap2.SoapEnvelope. A named element with
 * its properties, in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ksoap2, this keeps no attributes or property types and has no getProperty or
 * getPropertyCount.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public String getPropertyAsString(int index) {
        return values.get(index).toString();
    }

    /** "name{prop=value; }", so an element with no content reads as "anyType{}". */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) {
            b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return b.append('}').toString();
    }
}
