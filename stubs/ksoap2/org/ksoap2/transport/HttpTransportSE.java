// Stand-in for the ksoap2-android HttpTransportSE: posts a SOAP 1.1 request with HttpURLConnection
// and reads back a single "...Result" value; only the members this app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException {
        byte[] request = buildRequest(envelope.bodyOut).getBytes("UTF-8");
        envelope.bodyIn = null;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null) {
                for (Object o : headers) {
                    if (o instanceof HeaderProperty) {
                        HeaderProperty h = (HeaderProperty) o;
                        if (h.getKey() != null) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                }
            }
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            if (code >= 400) {
                byte[] body = readAll(conn.getErrorStream());
                Element fault = null;
                try {
                    fault = findFault(findBody(parse(body)));
                } catch (IOException ignored) {
                    // not a SOAP reply
                }
                if (fault != null) {
                    throw new SoapFault(faultString(fault));
                }
                throw new IOException("HTTP " + code);
            }

            Element body = findBody(parse(readAll(conn.getInputStream())));
            Element fault = findFault(body);
            if (fault != null) {
                throw new SoapFault(faultString(fault));
            }
            // Only the first element under the response whose local name ends in "Result" is kept,
            // as a SoapPrimitive of its text, and a reply without one leaves bodyIn null. ksoap2's
            // envelope instead parses the whole body into SoapObject and SoapPrimitive trees.
            Element response = firstChildElement(body);
            if (response != null) {
                NodeList all = response.getElementsByTagNameNS("*", "*");
                for (int i = 0; i < all.getLength(); i++) {
                    Element e = (Element) all.item(i);
                    String local = localName(e);
                    if (local.endsWith("Result")) {
                        envelope.bodyIn = new SoapPrimitive(e.getNamespaceURI(), local, e.getTextContent());
                        break;
                    }
                }
            }
            // Always returns null here, whereas ksoap2's call returns the response headers as a
            // list of HeaderProperty.
            return null;
        } finally {
            conn.disconnect();
        }
    }

    private static String buildRequest(Object bodyOut) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
          .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
          .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
          .append(" xmlns:soap=\"").append(SOAP_NS).append("\">")
          .append("<soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            sb.append('<').append(so.getName());
            if (so.getNamespace() != null) {
                sb.append(" xmlns=\"").append(escape(so.getNamespace())).append('"');
            }
            sb.append('>');
            for (int i = 0; i < so.getPropertyCount(); i++) {
                String name = so.getPropertyName(i);
                Object value = so.getProperty(i);
                if (value == null) {
                    sb.append('<').append(name).append("/>");
                } else {
                    sb.append('<').append(name).append('>')
                      .append(escape(String.valueOf(value)))
                      .append("</").append(name).append('>');
                }
            }
            sb.append("</").append(so.getName()).append('>');
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in == null) {
            return buf.toByteArray();
        }
        try {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }

    private static Document parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(new InputSource(new ByteArrayInputStream(xml)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
        }
    }

    private static Element findBody(Document doc) throws IOException {
        Element root = doc.getDocumentElement();
        if (root != null && "Envelope".equals(localName(root))) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "Body".equals(localName((Element) n))) {
                    return (Element) n;
                }
            }
        }
        throw new IOException("Invalid SOAP reply: no Body");
    }

    private static Element findFault(Element body) {
        Element first = firstChildElement(body);
        return first != null && "Fault".equals(localName(first)) ? first : null;
    }

    private static String faultString(Element fault) {
        NodeList all = fault.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if ("faultstring".equals(localName(e))) {
                return e.getTextContent();
            }
        }
        return "SOAP Fault";
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }
}
