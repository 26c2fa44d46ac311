// Stand-in for the WebView provider's converter boundary; the project only names the type.
package org.chromium.support_lib_boundary;

public interface WebkitToCompatConverterBoundaryInterface {
}
