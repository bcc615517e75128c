/*
 * Unit tests for three small rules. The first is the security level an AccessPoint derives from a
 * scan's capability string. The second is how removeDoubleQuotes strips an SSID's surrounding
 * quotes. The third is the classful netmask MyUtils.getMask gives an address.
 */
package com.fenrorex.wifi;

import android.net.wifi.ScanResult;

import com.fenrorex.wifi.util.MyUtils;
import com.fenrorex.wifiset.utils.AccessPoint;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RulesTest {

    /**
     * Builds a scan result with a fixed SSID and the given capabilities, and returns the security
     * level AccessPoint reads from it.
     */
    private static int security(String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = "Home";
        r.capabilities = capabilities;
        return new AccessPoint(r).security;
    }

    @Test
    public void securityComesFromScanCapabilities() {
        // Expected levels are 0 for open, 1 for WEP, 2 for a pre-shared key and 3 for EAP.
        assertEquals(0, security("[ESS]"));
        assertEquals(1, security("[WEP][ESS]"));
        assertEquals(2, security("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(3, security("[WPA2-EAP-CCMP][ESS]"));
    }

    @Test
    public void removeDoubleQuotesStripsOnlyAPairOfQuotes() {
        assertEquals("Home", AccessPoint.removeDoubleQuotes("\"Home\""));
        assertEquals("Home", AccessPoint.removeDoubleQuotes("Home"));
        assertNull(AccessPoint.removeDoubleQuotes(null));
        assertEquals("", AccessPoint.removeDoubleQuotes(""));
        // A lone quote is not a pair, so it comes back unchanged, as null and the empty string do.
        assertEquals("\"", AccessPoint.removeDoubleQuotes("\""));
    }

    @Test
    public void maskIsTheClassfulMaskOfTheAddress() {
        // The mask follows the first octet: 10 is class A, 172 is class B and 192 is class C.
        assertEquals("255.0.0.0", MyUtils.getMask("10.1.2.3"));
        assertEquals("255.255.0.0", MyUtils.getMask("172.16.0.9"));
        assertEquals("255.255.255.0", MyUtils.getMask("192.168.1.20"));
    }
}
