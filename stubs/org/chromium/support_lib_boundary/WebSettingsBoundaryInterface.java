// Stand-in for the WebView provider's settings boundary (the installed WebView implements it).
package org.chromium.support_lib_boundary;

public interface WebSettingsBoundaryInterface {
    void setPaymentRequestEnabled(boolean enabled);
}
