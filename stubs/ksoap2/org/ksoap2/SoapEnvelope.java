// Stand-in for the ksoap2-android SoapEnvelope: only the members this app calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    protected final int version;

    /** Request body (a SoapObject) and parsed reply; plumbing shared with the transport package. */
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
