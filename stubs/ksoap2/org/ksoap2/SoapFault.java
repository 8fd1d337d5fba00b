// Stand-in for the ksoap2-android SoapFault: thrown for a SOAP Fault reply, message = faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
