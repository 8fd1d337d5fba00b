// Stand-in for the ksoap2-android SoapSerializationEnvelope: only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The SoapPrimitive the transport parsed from the reply, or null if there was none. */
    public Object getResponse() throws SoapFault {
        return bodyIn;
    }
}
